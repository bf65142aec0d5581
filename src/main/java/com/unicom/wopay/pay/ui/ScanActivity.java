/*
 * Runs the payment-code screen. On each resume it starts two timers, shows a loading dialog and
 * requests pay info (yezf01). That reply sets the current pay type, and the chain continues
 * through the account list (kjcz02) to the code request (yezf04). The returned code is drawn as a
 * CODE_128 barcode and as a QR image. A 10-second timer polls yezf06 and yezf09 with the current
 * barCode, and a 60-second timer reruns the whole chain on the main thread. Results come back
 * through the PayCallback methods, which check the two short lists of recent codes so that only
 * this screen's own codes trigger dialogs or popups.
 */
package com.unicom.wopay.pay.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.base.dialog.DialogHelper;
import com.unicom.wopay.finance.ui.FinanceWebViewActivity;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.me.util.BankLogoLoader;
import com.unicom.wopay.me.ui.AddBankCardStepOneActivity;
import com.unicom.wopay.pay.dialog.PayMessageDialog;
import com.unicom.wopay.pay.request.PayRequestManager;
import com.unicom.wopay.pay.callback.PayCallback;
import com.unicom.wopay.sys.service.DaemonServices;
import com.unicom.wopay.sys.service.LoginOutServices;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.AndroidUtil;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.RegExpValidatorUtils;
import com.unicom.wopay.utils.broadcast.MyBroadcast;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.ResponceXmlBean;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 扫码页面
 * 
 * 
 * 
 */
public class ScanActivity extends BaseActivity implements View.OnClickListener,
		PayCallback, MenuPopupWindow.ScanMenuListener {
	/**
	 * Used both as the log tag and as the wake-lock tag in initViews.
	 */
	private static final String TAG = ScanActivity.class.getSimpleName();
	/** 屏幕宽度 */
	private int screenWidth = 0;
	/** 屏幕高度 */
	private int screenHeight = 0;
	/** 扫码界面布局 */
	private View scanFrameLayout;
	/** 存放条形码和格式化后的条形码 */
	private String barCode = "", formattedBarCode;
	/** 一维码 */
	private ImageView oneCodeImage;
	/** 条形码数字 */
	private TextView barCodeText;
	/** 二维码 */
	private ImageView twoCodeImage;
	/** 刷新布局 */
	private LinearLayout refreshLayout;
	/** 更换支付方式 */
	private TextView changePayModeText;
	/** 支付方式名称 */
	private TextView payModeNameText;
	/** 刷新按钮文本 */
	private TextView refreshText;
	/** 刷新按钮图标 */
	private ImageView refreshIcon;
	/** 标题布局所需控件 */
	private Button menuButton, backButton;
	/** 支付方式LOGO */
	private ImageView payModeLogo;
	/** 刷新动画 */
	private Animation refreshAnimation;
	/** 支付请求管理 */
	private PayRequestManager payRequestManager;
	/** 管理资源文件 */
	private Resources resources;
	/** 二维码LOGO */
	private Bitmap logoBitmap;
	/** 生成条形码大小 */
	private int barCodeSize = 120;
	/** 保持屏幕亮度原值 */
	private int originalBrightness;
	/**
	 * Acquired in initViews, which runs only from onCreate; onPause releases it and sets it to
	 * null, so the null check there keeps a second release from happening.
	 */
	private PowerManager.WakeLock wakeLock = null;// 申明电源管理
	/** 启动定时任务标志 */
	private Timer queryTimer = null, refreshTimer = null;
	/** 定时器任务 */
	private BarCodeQueryTask queryTask = null;
	/**
	 * Timers and tasks stay null while paused; startTimers creates fresh ones and stopTimers
	 * clears them.
	 */
	private RefreshTask refreshTask = null;
	/** 扫码菜单弹窗 */
	MenuPopupWindow menuPopup = null;
	/** 遮罩界面 */
	private View coverView;
	/** 存放条码状态 */
	private LinkedList<String> recentBarCodes = null;
	/** 判断是否需要弹出付款成功界面,只关心当前用户刚生成的条形码 */
	private LinkedList<String> pendingBarCodes = null;
	/** 支付控制窗口 */
	private PaymentResultPopup resultPopup;
	/** 银行卡产品类型 */
	private String bankPro = "";

	/**
	 * 初始化布局
	 */
	private void initViews() {
		// A full wake lock plus the turn-on and keep-on window flags keep the screen lit while a
		// cashier scans the code.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, TAG);
		wakeLock.acquire();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);// 点亮屏幕
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
		// The width stored here later sizes the one-dimensional barcode in createBarCodeBitmap.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		/** 判断屏幕dpi，生成个性化条形码 */
		float density = dm.density;
		MyLog.e(TAG, "density===" + density + ",densityDpi===" + dm.densityDpi);
		int densityDpi = dm.densityDpi;
		// Buckets are checked in ascending order and each covers (lower, upper]. For example,
		// densityDpi 320 falls in (240, 480] and gives 180, while exactly 160 gives 90.
		if (densityDpi <= 160) {
			barCodeSize = 90;
		}
		if (densityDpi <= 240 && densityDpi > 160) {
			barCodeSize = 120;
		}
		if (densityDpi <= 480 && densityDpi > 240) {
			barCodeSize = 180;
		}
		if (densityDpi <= 560 && densityDpi > 480) {
			barCodeSize = 240;
		}
		if (densityDpi <= 640 && densityDpi > 560) {
			barCodeSize = 270;
		}
		if (densityDpi > 640) {
			barCodeSize = 360;
		}
		/** 获取界面布局 */
		scanFrameLayout = findViewById(R.id.wopay_pay_scan_withframe_rl);
		oneCodeImage = (ImageView) findViewById(R.id.wopay_pay_sacn_main_oneCode_iv);
		barCodeText = (TextView) findViewById(R.id.wopay_pay_sacn_main_bar_tv);
		twoCodeImage = (ImageView) findViewById(R.id.wopay_pay_scan_main_twoCode_iv);
		refreshLayout = (LinearLayout) findViewById(R.id.wopay_pay_scan_main_refesh_ll);
		refreshIcon = (ImageView) findViewById(R.id.wopay_pay_scan_main_refesh_iv);
		refreshText = (TextView) findViewById(R.id.wopay_pay_scan_main_refesh_tv);
		menuButton = (Button) findViewById(R.id.wopay_pay_scan_main_menuTitleBtn);
		backButton = (Button) findViewById(R.id.wopay_pay_scan_main_backBtn);
		coverView = findViewById(R.id.wopay_pay_scan_main_cover);
		changePayModeText = (TextView) findViewById(R.id.wopay_pay_scan_main_change_payMode_tv);
		payModeNameText = (TextView) findViewById(R.id.wopay_pay_scan_main_pay_mode_name_tv);
		payModeLogo = (ImageView) findViewById(R.id.woapy_pay_scan_main_payModeLogo_iv);
		MyLog.e("scan", "bind card state====" + mPrefs.getUserInfo().getBindCardState());
		// The text set here is what changePayMode compares against. onAccountInfoResult may later
		// replace it with string resources when the pay type is "01".
		if (mPrefs.getUserInfo().getBindCardState().equals("1")) {
			changePayModeText.setText("更换");
		} else {
			changePayModeText.setText("添加卡");
		}
		changePayModeText.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		refreshLayout.setOnClickListener(this);
		coverView.setOnClickListener(this);
		resources = getResources();
		// Decoded once from resources; the QR path in onPayCodeResult decodes the same drawable
		// again on its own.
		logoBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.wopay_icon_qrcode_logo);
	}

	/**
	 * 更换支付方式
	 */
	private void changePayMode() {
		// Closes the menu first so it does not stay over the next screen. The label decides the
		// route: "添加卡" opens the add-card flow tagged "scanpay", anything else opens
		// PaySettingActivity for a result, which onActivityResult handles without checking the
		// request code.
		if (menuPopup != null) {
			menuPopup.dismiss();
		}
		if (changePayModeText.getText().toString().equals("添加卡")) {
			Intent intent = new Intent();
			MyApplication.addCardSource = "scanpay";
			intent.setClass(ScanActivity.this, AddBankCardStepOneActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(ScanActivity.this,
					PaySettingActivity.class);
			startActivityForResult(intent, 0);
		}

	}

	/**
	 * 显示弹窗菜单
	 */
	private void showMenu() {
		// The cover stays visible for as long as the popup is shown; clicking it dismisses the
		// popup, and the dismiss listener hides it again.
		coverView.setVisibility(View.VISIBLE);// 显示遮罩
		if (menuPopup == null) {
			menuPopup = new MenuPopupWindow(this);
			menuPopup.setScanMenuListener(this);
		}
		menuPopup.showAtLocation((View) findViewById(R.id.wopay_main_layout_scan),
				Gravity.BOTTOM, 0, 0);// 填充归属布局
		// The listener is set again on every show, which is harmless because it only hides the
		// cover.
		menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				coverView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 定时器任务，用于发起后台对条形码状态和付款状态的查询
	 */
	class BarCodeQueryTask extends TimerTask {
		/**
		 * Runs on the Timer's background thread. Both requests read the barCode field at that
		 * moment, so they always poll whichever code was generated last; before the first code
		 * arrives that field still holds its initial value.
		 */
		@Override
		public void run() {
			queryBarCodeStatus();
			checkBarCode();
		}
	}

	/**
	 * 用于条形码的刷新
	 */
	class RefreshTask extends TimerTask {
		@Override
		public void run() {
			// Only posts message 100, because refreshBarCode changes views and must run on the
			// thread that owns them, not on the timer thread.
			refreshHandler.sendEmptyMessage(100);
		}
	}

	/**
	 * 处理定时器任务接收发起的条形码刷新消息
	 */
	private Handler refreshHandler = new Handler() {
		// The handler is created during field initialisation on the activity's main thread, so
		// message 100 is handled there.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				refreshBarCode();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 开启定时器任务
	 */
	private void startTimers() {
		// A TimerTask can be scheduled only once and a cancelled Timer accepts no new tasks.
		// stopTimers nulls all four fields so that each resume builds new ones here. With fresh
		// objects, the first poll comes 10 s after resume and the first automatic refresh 60 s
		// after.
		if (queryTimer == null) {
			queryTimer = new Timer();
		}
		if (refreshTimer == null) {
			refreshTimer = new Timer();
		}
		if (queryTask == null) {
			queryTask = new BarCodeQueryTask();
		}
		if (refreshTask == null) {
			refreshTask = new RefreshTask();
		}
		/** 每隔十秒查询一次条码状态和付款状态 */
		queryTimer.schedule(queryTask, 10000, 10000);
		/** 每隔60秒刷新一次条码 */
		refreshTimer.schedule(refreshTask, 60000, 60000);
	}

	/**
	 * 停止所有定时器任务
	 */
	private void stopTimers() {
		// Cancels each task and its timer, then drops the references so startTimers can recreate
		// them; calling this twice is harmless because of the null checks.
		if (queryTimer != null) {
			if (queryTask != null) {
				queryTask.cancel();
			}
			queryTimer.cancel();
			queryTimer = null;
			queryTask = null;
		}
		if (refreshTimer != null) {
			if (refreshTask != null) {
				refreshTask.cancel();
			}
			refreshTimer.cancel();
			refreshTimer = null;
			refreshTask = null;
		}
	}

	/**
	 * 显示刷新成功后的界面信息
	 */
	private void showRefreshSuccess() {
		// Undoes what showGenerateError changed: padding goes back to zero and the code text goes
		// back to black.
		scanFrameLayout.setVisibility(View.VISIBLE);
		if (refreshAnimation != null) {
			refreshAnimation.cancel();
		}
		payModeNameText.setVisibility(View.VISIBLE);
		payModeLogo.setVisibility(View.VISIBLE);
		changePayModeText.setVisibility(View.VISIBLE);
		twoCodeImage.setPadding(0, 0, 0, 0);
		barCodeText.setPadding(0, 0, 0, 0);
		barCodeText.setTextColor(getResources().getColor(R.color.black));
		refreshIcon
				.setImageResource(R.drawable.wopay_pay_sacn_main_refresh_sucess);
		refreshText.setText(resources
				.getString(R.string.wopay_pay_scan_main_refresh_sucess));
		refreshText.setTextColor(resources.getColor(R.color._036BD6));
		// The refresh area stays disabled for 3000 ms while the success icon and text show, then
		// resetRefreshButton turns it back on.
		refreshLayout.setEnabled(false);
		// 三秒后按钮复原
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				resetRefreshButton();
			}
		}, 3000);
		// Closes the loading dialog opened in onResume, or any other one still open.
		closeLoadingDialog();
	}

	/**
	 * 重置刷新按钮
	 */
	private void resetRefreshButton() {
		refreshIcon.setImageResource(R.drawable.woapy_pay_scan_main_refresh);
		refreshText
				.setText(resources.getString(R.string.wopay_pay_scan_main_refresh));
		refreshText.setTextColor(resources.getColor(R.color._999999));
		refreshLayout.setEnabled(true);

	}

	/**
	 * 显示暂停扫码确认对话框
	 */
	private void showPauseDialog() {
		// Without a network the dialog stays open and only a toast appears. With a network the
		// dialog closes first and then yezf11 is sent.
		new DialogHelper.Builder(ScanActivity.this).setMessage("确定暂停使用扫码付款功能").setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(android.content.DialogInterface dialog,
					int which) {
				if (AndroidTools.isNetworkConnected(ScanActivity.this)) {
					dialog.dismiss();
					requestPauseScan();
				} else {
					showToast(getString(R.string.no_network));
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(android.content.DialogInterface dialog,
					int which) {
				dialog.dismiss();
			}
		}).create().show();
	}

	/**
	 * 发起对yezf01的请求
	 */
	private void queryPayInfo() {
		// Only shows a message when offline; the request below is still sent either way.
		checkNetwork();
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("userId", mPrefs.getUserInfo().getUserId());
		p.put("iccid", "");
		p.put("mobileNum", mPrefs.getUserInfo().getMobileNum());
		payRequestManager.sendRequest(p, "yezf01");
	}

	/**
	 * 发起对yezf04的请求
	 */
	private void queryPayMode() {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("userId", mPrefs.getUserInfo().getUserId());
		// Depends on fields set earlier in the chain: currentPayType comes from onPayInfoResult
		// and bankPro from onAccountInfoResult. Calling this before those have run would send
		// stale values.
		p.put("payType", MyApplication.currentPayType);
		p.put("bankPro", bankPro);
		p.put("loginPass", mPrefs.getPass());
		payRequestManager.sendRequest(p, "yezf04");
	}

	/**
	 * 发起对yezf06的请求
	 */
	private void queryBarCodeStatus() {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("userId", mPrefs.getUserInfo().getUserId());
		// The same barCode field is sent to both yezf06 and yezf09 on every timer tick.
		p.put("barCode", barCode);
		payRequestManager.sendRequest(p, "yezf06");
	}

	/**
	 * 发起对yezf09的请求
	 */
	private void checkBarCode() {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("userId", mPrefs.getUserInfo().getUserId());
		p.put("barCode", barCode);
		payRequestManager.sendRequest(p, "yezf09");
	}

	/**
	 * 发起对yezf11的请求
	 */
	private void requestPauseScan() {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("userId", mPrefs.getUserInfo().getUserId());
		p.put("type", "2");
		p.put("switcher", "2");
		p.put("iccid", "");
		p.put("phone", mPrefs.getMobile());
		payRequestManager.sendRequest(p, "yezf11");
	}

	/**
	 * 发起对kjcz02的请求，获取支付方式列表
	 */
	private void queryAccountInfo() {
		// Its result decides, for non-balance pay types, which card is shown and whether yezf04 is
		// requested at all.
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("userId", mPrefs.getUserInfo().getUserId());
		p.put("mobileNum", mPrefs.getMobile());
		payRequestManager.sendRequest(p, "kjcz02");
	}

	/**
	 * 判断当前网络连接
	 */
	private void checkNetwork() {
		if (!AndroidTools.isNetworkConnected(this)) {
			showMessage(getString(R.string.wopay_comm_network_not_connected));
		}
	}

	// 用于更新UI
	private Handler logoutHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Message 1 is sent by onPayCodeResult. The order broadcasts logout, clears saved
			// login state and the scan flag, starts the logout service, stops the daemon service,
			// and only then closes the screen.
			switch (msg.what) {
			case 1:
				// 重新登录
				MyBroadcast.sendLoginOutBroadcast(ScanActivity.this);
				mPrefs.setExitSys();
				MyApplication.scanPayFlag = "";
				// 退出本帐号
				startService(new Intent(getApplicationContext(),
						LoginOutServices.class));
				stopService(new Intent(ScanActivity.this, DaemonServices.class));
				finish();
				break;
			}

		}
	};

	/**
	 * 退出该页面
	 */
	private void exitScan() {
		// Restores the brightness saved in onCreate, because onCreate forces the screen to 200 for
		// scanning.
		MyApplication.scanPayFlag = "";
		MyBroadcast.sendMainSelectBroadcast(this, 0);
		AndroidTools.setScreenBrightness(this, originalBrightness);
		finish();
	}

	/**
	 * 开始刷新动画
	 */
	private void startRefreshAnimation() {
		// A new animation is loaded on every refresh; showRefreshSuccess and showGenerateError
		// cancel it when the chain ends.
		refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.wopay_refresh);
		refreshIcon.startAnimation(refreshAnimation);
	}

	/**
	 * 显示生成异常
	 */
	private void showGenerateError() {
		// Removes the barcode image and uses the code text view as an error label, padded 115 px
		// top and bottom to fill the space. showRefreshSuccess later resets that padding.
		scanFrameLayout.setVisibility(View.VISIBLE);
		payModeNameText.setVisibility(View.VISIBLE);
		payModeLogo.setVisibility(View.VISIBLE);
		changePayModeText.setVisibility(View.VISIBLE);
		oneCodeImage.setImageDrawable(null);

		barCodeText.setText("付款码生成失败");
		barCodeText.setPadding(20, 115, 20, 115);
		barCodeText.setTextColor(getResources().getColor(R.color._666666));
		twoCodeImage.setImageResource(R.drawable.wopay_scan_pay_erro);
		if (refreshAnimation != null) {
			refreshAnimation.cancel();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_pay_scan_main);
		// The brightness is forced to 200 before the saved value is read; that value comes from
		// preferences, not from the screen, so this order does not change it.
		super.onCreate(savedInstanceState);
		AndroidTools.setScreenBrightness(this, 200);
		originalBrightness = mPrefs.getScreenLight();
		payRequestManager = new PayRequestManager(this);
		recentBarCodes = new LinkedList<String>();
		pendingBarCodes = new LinkedList<String>();
		initViews();

	}

	@Override
	protected void onPause() {
		// Pending requests registered under this class name are cancelled, and timers are stopped,
		// so no polling runs while the screen is hidden.
		super.onPause();
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		stopTimers();
		MyApplication.getInstance().cancelRequests(getClass().getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume starts the full chain again, so returning from card settings or another
		// screen always fetches a new code.
		startTimers();
		showLoadingDialog();
		queryPayInfo();
	}

	@Override
	public void onBackPressed() {
		// With the flag set to "ok", leaving goes through exitScan, which also restores
		// brightness. Otherwise only the tab-0 broadcast is sent before the default back handling.
		if (MyApplication.scanPayFlag.equals("ok")) {
			exitScan();
		} else {
			MyBroadcast.sendMainSelectBroadcast(this, 0);
			super.onBackPressed();
		}
	}

	/**
	 * 根据条形码字符串生成条形码图片。
	 * 
	 * @param contents
	 *            条形码字符串内容
	 * @return 条形码图片
	 */
	public Bitmap createBarCodeBitmap(String contents) throws WriterException {
		// Size is taken from screen width only. For example, a 1080-pixel-wide screen asks for 972
		// × 216; the loop below uses the matrix's own width and height, not these requested
		// values.
		int BARCODE_WIDTH = (int) (screenWidth * 0.9f);
		int BARCODE_HEIGHT = (int) (screenWidth * 0.2f);
		BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;
		MultiFormatWriter writer = new MultiFormatWriter();
		BitMatrix martix = writer.encode(contents, barcodeFormat, BARCODE_WIDTH,
				BARCODE_HEIGHT);
		int width = martix.getWidth();
		int height = martix.getHeight();
		// A new int array is all zeros, which in ARGB_8888 means transparent, so only set modules
		// need writing as opaque black.
		int[] barcodePixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (martix.get(x, y)) {
					barcodePixels[y * width + x] = 0xff000000;
				}
			}
		}

		Bitmap barcodeBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		barcodeBitmap.setPixels(barcodePixels, 0, width, 0, 0, width, height);
		return barcodeBitmap;
	}

	@Override
	public void onClick(View v) {
		// Views are dispatched by id; super.onClick still runs afterwards for every click,
		// including the handled ones.
		if (v.getId() == R.id.wopay_pay_scan_main_backBtn) {
			exitScan();
		} else if (v.getId() == R.id.wopay_pay_scan_main_change_payMode_tv) {
			if (!AndroidTools.isNetworkConnected(this)) {
				showToast(R.string.no_network);
			} else {
				changePayMode();
			}
		} else if (v.getId() == R.id.wopay_pay_scan_main_menuTitleBtn) {
			showMenu();
		} else if (v.getId() == R.id.wopay_pay_scan_main_refesh_ll) {
			refreshBarCode();
		} else if (v.getId() == R.id.wopay_pay_scan_main_cover) {
			if (menuPopup != null) {
				menuPopup.dismiss();
			}
		}
		super.onClick(v);
	}

	@Override
	public void onRequestFailed() {
		closeLoadingDialog();
		showGenerateError();
	}

	PayMessageDialog messageDialog = null;

	@Override
	public void onPayInfoResult(ResponceXmlBean response) {
		// A null reply, a result code other than "0", or an empty result list all end the chain
		// with an error. On success, the first result map gives the pay type (201101) plus two
		// values stored in preferences (201103, 201104).
		if (response == null) {
			payModeNameText.setText("");
			closeLoadingDialog();
			showToast(getString(R.string.wopay_comm_server_not_responding));
			showGenerateError();
		} else {
			if (TextUtils.isEmpty(response.getResultcode())
					|| !response.getResultcode().equals("0")) {
				payModeNameText.setText("");
				showToast(response.getReason());
				closeLoadingDialog();
				showGenerateError();
			} else {
				if (response.getResults() != null
						&& response.getResults().size() > 0) {
					String state = (String) ((HashMap) response.getResults().get(0)).get("201101");
					String durpaystate = (String) ((HashMap) response.getResults().get(0))
							.get("201103");
					String durpaylimitamount = (String) ((HashMap) response.getResults().get(0))
							.get("201104");
					mPrefs.setPayState(durpaystate);
					mPrefs.setPayLimitAmount(durpaylimitamount);
					MyApplication.currentPayType = state;
					// With type "01" the balance label is shown and yezf04 is requested at once;
					// kjcz02 then only sets the change-card label. With any other type only kjcz02
					// is sent, and onAccountInfoResult requests yezf04 after choosing a card.
					if (state.equals("01")) {
						bankPro = "";
						payModeNameText.setText(R.string.wopay_balance_pay);
						payModeLogo
								.setImageResource(R.drawable.wopay_wo_icon);
						queryPayMode();
						queryAccountInfo();
					} else {
						payModeNameText.setText("");
						queryAccountInfo();
					}
				} else {
					payModeNameText.setText("");
					showToast(response.getReason());
					closeLoadingDialog();
					showGenerateError();
				}
			}
		}
	}

	/**
	 * Called from the refresh area and from the 60-second timer; it reruns the whole chain
	 * starting at yezf01.
	 */
	public void refreshBarCode() {
		// 开始请求，显示刷新动画
		startRefreshAnimation();
		queryPayInfo();
	}

	@Override
	public void onPayCodeResult(ResponceXmlBean response) {
		if (response == null) {
			showMessage(getString(R.string.wopay_comm_server_not_responding));
			closeLoadingDialog();
			showGenerateError();
		} else {
			if (TextUtils.isEmpty(response.getResultcode())
					|| !response.getResultcode().equals("0")) {
				closeLoadingDialog();
				// BAL99999 (the session is no longer valid) sets the need-logout flag and logs out.
				// Every other failure shows the generation error.
				if ("BAL99999".equals(response.getResultcode())) {
					mPrefs.setIsNeedLogout(true);
					logoutHandler.sendEmptyMessage(1);
				} else {
					showGenerateError();
				}
			} else {
				if (response.getResults() != null
						&& response.getResults().size() > 0) {
					// The new code becomes the value that the next timer polls send.
					barCode = (String) ((HashMap) response.getResults().get(0)).get("201103");
					formattedBarCode = RegExpValidatorUtils.separateNum(barCode);
					// Keeps at most three distinct codes and drops the oldest. For example, [A, B,
					// C] plus D becomes [B, C, D], and a code already present is not added twice.
					// This list is consumed by onDealStateResult.
					if (!recentBarCodes.contains(barCode)) {
						if (recentBarCodes.size() < 3) {
							recentBarCodes.add(barCode);
						} else {
							recentBarCodes.remove(0);

							recentBarCodes.add(barCode);
						}
					}
					// Same bounded list of three, kept separately because onPaymentResult removes
					// codes from it independently of recentBarCodes.
					if (!pendingBarCodes.contains(barCode)) {
						if (pendingBarCodes.size() < 3) {
							pendingBarCodes.add(barCode);
						} else {
							pendingBarCodes.remove(0);
							pendingBarCodes.add(barCode);
						}
					}

					if (!TextUtils.isEmpty(barCode)) {
						try {
							// The success state is shown before drawing, so if drawing fails
							// below, the error layout overrides it.
							showRefreshSuccess();
							oneCodeImage.setImageBitmap(createBarCodeBitmap(barCode));
							barCodeText.setText(formattedBarCode);

							// The QR image (800 × 800 with the logo) is written to a fixed file in
							// internal storage, overwriting the previous one, and read back for
							// display; if writing reports failure, the error layout is shown.
							String filePath = new File(getFilesDir(),
									"wopay_qr.jpg").getAbsolutePath();
							if (AndroidUtil
									.createQRImage(
											barCode,
											800,
											800,
											BitmapFactory
													.decodeResource(
															getResources(),
															R.drawable.wopay_icon_qrcode_logo),
											filePath)) {
								twoCodeImage.setImageBitmap(BitmapFactory
										.decodeFile(filePath));
							} else {
								showGenerateError();
							}
						} catch (WriterException e) {
							// Only logged; the success state shown above stays on screen even
							// though the barcode could not be encoded.
							e.printStackTrace();
						}
					}
				} else {
					closeLoadingDialog();
					showGenerateError();
				}
			}
		}
	}

	/**
	 * 显示支付操作弹窗
	 * 
	 * @param str
	 */
	public void showMessageDialog(String str) {
		// Any dialog still showing is closed first, so at most one stays on screen.
		dismissMessageDialog();
		messageDialog = new PayMessageDialog(this,
				R.style.myCommonDimDialog, R.style.dialog_top_anim,
				Gravity.CENTER, true, str);
		messageDialog.show();
	}

	/**
	 * 关闭支付操作弹窗
	 */
	public void dismissMessageDialog() {
		// The reference is cleared only when the dialog was still showing.
		if (messageDialog != null) {
			if (messageDialog.isShowing()) {
				messageDialog.dismiss();
				messageDialog = null;
			}
		}

	}

	@Override
	public void onDealStateResult(ResponceXmlBean response) {
		// Results are handled only when the code is "0". The code named in 201108 is removed from
		// recentBarCodes whatever the deal state, so a later poll reporting the same code does
		// nothing.
		if (response != null) {
			if (!TextUtils.isEmpty(response.getResultcode())
					&& response.getResultcode().equals("0")) {
				/** 接收刷卡买单的返回状态 **/
				String dealstate = (String) ((HashMap) response.getResults().get(0)).get("201106");
				/** 接收刷卡买单的返回信息 **/
				String dealmessage = (String) ((HashMap) response.getResults().get(0)).get("201107");
				String returnbarcode = (String) ((HashMap) response.getResults().get(0))
						.get("201108");

				// State "S" collects the first result's fields into extras and opens the deal
				// detail screen; any other state shows the message from 201107 in a dialog.
				if (dealstate.equalsIgnoreCase("S")) {
					Bundle extras = new Bundle();
					extras.putString("dealOK", "1");
					extras.putString("typaval", isEmpty((String) ((HashMap) response.getResults()
							.get(0)).get("201104")));// 支付方式
					extras.putString("paytyeval", isEmpty((String) ((HashMap) response.getResults()
							.get(0)).get("201105"))); // 支付类型
					extras.putString("streamval", isEmpty((String) ((HashMap) response.getResults()
							.get(0)).get("201102")));// 消费流水号
					extras.putString("datetimeval", isEmpty((String) ((HashMap) response
							.getResults().get(0)).get("201103")));// 交易时时间
					extras.putString("stateval", isEmpty((String) ((HashMap) response.getResults()
							.get(0)).get("201107"))); // 返回信息
					extras.putString("shopval", isEmpty((String) ((HashMap) response.getResults()
							.get(0)).get("201110")));// 商户
					extras.putString("sumval", isEmpty((String) ((HashMap) response.getResults()
							.get(0)).get("201109")));// 交易金额
					extras.putString("stateval2", isEmpty((String) ((HashMap) response.getResults()
							.get(0)).get("201106"))); // 消费状态
					extras.putString("realsumval", isEmpty((String) ((HashMap) response
							.getResults().get(0)).get("201111")));// 实收金额
					extras.putString("discountsumval", isEmpty((String) ((HashMap) response
							.getResults().get(0)).get("201113")));// 优惠金额
					extras.putString("discountType", isEmpty((String) ((HashMap) response
							.getResults().get(0)).get("201119")));// 优惠信息
					// recentBarCodes holds no duplicates because of the contains check on insert,
					// so at most one detail screen or dialog opens per reply.
					for (int i = 0; i < recentBarCodes.size(); i++) {
						if (returnbarcode.equals(recentBarCodes.get(i))) {
							Intent intent = new Intent(ScanActivity.this,
									DealDetailActivity.class);
							intent.putExtras(extras);
							startActivity(intent);
						}
					}
					recentBarCodes.remove(returnbarcode);
				} else {
					for (int i = 0; i < recentBarCodes.size(); i++) {
						if (returnbarcode.equals(recentBarCodes.get(i))) {
							showMessageDialog(dealmessage);
						}
					}
					recentBarCodes.remove(returnbarcode);
				}
			}

		}

	}

	@Override
	public void onMenuItemClick(String option) {
		// The popup is dismissed before any option runs, which also hides the cover through its
		// listener.
		menuPopup.dismiss();
		if ("paysetting".equals(option)) {
			goActivity(PaySettingsActivity.class);
		} else if ("record".equals(option)) {
			goActivity(DealRecordActivity.class);
		} else if ("help".equals(option)) {
			Intent intent = new Intent(ScanActivity.this,
					FinanceWebViewActivity.class);
			intent.putExtra("URL",
					RequestUrlBuild.getUrl_scan_help(ScanActivity.this));
			intent.putExtra("title", "使用帮助");
			startActivity(intent);
		} else if ("pause".equals(option)) {
			showPauseDialog();
		} else if ("cancel".equals(option)) {
			menuPopup.dismiss();
		}

	}

	@Override
	public void onPaymentResult(ResponceXmlBean response) {
		// Only a "0" result code is handled; the extras also carry the user's mobile number,
		// unlike the deal detail bundle.
		if (response != null) {
			if (!TextUtils.isEmpty(response.getResultcode())
					&& response.getResultcode().equals("0")) {
				Bundle extras = new Bundle();
				extras.putString("dealOK", "1");
				extras.putString("typaval", isEmpty((String) ((HashMap) response.getResults().get(0))
						.get("201104")));// 支付方式
				extras.putString("paytyeval", isEmpty((String) ((HashMap) response.getResults()
						.get(0)).get("201105"))); // 支付类型
				extras.putString("streamval", isEmpty((String) ((HashMap) response.getResults()
						.get(0)).get("201102")));// 消费流水号
				extras.putString("datetimeval", isEmpty((String) ((HashMap) response.getResults()
						.get(0)).get("201103")));// 交易时时间
				extras.putString("stateval", isEmpty((String) ((HashMap) response.getResults()
						.get(0)).get("201107"))); // 返回信息
				extras.putString("shopval", isEmpty((String) ((HashMap) response.getResults()
						.get(0)).get("201110")));// 商户
				extras.putString("sumval", isEmpty((String) ((HashMap) response.getResults().get(0))
						.get("201109")));// 交易金额
				extras.putString("stateval2", isEmpty((String) ((HashMap) response.getResults()
						.get(0)).get("201106"))); // 消费状态
				extras.putString("realsumval", isEmpty((String) ((HashMap) response.getResults()
						.get(0)).get("201111")));// 实收金额
				extras.putString("discountsumval", isEmpty((String) ((HashMap) response.getResults()
						.get(0)).get("201113")));// 优惠金额
				String barcode = (String) ((HashMap) response.getResults().get(0)).get("201108");
				extras.putString("mobileNum", mPrefs.getMobile());
				// The popup opens only for a code in pendingBarCodes and only if none is already
				// showing. Its dismiss listener clears resultPopup so a later payment can show a
				// new one. The code is then removed so the same payment does not reopen it.
				for (int i = 0; i < pendingBarCodes.size(); i++) {
					if (barcode.equals(pendingBarCodes.get(i))) {
						if (resultPopup == null) {
							resultPopup = new PaymentResultPopup(this, extras,
									MyApplication.currentPayType, bankPro);
							resultPopup
									.setOnDismissListener(new PopupWindow.OnDismissListener() {
										@Override
										public void onDismiss() {
											resultPopup = null;
										}
									});
							resultPopup
									.showAtLocation(
											(View) findViewById(R.id.wopay_main_layout_scan),
											Gravity.BOTTOM, 0, 0);
						}
					}
				}
				pendingBarCodes.remove(barcode);
			}
		}
	}

	public void showMessage(String str) {

	}

	@Override
	public void onPauseScanResult(ResponceXmlBean response) {
		// On success the screen closes after the toast; on any other reply nothing visible
		// happens.
		if (response != null) {
			if (!TextUtils.isEmpty(response.getResultcode())
					&& response.getResultcode().equals("0")) {
				showToast("扫码功能已关闭");
				finish();
			}
		}

	}

	@Override
	public void onAccountInfoResult(ResponceXmlBean response) {
		// For non-balance types the first account whose 201109 equals "1" is chosen. Its label is
		// built from 201119 plus the card type ("A01" gives 储蓄卡, "A02" gives 信用卡, others give
		// nothing) plus the last four characters of 201102. For example, a 201102 ending in 1234
		// gives "…储蓄卡(1234)".
		if (!MyApplication.currentPayType.equals("01")) {
			payModeNameText.setText("");
			boolean foundQueKou = false;
			/** 对获取到的充值配置信息进行遍历判断，如果存在可用的支付方式则直接退出遍历 */
			for (int i = 0; i < response.getResults().size(); i++) {
				HashMap<String, String> temp = response.getResults().get(i);
				String canuseStr = temp.get("201109");
				if ("1".equals(canuseStr)) {
					String cardtypeStr = "";
					if (temp.get("201101").equals("A01")) {
						cardtypeStr = "储蓄卡";
					}
					if (temp.get("201101").equals("A02")) {
						cardtypeStr = "信用卡";
					}
					payModeNameText.setText(temp.get("201119") + cardtypeStr
							+ "("
							+ temp.get("201102").substring(temp.get("201102").length() - 4)
							+ ")");
					Drawable bankLogo = BankLogoLoader.getBankLogo(getResources(),
							temp.get("201103"));
					payModeLogo.setImageDrawable(bankLogo);
					bankPro = temp.get("201104");
					foundQueKou = true;
					break;
				}
			}
			// yezf04 is requested only after a usable account supplies bankPro; with none, the
			// chain ends with the error layout.
			if (foundQueKou) {
				queryPayMode();
			} else {
				closeLoadingDialog();
				showGenerateError();
			}
		} else {
			// For the balance type the account list only decides the change-pay-mode label: at
			// least one entry gives the change text, none gives the add-card text.
			if (response.getResults().size() >= 1) {
				changePayModeText.setText(R.string.wopay_change_pay_mode);
			} else {
				changePayModeText.setText(R.string.wopay_add_card);
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyLog.e("scanpay", "onActivityResult....");
		// Only the labels are updated here; Android calls onResume after this, and that reruns the
		// chain for a new code in the chosen mode.
		if (data != null && resultCode == RESULT_OK) {
			MyLog.e("scanpay", "default type is ===" + data.getStringExtra("defaulttype"));
			if (data.getStringExtra("defaulttype").equals("wopay")) {
				payModeNameText.setText(R.string.wopay_balance_pay);
				payModeLogo.setImageResource(R.drawable.wopay_wo_icon);
			}
			if (data.getStringExtra("defaulttype").equals("bank")) {
				payModeNameText.setText(data.getStringExtra("bankname"));
				Drawable bankLogo = BankLogoLoader.getBankLogo(getResources(),
						data.getStringExtra("banklogo"));
				payModeLogo.setImageDrawable(bankLogo);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}

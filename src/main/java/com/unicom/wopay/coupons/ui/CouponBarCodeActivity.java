/*
 * Shows a coupon's payment codes and polls for the payment outcome, all driven by server XML
 * requests. onResume calls loadCouponInfo, whose success path stores the balance and then calls
 * loadBarcode. loadBarcode draws the returned code as a CODE_128 barcode and a logo QR image. When
 * its reply also carries a 201101 value, it starts a timer that calls queryPayResult every ten
 * seconds. That poll either opens the success screen or shows a failure dialog and reloads.
 * Pulling the scroll view down re-runs the same chain, and onPause stops the timer and cancels
 * every request tagged with this class name.
 */
package com.unicom.wopay.coupons.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.base.dialog.DialogHelper;
import com.unicom.wopay.coupons.bean.CouponBean;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.pay.ui.MenuPopupWindow;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.AndroidUtil;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.RegExpValidatorUtils;
import com.unicom.wopay.utils.Tools;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;

/**
 * Screen holding the coupon codes. Its fields are filled by the network callbacks and read back by
 * later steps: loadBarcode reads balance, and queryPayResult reads couponCode.
 */
public class CouponBarCodeActivity extends BaseActivity implements
		View.OnClickListener, MenuPopupWindow.ScanMenuListener {
	protected static final String logTag = null;
	private Button backButton;// 返回按钮
	private Button menuButton;// 菜单按钮
	private View titleLayout;// 标题布局
	private ImageView barCodeImage;
	private TextView barCodeText;
	private View qrCodeLayout;
	private View errorLayout;
	private ImageView qrCodeImage;
	private TextView shopText;
	private TextView balanceText;
	private ImageView noBalanceImage;
	private TextView unsuccessText;
	private LinearLayout tipLayout;
	private TextView smsCodeText;
	private TextView mobileText;
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Set from the barcode reply and sent with every payment poll. It stays empty until the first
	 * barcode reply succeeds.
	 */
	private String couponCode = "";
	/**
	 * Set only in loadCouponInfo, and it becomes "0" when the server leaves it blank. loadBarcode
	 * compares it with "0" and "0.00" to choose between the codes and the no-balance image.
	 */
	private String balance;
	private int couponStatus;
	/**
	 * Starts at 30 and is reassigned in initViews from the display density.
	 */
	private int timeoutSeconds = 30;

	private String formattedCouponCode;

	MenuPopupWindow menuWindow = null;
	/**
	 * A cancelled java.util.Timer cannot be scheduled again, so stopRefreshTimer nulls this field
	 * and startRefreshTimer builds a new one.
	 */
	private Timer refreshTimer;
	private PullToRefreshScrollView pullRefreshScrollView;
	private RefreshTimerTask refreshTask;
	/**
	 * Saved so onDestroy can restore it after initViews forces the screen brightness up.
	 */
	private int originalBrightness;

	private void initViews() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels; // 屏幕宽（像素，如：480px）
		screenHeight = dm.heightPixels; // 屏幕高（像素，如：800p）
		float dpi = dm.density;
		int density = dm.densityDpi;
		// Raises brightness to 200 before reading the saved preference value that onDestroy puts
		// back.
		AndroidTools.setScreenBrightness(this, 200);
		originalBrightness = mPrefs.getScreenLight();
		MyLog.e("dpi", "density===" + dpi + ",densityDpi===" + density);
		// Picks timeoutSeconds from densityDpi. 120 and 160 give 30, 240 gives 40 and 480 gives
		// 60; any other density keeps the initial 30.
		if (density == 120) {
			timeoutSeconds = 30;
		}
		if (density == 160) {
			timeoutSeconds = 30;
		}
		if (density == 240) {
			timeoutSeconds = 40;
		}
		if (density == 480) {
			timeoutSeconds = 60;
		}
		backButton = (Button) findViewById(R.id.wopay_coupon_backBtn);
		titleLayout = findViewById(R.id.titleLay);
		menuButton = (Button) findViewById(R.id.wopay_coupon_menuTitleBtn);
		errorLayout = findViewById(R.id.wopay_coupon_errorRl);
		qrCodeLayout = findViewById(R.id.wopay_coupon_codebar_qrcodeRl);
		barCodeImage = (ImageView) findViewById(R.id.wopay_coupon_code_iv1);
		barCodeText = (TextView) findViewById(R.id.wopay_coupon_codebar_bar_tv);
		qrCodeImage = (ImageView) findViewById(R.id.wopay_coupon_codebar_code_iv2);
		unsuccessText = (TextView) findViewById(R.id.wopay_coupon_barcode_unsuccess);
		tipLayout = (LinearLayout) findViewById(R.id.wopay_coupon_barcode_tip_ll);
		smsCodeText = (TextView) findViewById(R.id.coupon_pay_smscode_tv);
		mobileText = (TextView) findViewById(R.id.coupon_pay_mobile_tv);
		// Appends the user's phone number to the string resource text.
		mobileText.setText(getText(R.string.wopay_coupon_barcode_mobile_tip)
				+ mPrefs.getUserInfo().getPhoneNo());
		shopText = (TextView) findViewById(R.id.wopay_coupon_codebar_shop);
		balanceText = (TextView) findViewById(R.id.wopay_coupon_barcode_balance);
		noBalanceImage = (ImageView) findViewById(R.id.wopay_coupon_no_banlance_iv);
		shopText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		unsuccessText.setOnClickListener(this);
		pullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.wopay_coupon_account_refresh_root);
		// Only the pull-down gesture from the top is enabled.
		pullRefreshScrollView.setMode(Mode.PULL_FROM_START);
		pullRefreshScrollView
				.setOnPullEventListener(new OnPullEventListener<ScrollView>() {
					@Override
					public void onPullEvent(
							PullToRefreshBase<ScrollView> refreshView,
							State state, Mode direction) {
						// RESET is reported when the pull gesture ends. At that point the old
						// codes are cleared so stale images are never shown, and the full reload
						// chain starts again.
						if (state == State.RESET) {
							qrCodeLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.GONE);
							barCodeImage.setImageBitmap(null);
							barCodeText.setText("");
							qrCodeImage.setImageBitmap(null);
							showLoadingDialog();
							loadCouponInfo();
						} else if (state == State.PULL_TO_REFRESH) {
							MyLog.e(logTag, "onPullEvent state PULL_TO_REFRESH");
						} else if (state == State.OVERSCROLLING) {
							MyLog.e(logTag, "onPullEvent state OVERSCROLLING");
						}
					}
				});
	}

	/**
	 * Stops polling first, so no further DZJ08 queries fire behind the success screen.
	 */
	private void navigateToPaySuccess(CouponBean cb) {
		stopRefreshTimer();
		Intent intent = new Intent(this, CouponPaySucessActivity.class);
		intent.putExtra("couponbean", cb);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Each id is tested independently after the base class handles the click.
		super.onClick(v);
		if (v.getId() == R.id.wopay_coupon_backBtn) {
			finish();
		}
		if (v.getId() == R.id.wopay_coupon_menuTitleBtn) {
			showMenu();
		}
		if (v.getId() == R.id.wopay_coupon_barcode_unsuccess) {
			// Swaps the clickable text for the tip layout.
			unsuccessText.setVisibility(View.GONE);
			tipLayout.setVisibility(View.VISIBLE);
		}
		if (v.getId() == R.id.wopay_coupon_codebar_shop) {
			Intent intent = new Intent(this, CouponDetailActivity.class);
			// Forwards the "couponbean" extra this screen was launched with. The launching intent
			// must carry extras, or getExtras() returns null.
			intent.putExtra("couponbean", getIntent().getExtras()
					.getSerializable("couponbean"));
			startActivity(intent);
		}
	}

	/**
	 * Requests the payment code (DZJ04) using the phone number, user number and stored password.
	 * It is called only from loadCouponInfo's success path, so balance is already set when it
	 * runs.
	 */
	private void loadBarcode() {
		if (!AndroidTools.isNetworkConnected(this)) {
			closeLoadingDialog();
			showErrorState(getString(R.string.wopay_comm_server_not_responding));
			return;
		} else {
			showLoadingDialog();
			String phoneNo = mPrefs.getUserInfo().getPhoneNo();
			String url = RequestUrlBuild.getUrl_DZJ04(this);
			String postStr = RequestXmlBuild.getXML_DZJ04(this, phoneNo,
					mPrefs.getUserInfo().getUserNo(), mPrefs.getPass());

			XMLHttpClient client = new XMLHttpClient(this,
					Request.Method.POST, url, postStr, new Response.Listener() {

						@Override
						public void onResponse(Object arg0) {
							XmlPullParser parser = (XmlPullParser) arg0;
							closeLoadingDialog();
							ResponceXmlBean rxb = ResponceXmlAnalyze
									.analyzeXml(parser);
							// A null bean means the reply could not be parsed, and the error panel
							// is shown.
							if (rxb == null) {
								showErrorState(getString(R.string.wopay_comm_server_not_responding));
							} else {
								if (!TextUtils.isEmpty(rxb.getResultcode())
										&& rxb.getResultcode().equals("0")) {
									// The value under key 201101 is appended to the pay-password
									// tip text. If it is non-empty, polling starts.
									String wrongCount = rxb.getResults()
											.get(0).get("201101");
									if ("0".equals(balance)) {

									}
									unsuccessText.setVisibility(View.VISIBLE);
									qrCodeLayout.setVisibility(View.VISIBLE);
									errorLayout.setVisibility(View.GONE);
									couponCode = rxb.getResults().get(0)
											.get("201102");
									// The raw code is used for the barcode and the QR image, while
									// the separated form is used only for display.
									formattedCouponCode = RegExpValidatorUtils
											.separateNum(couponCode);
									barCodeText.setText(formattedCouponCode);
									Bitmap bitmap;
									try {
										bitmap = createBarcodeBitmap(couponCode);
										barCodeImage.setImageBitmap(bitmap);
										// The QR image is written to a file in the cache directory
										// and then decoded back. It is shown only when
										// createQRImage reports success.
										String path = getCacheDir()
												.getAbsolutePath()
												+ File.separator
												+ "wopay_dzj_qr.jpg";
										if (AndroidUtil
												.createQRImage(
														couponCode,
														800,
														800,
														BitmapFactory
																.decodeResource(
																		getResources(),
																		R.drawable.wopay_icon_qrcode_logo),
														path)) {
											qrCodeImage
													.setImageBitmap(BitmapFactory
															.decodeFile(path));
										}
										if (!TextUtils.isEmpty(wrongCount)) {
											smsCodeText
													.setText(getText(R.string.wopay_coupon_barcode_paypass_tip)
															+ wrongCount);
											tipLayout
													.setVisibility(View.GONE);
											// Payment polling begins only in this branch, so a
											// reply without a 201101 value shows the codes but
											// never checks the payment result.
											startRefreshTimer();
										}
										// Both the "0" default and the formatted "0.00" count as
										// empty. In that case the no-balance image replaces the
										// code layout that was made visible above.
										if ("0".equals(balance)
												|| "0.00".equals(balance)) {
											noBalanceImage
													.setVisibility(View.VISIBLE);
											qrCodeLayout
													.setVisibility(View.GONE);
										} else {
											noBalanceImage
													.setVisibility(View.GONE);
											qrCodeLayout
													.setVisibility(View.VISIBLE);
										}
										closeLoadingDialog();
									} catch (WriterException e) {
										e.printStackTrace();
										closeLoadingDialog();
									}
								} else {
									if (!TextUtils.isEmpty(rxb.getReason())) {
										String reason = rxb.getReason();

									}
									showErrorState(getString(R.string.wopay_comm_server_not_responding));
								}
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							closeLoadingDialog();
							// Looks up a message using the VolleyError subclass's simple name, for
							// example TimeoutError, as the key into the HttpState map.
							String errorMsg = arg0.getClass()
									.getSimpleName();
							Map<String, String> stateMap = HttpState
									.getHttpStateMap();
							String msg = stateMap.get(errorMsg);
							showToast(msg);
							showErrorState(getString(R.string.wopay_comm_server_not_responding));
						}
					}

			);
			// Tagging requests with the class name lets onPause and onDestroy cancel them all at
			// once.
			MyApplication.getInstance().addToRequestQueue(client,
					getClass().getName());
		}
	}

	/**
	 * Cancels any earlier timer first, so only one polling task runs at a time.
	 */
	private void startRefreshTimer() {
		stopRefreshTimer();
		refreshTask = new RefreshTimerTask();
		if (this.refreshTimer == null) {
			this.refreshTimer = new Timer(true);
		}

		// The first poll fires after 10 seconds and then every 10 seconds, on the timer's daemon
		// thread.
		this.refreshTimer.schedule(this.refreshTask, 10000, 10000);
	}

	private void stopRefreshTimer() {
		if (this.refreshTimer != null) {
			if (refreshTask != null)
				refreshTask.cancel();

			// Timer.cancel drops all scheduled tasks and makes the timer unusable, so both
			// references are cleared afterwards.
			this.refreshTimer.cancel();

			refreshTimer = null;
			refreshTask = null;
		}
	}

	class RefreshTimerTask extends TimerTask {
		public void run() {
			// Runs on the timer thread, not the UI thread. It only builds and enqueues a request.
			queryPayResult();
		}
	}

	private void showPayFailDialog(final String info) {
		stopRefreshTimer();
		// Leaves an idle timer in place, as onResume does, and reloads the coupon. Polling
		// restarts only if the new barcode reply again carries a 201101 value.
		refreshTimer = new Timer(true);
		loadCouponInfo();
		// The dialog is posted to the UI thread, so this method may be called from either thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new DialogHelper.Builder(CouponBarCodeActivity.this).setTitle("支付失败！")
						.setIcon(R.drawable.wopay_coupon_pay_fail).setMessage(info)
						.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						}).create().show();
			}
		});
	}

	/**
	 * Polls the payment result (DZJ08) for the current couponCode. With no network it returns
	 * silently and the timer simply tries again ten seconds later.
	 */
	private void queryPayResult() {
		if (!AndroidTools.isNetworkConnected(this)) {
			return;
		} else {

			String phoneNo = mPrefs.getUserInfo().getPhoneNo();
			String url = RequestUrlBuild.getUrl_DZJ08(this);
			String postStr = RequestXmlBuild.getXML_DZJ08(this, phoneNo,
					mPrefs.getUserNumber(), couponCode);

			XMLHttpClient client = new XMLHttpClient(this,
					Request.Method.POST, url, postStr, new Response.Listener() {

						@Override
						public void onResponse(Object arg0) {
							XmlPullParser parser = (XmlPullParser) arg0;
							ResponceXmlBean rxb = ResponceXmlAnalyze
									.analyzeXml(parser);
							if (rxb == null) {
								showToast("服务器无响应.");
							} else {
								if (!TextUtils.isEmpty(rxb.getResultcode())) {
									if (rxb.getResultcode().equals("0")) {
										// Copies the reply's fields into a CouponBean for the
										// success screen. The 201112 value is not stored in the
										// bean and is used only as the failure dialog's message.
										String orderNo = rxb.getResults()
												.get(0).get("201103");
										String payResult = rxb.getResults()
												.get(0).get("201104");
										String jifenValid = rxb.getResults()
												.get(0).get("201105");
										String fee = rxb.getResults().get(0)
												.get("201106");
										String balance = rxb.getResults()
												.get(0).get("201107");
										String shopName = rxb.getResults()
												.get(0).get("201108");
										String payTime = rxb.getResults()
												.get(0).get("201109");
										String jifenLeft = rxb.getResults()
												.get(0).get("201110");
										String remarks = rxb.getResults()
												.get(0).get("201112");

										CouponBean couponBean = new CouponBean();
										couponBean.setOrderNo(orderNo);
										couponBean.setPayResult(payResult);
										couponBean.setJifenValid(jifenValid);
										couponBean.setFee(fee);
										couponBean.setBalance(balance);
										couponBean.setShopName(shopName);
										couponBean.setPayTime(payTime);
										couponBean.setJifenLeft(jifenLeft);
										// "s" and "f" are matched case-insensitively. Any other
										// value leaves polling running.
										if (payResult.equalsIgnoreCase("s")) {
											navigateToPaySuccess(couponBean);
										}
										if (payResult.equalsIgnoreCase("f")) {
											showPayFailDialog(remarks);
										}
									} else if (rxb.getResultcode().indexOf("MKM") != -1) {
										showPayFailDialog(rxb.getReason());
									}
								} else {
									if (!TextUtils.isEmpty(rxb.getReason())) {
										String reason = rxb.getReason();

									}
								}
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							closeLoadingDialog();
							String errorMsg = arg0.getClass()
									.getSimpleName();
							Map<String, String> stateMap = HttpState
									.getHttpStateMap();
							String msg = stateMap.get(errorMsg);
							showToast(msg);
						}
					}

			);
			MyApplication.getInstance().addToRequestQueue(client,
					getClass().getName());
		}
	}

	private void showMenu() {
		// The popup is created once, on first use, and reused after that.
		if (menuWindow == null) {
			menuWindow = new MenuPopupWindow(this);
			menuWindow.setScanMenuListener(this);
		}
		// 显示窗口
		menuWindow.showAsDropDown(titleLayout, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	@Override
	public void onMenuItemClick(String text) {
	}

	/**
	 * First step of the load chain: requests coupon info (DZJ01) with the phone and user numbers.
	 */
	private void loadCouponInfo() {

		if (!AndroidTools.isNetworkConnected(this)) {
			showErrorState(getString(R.string.wopay_comm_server_not_responding));
			closeLoadingDialog();
		} else {
			showLoadingDialog();
			String phoneNo = mPrefs.getUserInfo().getPhoneNo();
			String userNo = mPrefs.getUserInfo().getUserNo();

			String url = RequestUrlBuild.getUrl_DZJ01(this);
			String postStr = RequestXmlBuild.getXML_DZJ01(this, phoneNo, userNo);

			XMLHttpClient client = new XMLHttpClient(this,
					Request.Method.POST, url, postStr, new Response.Listener() {
						@SuppressLint("NewApi")
						@Override
						public void onResponse(Object arg0) {
							XmlPullParser parser = (XmlPullParser) arg0;
							ResponceXmlBean rxb = ResponceXmlAnalyze
									.analyzeXml(parser);
							closeLoadingDialog();
							if (rxb == null) {
								showToast(getString(R.string.wopay_comm_server_not_responding));
							} else {
								if (rxb.getResultcode().equals("0")) {

									// An empty 201108 value becomes "0", which later makes
									// loadBarcode show the no-balance image.
									balance = TextUtils.isEmpty(rxb
											.getResults().get(0).get("201108")) ? "0"
											: rxb.getResults().get(0)
													.get("201108");
									balanceText.setText(getResources()
											.getString(
													R.string.wopay_coupon_barcode_balance)
											+ "￥" + Tools.toTwoPointNum(balance));
									String couponStatusStr = rxb.getResults()
											.get(0).get("201105");
									// A status of "3" replaces the balance text with a grey locked
									// notice. Loading still goes on to the barcode.
									if (couponStatusStr.equals("3")) {
										couponStatus = 3;
										balanceText
												.setText(Html
														.fromHtml("<font color = '#bbbbbb'> 电子券已锁定，请联系客服10999</font>"));
									}
									// The barcode is requested only after a successful info reply,
									// which keeps the order of balance first and codes second.
									loadBarcode();

								} else {
									String reason = getString(R.string.wopay_comm_server_request_error);
									if (!TextUtils.isEmpty(rxb.getReason())) {
										reason = rxb.getReason();
									}
									showToast(reason);
								}
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							closeLoadingDialog();
							String errorMsg = arg0.getClass()
									.getSimpleName();
							Map<String, String> stateMap = HttpState
									.getHttpStateMap();
							String msg = stateMap.get(errorMsg);

						}
					}

			);
			MyApplication.getInstance()
					.addToRequestQueue(client, getClass().getName());
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE stops screenshots and blocks the window from showing on non-secure displays
		// while the codes are visible.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.wopay_coupon_barcode);
		initViews();
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance()
				.cancelRequests(getClass().getName());
		// Puts back the brightness saved in initViews.
		AndroidTools.setScreenBrightness(this, originalBrightness);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Stops polling and drops in-flight requests, so no callbacks update the screen while it
		// is paused.
		stopRefreshTimer();
		MyApplication.getInstance()
				.cancelRequests(getClass().getName());
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Provides a timer object before loading. startRefreshTimer replaces it when polling
		// actually starts.
		refreshTimer = new Timer(true);
		loadCouponInfo();
		if (mPrefs.getFirstBarcode() == 1) {
			mPrefs.setFirstBarcode();
		}
	}

	/**
	 * Encodes the string as CODE_128, sized to 90% by 25% of the screen width. For example, a 480
	 * px screen gives a 432 by 120 matrix. ZXing may widen the matrix if the code needs more
	 * modules.
	 */
	public Bitmap createBarcodeBitmap(String barcodeStr)
			throws WriterException {
		MultiFormatWriter barwriter = new MultiFormatWriter();
		BitMatrix bitMatrix = barwriter.encode(barcodeStr, BarcodeFormat.CODE_128,
				(int) (screenWidth * 0.9F), (int) (screenWidth * 0.25F));
		int width = bitMatrix.getWidth();
		int height = bitMatrix.getHeight();
		// The array starts as zeros, so unset modules stay fully transparent and only set modules
		// become opaque black.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (bitMatrix.get(x, y))
					pixels[y * width + x] = 0xff000000;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * Resets the screen to its failed state: error panel shown, codes cleared, and the balance
	 * shown as the "--.--" placeholder.
	 */
	public void showErrorState(String msg) {
		errorLayout.setVisibility(View.VISIBLE);
		qrCodeLayout.setVisibility(View.GONE);
		barCodeImage.setImageBitmap(null);
		barCodeText.setText("");
		balanceText.setText(getResources().getString(
				R.string.wopay_coupon_barcode_balance)
				+ "--.--");
		qrCodeImage.setImageBitmap(null);
	}
}

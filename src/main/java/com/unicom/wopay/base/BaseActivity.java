/*
 * Base activity that the app's screens extend for shared lifecycle handling, dialogs, toasts and
 * navigation helpers. onCreate adds the activity to the application's activity list, sets up an
 * optional main layout and swipe-refresh view, and registers a receiver for the relogin action;
 * onDestroy undoes the list entry and the receiver. onStop and onResume share a preferences flag
 * and MyApplication.stopTime: when onStop finds the app no longer in the foreground it records the
 * time and marks the app inactive, and the next onResume clears pending notifications and marks it
 * active again. One LoadingDialog is created lazily and reused by both loading-dialog methods. The
 * navigation helpers start activities through the parent activity when there is one.
 */
package com.unicom.wopay.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.base.dialog.DialogHelper;
import com.unicom.wopay.base.dialog.LoadingDialog;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.DateTool;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.MySharedPreferences;
import com.unicom.wopay.utils.Tools;
import com.unicom.wopay.utils.broadcast.MyBroadcast;
import com.unicom.wopay.utils.net.JsonHttpClient;
import com.unicom.wopay.utils.net.ResponceXmlBean;

import java.util.Map;

public class BaseActivity extends FragmentActivity implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
	private static final String TAG = BaseActivity.class.getSimpleName();
	/**
	 * Two minutes in milliseconds (1000 * 60 * 2 = 120000), compared in onResume with the time
	 * since MyApplication.stopTime.
	 */
	private static final int DELAY_TIME = 1000 * 60 * 2;// 2分钟
	private ViewGroup mMainLayout;
	/**
	 * Created by whichever of showLoadingDialog or showTAGLoadingDialog runs first and reused
	 * after that, so only that first call's listener is ever attached.
	 */
	private LoadingDialog loadDialog = null;
	/**
	 * Stays null when the layout has no view with id wopay_base_swipeRefresh; onRefresh
	 * dereferences it, which holds when the call comes from the listener set in initSwipLayout.
	 */
	public SwipeRefreshLayout mSwipeRefresh;
	public MySharedPreferences mPrefs;
	private TextView mTitleTv;
	private Button mBackBtn;
	protected ImageButton mMoreBtn;
	// 获取上级路径
	public String toClassPath;
	/**
	 * Not assigned in this class; onBackPressed passes it to skipActivity as the Intent context
	 * when toClassPath is non-empty.
	 */
	public Context contextChild;
	private Intent toNextIntent = null;

	/**
	 * Registered for the relogin action in onCreate and unregistered in onDestroy.
	 */
	protected BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.unicom.wopay.utils.broadcast.relogin")) {

			}
		}
	};

	/**
	 * 从后台到了前台清空所有的挂起通知
	 */
	private void entryForground() {
		// Sends a menu-refresh broadcast, then cancels each notification id held in
		// MyApplication.pendingCodes and empties the list, so the same ids are not cancelled again
		// on the next return to the foreground.
		MyBroadcast.sendMenuRefeshBroadcast(getApplicationContext());
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		for (int i = 0; i < MyApplication.pendingCodes.size(); i++) {
			nm.cancel(MyApplication.pendingCodes.get(i));
		}
		MyApplication.pendingCodes.clear();
	}

	private void initSwipLayout() {
		mSwipeRefresh = (SwipeRefreshLayout) this
				.findViewById(R.id.wopay_base_swipeRefresh);
		if (mSwipeRefresh != null) {
			// Moves the refresh spinner's end position down 24 dp, converted to pixels for the
			// screen density; at density 2.0 that is 48 px.
			mSwipeRefresh.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
							.getDisplayMetrics()));
			mSwipeRefresh.setOnRefreshListener(this);
		}
	}

	/**
	 * 关闭加载的动画
	 */
	public void closeLoadingDialog() {
		if (loadDialog != null) {
			loadDialog.dismiss();
		}
	}

	/**
	 * The cancel tag is the runtime subclass name, not BaseActivity.
	 */
	public void goBack() {
		// 停止所以正在的网络请求
		MyApplication.getInstance().cancelRequests(this.getClass().getName());
		closeLoadingDialog();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed runs first and finishes the activity by default; the steps below
		// then dismiss the dialog and either bring the toClassPath activity forward or cancel
		// requests.
		super.onBackPressed();
		if (loadDialog != null) {
			loadDialog.dismiss();
		}
		// In the skipActivity branch goBack is not called, so requests under this class name are
		// not cancelled there.
		if (toClassPath != null && !"".equals(toClassPath)) {
			skipActivity(contextChild, toClassPath);
		} else {
			goBack();
		}
	}

	private void networkError() {
	}

	@Override
	public void onClick(View v) {
		// Only the header back button is handled here; other ids, such as mMoreBtn, which also
		// uses this listener, do nothing unless a subclass overrides onClick.
		switch (v.getId()) {
		case R.id.wopay_header_backBtn:
			// The keyboard is hidden through the focused view's window token; with no focused view
			// there is no token to pass.
			if (getCurrentFocus() != null) {
				InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 0);
			}
			goBack();
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.instance.addActivity(this);
		mPrefs = new MySharedPreferences(this);

		// findViewById only finds views if the subclass called setContentView before
		// super.onCreate; otherwise mMainLayout and mSwipeRefresh stay null and their setup is
		// skipped.
		mMainLayout = (ViewGroup) findViewById(R.id.wopay_main_layout);
		initSwipLayout();
		if (mMainLayout != null) {
			// A touch on the empty main layout hides the keyboard; the touch is consumed only when
			// hideSoftInputFromWindow returns true.
			mMainLayout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (getCurrentFocus() != null) {
						InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						return manager.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(),
								0);
					}
					return false;
				}
			});
		}
		registerBroadcastReciver();
	}

	/**
	 * Returns value unchanged, or an empty string for null or empty input, so callers never
	 * receive null.
	 */
	public String isEmpty(String value) {
		String result = "";
		if (!TextUtils.isEmpty(value)) {
			result = value;
		}
		return result;

	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before super.onDestroy; the try block in
		// unRegisterBroadcastReciver swallows the IllegalArgumentException thrown if it was never
		// registered.
		unRegisterBroadcastReciver();
		MyApplication.instance.removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh() {
		// The default refresh loads nothing and only stops the spinner.
		mSwipeRefresh.setRefreshing(false);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Set on every resume, before the active check.
		MyApplication.foregroundActivity = this;
		// isAppActive is false only after onStop saw the app leave the foreground, so this block
		// runs once per return from the background and not when moving between the app's own
		// activities.
		if (!mPrefs.isAppActive()) {
			entryForground();
			mPrefs.setAppActive(true);
			if ((System.currentTimeMillis() - MyApplication.stopTime >= DELAY_TIME)
					&& mPrefs.getIsOpenGesture()) {
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onStop also runs when another activity of this app covers this one; the foreground check
		// keeps that case from marking the app inactive.
		boolean appIsForeground = MyApplication.isAppRunningForeground(this);
		if (!appIsForeground) {
			MyApplication.stopTime = System.currentTimeMillis();
			mPrefs.setAppActive(false);// 将app置后台
		}
	}

	/****
	 * 弹框提示窗
	 * 
	 * @param content
	 *            弹框内容
	 * @param title
	 *            弹框标题
	 * @param isCancel
	 *            是否有取消按钮
	 * @param isBack
	 *            是否返回
	 * @return void
	 */
	public void showDialogRemind(String content, String title,
			boolean isCancel, final boolean isBack) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the back key and outside touches do not close the dialog; only its
		// buttons do.
		builder.setCancelable(false);
		builder.setTitle(title);
		builder.setMessage(content);
		builder.setPositiveButton("我知道了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// The optional second button has an empty listener; AlertDialog still dismisses itself
		// when any of its buttons is pressed.
		if (isCancel) {
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
		}
		builder.show();

	}

	public void showLoadingDialog() {
		if (loadDialog == null) {
			loadDialog = new LoadingDialog(this);
			// Not cancelable, so the back key does not cancel it and the OnCancelListener below
			// runs only if cancel() is called directly.
			loadDialog.setCancelable(false);
			loadDialog.setCanceledOnTouchOutside(false);
			loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancels requests under this class's simple name, BaseActivity, not the
					// subclass name that goBack uses.
					MyApplication.getInstance().cancelRequests(TAG);
					dialog.dismiss();
				}
			});
		}
		loadDialog.show();
	}

	/********
	 * 若未实名则弹框提示
	 * 
	 * @param accountType
	 *            账户类型
	 */
	public void showRealNameRemind(String accountType, boolean isYuan) {
		String dialog_conent = "";
		String dialog_btn = "";
		String title = "";
		// isYuan selects the real-name title and texts; otherwise accountType "2" selects the
		// no-card hint and its button text, and any other value selects the default identification
		// texts.
		if (!isYuan) {
			title = getString(R.string.wopay_comm_warm_remind);
			if ("2".equals(accountType)) {
				dialog_conent = getString(R.string.wopay_money_wochange_remind_identification_nocard_hint);
				dialog_btn = getString(R.string.wopay_money_wochange_indentification_up);
			} else {
				dialog_conent = getString(R.string.wopay_money_wochange_remind_identification);
				dialog_btn = getString(R.string.wopay_money_wochange_indentification_go);
			}
		} else {
			dialog_conent = getString(R.string.wopay_comm_real_name_content);
			dialog_btn = getString(R.string.wopay_comm_real_name_btn);
			title = getString(R.string.wopay_comm_real_name_title);
		}
		new DialogHelper.Builder(this)
				.setTitle(title)
				.setMessage(dialog_conent)
				.setNegativeButton(dialog_btn,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The action button only stores a return class name in
								// MyApplication and closes the dialog; it starts no activity here.
								MyApplication.returnClassName = "com.unicom.wopay.wallet.view.WochangeAcountActivity";
								dialog.dismiss();
							}
						}).setPositiveButton("稍后再说", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();

	}

	public void showTAGLoadingDialog(final String TAG) {
		// The key listener is attached only when this call creates the dialog; if
		// showLoadingDialog created it first, the caller's TAG is never used. The parameter hides
		// the TAG field, so requests are cancelled under the caller's tag.
		if (loadDialog == null) {
			loadDialog = new LoadingDialog(this);
			loadDialog.setCancelable(false);
			loadDialog.setCanceledOnTouchOutside(false);
			loadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Only the first ACTION_DOWN of BACK is handled, so a held key cancels once;
					// returning false leaves default handling, which does not cancel a
					// non-cancelable dialog.
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getAction() == KeyEvent.ACTION_DOWN
							&& event.getRepeatCount() == 0) {
						JsonHttpClient.cancelRequest(TAG);
						dialog.dismiss();
					}
					return false;
				}
			});
		}
		loadDialog.show();
	}

	public void showToast(final int msg) {
		// Posts to the UI thread, so it can be called from background network callbacks.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Tools.showToast(BaseActivity.this, msg);
			}
		});
	}

	public void showToast(final String msg) {
		// Null or empty messages show a fixed connection-timeout text instead.
		if (TextUtils.isEmpty(msg)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Tools.showToast(BaseActivity.this, "服务器连接超时");
				}
			});
		} else {
			// The length guard equals the length of the 20-character prefix, so substring(0, 20)
			// cannot go out of range; for example "failed to connect to host" is shown as the
			// timeout text, while shorter or other messages are shown as given.
			if (msg.length() >= 20) {
				String errorIp = "failed to connect to";
				String start = msg.substring(0, errorIp.length());
				if (errorIp.equals(start)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Tools.showToast(BaseActivity.this, "服务器连接超时");
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Tools.showToast(BaseActivity.this, msg);
						}
					});
				}
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Tools.showToast(BaseActivity.this, msg);
					}
				});
			}
		}
	}

	public void showWopayDialog(String title, String content,
			String positiveBtnText, DialogInterface.OnClickListener positive) {
		new DialogHelper.Builder(this).setTitle(title).setMessage(content)
				.setPositiveButton(positiveBtnText, positive).create().show();
	}

	/**
	 * Same as the one-button form, plus a negative button and its listener.
	 */
	public void showWopayDialog(String title, String content,
			String positiveBtnText, DialogInterface.OnClickListener positive,
			String negativeBtnText, DialogInterface.OnClickListener negative) {
		new DialogHelper.Builder(this).setTitle(title).setMessage(content)
				.setPositiveButton(positiveBtnText, positive).setNegativeButton(negativeBtnText, negative)
				.create().show();
	}

	/**
	 * Resolves the class by its fully qualified name; CLEAR_TOP with SINGLE_TOP brings an existing
	 * instance to the front and hands it the intent instead of recreating it. An unknown name only
	 * prints the stack trace.
	 */
	public void skipActivity(Context context, String toClass) {
		Class<?> gotoClass = null;
		try {
			gotoClass = Class.forName(toClass);
			if (gotoClass != null) {
				Intent intent = new Intent(context, gotoClass);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both lookups are null-checked, so layouts without a header are tolerated here.
	 */
	public void initTitleBar(int resId) {
		mTitleTv = (TextView) findViewById(R.id.wopay_header_titleTv);
		if (mTitleTv != null) {
			mTitleTv.setText(resId);
		}
		mBackBtn = (Button) findViewById(R.id.wopay_header_backBtn);
		if (mBackBtn != null) {
			mBackBtn.setOnClickListener(this);
		}
	}

	public void initTitleBar(int resId, boolean bool) {
		initTitleBar(resId);
		// bool is not read; unlike the title and back button, mMoreBtn is not null-checked, so the
		// layout must contain wopay_header_moreBtn.
		mMoreBtn = (ImageButton) findViewById(R.id.wopay_header_moreBtn);
		mMoreBtn.setVisibility(View.VISIBLE);
		mMoreBtn.setOnClickListener(this);
	}

	public void initTitleBar(String str) {
		// No null checks here: the layout must contain both the header title and the back button.
		mTitleTv = (TextView) findViewById(R.id.wopay_header_titleTv);
		mTitleTv.setText(str);
		mBackBtn = (Button) findViewById(R.id.wopay_header_backBtn);
		mBackBtn.setOnClickListener(this);
	}

	public void goActivity(Intent intent) {
		// A null intent is ignored; when this activity is embedded in a parent, the parent starts
		// the new activity.
		if (intent == null) {
			return;
		}
		Activity parent = null;
		parent = this.getParent();
		if (parent == null) {
			startActivity(intent);
		} else {
			parent.startActivity(intent);
		}
	}

	public void goActivitySetFlag(Bundle b,
			Class<? extends Activity> cls, int flag) {
		Intent intent = new Intent(this.getBaseContext(), cls);
		// flag 0 to 3 map to CLEAR_TOP, SINGLE_TOP, RESET_TASK_IF_NEEDED and NEW_TASK; any other
		// value, including 4, starts with no flags.
		if (flag == 0) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if (flag == 1) {
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		} else if (flag == 2) {
			intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		} else if (flag == 3) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (b != null) {
			intent.putExtras(b);
		}
		Activity parent = null;
		parent = this.getParent();
		if (parent == null) {
			this.startActivity(intent);
		} else {
			parent.startActivity(intent);
		}
	}

	public void goActivitySetFlag(Class<? extends Activity> cls, int flag) {
		Intent intent = new Intent(this.getBaseContext(), cls);
		// Same mapping as the Bundle overload, plus 4 for CLEAR_TOP with SINGLE_TOP, which reuses
		// an existing instance already in the back stack.
		if (flag == 0) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if (flag == 1) {
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		} else if (flag == 2) {
			intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		} else if (flag == 3) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else if (flag == 4) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		Activity parent = null;
		parent = this.getParent();
		if (parent == null) {
			this.startActivity(intent);
		} else {
			parent.startActivity(intent);
		}
	}

	/**
	 * 
	 * @param b
	 *            参数
	 * @param cls
	 *            跳转的类
	 */
	public void goActivity(Bundle b, Class<? extends Activity> cls) {
		Intent intent = new Intent(this.getBaseContext(), cls);
		if (b != null) {
			intent.putExtras(b);
		}
		Activity parent = null;
		parent = this.getParent();
		if (parent == null) {
			this.startActivity(intent);
		} else {
			parent.startActivity(intent);
		}
	}

	public void goActivity(Class<? extends Activity> cls) {
		goActivity(null, cls);
	}

	/**
	 * When started through the parent, the result goes to the parent's onActivityResult.
	 */
	public void goActivityForResult(Intent intent, int requestCode) {
		if (intent == null) {
			return;
		}
		Activity parent = null;
		parent = this.getParent();
		if (parent == null) {
			startActivityForResult(intent, requestCode);
		} else {
			parent.startActivityForResult(intent, requestCode);
		}
	}

	public void goActivityForResult(Class<? extends Activity> cls,
			int requestCode) {
		// Delegates with a null Bundle, so no extras are added.
		goActivityForResult(cls, requestCode, null);
	}

	public void goActivityForResult(Class<? extends Activity> cls,
			int requestCode, Bundle b) {
		Intent intent = new Intent(this.getBaseContext(), cls);
		if (b != null) {
			intent.putExtras(b);
		}
		Activity parent = null;
		parent = this.getParent();
		if (parent == null) {
			startActivityForResult(intent, requestCode);
		} else {
			parent.startActivityForResult(intent, requestCode);
		}
	}

	// 格式化日期
	public String formatDate(String date) {
		String newDate = "";
		// Converts a yyyyMMdd string to yyyy-MM-dd through DateTool; empty input returns
		// DateTool.getCurrentDay() instead.
		if (TextUtils.isEmpty(date)) {
			newDate = DateTool.getCurrentDay();
		} else {
			newDate = DateTool.dateToStr("yyyy-MM-dd",
					DateTool.strToDate("yyyyMMdd", date));
		}
		return newDate;
	}

	/**
	 * 
	 * @return 从map 中获取key对应的value，不存在返回“”
	 */
	public String getMapValue(Map<String, String> map, String key) {
		String value = "";
		// map must be non-null; a key present with a null value returns null, because containsKey
		// is true.
		if (map.containsKey(key)) {
			value = map.get(key);
		}
		return value;

	}

	/**********************************************************************************************************
	 * 验证接口返回数据状态
	 * 
	 * @param bean
	 */
	public void checkData(final ResponceXmlBean bean) {
		// Shows a toast in three cases: no bean, a result code other than "0", or code "0" with a
		// null or empty result list. Success with results shows nothing, and an empty reason
		// becomes the timeout text in showToast.
		if (bean == null) {
			showToast(getString(R.string.wopay_comm_server_not_responding));
			return;
		} else if (TextUtils.isEmpty(bean.getResultcode())
				|| !(bean.getResultcode().equals("0"))) {
			showToast(bean.getReason());
		} else {
			if (bean.getResults() == null || bean.getResults().size() <= 0) {
				showToast(bean.getReason());
			}
		}
	}

	private void registerBroadcastReciver() {
		IntentFilter filter = new IntentFilter();
		// The same action string that myReceiver compares against.
		filter.addAction("com.unicom.wopay.utils.broadcast.relogin");
		registerReceiver(myReceiver, filter);
	}

	private void unRegisterBroadcastReciver() {
		MyLog.e(TAG, "unRegisterBroadcastReciver");
		try {
			unregisterReceiver(myReceiver);
		} catch (Exception e) {
		}
	}
}

/*
 * Bridges a WebView page to the hosting Activity: the page calls the @JavascriptInterface methods
 * with JSON or plain strings, and the handler either acts on the page itself or forwards events to
 * an OnJSInvokeHandlerListener. interact() parses a JSON command whose "type" picks the action.
 * handleJSBack() may pass its input back into interact(). All UI work from interact() is posted to
 * the supplied Handler, so the Activity, WebView and listener are touched only from that Handler's
 * thread.
 */
package com.melrolix.unicom.basic.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.melrolix.unicom.basic.datacenter.MenuDataCenter;
import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.common.SharePreferenceUtil;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JavaScript交互接口处理类
 * 
 */
public class JSInvokeHandler {

	private static final String TAG = "JSInvokeHandler";
	private Activity context;
	private PBWebView webView;
	private SharePreferenceUtil preference;
	private UserManager userManager;
	private MenuDataCenter menuDataCenter;
	private Handler wvHandler;
	/**
	 * Receives login, share, shop-login, back, menu-config and title events; the three-argument
	 * constructor leaves it null.
	 */
	private OnJSInvokeHandlerListener jsInvokeHandlerListener;

	public JSInvokeHandler(Activity context, PBWebView webView,
			Handler webViewHandler) {
		this.context = context;
		this.webView = webView;
		wvHandler = webViewHandler;
		// The shared preferences are written only by the "shoplogin" branch of interact().
		preference = App.getSharePreferenceUtil();
		userManager = new UserManager(context.getApplicationContext());
		menuDataCenter = new MenuDataCenter(context);
	}

	public JSInvokeHandler(Activity context, PBWebView webView,
			Handler webViewHandler, OnJSInvokeHandlerListener listener) {
		this.context = context;
		this.webView = webView;
		wvHandler = webViewHandler;
		preference = App.getSharePreferenceUtil();
		userManager = new UserManager(context.getApplicationContext());
		menuDataCenter = new MenuDataCenter(context);
		jsInvokeHandlerListener = listener;
	}

	/**
	 * JavaScript交互接口
	 * 
	 * @param jsonData
	 *            JS接受的参数
	 */
	@JavascriptInterface
	public void interact(final String jsonData) {

		// JavaScript interface methods are called on a WebView background thread, so dialogs,
		// navigation and WebView calls are posted to wvHandler instead of running here.
		wvHandler.post(new Runnable() {

			@Override
			public void run() {
				Log.i(TAG, "调用了Javascript接口:" + " jsonData: " + jsonData);
				try {
					JSONObject jo = new JSONObject(jsonData);
					// optString yields "" for a missing key, so a command without "type" matches
					// no branch and does nothing; matching ignores case.
					String type = jo.optString("type");

					// The shop URL is stored under "shopUrlParameter" before onShopLogin() runs,
					// so the listener can read it; the early return skips the remaining parsing.
					if ("shoplogin".equalsIgnoreCase(type)) {
						String shopUrlParameter = jo.optString("shopUrl");
						preference.putString("shopUrlParameter",
								shopUrlParameter);
						jsInvokeHandlerListener.onShopLogin();
						return;
					}
					// These are read once for every branch; each is "" when absent, which is what
					// the equals("") checks below test for.
					String redirectTo = jo.optString("url");
					String msg = jo.optString("msg");
					String shareList = jo.optString("shareList");
					if ("goHome".equalsIgnoreCase(type)) {
						// The static tag is set before MainActivity starts, so it is already in
						// place when that Activity runs.
						App.mainTagFromOtherActivity = "Fragment_Home";
						Intent mainIntent = new Intent(context,
								MainActivity.class);
						context.startActivity(mainIntent);
					} else if ("alert".equalsIgnoreCase(type)) {
						// An empty or missing "msg" shows no dialog.
						if (!msg.equals("")) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setMessage(msg);
							builder.setPositiveButton("关闭",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									});
							builder.create().show();
						}
					} else if ("redirect".equalsIgnoreCase(type)) {
						// A redirect needs a non-empty "url"; with a "msg" it waits for the user
						// to confirm, otherwise it loads at once.
						if (!redirectTo.equals("")) {
							if (!msg.equals("")) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										context);
								builder.setMessage(msg);
								builder.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
											}
										});
								builder.setPositiveButton("确认",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Every redirect carries the same two query
												// parameters: the user's pass-back desmobile value
												// and the app's version string resource.
												Map<String, String> params = new HashMap<String, String>();
												params.put("desmobile",
														userManager
																.getPassBackDesmobile());
												params.put(
														"version",
														context.getString(R.string.version_argument));
												webView.get(redirectTo, params);
											}
										});
								builder.create().show();
							} else {
								Map<String, String> params = new HashMap<String, String>();
								params.put("desmobile",
										userManager.getPassBackDesmobile());
								params.put("version",
										context.getString(R.string.version_argument));
								webView.get(redirectTo, params);
							}
						}
					} else if ("reload".equalsIgnoreCase(type)) {
						// Runs history.go(0) in the page, which reloads the current entry of the
						// page's history.
						webView.loadURL("javascript:history.go(0)");
					} else if ("close".equalsIgnoreCase(type)) {
						context.finish();
					} else if ("login".equalsIgnoreCase(type)) {
						jsInvokeHandlerListener.onJSLogin(redirectTo);
					} else if ("share".equalsIgnoreCase(type)) {
						jsInvokeHandlerListener.onShare(shareList, msg);
					}
				} catch (Exception e) {
					// Malformed JSON and any error from the branches are only logged; nothing is
					// reported back to the page.
					e.printStackTrace();
					Log.e(TAG, "JavaScript交互接口报错interact jsonData：" + jsonData);
					Log.e(TAG, "JavaScript交互接口报错Exception Message："
							+ e.getMessage());
				}
			}
		});
	}

	/**
	 * 接收JS返回值的处理接口
	 * 
	 * @param backResult
	 */
	@JavascriptInterface
	public void handleJSBack(String backResult) {
		Log.i(TAG, "-----------------------接收JS返回值：-----------------------");
		Log.i(TAG, "三级界面返回按钮事件处理，接收服务端JS返回参数：" + backResult);

		// "true" and any valid JSON both end as onJSBack(false, true); JSON is also run as an
		// interact() command, which executes later on wvHandler. Anything that fails to parse
		// reports onJSBack(true, false).
		if (!"true".equals(backResult)) {
			try {
				JSONObject jsonObject = new JSONObject(backResult);
				interact(backResult);
				jsInvokeHandlerListener.onJSBack(false, true);
			} catch (Exception e) {
				jsInvokeHandlerListener.onJSBack(true, false);
			}
		} else {
			jsInvokeHandlerListener.onJSBack(false, true);
		}
	}
	
	/**
	 * 接收JS返回值的处理接口
	 * 
	 * @param backResult
	 */
	@JavascriptInterface
	public void handleMenuConfig(String backResult) {
		Log.i(TAG, "-----------------------接收JS返回值：-----------------------");
		Log.i(TAG, "三级界面菜单配置处理，接收服务端JS返回参数：" + backResult);
		// A null or empty result is passed on as "", so the listener never receives null from this
		// method.
		jsInvokeHandlerListener.onMenuConfig(TextUtils.isEmpty(backResult) ? "" : backResult);
	}

	/**
	 * 接收页面标题（clientGetJsTitle的返回值）
	 */
	@JavascriptInterface
	public void handleJSTitle(String title) {
		jsInvokeHandlerListener.onJsTitle(title);
	}

	/**
	 * JS接口监听器
	 * 
	 * 
	 */
	interface OnJSInvokeHandlerListener {

		/**
		 * Only onShopLogin() is abstract; the other callbacks default to doing nothing, so an
		 * implementer overrides just the events it needs.
		 */
		public default void onJSBack(boolean error, boolean success) {}

		public default void onJSLogin(String url) {}

		public default void onShare(String shareList, String msg) {}

		public void onShopLogin();

		public default void onMenuConfig(String result) {}

		public default void onJsTitle(String title) {}
	}
}

/*
 * Shows a shop's detail page in a WebView and turns the page's callbacks into Android actions.
 * onCreate reads the shopId extra, has WebViewFactoryApi set up the WebView with a listener, then
 * loads the URL the factory builds for that id. The listener shows a loading overlay while a page
 * loads, shows a reload overlay on errors, and opens the browser, the dialer or other activities
 * for links the page reports. The popupWindow field is shared by the lifecycle methods, the click
 * handler and the back key: onStart creates it, onStop dismisses and clears it, and the correction
 * menu reuses it as its container.
 */
package com.velroto.reverselookup.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velroto.recognition.lib.VelrotoResourceMap;
import com.velroto.reverselookup.WebViewFactoryApi;
import com.velroto.reverselookup.adapter.OptionAdapter;
import com.velroto.reverselookup.util.AppConfig;

/**
 * Acts as the click listener for its own views and tells them apart by the Integer tag each one is
 * given.
 */
public class ShopDetailActivity extends Activity implements OnClickListener {

	protected static final String TAG = ShopDetailActivity.class.getSimpleName();

	private WebView webView;
	private Button correctionMenuButton;
	private RelativeLayout backLayout;
	RelativeLayout loadingLayout;
	RelativeLayout reloadLayout;

	/**
	 * Null between onStop and the next onStart, so code that can run at other times checks for
	 * null or recreates it before use.
	 */
	PopupWindow popupWindow;

	String shopId;

	/**
	 * Holds the detail page URL at first; the correction menu later overwrites it with a
	 * correction URL before passing it to ShopCorrectionActivity.
	 */
	String detailUrl;

	WebViewFactoryApi webViewFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and every view below are looked up by resource name through
		// VelrotoResourceMap rather than through generated id constants.
		setContentView(VelrotoResourceMap.getLayoutId(getApplicationContext(), "velroto_recognition_activity_detail"));
		this.webViewFactory = WebViewFactoryApi.getInstance();
		// Read once here and passed unchanged to the factory for both the detail URL and the
		// correction URLs.
		this.shopId = getIntent().getStringExtra("shopId");
		this.webView = (WebView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_mWebView"));
		this.correctionMenuButton = (Button) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_bt_correction_menu"));
		this.backLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_rl_back"));
		this.loadingLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_view_loading"));
		this.reloadLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_rl_reload"));

		// Only the callbacks overridden here change behaviour; every other callback keeps what
		// DefaultDetailWebViewListener does.
		this.webViewFactory.initDetailWebView(this.webView, new WebViewFactoryApi.DefaultDetailWebViewListener() {
			@Override
			public void showOfficialWebsite(String url) {
				Log.i(TAG, "official website:" + url);
				// Any other scheme is dropped with no feedback to the user.
				if (url.startsWith("http://") || url.startsWith("https://")) {
					final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						ShopDetailActivity.this.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), VelrotoResourceMap.getStringId(getApplicationContext(), "velroto_superyellowpage_intent_not_found"), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onPageFinished(WebView webView, String url) {
				Log.i(TAG, "onPageFinished url:" + url);
				// onPageStarted and onPageFinished pair up for every navigation, including
				// webView.reload(), so the overlay follows each load.
				loadingLayout.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
				Log.i(TAG, "onPageStarted url:" + url);
				loadingLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void showMapView(String name, double x, double y) {
				// The map request is only logged; no screen is opened.
				Log.i(TAG, "showMapView address:" + name + ",lat=" + x + ",lng=" + y);
			}

			@Override
			public void showExtraService(String url, String title) {
				Log.i(TAG, "showExtraService url:" + url + ",title:" + title);
				final Intent intent = new Intent(getApplicationContext(), ExtraServiceActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				ShopDetailActivity.this.startActivity(intent);
			}

			@Override
			public void showExtraInfo(String url) {
				Log.i(TAG, "showExtraInfo url:" + url);
				final Intent intent = new Intent(getApplicationContext(), ExtraInfoActivity.class);
				intent.putExtra("url", url);
				ShopDetailActivity.this.startActivity(intent);
			}

			@Override
			public void showBranchShop(String url) {
				// Branch shop links are only logged; nothing is opened.
				Log.i(TAG, "showBranchShop url:" + url);
			}

			@Override
			public void callPhone(String phoneNumbers) {
				Log.i(TAG, "callPhone phone:" + phoneNumbers);
				final Intent intent = new Intent();
				// ACTION_DIAL opens the dialer with the number filled in and leaves placing the
				// call to the user.
				intent.setAction(Intent.ACTION_DIAL);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The string is appended to "tel:" as received, without escaping.
				intent.setData(Uri.parse("tel:" + phoneNumbers));
				ShopDetailActivity.this.startActivity(intent);
			}

			@Override
			public boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {
				Log.e(TAG, "onJsAlert message:" + message);
				// Logs the message and then defers to the default listener, so the dialog handling
				// and the return value are the default's.
				return super.onJsAlert(webView, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
				Log.e(TAG, "onJsConfirm message:" + message);
				return super.onJsConfirm(webView, url, message, result);
			}

			@Override
			public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
				// Replaces the loading overlay with the reload overlay; tapping that overlay (tag
				// 2) hides it again and reloads.
				loadingLayout.setVisibility(View.GONE);
				reloadLayout.setVisibility(View.VISIBLE);
			}

		});

		// Stored in detailUrl so that the correction menu's default case still has a URL to pass
		// on.
		this.detailUrl = this.webViewFactory.getDetailWebUrl(this.shopId);
		this.webView.loadUrl(this.detailUrl);

		this.correctionMenuButton.setOnClickListener(this);
		this.reloadLayout.setOnClickListener(this);
		this.backLayout.setOnClickListener(this);

		// Tags select the action in onClick
		this.correctionMenuButton.setTag(1);
		// Tag 2 reloads the page and tag 3 finishes the activity.
		this.reloadLayout.setTag(2);
		this.backLayout.setTag(3);
	}

	/**
	 * Repeats the listener and tag wiring from the end of onCreate; running it again simply sets
	 * the same listener and tags a second time.
	 */
	private void setupButtons() {
		this.correctionMenuButton.setOnClickListener(this);
		this.reloadLayout.setOnClickListener(this);
		this.backLayout.setOnClickListener(this);

		this.correctionMenuButton.setTag(1);
		this.reloadLayout.setTag(2);
		this.backLayout.setTag(3);
	}

	@Override
	protected void onStart() {
		// Built only when missing, so each start after onStop gets a fresh window.
		if (this.popupWindow == null) {
			this.popupWindow = new PopupWindow(this);
			this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
			this.popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			this.popupWindow.setHeight(LayoutParams.MATCH_PARENT);
			this.popupWindow.setFocusable(true);
			this.popupWindow.setTouchable(true);
			this.popupWindow.setOutsideTouchable(false);
		}

		super.onStart();
	}

	@Override
	protected void onStop() {
		if (this.popupWindow != null) {
			// The window is dismissed before the reference is dropped, so no popup stays attached
			// after the activity stops; onStart builds a new one.
			this.popupWindow.dismiss();
			this.popupWindow = null;
		}
		super.onStop();
	}

	/**
	 * Applies the same window settings as onStart and does nothing when a window already exists.
	 */
	private void createPopupWindow() {
		if (this.popupWindow == null) {
			this.popupWindow = new PopupWindow(this);
			this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
			this.popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			this.popupWindow.setHeight(LayoutParams.MATCH_PARENT);
			this.popupWindow.setFocusable(true);
			this.popupWindow.setTouchable(true);
			this.popupWindow.setOutsideTouchable(false);
		}
	}

	/**
	 * Repeats onCreate's view lookup, WebView setup and page load, but does not assign
	 * webViewFactory or shopId, so both must already be set.
	 */
	private void initViews() {
		this.webView = (WebView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_mWebView"));
		this.correctionMenuButton = (Button) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_bt_correction_menu"));
		this.backLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_rl_back"));
		this.loadingLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_view_loading"));
		this.reloadLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_rl_reload"));

		this.webViewFactory.initDetailWebView(this.webView, new WebViewFactoryApi.DefaultDetailWebViewListener() {

			@Override
			public void showOfficialWebsite(String url) {
				Log.i(TAG, "official website:" + url);
				if (url.startsWith("http://")) {
					final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						ShopDetailActivity.this.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), VelrotoResourceMap.getStringId(getApplicationContext(), "velroto_superyellowpage_intent_not_found"), Toast.LENGTH_SHORT)
								.show();
					}
				}
			}

			@Override
			public void onPageFinished(WebView webView, String url) {
				Log.i(TAG, "onPageFinished url:" + url);
				loadingLayout.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
				Log.i(TAG, "onPageStarted url:" + url);
				loadingLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void showMapView(String name, double x, double y) {
				Log.i(TAG, "showMapView address:" + name + ",lat=" + x + ",lng=" + y);
			}

			@Override
			public void showExtraService(String url, String title) {
				Log.i(TAG, "showExtraService url:" + url + ",title:" + title);
				final Intent intent = new Intent(getApplicationContext(), ExtraServiceActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				ShopDetailActivity.this.startActivity(intent);
			}

			@Override
			public void showExtraInfo(String url) {
				Log.i(TAG, "showExtraInfo url:" + url);
				final Intent intent = new Intent(getApplicationContext(), ExtraInfoActivity.class);
				intent.putExtra("url", url);
				ShopDetailActivity.this.startActivity(intent);
			}

			@Override
			public void showBranchShop(String url) {
				Log.i(TAG, "showBranchShop url:" + url);
			}

			@Override
			public void callPhone(String phoneNumbers) {
				Log.i(TAG, "callPhone phone:" + phoneNumbers);
				final Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("tel:" + phoneNumbers));
				ShopDetailActivity.this.startActivity(intent);
			}

			@Override
			public boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {
				Log.e(TAG, "onJsAlert message:" + message);
				return super.onJsAlert(webView, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
				Log.e(TAG, "onJsConfirm message:" + message);
				return super.onJsConfirm(webView, url, message, result);
			}

			@Override
			public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
				loadingLayout.setVisibility(View.GONE);
				reloadLayout.setVisibility(View.VISIBLE);
			}

		});

		// Loading the detail page again also resets detailUrl to the detail URL.
		this.detailUrl = this.webViewFactory.getDetailWebUrl(this.shopId);
		this.webView.loadUrl(this.detailUrl);

	}

	/**
	 * Builds the same dial intent as the callPhone callbacks, for a single number.
	 */
	private void dialPhone(String number) {
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DIAL);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse("tel:" + number));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Unboxing needs every view registered with this listener to carry an Integer tag; a view
		// without a tag would fail here with a NullPointerException.
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 1:
			// The menu content is inflated again on every tap and placed into the one shared
			// popupWindow.
			View view = View.inflate(getApplicationContext(), VelrotoResourceMap.getLayoutId(getApplicationContext(), "velroto_recognition_option_popup_menu"), null);
			TextView tvNumber = (TextView) view.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_tv_number"));
			TextView tvLoc = (TextView) view.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_tv_loc"));
			// The location line is hidden, and the title view gets fixed text.
			tvLoc.setVisibility(View.GONE);
			tvNumber.setText("纠错");
			ListView listView = (ListView) view.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_mListView"));
			// The rows come from AppConfig.CORRECTION_OPTIONS, and their positions are mapped to
			// codes in onItemClick below.
			listView.setAdapter(new OptionAdapter(getApplicationContext(), AppConfig.CORRECTION_OPTIONS));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The menu is closed before the correction screen opens, so it is not still
					// showing when the user returns.
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					// Positions 0, 1 and 2 map to codes 4, 5 and 6; for example, tapping the
					// second row builds getCorrectionWebUrl(shopId, 5, null). Any other position
					// leaves detailUrl as it was, which is the detail page URL if no earlier
					// choice was made.
					switch (position) {
					case 0:
						detailUrl = webViewFactory.getCorrectionWebUrl(shopId, 4, null);
						break;
					case 1:
						detailUrl = webViewFactory.getCorrectionWebUrl(shopId, 5, null);
						break;
					case 2:
						detailUrl = webViewFactory.getCorrectionWebUrl(shopId, 6, null);
						break;
					default:
						break;
					}
					final Intent i = new Intent(getApplicationContext(), ShopCorrectionActivity.class);
					i.putExtra("url", detailUrl);
					ShopDetailActivity.this.startActivity(i);
				}
			});
			if (view != null) {
				// Touches that reach the content view itself close the popup; returning false
				// leaves the event unconsumed.
				view.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						popupWindow.dismiss();
						return false;
					}
				});
			}
			// This branch runs only when no window exists. When onStart has already built one, the
			// input-method and soft-input settings below are not applied to it.
			if (popupWindow == null) {
				popupWindow = new PopupWindow(getApplicationContext());
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setWidth(LayoutParams.MATCH_PARENT);
				popupWindow.setHeight(LayoutParams.MATCH_PARENT);

				popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				popupWindow.setFocusable(true);
				popupWindow.setTouchable(true);
				popupWindow.setOutsideTouchable(false);
			}
			popupWindow.setContentView(view);
			// The button supplies the window to attach to; Gravity.CENTER with zero offsets
			// centres the full-screen popup.
			popupWindow.showAtLocation(correctionMenuButton, Gravity.CENTER, 0, 0);
			popupWindow.update();
			break;
		case 2:
			// The overlay is hidden before reloading; if the reload fails again, onReceivedError
			// shows it again.
			reloadLayout.setVisibility(View.GONE);
			webView.reload();
			break;
		case 3:
			finish();
			break;
		}
	}

	/**
	 * Builds and shows the same correction menu as case 1 of onClick, with the same
	 * position-to-code mapping.
	 */
	private void showCorrectionMenu() {
		View view = View.inflate(getApplicationContext(), VelrotoResourceMap.getLayoutId(getApplicationContext(), "velroto_recognition_option_popup_menu"), null);
		TextView tvNumber = (TextView) view.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_tv_number"));
		TextView tvLoc = (TextView) view.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_tv_loc"));
		tvLoc.setVisibility(View.GONE);
		tvNumber.setText("纠错");
		ListView listView = (ListView) view.findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_mListView"));
		listView.setAdapter(new OptionAdapter(getApplicationContext(), AppConfig.CORRECTION_OPTIONS));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				switch (position) {
				case 0:
					detailUrl = webViewFactory.getCorrectionWebUrl(shopId, 4, null);
					break;
				case 1:
					detailUrl = webViewFactory.getCorrectionWebUrl(shopId, 5, null);
					break;
				case 2:
					detailUrl = webViewFactory.getCorrectionWebUrl(shopId, 6, null);
					break;
				default:
					break;
				}
				final Intent i = new Intent(getApplicationContext(), ShopCorrectionActivity.class);
				i.putExtra("url", detailUrl);
				ShopDetailActivity.this.startActivity(i);
			}
		});
		if (view != null) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					popupWindow.dismiss();
					return false;
				}
			});
		}
		if (this.popupWindow == null) {
			this.popupWindow = new PopupWindow(getApplicationContext());
			this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
			this.popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			this.popupWindow.setHeight(LayoutParams.MATCH_PARENT);

			this.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			this.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			this.popupWindow.setFocusable(true);
			this.popupWindow.setTouchable(true);
			this.popupWindow.setOutsideTouchable(false);
		}
		this.popupWindow.setContentView(view);
		this.popupWindow.showAtLocation(this.correctionMenuButton, Gravity.CENTER, 0, 0);
		this.popupWindow.update();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open popup, then steps back through the WebView's history, and only
		// when neither applies falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				return true;
			} else if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}


}

/*
 * Configures Android WebViews for the directory screens and builds the page URLs they load. Each
 * init method first applies the shared settings in initWebView, then attaches a WebViewClient and
 * a WebChromeClient. These forward page events to the listener interface for that screen, so
 * callers normally build a URL, initialise the view, then load the URL. The detail view also sorts
 * every clicked URL with the regex constants into listener actions. The URL builders append the
 * api key, package name and device id held in AppConfig, and the Default listener classes are
 * no-op adapters that callers can override selectively.
 */
package com.velroto.reverselookup;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velroto.reverselookup.util.AppConfig;
import com.velroto.reverselookup.util.CipherUtil;
import com.velroto.reverselookup.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 统一初始化WebView组件
 * 
 */
public class WebViewFactoryApi {

	/**
	 * Log tag shared by every log call in this class and its nested classes.
	 */
	private static final String TAG = WebViewFactoryApi.class.getSimpleName();
	/**
	 * The only constructor is private, so the holder's instance is the single object; the class
	 * keeps no per-instance state.
	 */
	private WebViewFactoryApi() {
		// 防止外部初始化
	}

	/**
	 * Returns the instance created when InstanceHolder is first loaded. The JVM runs that
	 * initialisation once and thread-safely, with no locking here.
	 */
	public static WebViewFactoryApi getInstance() {
		return InstanceHolder.instance;
	}

	/** 详情页链接 */
	private static final String HOTLINE_DETAIL_REGEX = "http://\\w*?\\.directory\\.example/detail/([\\s\\S]*?)";

	/** 本站链接 */
	private static final String DHB_WEBSITE_REGEX = "http://\\w*?\\.directory\\.example([\\s\\S]*?)";

	/** 地图页链接 */
	private static final String WAP_MAP = "http://\\w*?\\.directory\\.example/wapmap.php([\\s\\S]*?)";

	/** 更多信息链接，c=后为加密的附加信息 */
	private static final String MORE_INFO_REGEX = "http://\\w*?\\.directory\\.example/page\\?c=([\\s\\S]*?)";

	/** 附加业务链接，路径中包含/webapp/ */
	private static final String EXPRESS_QUERY_REGEX = "[\\s\\S]*?/webapp/[\\s\\S]*?";
	/**
	 * String.matches must match the whole URL, so "tel:" has to be followed only by non-whitespace
	 * characters.
	 */
	private static final String PHONE_REGEX = "tel:[\\S]*?";
	/**
	 * Same whole-string rule as PHONE_REGEX, for the "geo:" scheme.
	 */
	private static final String MAP_REGEX ="geo:[\\S]*?";
	/**
	 * Used with find() in getWebTitle, not matches(), so it picks the first title element anywhere
	 * in the page; the lazy group stops at the first closing tag.
	 */
	private static final String TITLE_REGEX = "<title>([\\s\\S]*?)</title>";

	/**
	 * 返回详情的WebView组件
	 * 
	 * @param webView
	 *            android.webkit.WebView 类型
	 * @param listener
	 *            {@link DetailWebViewListener}
	 */
	public WebView initDetailWebView(final WebView webView,
			final DetailWebViewListener listener) {
		// Settings are applied before the clients are attached, so the first page loaded already
		// runs with JavaScript and storage enabled.
		initWebView(webView);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.e(TAG, "intercept url:" + url);

				// The branch order matters: every site URL also matches DHB_WEBSITE_REGEX, so the
				// more specific site patterns must be tested first. For "tel:10086", splitting on
				// ':' gives "10086" for callPhone.
				if (url.matches(PHONE_REGEX)) {
					// 电话
					String phoneNumber = url.split(":")[1];
					LogUtil.i(TAG, "PHONE" + phoneNumber);
					listener.callPhone(phoneNumber);

				} else if (url.matches(MAP_REGEX)){
				 //地图
					int lngStartIndex = url.indexOf(":");//调用地图功能时，url存在标注经纬度geo:###,###?q=XXXX或者geo:0,0?q=XXXX
					// Example "geo:30.5,114.3?q=Road%20A": the ':' is at index 3, so the
					// coordinates run from index 4 up to "?q=".
					int lngEndIndex = url.indexOf("?q=");
					// Without "?q=", the coordinate text runs to the end of the URL.
					if (lngEndIndex < 0) {
						lngEndIndex = url.length();
					}
					// For the example this gives "30.5,114.3".
					String latLng = url.substring(lngStartIndex+1, lngEndIndex);
					// Skips the three characters of "?q=". Math.min keeps the start within the
					// string, so a URL without "?q=" yields an empty address instead of an
					// out-of-range index.
					String addressStr = url.substring(Math.min(lngEndIndex+3, url.length()));
					// Percent-decoding turns "Road%20A" into "Road A". If UTF-8 were unsupported,
					// the raw text would be kept.
					try {
						addressStr = URLDecoder.decode(addressStr, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					LogUtil.i(TAG, "MAP point:"+latLng+",address:"+addressStr);
					 
					// A bare "geo:" gives an empty coordinate string and no map callback.
					if (latLng != null && latLng.length() > 0) {// 标注的地点
						// The first number is passed as longitude and the second as latitude:
						// "30.5,114.3" gives lng 30.5, lat 114.3.
						String[] strs = latLng.split(",");
						double lng = Double.parseDouble(strs[0]);
						double lat = Double.parseDouble(strs[1]);
						
						listener.showMapView(addressStr, lng, lat);
					}
				}else if (url.matches(WAP_MAP)){
				 //地图
					LogUtil.i(TAG, "WAP_MAP");
					// The site map page opens through the extra-service screen, titled with the
					// literal "地图".
					listener.showExtraService(url, "地图");
				} else if (url.matches(MORE_INFO_REGEX)) {
					// 更多信息
					LogUtil.i(TAG, "MORE_INFO");
					// The whole URL is passed on; getUrlExtraInfo can extract the part after "c=".
					listener.showExtraInfo(url);
				} else if (url.matches(EXPRESS_QUERY_REGEX)) {
					// 附加业务，比如 快递单号查询、话费充值
					LogUtil.i(TAG, "EXTRASERVICE");
					// The pattern accepts any host with "/webapp/" in the path. The title stays
					// empty unless the path names recharge or kuaidi.
					String title = "";
					if(url!=null && url.contains("webapp/recharge")){
						title = "话费充值";
					}else if(url!=null && url.contains("webapp/kuaidi")){
						title = "快递单号查询";
					}
					
					listener.showExtraService(url, title);
				} else if (url.matches(HOTLINE_DETAIL_REGEX)) {
					// 目前用于显示支店；
					LogUtil.i(TAG, "HOTLINE_DETAIL");
					// Only site URLs under /detail/ reach here; MORE_INFO and WAP_MAP were handled
					// earlier.
					listener.showBranchShop(url);

				} else if (!url.matches(DHB_WEBSITE_REGEX)
						&& url.startsWith("http")) {
					// 站外链接视为官方网站
					LogUtil.i(TAG, "OFFICIAL_WEBSITE");
					// Any http or https link off the site counts as the official website.
					listener.showOfficialWebsite(url);
				} else {
					// Site pages not caught above, and schemes other than http that are not tel or
					// geo, load in this same view.
					view.loadUrl(url);
				}

				// Always true, so the WebView never navigates by itself; every load goes through
				// this method or the listener.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.e(TAG, "onPageStarted");
				// Page lifecycle events go to the listener unchanged; this class adds only
				// logging.
				listener.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.e(TAG, "onPageFinished");
				listener.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				LogUtil.e(TAG, "onReceivedError");
				listener.onReceivedError(view, errorCode, description,
						failingUrl);
			}
		});

		// The JS dialog callbacks return the listener's boolean. False lets the WebView show its
		// default dialog, true means the listener must complete the JsResult.
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				LogUtil.e(TAG, "onJsAlert " + message);
				// With DefaultDetailWebViewListener this returns false, so the stock alert dialog
				// appears.
				return listener.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				LogUtil.e(TAG, "onJsConfirm " + message);
				return listener.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url,
					String message, String defaultValue,
					JsPromptResult result) {
				LogUtil.e(TAG, "onJsPrompt " + url);
				return listener.onJsPrompt(view, url, message, defaultValue,
						result);
			}

		});

		return webView;
	}

	/**
	 * 返回纠错界面的WebView组件（针对【纠错】【支店添加】【物业留言】）
	 * 
	 * @param webView
	 *            android.webkit.WebView 类型
	 * @param listener
	 *            {@link CorrectionWebViewListener}
	 */
	public WebView initCorrectionWebView(WebView webView,
			final CorrectionWebViewListener listener) {
		// The correction screen has no URL routing: every link loads in place.
		initWebView(webView);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.e(TAG, "intercept url:" + url);
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				listener.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				listener.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				listener.onReceivedError(view, errorCode, description,
						failingUrl);
			}
		});

		// Here the page's alert is the form-result channel, so alerts are consumed, not shown.
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {

				LogUtil.e(TAG, "onJsAlert " + message);

				// 根据提示消息中是否含有“成功”判断表单提交结果
				if (message != null && message.contains("成功")) {
					listener.commitFormSuccess(message);
				} else if (message != null) {
					listener.commitFormFailed(message);
				}

				// The alert is always cancelled and true returned, so no dialog appears and the
				// page's alert() call returns. A null message triggers neither form callback.
				result.cancel();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				LogUtil.e(TAG, "onJsConfirm " + message);
				return listener.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				LogUtil.e(TAG, "onJsPrompt " + url);
				return listener.onJsPrompt(view, url, message, defaultValue,
						result);
			}

		});

		return webView;
	}

	/**
	 * 返回附加页面的WebView组件，并注册名为"back"的js接口
	 * 
	 * @param webView
	 *            android.webkit.WebView 类型
	 * @param listener
	 *            {@link ExtraWebViewListener}
	 */
	@SuppressLint("JavascriptInterface")
	public WebView initExtraWebView(WebView webView,
			final ExtraWebViewListener listener) {
		// Used for extra-service pages such as recharge or express lookup, which can call back
		// into the app through the "back" interface.
		initWebView(webView);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.i(TAG, "intercept url=" + url);
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				listener.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				listener.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				listener.onReceivedError(view, errorCode, description,
						failingUrl);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				LogUtil.e(TAG, "onJsAlert " + message);
				return listener.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				LogUtil.e(TAG, "onJsConfirm " + message);
				return listener.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				LogUtil.e(TAG, "onJsPrompt " + url);
				// The listener only observes the prompt; its return type is void.
				listener.onJsPrompt(url, message, defaultValue, result);
				// The superclass's default result decides, so the WebView shows its standard
				// prompt.
				return super.onJsPrompt(view, url, message, defaultValue,
						result);
			}
		});

		// Page scripts reach the object as window "back", for example back.clickOnAndroid().
		webView.addJavascriptInterface(
				new CustomJavaScriptInterface(listener), "back");

		return webView;
	}
	

	/**
	 * 更多信息界面
	 * 
	 * @param webView
	 *            android.webkit.WebView 类型
	 * @param listener
	 *            {@link ExtraInfoWebViewListener}
	 */
	public WebView initExtraInfoWebView(WebView webView,
			final ExtraInfoWebViewListener listener) {
		// Only tel: links are handled specially; every other link stays in this view.
		initWebView(webView);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.e(TAG, "intercept url:" + url);
				// Same tel: parsing as the detail view: "tel:10086" gives "10086".
				if (url.matches(PHONE_REGEX)) {
					// 电话
					String phoneNumber = url.split(":")[1];
					LogUtil.i(TAG, "PHONE" + phoneNumber);
					listener.callPhone(phoneNumber);
				}else{
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.e(TAG, "onPageStarted");
				listener.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.e(TAG, "onPageFinished");
				listener.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				LogUtil.e(TAG, "onReceivedError");
				listener.onReceivedError(view, errorCode, description,
						failingUrl);
			}
		});

		return webView;
	}

	/**
	 * No-op adapter. Its JS callbacks return false, so the WebView falls back to its default
	 * dialogs.
	 */
	public static class DefaultDetailWebViewListener implements
			DetailWebViewListener {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

		}

		@Override
		public void onPageFinished(WebView view, String url) {

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return false;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			return false;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			return false;
		}

		@Override
		public void showOfficialWebsite(String url) {

		}

		@Override
		public void showBranchShop(String url) {

		}

		@Override
		public void callPhone(String phoneNumber) {

		}

		@Override
		public void showExtraService(String url, String title) {

		}

		@Override
		public void showExtraInfo(String url) {

		}

		@Override
		public void showMapView(String addressStr, double lng, double lat) {

		}

	};

	/**
	 * No onJsAlert is needed here because initCorrectionWebView consumes alerts itself.
	 */
	public static class DefaultCorrectionWebViewListener implements
			CorrectionWebViewListener {

		@Override
		public void commitFormSuccess(String message) {

		}

		@Override
		public void commitFormFailed(String message) {

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

		}

		@Override
		public void onPageFinished(WebView view, String url) {

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			return false;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			return false;
		}

	};

	/**
	 * onBackPress does nothing, so the page's "back" call has no effect unless overridden.
	 */
	public static class DefaultExtraWebViewListener implements
			ExtraWebViewListener {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

		}

		@Override
		public void onPageFinished(WebView view, String url) {

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return false;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			return false;
		}

		@Override
		public void onJsPrompt(String url, String message, String defaultValue,
				JsPromptResult result) {

		}

		@Override
		public void onBackPress() {

		}

	};

	/**
	 * 返回详情的WebView组件中的监听器
	 * 
	 */
	public interface DetailWebViewListener {
		/**
		 * Used by initDetailWebView. The show and call methods receive the URLs that
		 * shouldOverrideUrlLoading diverts from the view.
		 */
		public void onPageStarted(WebView view, String url, Bitmap favicon);

		public void onPageFinished(WebView view, String url);

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl);

		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result);

		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result);

		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result);

		/**
		 * 显示官方网站
		 */
		public void showOfficialWebsite(String url);

		/**
		 * 显示支店
		 */
		public void showBranchShop(String url);

		/**
		 * 打电话
		 */
		public void callPhone(String phoneNumber);

		/**
		 * 附加服务，如地图、话费充值、快递单号查询等
		 */
		public void showExtraService(String url, String title);

		/**
		 * 显示更多信息
		 */
		public void showExtraInfo(String url);

		/**
		 * 地图
		 */
		public void showMapView(String addressStr, double lng, double lat);
	}

	/**
	 * 返回纠错界面的WebView组件中的监听器（针对【纠错】【支店添加】【物业留言】）
	 * 
	 */
	public interface CorrectionWebViewListener {
		/**
		 * Used by initCorrectionWebView. Alerts arrive as commitFormSuccess or commitFormFailed,
		 * never as a raw JS callback.
		 */
		public void onPageStarted(WebView view, String url, Bitmap favicon);

		public void onPageFinished(WebView view, String url);

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl);

		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result);

		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result);

		/**
		 * 提交表单成功
		 * 
		 * @param message
		 *            页面弹出的提示消息
		 */
		public void commitFormSuccess(String message);

		/**
		 * 提交表单失败
		 * 
		 * @param message
		 *            页面弹出的提示消息，可能会包含错误信息
		 */
		public void commitFormFailed(String message);
	}

	/**
	 * 返回附加页面的WebView组件中的监听器
	 * 
	 */
	public interface ExtraWebViewListener {
		/**
		 * Used by initExtraWebView. The same listener is also wrapped for the "back" JavaScript
		 * interface.
		 */
		public void onPageStarted(WebView view, String url, Bitmap favicon);

		public void onPageFinished(WebView view, String url);

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl);

		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result);

		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result);

		/**
		 * Unlike the other listeners, this gets no WebView and returns nothing, because the prompt
		 * result comes from the superclass.
		 */
		public void onJsPrompt(String url, String message, String defaultValue,
				JsPromptResult result);

		/* H5调用android后的回调 */
		public void onBackPress();
	}
	

	/**
	 * 返回【更多信息】的WebView组件中的监听器
	 * 
	 */
	public interface ExtraInfoWebViewListener {
		/**
		 * Used by initExtraInfoWebView, which has no WebChromeClient, so JS dialogs keep the
		 * WebView defaults.
		 */
		public void onPageStarted(WebView view, String url, Bitmap favicon);

		public void onPageFinished(WebView view, String url);

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl);

		/**
		 * 打电话
		 */
		public void callPhone(String phoneNumber);

	}


	/**
	 * 获取电话详情页WebView路径（附带apiKey,app,uid参数）
	 * 
	 * @param detailId
	 *            详情的id
	 * @return String
	 */
	public String getDetailWebUrl(String detailId) {
		// A missing or empty key is only logged; the URL is still built with whatever value is
		// present.
		if (AppConfig.apiKey == null || "".equals(AppConfig.apiKey)) {
			Log.e(TAG, "apiKey is null,please check your apiKey");
		}
		StringBuffer paramsBuf = new StringBuffer();
		paramsBuf.append("apikey=").append(AppConfig.apiKey);
		paramsBuf.append("&app=").append(AppConfig.packageName);
		paramsBuf.append("&uid=").append(AppConfig.deviceId);
		// detailId is inserted as given, without URL-encoding.
		return "http://m.directory.example/detail/".concat(detailId).concat("?")
				.concat(paramsBuf.toString());
	}

	/**
	 * 解密URL中c=参数之后的附加信息
	 * 
	 * @param url
	 *            更多信息链接
	 * @return 解密后的信息
	 */
	public String getUrlExtraInfo(String url) {
		// Passes everything after the first "c=" to CipherUtil.decrypt. For ".../page?c=XYZ" the
		// input is "XYZ".
		return CipherUtil.decrypt(url.substring(url.indexOf("c=") + 2));
	}

	/**
	 * 初始化WebView
	 * 
	 * @param webView
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(WebView webView) {
		// All four init methods share these settings. Pages rely on JavaScript, DOM storage and
		// the database, and the app cache lives under AppConfig.cacheDirPath.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		LogUtil.i(TAG, "cacheDirPath="+AppConfig.cacheDirPath);
		// The cache path is set before the cache is enabled, so the enabled cache uses this
		// directory.
		webView.getSettings().setAppCachePath(AppConfig.cacheDirPath);
		webView.getSettings().setAppCacheEnabled(true);
	}
	
	/**
	 * 获取WebView中的title
	 * 
	 * @param html
	 *            网页内容
	 * @return title内容，找不到时返回null
	 */
	public String getWebTitle(String html){
		// Case-insensitive, so "<TITLE>Hi</TITLE>" yields "Hi". The tag contents are returned
		// untrimmed and unescaped.
		Pattern pattern = Pattern.compile(TITLE_REGEX, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(html);
		if(matcher.find()){
			return matcher.group(1);
		}
		return null;
	}

	/**
	 * 获取纠错界面（针对【纠错】【支店添加】【物业留言】）路径
	 * 
	 * @param shopId
	 *            进行纠错的id
	 * @param type
	 *            页面类型，1-8，其它值返回null
	 * @param tag
	 *            参数t，仅类型2、3使用
	 * @return
	 */
	public String getCorrectionWebUrl(String shopId, int type, String tag) {
		// Each case builds its own query string from "?"; none of the values are URL-encoded.
		StringBuffer paramsBuf = new StringBuffer();
		String url = null;

		// Types 1–6 send shopid. Types 2 and 3 also send t=tag. Type 7 drops shopid, type 8 sends
		// only apikey, and any other type leaves url null.
		switch (type) {
		case 1:
			paramsBuf.append("?shopid=").append(shopId);
			paramsBuf.append("&apikey=").append(AppConfig.apiKey);
			paramsBuf.append("&app=").append(AppConfig.packageName);
			paramsBuf.append("&uid=").append(AppConfig.deviceId);
			url = "http://m.directory.example/correction-name".concat(
					paramsBuf.toString());
			break;
		// Shares the correction-others path with type 4; only this type adds the t parameter.
		case 2:
			paramsBuf.append("?shopid=").append(shopId);
			paramsBuf.append("&apikey=").append(AppConfig.apiKey);
			paramsBuf.append("&app=").append(AppConfig.packageName);
			paramsBuf.append("&t=").append(tag);
			paramsBuf.append("&uid=").append(AppConfig.deviceId);
			url = "http://m.directory.example/correction-others".concat(
					paramsBuf.toString());
			break;
		case 3:
			paramsBuf.append("?shopid=").append(shopId);
			paramsBuf.append("&apikey=").append(AppConfig.apiKey);
			paramsBuf.append("&app=").append(AppConfig.packageName);
			paramsBuf.append("&t=").append(tag);
			paramsBuf.append("&uid=").append(AppConfig.deviceId);
			url = "http://m.directory.example/correction-private".concat(
					paramsBuf.toString());
			break;
		case 4:
			paramsBuf.append("?shopid=").append(shopId);
			paramsBuf.append("&apikey=").append(AppConfig.apiKey);
			paramsBuf.append("&app=").append(AppConfig.packageName);
			paramsBuf.append("&uid=").append(AppConfig.deviceId);
			url = "http://m.directory.example/correction-others".concat(
					paramsBuf.toString());
			break;
		case 5:
			paramsBuf.append("?shopid=").append(shopId);
			paramsBuf.append("&apikey=").append(AppConfig.apiKey);
			paramsBuf.append("&app=").append(AppConfig.packageName);
			paramsBuf.append("&uid=").append(AppConfig.deviceId);
			url = "http://m.directory.example/correction-tels".concat(
					paramsBuf.toString());
			break;
		case 6:
			paramsBuf.append("?shopid=").append(shopId);
			paramsBuf.append("&apikey=").append(AppConfig.apiKey);
			paramsBuf.append("&app=").append(AppConfig.packageName);
			paramsBuf.append("&uid=").append(AppConfig.deviceId);
			url = "http://m.directory.example/correction-feedback".concat(
					paramsBuf.toString());
			break;

		// Adds a new entry, so there is no shop id; the shopId argument is ignored.
		case 7:// 添加信息
			paramsBuf.append("?apikey=").append(AppConfig.apiKey);
			paramsBuf.append("&app=").append(AppConfig.packageName);
			paramsBuf.append("&uid=").append(AppConfig.deviceId);
			url = "http://m.directory.example/correction-add".concat(
					paramsBuf.toString());
			break;
		// Sends only apikey; shopId and tag are ignored.
		case 8:// 联系页面
			paramsBuf.append("?apikey=").append(AppConfig.apiKey);
			url = "http://m.directory.example/contact".concat(
					paramsBuf.toString());
			break;
		}

		// The log shows "null" when the type is outside 1–8, matching the null return.
		LogUtil.i(TAG, "H5_SHOP_API:" + url+"***type="+type);
		return url;
	}

	/**
	 * 内部类初始化实例的方法（防止线程安全问题）
	 * 
	 */
	private static final class InstanceHolder {
		/**
		 * Created on first access to InstanceHolder, which happens only through getInstance.
		 */
		private static WebViewFactoryApi instance = new WebViewFactoryApi();
	}

	/** 用于给js截获 */
	private static final class CustomJavaScriptInterface {
		/**
		 * Wraps the ExtraWebViewListener given to initExtraWebView so page scripts can reach it.
		 */
		private ExtraWebViewListener listener;

		CustomJavaScriptInterface(ExtraWebViewListener listener) {
			this.listener = listener;
		}

		/**
		 * Runs when the page calls back.clickOnAndroid(). JavaScript-interface calls arrive on the
		 * WebView's bridge thread, not the UI thread, so onBackPress runs there too.
		 */
		public final void clickOnAndroid() {
			LogUtil.e(TAG, "JS CallBack method clickOnAndroid");
			listener.onBackPress();
		}
	}

}

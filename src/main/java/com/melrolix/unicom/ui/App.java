/*
 * The Application subclass sets up process-wide state in onCreate: preferences, a screen on/off
 * receiver, the image loader and module start-up. Other code reaches that state through static
 * accessors. Two HTTP clients are built lazily under the class lock and share one persistent
 * cookie store, so a session cookie set through one is sent by the other, and both re-read the JVM
 * proxy properties on every fetch. Login state is a plain static string plus a cached cookie list,
 * reset in onCreate and changed through the static setters. rxGet offers a one-shot GET as an
 * Observable with optional delayed retries.
 */
package com.melrolix.unicom.ui;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.melrolix.unicom.basic.broadcast.ScreenBroadCastManager;
import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.basic.ui.LoginActivity;
import com.melrolix.unicom.common.SharePreferenceUtil;
import com.melrolix.unicom.separatemodule.notice.PushSharePreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The program's Application: preferences, the shared HTTP clients and their cookies, the login state and the flags
 * that screens hand to each other.
 */
public class App extends Application {

	/**
	 * Set in onCreate; static helpers such as cookieStore and removeDesmobile use it as their
	 * Context, so they need onCreate to have run.
	 */
	public static App instance;
	public static ScreenBroadCastManager sbManager;
	/** set when the app comes back from the background: screens reload the menus and the account */
	public static boolean reLoadDefaultMenuData = false;
	public static boolean reRefreshUserAccount = false;
	/** set before leaving for the camera or gallery, so coming back asks for no gesture */
	public static boolean fromGalleryForGesture = false;
	/** tab MainActivity shows on its next resume */
	public static String mainTagFromOtherActivity;
	/** page WebDetailActivity loads when it comes back from a WeChat share */
	public static String callbackWXURL = "";

	/** the Baidu map engine, started by the first map screen */
	public BMapManager mBMapManager;

	/** hears the map engine's network and key checks */
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int error) {
			// Only logs the error code; nothing else reacts to it.
			android.util.Log.w("App", "map engine network state " + error);
		}

		@Override
		public void onGetPermissionState(int error) {
			android.util.Log.w("App", "map engine key check " + error);
		}
	}

	private static SharePreferenceUtil sharePreferenceUtil;
	private static PushSharePreferenceUtil pushSharePreferenceUtil;
	private static AsyncHttpClient asyncHttpClient;
	private static PersistentCookieStore persistentCookieStore;
	private static DefaultHttpClient httpClient;
	private static List<Cookie> cacheCookiesList = new ArrayList<Cookie>();
	/**
	 * Holds "login" when logged in. hasLogined compares exactly, so any other value set through
	 * setLoginStatus counts as logged out.
	 */
	private static String loginStatus = "";

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that anything started below which calls getInstance already sees it.
		instance = this;
		// a new process: no session, no clients yet
		loginStatus = "";
		cacheCookiesList = new ArrayList<Cookie>();
		asyncHttpClient = null;
		httpClient = null;
		persistentCookieStore = null;
		sharePreferenceUtil = new SharePreferenceUtil(this);
		pushSharePreferenceUtil = new PushSharePreferenceUtil(this);
		// a new start of the client may show the pop-up ad again
		sharePreferenceUtil.putBoolean("dropoutAdvertise_restartclient", true);

		// Screen on and off broadcasts reach only receivers registered at runtime, hence
		// registerReceiver here.
		sbManager = new ScreenBroadCastManager();
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(sbManager, screenFilter);

		// ImageLoader must be initialised before any screen asks it to load an image.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		// modules: each module's one-line set-up with this Application
		new com.unicom.wopay.main.MyApplication(this).onCreate(); // wallet
		// The SMS filter is registered and then told the client version and platform.
		com.solsalix.extlib.smsfilter.SmsFilterPlug.register(this); // SMS filter
		com.solsalix.extlib.smsfilter.SmsFilterPlug.setFilterSmsVersion(this, getString(R.string.version_argument));
		com.solsalix.extlib.smsfilter.SmsFilterPlug.setFilterSmsPlatform(this, "android");
		// the filter asks the host to sign the user in; the login hands it the session's token
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// NEW_TASK is required because the start comes from a receiver context, not an
				// activity.
				startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}, new IntentFilter(com.solsalix.extlib.smsfilter.FilterSmsConstant.ACTION_OPEN_LOGIN));
		// The caller-ID module is initialised with its API key and signature read from string
		// resources.
		com.velroto.reverselookup.VelrotoWindowManager.getInstance().init(this, new com.velroto.reverselookup.VelrotoWindowConfiguration.Builder().apiKey(getString(R.string.velroto_api_key)).signature(getString(R.string.velroto_signature)).build(this)); // caller ID
		// end modules
	}

	public static App getInstance() {
		return instance;
	}

	public static SharePreferenceUtil getSharePreferenceUtil() {
		return sharePreferenceUtil;
	}

	public static PushSharePreferenceUtil getPushSharePreferenceUtil() {
		return pushSharePreferenceUtil;
	}

	/** The JVM's http proxy setting, if any (points runs and tests at the stand-in server). */
	private static HttpHost systemProxy() {
		String host = System.getProperty("http.proxyHost");
		// The port defaults to 80 when only the host is set; a non-numeric port makes parseInt
		// throw.
		return TextUtils.isEmpty(host) ? null : new HttpHost(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
	}

	/** the cookie store both clients share, so the login session reaches every request */
	private static synchronized PersistentCookieStore cookieStore() {
		// Created on first use with the Application, so it loads cookies saved by earlier runs.
		if (persistentCookieStore == null) persistentCookieStore = new PersistentCookieStore(instance);
		return persistentCookieStore;
	}

	/**
	 * Schemes of the shared clients. Through a proxy on this machine (the stand-in server of runs and tests) https goes
	 * as plain requests to that proxy.
	 */
	private static SchemeRegistry schemes() {
		SchemeRegistry registry = new SchemeRegistry();
		// A fresh registry is built each time a client is created.
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		HttpHost proxy = systemProxy();
		boolean local = proxy != null && "127.0.0.1".equals(proxy.getHostName());
		registry.register(new Scheme("https", local ? PlainSocketFactory.getSocketFactory() : SSLSocketFactory.getSocketFactory(), 443));
		return registry;
	}

	public static synchronized AsyncHttpClient getAsyncHttpClient() {
		if (asyncHttpClient == null) {
			asyncHttpClient = new HoldingAsyncHttpClient(schemes());
			// Sharing the store lets cookies from either client reach the other.
			asyncHttpClient.setCookieStore(cookieStore());
		}
		HttpHost proxy = systemProxy();
		// Applied on every call, so a proxy property set after the client was built still takes
		// effect; clearing the property does not remove a proxy set earlier.
		if (proxy != null) asyncHttpClient.setProxy(proxy.getHostName(), proxy.getPort());
		return asyncHttpClient;
	}

	/**
	 * loopj 1.4.4 posts its callbacks through a Handler that holds the response handler only weakly: once the request
	 * thread is done, an anonymous handler (the usual way to call it) can be collected before its queued success /
	 * finish messages run, and then they are dropped silently. This client keeps each response handler reachable from
	 * the target looper's queue until the messages of its request have been handled.
	 */
	static class HoldingAsyncHttpClient extends AsyncHttpClient {
		HoldingAsyncHttpClient(SchemeRegistry registry) {
			super(registry);
		}

		@Override
		protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, ResponseHandlerInterface responseHandler, android.content.Context context) {
			// Without a handler there is nothing to keep alive, so the request goes through
			// unchanged.
			if (responseHandler == null) {
				return super.sendRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
			}
			// The keep-alive task is queued on the calling thread's looper, or on the main looper
			// for threads without one.
			android.os.Looper looper = android.os.Looper.myLooper();
			if (looper == null) looper = android.os.Looper.getMainLooper();
			return super.sendRequest(client, httpContext, uriRequest, contentType, new Held(responseHandler, looper), context);
		}
	}

	/** delegates everything; after the finish message it queues a task holding the handler behind that message */
	static class Held implements ResponseHandlerInterface {
		private final ResponseHandlerInterface target;
		private final android.os.Looper looper;

		Held(ResponseHandlerInterface target, android.os.Looper looper) {
			this.target = target;
			this.looper = looper;
		}

		private void keepUntilHandled() {
			// The runnable's reference keeps target reachable until the looper runs it; calling
			// getRequestURI just gives that reference a use.
			final ResponseHandlerInterface keep = target;
			new android.os.Handler(looper).post(new Runnable() {
				@Override
				public void run() {
					keep.getRequestURI();
				}
			});
		}

		@Override public void sendResponseMessage(org.apache.http.HttpResponse response) throws java.io.IOException { target.sendResponseMessage(response); }
		@Override public void sendStartMessage() { target.sendStartMessage(); }
		/**
		 * Only finish and failure queue the keep-alive, after their own message, so on a shared
		 * looper it runs behind them.
		 */
		@Override public void sendFinishMessage() { target.sendFinishMessage(); keepUntilHandled(); }
		@Override public void sendProgressMessage(int written, int total) { target.sendProgressMessage(written, total); }
		@Override public void sendSuccessMessage(int status, org.apache.http.Header[] headers, byte[] body) { target.sendSuccessMessage(status, headers, body); }
		@Override public void sendFailureMessage(int status, org.apache.http.Header[] headers, byte[] body, Throwable error) { target.sendFailureMessage(status, headers, body, error); keepUntilHandled(); }
		@Override public void sendRetryMessage() { target.sendRetryMessage(); }
		@Override public java.net.URI getRequestURI() { return target.getRequestURI(); }
		@Override public org.apache.http.Header[] getRequestHeaders() { return target.getRequestHeaders(); }
		@Override public void setRequestURI(java.net.URI uri) { target.setRequestURI(uri); }
		@Override public void setRequestHeaders(org.apache.http.Header[] headers) { target.setRequestHeaders(headers); }
		@Override public void setUseSynchronousMode(boolean sync) { target.setUseSynchronousMode(sync); }
	}

	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			// Connect timeout 15 s, socket read timeout 30 s.
			HttpConnectionParams.setConnectionTimeout(params, 15000);
			HttpConnectionParams.setSoTimeout(params, 30000);
			// A thread-safe connection manager is used because this one client is shared by
			// AsyncTasks and other background threads.
			httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes()), params);
			httpClient.setCookieStore(cookieStore());
		}
		HttpHost proxy = systemProxy();
		// Set as the default route proxy for every request of this client.
		if (proxy != null) httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		return httpClient;
	}

	/** GET of url with params; emits the reply body. retries: extra tries after a failure, delaySeconds between them. */
	public Observable<Object> rxGet(final String url, final Map<String, String> params, int retries, final int delaySeconds) {
		// The request runs inside fromCallable, so nothing is sent until subscription, and each
		// retry resubscribes and sends it again.
		Observable<Object> get = Observable.fromCallable(new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				StringBuilder full = new StringBuilder(url);
				// Params are appended with & when the URL already has a query: url "a?x=1" with
				// {q: "b c"} becomes "a?x=1&q=b+c".
				char sep = url.contains("?") ? '&' : '?';
				for (Map.Entry<String, String> e : params.entrySet()) {
					// A null value is sent as an empty parameter; the order follows the map's
					// iteration.
					full.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
					sep = '&';
				}
				HttpURLConnection conn = (HttpURLConnection) new URL(full.toString()).openConnection();
				try {
					// Any status other than 200 becomes an IOException, which the retry logic
					// treats like a network failure.
					if (conn.getResponseCode() != 200) throw new java.io.IOException("HTTP " + conn.getResponseCode());
					BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
					StringBuilder body = new StringBuilder();
					// readLine drops line endings and each line gets '\n' back, so a non-empty
					// body always ends with a newline.
					for (String line; (line = in.readLine()) != null; ) body.append(line).append('\n');
					in.close();
					return body.toString();
				} finally {
					conn.disconnect();
				}
			}
		});
		// With a delay, each error is paired with a counter from 1 to retries+1: while the counter
		// is at most retries the chain waits delaySeconds and resubscribes, and after that it
		// re-emits the error. For retries 2 and delay 3 the sequence is fail, wait 3 s, fail, wait
		// 3 s, fail, error: three tries in all. Without a delay, retry(retries) resubscribes at
		// once, up to retries times.
		return delaySeconds > 0 ? get.retryWhen(errors -> errors.zipWith(Observable.range(1, retries + 1),
				(e, i) -> i > retries ? Observable.<Long>error(e) : Observable.timer(delaySeconds, TimeUnit.SECONDS))
				.flatMap(o -> o)) : get.retry(retries);
	}

	public Observable<Object> rxGet(String url, Map<String, String> params) {
		// No retries: a single try whose error reaches the subscriber.
		return rxGet(url, params, 0, 0);
	}

	public static boolean hasLogined() {
		return "login".equals(loginStatus);
	}

	public static void setLogined(boolean logined) {
		loginStatus = logined ? "login" : "";
	}

	public static void setLoginStatus(String status) {
		loginStatus = status;
	}

	/** cookies of the login session, handed to the web pages */
	public static List<Cookie> getCacheCookiesList() {
		// Returns the live list. The setters below replace it rather than change it, so a list
		// obtained earlier keeps its old contents.
		return cacheCookiesList;
	}

	public static void setCacheCookiesList(List<Cookie> cookies) {
		// Copied so later changes to the caller's list do not reach the cache.
		cacheCookiesList = new ArrayList<Cookie>(cookies);
	}

	public static void clearCacheCookiesList() {
		cacheCookiesList = new ArrayList<Cookie>();
	}

	public static void clearPersistentCookiesList() {
		// Clears the store both HTTP clients use, so neither sends the old cookies afterwards.
		cookieStore().clear();
	}

	/** ends the login session: forgets its mobile token, so the user counts as logged out */
	public static void removeDesmobile() {
		loginStatus = "";
		// loginStatus is cleared before the stored token, so hasLogined is already false if this
		// removal throws.
		new UserManager(instance).removePassBackDesmobile();
	}

	public static void setMainTagFromInfoDetail(String tag) {
		mainTagFromOtherActivity = tag;
	}
}

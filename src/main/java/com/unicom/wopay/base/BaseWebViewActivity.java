/*
 * Hosts a web page in an activity and bridges it to native features. Subclasses call an initView
 * overload to bind the title bar, then initWebView to configure the WebView, install
 * MyWebViewClient and BaseWebChromeClient, and expose this activity to page script as "injs". Page
 * script calls excute with a method name and a JSON string. The name must be in H5_METHODS, and
 * the call is dispatched by reflection to a public handler that parses the JSON into an H5DataBean
 * and usually replies through toJsData, which calls a named JavaScript function. back() chooses
 * between closing the secure keyboard, finishing, confirming an order abandon, or running a
 * page-side back script, using the shared mWebView, mHomeUrl and mRealHomeUrl. The login receiver
 * is registered in onCreate and unregistered in onDestroy.
 */
package com.unicom.wopay.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.unicom.wopay.R;
import com.unicom.wopay.account.ui.PluginLoginActivity;
import com.unicom.wopay.base.dialog.LoadingDialog;
import com.unicom.wopay.base.dialog.DialogHelper;
import com.unicom.wopay.base.h5.bean.H5DataBean;
import com.unicom.wopay.base.h5.bean.H5forDataBean;
import com.unicom.wopay.base.h5.bean.SecretKeyBean;
import com.unicom.wopay.base.h5.bean.SoftKeyBean;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidUtil;
import com.unicom.wopay.utils.DeviceUtils;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.PassGuardManager;
import com.unicom.wopay.utils.Tools;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BaseWebViewActivity extends BaseActivity {
    private LoadingDialog mLoadDialog = null;
    /**
     * Used only as a log tag; setWebViewData replaces it.
     */
    private String TAG = "";
    private WebView mWebView = null;
    /**
     * The login-success broadcast reloads the page only when this holds "true", compared ignoring
     * case.
     */
    private String isRrefresh = "";
    private IRedirectActivity mRedirectActivityListener;
    private int mLoadCount = 0;
    private boolean flag = false;

    private TextView mTitleTv;
    protected Button mBackBtn;
    private Button mRightBtn;
    protected ImageView mCancelIv;

    private ProgressBar mProgressBar;
    /**
     * Keeps the request from contacts() so onActivityResult can still find its callback name after
     * the picker returns.
     */
    private H5DataBean mContactsBean = null;
    private String jsessionId;
    /**
     * Set by the three-string initView; back() finishes instead of going back when the current URL
     * equals it exactly.
     */
    private String mRealHomeUrl;
    /**
     * Set through setHomeUrl; used by the link host check, back() and refreshError.
     */
    private String mHomeUrl;

    /**
     * initView() must run first because mTitleTv is only looked up there.
     */
    protected void initView(String s, String jsessionId, String mRealHomeUrl) {
        initView();
        this.jsessionId = jsessionId;
        this.mRealHomeUrl = mRealHomeUrl;
        mTitleTv.setText(s);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView(WebView webView) {
        this.mWebView = webView;
        mWebView.requestFocus();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(true);//是否支持页面放大缩小手势
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕大小

        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new BaseWebChromeClient());
        mWebView.addJavascriptInterface(this, "injs");
    }

    class BaseWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is optional, because initView() only finds it if the layout contains it.
            if (mProgressBar != null) {
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (mTitleTv != null && !TextUtils.isEmpty(title)) {
                if (Tools.isChineseOrNum(title.charAt(0))) {
                    mTitleTv.setText(title);
                } else {
                    mTitleTv.setText("");
                }
            }
        }
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (mCallback != null) mCallback.shouldOverrideUrlLoading(view, url);
            // 只在本页面加载当前站点、首页站点和安全认证中心(收银台)的链接，其他站点的链接交给系统浏览器
            String host = Uri.parse(url).getHost();
            if (host != null && !host.equals(Uri.parse(String.valueOf(view.getUrl())).getHost())
                    && !host.equals(Uri.parse(String.valueOf(mHomeUrl)).getHost())
                    && !host.equals(Uri.parse(RequestUrlBuild.getSysminiUrl()).getHost())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            // Links without a host, such as javascript: URLs, reach this point and are loaded
            // here.
            view.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String
                failingUrl) {
            if (mCallback != null) mCallback.onReceivedErrorListener();
            loadErrorUrl();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            MyLog.e("网页开始", "onPageStarted");
            if (mCallback != null) mCallback.onPageStartedListener(view, url, favicon);
            super.onPageStarted(view, url, favicon);
            if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            MyLog.e("网页结束", "onPageFinished" + url);
            // 回调页面加载完成的接口，做自己想做的事情
            if (mCallback != null) mCallback.onPageFinishedListener();
            if (!TextUtils.isEmpty(view.getTitle()) && mTitleTv != null) {
                if (Tools.isChineseOrNum(view.getTitle().charAt(0)) && (view.getTitle().length() < 2 || !Tools.isNum
                        (view.getTitle().charAt(1)))) {
                    MyLog.e(TAG, "titleFlag===>true");
                    mTitleTv.setText(view.getTitle());
                } else {
                    mTitleTv.setText("");
                }
            }
            if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest
                request) {
            if (mCallback != null) mCallback.onShouldInterceptRequest(view, request);
            return super.shouldInterceptRequest(view, request);
        }
    }

    /**
     * 加载异常时候调用此方法
     */
    protected void loadErrorUrl() {
        mWebView.loadUrl("file:///android_asset/webloaderror.html");
        setWebViewData(mWebView, TAG);
    }

    /**
     * The layout must contain the progress bar and the title bar ids before this runs. mRightBtn
     * is null-checked here, but the overloads that set its text or visibility require it to exist.
     */
    private void initView() {
        mProgressBar = (ProgressBar) findViewById(R.id.wopay_web_progressBar);
        View mTitleBarLayout = findViewById(R.id.wopay_web_titleBar);
        mTitleTv = (TextView) mTitleBarLayout.findViewById(R.id.wopay_header_titleTv);
        mBackBtn = (Button) mTitleBarLayout.findViewById(R.id.wopay_header_backBtn);
        mCancelIv = (ImageView) mTitleBarLayout.findViewById(R.id.wopay_cancel_btn_iv);
        mRightBtn = (Button) mTitleBarLayout.findViewById(R.id.wopay_header_moneyBillBtn);
        if (mRightBtn != null)
            mRightBtn.setOnClickListener(this);
        // Back runs the page-aware back() logic, while the cancel icon finishes directly and skips
        // it. Both hide the soft keyboard first.
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.hideSoftWindow(BaseWebViewActivity.this);
                back();
            }
        });
        mCancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.hideSoftWindow(BaseWebViewActivity.this);
                finish();
            }
        });
    }

    protected void initView(String title) {
        initView();
        mTitleTv.setText(title);
    }

    protected void initView(int stringId) {
        initView();
        mTitleTv.setText(stringId);
    }

    protected void initView(int stringId, int stringId2) {
        initView();
        mTitleTv.setText(stringId);
        mRightBtn.setText(stringId2);
    }

    /**
     * Passing -1 as stringId keeps the current title. INVISIBLE hides the right button but keeps
     * its space in the bar.
     */
    protected void initView(int stringId, int stringId2, boolean isShow) {
        initView();
        if (stringId != -1) {
            mTitleTv.setText(stringId);
        }
        mRightBtn.setText(stringId2);
        if (!isShow) {
            mRightBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The order of checks matters. An open secure keyboard is closed first and consumes the press.
     * Then file: pages, including the error page, finish. Cashier pages ask for confirmation.
     * Pages with history either finish at home or go back through script. Anything else finishes.
     */
    public void back() {
        // 文件加载页面返回 直接销毁
        PassGuardManager manager = PassGuardManager.getInstance(this);
        if (manager.hasKeyBoardShowing()) {
            manager.StopPassGuardKeyBoardAll();
        } else if (mWebView.getUrl() != null && mWebView.getUrl().startsWith("file")) {
            finish();
        } else if (mWebView.getUrl() != null && mWebView.getUrl().indexOf(RequestUrlBuild
                .getSysminiUrl()) != -1) {
            // Matches any URL that contains the cashier URL as a substring.
            new DialogHelper.Builder(this).setTitle("温馨提示").setMessage("您确定要放弃当前订单吗?").setPositiveButton("确定", new
                    DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming returns to the home URL when one is set, or closes the activity
                    // when it is not.
                    if (TextUtils.isEmpty(mHomeUrl))
                        finish();
                    else
                        mWebView.loadUrl(mHomeUrl);
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        } else if (mWebView.canGoBack()) {
            // At home, either containing mHomeUrl or equal to mRealHomeUrl, the activity closes
            // rather than stepping back to earlier history.
            if ((mHomeUrl != null && mWebView.getUrl().contains(mHomeUrl)) || mWebView.getUrl().equals(mRealHomeUrl)) {
                finish();
            } else {
                // Any page on the cashier domain also closes the activity.
                if (mWebView.getUrl() != null && mWebView.getUrl().indexOf(RequestUrlBuild
                        .getSysminiDomainUrl()) != -1) {
                    finish();
                } else {
                    // Lets the page handle back itself. If wopay_js_redirects exists, it is called
                    // and history goes back only if it returns exactly false. Otherwise
                    // wopay_director_callBack is tried the same way. If neither exists, history
                    // goes back. A hook that returns undefined counts as handled, so nothing
                    // happens.
                    String js = "if(typeof (wopay_js_redirects) != \"undefined\"){\n\t" +
                            "if(wopay_js_redirects() == false){\n\t\twindow.history.go(-1);" +
                            "\n\t}\n}" +
                            "else {" +
                            "\n\t" +
                            "if(typeof (wopay_director_callBack) != \"undefined\"){" +
                            "\n\t\t" +
                            "if(wopay_director_callBack() == false){\n" +
                            "\t\t\t" +
                            "window.history.go(-1);\n\t\t}\n\t}" +
                            "else {" +
                            "\n\t\twindow" +
                            ".history.go(-1);\n\t}\n}";

                    MyLog.e("js======", js);
                    mWebView.loadUrl("javascript:" + js);

                }
            }
        } else {
            finish();
        }
    }

    /**
     * Only the right button gets this listener in initView(), so it behaves as a back action after
     * the base handler runs.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        back();
    }

    /**
     * Only the first ACTION_DOWN of the back key is handled; auto-repeats fall through. Returning
     * true consumes the key so the default finish never runs.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //当按下返回键在webview中重载返回事件
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent
                .ACTION_DOWN && event.getRepeatCount() == 0) {
            back();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void registerBroadcastReciver() {
        MyLog.e(TAG, "registerBroadcastReciver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.unicom.wopay.utils.broadcast.loginSuccess");
        registerReceiver(myBR, intentFilter);
    }

    /**
     * Reload runs on the main thread because receivers are called there by default.
     */
    BroadcastReceiver myBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.unicom.wopay.utils.broadcast.loginSuccess")) {
                if ("true".equalsIgnoreCase(isRrefresh)) {
                    mWebView.reload();
                }
            }
        }
    };

    /**
     * unregisterReceiver throws if the receiver is not registered, and that exception is ignored
     * here.
     */
    private void unRegisterBroadcastReciver() {
        try {
            unregisterReceiver(myBR);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBroadcastReciver();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Keyboards and the receiver are released before the WebView is destroyed. mWebView stays null
     * if initWebView was never called.
     */
    @Override
    protected void onDestroy() {
        PassGuardManager manager = PassGuardManager.getInstance(this);
        manager.destoryAll();
        unRegisterBroadcastReciver();
        if (mWebView != null)
            mWebView.destroy();
        super.onDestroy();
    }

    /**
     * Replacing mWebView redirects every later bridge reply and back() to the new view, but no
     * clients are installed on it here.
     */
    public void setWebViewData(WebView webView, String tag) {
        this.mWebView = webView;
        this.TAG = tag;
    }

    /**
     * The clients in this class invoke onPageStartedListener, onPageFinishedListener,
     * onReceivedErrorListener, onShouldInterceptRequest and shouldOverrideUrlLoading. Because the
     * class is inner and non-static, instances need an enclosing activity.
     */
    public abstract class WebViewaAndChromeListener {
        public abstract void onPageStartedListener(WebView webView, String url, Bitmap favicon);

        public abstract void onPageFinishedListener();

        public abstract void onReceivedErrorListener();

        public void onReceivedIconListener() {
        }

        public void onReceivedTitleListener() {
        }

        public abstract void onCloseWindowListener();

        public abstract void onCreateWindowListener();

        public void onJsAlertListener() {
        }

        public void onJsConfirmListener() {
        }

        public abstract void onProgressChangedListener();

        public void onJsPromptListener() {
        }

        public void onShouldInterceptRequest(WebView view, WebResourceRequest request) {
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }

    /**
     * Optional; every call site checks it for null.
     */
    private WebViewaAndChromeListener mCallback;

    public void setOnWebViewAndChromeListener(WebViewaAndChromeListener listener) {
        this.mCallback = listener;
    }

    /********************** H5 交互方法 *****************************************/
    private static final Set<String> H5_METHODS = new HashSet<>(Arrays.asList("redirects", "refresh",
            "interact", "rollback", "wopay_director_callBack", "closeCurrentPage", "showbar", "hidebar",
            "login", "contacts", "skip", "secret", "securityInit", "resignSecurity", "security",
            "dualencrypt", "refreshError"));

    /**
     * Bridge methods run on a WebView background thread, which is why handlers that touch views
     * post to runOnUiThread. A name outside H5_METHODS is ignored. getMethod looks up a public
     * one-String method on this class, and invoke dispatches to a subclass override if there is
     * one. For example, excute("refresh", "") reloads the page. Any exception, including a JSON
     * parse error wrapped by invoke, is printed and dropped.
     */
    @JavascriptInterface
    public void excute(String functionName, String param) {//回调h5页面安卓接口的方法, 借助反射
        if (!H5_METHODS.contains(functionName))
            return;
        try {
            BaseWebViewActivity.class.getMethod(functionName, String.class).invoke(this, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty here; subclasses can override it, and reflection will reach the override.
     */
    public void redirects(String param) {
    }

    /**
     * Posted to the UI thread because the bridge thread may not touch the WebView.
     */
    public void refresh(String param) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.reload();
            }
        });
    }

    @Override
    public String isEmpty(String param) {
        return TextUtils.isEmpty(param) ? "" : param;
    }

    /**
     * Replies to the page's callback with the device and session JSON from getCallBackParam. A
     * null or empty param makes Gson return null, so the call fails here and excute logs the
     * exception.
     */
    public void interact(String param) {
        H5DataBean bean = getH5DataBean(param);
        toJsData(bean.getCallbackName(), getCallBackParam());
    }

    /**
     * The phone number is empty when no user info is stored. The same device id fills did,
     * device_id and iMei. The type and channel-type codes are fixed.
     */
    private String getCallBackParam() {
        Gson gson = new Gson();
        H5forDataBean dataBean = new H5forDataBean();
        String phoneNum = "";
        if (mPrefs.getUserInfo() != null) {
            phoneNum = mPrefs.getUserInfo().getMobile();
        }
        dataBean.setDtype("2");
        dataBean.setPhoneNo(isEmpty(phoneNum));
        dataBean.setSessionID(isEmpty(mPrefs.getSessionID()));
        dataBean.setVer(DeviceUtils.getVersionName(this));
        dataBean.setDid(DeviceUtils.getDeviceId(this));
        dataBean.setDevice_id(DeviceUtils.getDeviceId(this));
        dataBean.setChannel(DeviceUtils.getSourceID(this));
        dataBean.setChannelType("08");
        dataBean.setiMei(DeviceUtils.getDeviceId(this));
        dataBean.setIp(DeviceUtils.getLocalIpAddress(this));
        dataBean.setPm(Build.MODEL);
        dataBean.setMac(DeviceUtils.getMac(this));
        return gson.toJson(dataBean);
    }

    /**
     * Both rollback and closeCurrentPage simply close the activity.
     */
    public void rollback(String param) {
        finish();
    }

    public void wopay_director_callBack(String str) {
    }

    public void closeCurrentPage(String param) {
        finish();
    }

    /**
     * Both showbar and hidebar require mRightBtn to exist. INVISIBLE keeps the button's space in
     * the bar.
     */
    public void showbar(String param) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRightBtn.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hidebar(String param) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRightBtn.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void login(String param) {
    }

    //---------------选择联系人--------------------
    public void contacts(String param) {
        // Request code 1003 ties this picker to the branch in onActivityResult.
        mContactsBean = getH5DataBean(param);
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 1003);
    }

    /**
     * 联系人回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 1003 is handled. An empty cursor is treated as
        // missing contacts permission and shows a notice, and the loop then does nothing. For each
        // picked contact with HAS_PHONE_NUMBER above zero, every phone row is sent as its own
        // callback with spaces and hyphens removed, for example "12 34-56" becomes "123456", and
        // with an empty name. A contact without a number shows a toast.
        if (resultCode == RESULT_OK) {//选择联系人
            if (requestCode == 1003 && data != null) {
                Uri uri = data.getData();
                ContentResolver contentResolver = getContentResolver();
                Cursor cursor = contentResolver.query(uri, null, null, null, null);
                // 判断用户是否禁止通讯录权限
                if (cursor.getCount() == 0) {
                    new DialogHelper.Builder(this).setTitle("温馨提示").setMessage("您尚未打开通讯录权限，请在“应用管理-权限管理”中打开").setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
                    if (phone != null && Integer.parseInt(phone) > 0) {
                        Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                        while (phones.moveToNext()) {
                            String contactName = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1)).replaceAll(" ", "").replaceAll("-", "");
                            Map<String, String> map = new HashMap<>();
                            map.put("name", "");
                            map.put("number", contactName);
                            Gson gson = new Gson();
                            String json = gson.toJson(map);
                            //返回所选联机人信息
                            toJsData(mContactsBean.getCallbackName(), json);
                        }
                        phones.close();
                    } else {
                        showToast(getString(R.string.wopay_mp_pick_number_failed));
                    }
                }
                cursor.close();
            }
        }
    }

    public void skip(String param) {
        // The packageName field holds a fully qualified activity class name. An unknown class ends
        // the call quietly. Every content entry becomes a string extra, so content must be
        // non-null.
        final H5DataBean bean = getH5DataBean(param);
        final String classname = bean.getPackageName();
        final String isNeedLogin = bean.getNeedLogin();
        final Map<String, String> content = bean.getContent();
        final String callbackName = bean.getCallbackName();
        Class<?> forName = null;

        try {
            forName = Class.forName(classname);
            if (forName == null)
                return;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }
        final Intent intent = new Intent(this, forName);
        Iterator<Map.Entry<String, String>> it = content.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> en = it.next();
            String key = en.getKey();
            String value = en.getValue();
            intent.putExtra(key, value);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A page that requires login opens the login screen instead when the user is not
                // logged in, and the prepared intent is not started. MyApplication.addCardCaller
                // is overwritten for the add-card screen unless the foundation page already set
                // it.
                if (!mPrefs.getIsLogin() && "true".equalsIgnoreCase(isNeedLogin)) {
                    Intent intent = new Intent(BaseWebViewActivity.this, PluginLoginActivity.class);
                    startActivity(intent);
                } else {
                    if (classname.equals("com.unicom.wopay.bankcardmanager.ui.AddBankCard_UserInfoActivity") && !"com.unicom.wopay.finance.ui.FoundationMainH5Activity".equals(MyApplication.addCardCaller)) {
                        MyApplication.addCardCaller = "com.unicom.wopay.finance.ui.FinanceWebViewActivity";
                    }
                    // NEW_TASK with EXCLUDE_FROM_RECENTS starts the target in its own task, hidden
                    // from the recents list.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(intent);
                }
            }
        });
    }

    // secret 默认秘钥
    public void secret(String param) {
        // Creates the keyboard instance for this id if needed, so the cipher key can be set before
        // securityInit runs.
        PassGuardManager psdMan = PassGuardManager.getInstance(this);
        H5DataBean bean = getH5DataBean(param);
        Map<String, String> content = bean.getContent();
        String secret = content.get("secret");
        String id = content.get("id");
        if (!psdMan.hasPassGuard(id)) {
            psdMan.newPassGuard(id);
        }
        psdMan.setCipherKey(id, secret);
    }

    // securityInit 安全键盘初始化
    public void securityInit(String param) {
        H5DataBean h5DataBean = getH5DataBean(param);
        Map<String, String> content = h5DataBean.getContent();
        String id = content.get("id");
        PassGuardManager psdMan = PassGuardManager.getInstance(this);
        // Only a new id is configured. An id that already exists keeps its earlier keyboard type
        // and encryption setting. keyboardType "1" selects the number pad, and cipherText "1"
        // turns encryption on while any other value turns it off.
        if (!psdMan.hasPassGuard(id)) {
            psdMan.newPassGuard(id);
            //设置键盘类型：1.使用系统数字键盘
            String keyboardType = content.get("keyboardType");
            if ("1".equals(keyboardType)) {
                psdMan.useNumberPad(id, true);
            }
            //设置是否加密
            String cipherText = content.get("cipherText");
            if ("1".equals(cipherText)) {
                psdMan.setEncrypt(id, true);
            } else {
                psdMan.setEncrypt(id, false);
            }
            psdMan.initPassGuardKeyBoard(id);
        }
        // Runs for new and existing ids, so every init leaves the field empty.
        psdMan.clear(id);
    }

    // resignSecurity 回收
    public void resignSecurity(String param) {
        // 回收
        PassGuardManager psdMan = PassGuardManager.getInstance(this);
        H5DataBean h5DataBean = getH5DataBean(param);
        String id = h5DataBean.getContent().get("id");
        // Stops every open secure keyboard, not only the one named by id.
        psdMan.StopPassGuardKeyBoardAll();
    }

    // security 激活安全键盘
    public void security(String param) {
        H5DataBean h5DataBean = getH5DataBean(param);
        // 激活安全键盘
        String id = h5DataBean.getContent().get("id");
        final PassGuardManager psdMan = PassGuardManager.getInstance(this);
        psdMan.StartPassGuardKeyBoard(id);

        psdMan.setTextChangeListener(id, new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Gson gson = new Gson();
                SoftKeyBean myBean = new SoftKeyBean();
                myBean.setKey(id);
                myBean.setValue(s.toString());
                // A change is sent when text remains or nothing was deleted. Deleting the last
                // character gives empty text with before = 1, so that step is not sent.
                if (!TextUtils.isEmpty(s) || before == 0) {
                    String json = gson.toJson(myBean);
                    toJsData("wopay_setElement", json);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void dualencrypt(String param) {
        H5DataBean bean = getH5DataBean(param);
        Map<String, String> content = bean.getContent();
        PassGuardManager psdMan = PassGuardManager.getInstance(this);
        String callbackName = bean.getCallbackName();
        String encrypt = "";
        String md5 = content.get("md5");
        String id = content.get("id");
        Gson gson = new Gson();
        // A non-empty md5 field selects getOutput4; otherwise getOutput1 is used. The result goes
        // to the page's callback wrapped in SecretKeyBean JSON.
        if (!TextUtils.isEmpty(md5)) {
            encrypt = psdMan.getOutput4(id);
        } else {
            encrypt = psdMan.getOutput1(id);
        }
        SecretKeyBean myBean = new SecretKeyBean();
        myBean.setEncrypt(encrypt);
        String json = gson.toJson(myBean);
        toJsData(callbackName, json);
    }

    /**
     * 解析H5的json字符串
     */
    @Nullable
    private H5DataBean getH5DataBean(String param) {
        Gson gson = new GsonBuilder().create();// 可以共享此实例,Gson线程安全
        H5DataBean bean = gson.fromJson(param, new TypeToken<H5DataBean>() {
        }.getType());
        return bean;
    }

    /**
     * The argument is ignored. The page goes back when it has history, otherwise loads home when
     * set, and otherwise nothing happens.
     */
    public void refreshError(String ctype) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else if (!TextUtils.isEmpty(mHomeUrl)) {
                    mWebView.loadUrl(mHomeUrl);
                }
            }
        });
    }

    /**
     * callbackName must be non-null. Backslashes are escaped before quotes so the backslashes
     * added for quotes are not doubled. For example, a\b'c becomes 'a\\b\'c' inside the call. The
     * call is posted to the UI thread and skipped while mWebView is null.
     */
    public void toJsData(final String callbackName, final String ctype) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null)
                    mWebView.loadUrl("javascript:" + callbackName.trim() + "('" + ctype.replace("\\", "\\\\").replace("'", "\\'") + "')");
            }
        });
    }

    /**
     * Calls loadUrl directly, so it must be called on the UI thread.
     */
    public void toJsData(final String callbackName) {
        mWebView.loadUrl("javascript:" + callbackName.trim() + "()");
    }

    public void setHomeUrl(String homeUrl) {
        this.mHomeUrl = homeUrl;
    }

    /**
     * Replaces the label that both clients write page titles into.
     */
    public void setTitleTextView(TextView textView) {
        this.mTitleTv = textView;
    }

    public interface IRedirectActivity {
        public void onRedirectActivity(boolean isFinish);
    }

    public void setRedirectActivityListener(IRedirectActivity redirectActivityListener) {
        this.mRedirectActivityListener = redirectActivityListener;
    }
}

/*
 * Hosts a PBWebView page inside a fragment. It copies the app's cached login cookies into the
 * WebView cookie store, then loads the entrance URL by GET or POST, optionally adding a mobile and
 * version parameter. Status callbacks from the view drive a timeout dialog, error overlays, a
 * retry for 405 titles and history clearing after a tagged reload. Touches are forwarded to a
 * gesture detector that turns a right fling into back navigation, and they also toggle the host
 * activity's sliding menu. The lifecycle order matters: onAttach binds the listener, onCreate
 * builds the user manager and detector, onCreateView creates the view, and onActivityCreated
 * starts the first load.
 */
package com.melrolix.unicom.basic.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.common.SharePreferenceUtil;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class WebViewFragment extends Fragment implements View.OnTouchListener, GestureDetector.OnGestureListener, JSInvokeHandler.OnJSInvokeHandlerListener {
    /**
     * Every cached cookie is registered against this base URL, whatever domain the cookie itself
     * carries.
     */
    public String URLDomain = "http://m.app.example/mobileService/";
    private static final String TAG = "WebViewFragment";
    private String entranceURL;//地址
    private PBWebView wv;
    private ProgressDialog pdForWebView;
    private FragmentActivity activityContext;
    private GestureDetector gd;
    /**
     * Set in onAttach from the host activity and called on every touch down and up.
     */
    private WebViewFragmentListener webViewFragmentListener;
    /**
     * True only between onResume and onPause; showTimeOutDialog checks it so that no dialog is
     * built while the fragment is not in front.
     */
    private boolean isRunning = false;
    // 传入get时使用get方式请求页面，默认为post
    private String requestType = "post";
    // 是否需要在这里添加必要的参数
    private boolean isNeedParams = true;
    // 是否打开返回手势
    private boolean isOpenFling = true;
    // 重新加载时记录来源，决定页面加载完成后是否清空历史记录
    private String reloadReason = "";
    /**
     * Supplies the desmobile value sent with each page request.
     */
    private UserManager userManager;
    private SharePreferenceUtil preference;

    /**
     * Only the exact lowercase string "get" switches to GET; null, "GET" or any other value keeps
     * the POST default.
     */
    public WebViewFragment(String entranceURL, String requestType, boolean isOpenFling, boolean isNeedParams) {
        this.entranceURL = entranceURL;
        this.isNeedParams = isNeedParams;
        this.isOpenFling = isOpenFling;
        if (requestType != null) {
            if ("get".equals(requestType)) {
                this.requestType = "get";
            }
        }
    }

    /**
     * With this constructor entranceURL stays null, while the other fields keep their defaults:
     * POST, parameters on, fling on.
     */
    public WebViewFragment() {
    }

    /**
     * The hosting activity must implement this, because onAttach casts it unconditionally.
     */
    interface WebViewFragmentListener {
        public void closeSlidingMenu();

        public void showSlidingMenu();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement WebViewFragmentListener.
        webViewFragmentListener = (WebViewFragmentListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = getActivity();
        userManager = new UserManager(activityContext.getApplicationContext());
        preference = App.getSharePreferenceUtil();
        // Cookies are injected only when logged in, so a guest session loads the page without
        // them.
        if (App.hasLogined()) {
            CookieSyncManager.createInstance(activityContext);
            CookieManager manager = CookieManager.getInstance();
            List<Cookie> cookiesList = App.getCacheCookiesList();
            for (int i = 0; i < cookiesList.size(); i++) {
                Cookie c = cookiesList.get(i);
                StringBuilder sb = new StringBuilder();
                // A cookie named a with value 1 and domain d becomes "a=1; domain=d".
                sb.append(c.getName()).append("=").append(c.getValue()).append("; domain=").append(c.getDomain());
                String value = sb.toString();
                manager.setCookie(URLDomain, value);
            }
            // Flushes the cookie writes before the first page request is made in
            // onActivityCreated.
            CookieSyncManager.getInstance().sync();
        }
        // This fragment is the gesture callback target; onTouch feeds it the raw events.
        gd = new GestureDetector(activityContext, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RelativeLayout webLayout = (RelativeLayout) inflater.inflate(R.layout.infodetail_webview, container, false);
        wv = (PBWebView) webLayout.findViewById(R.id.infodetail_webview);
        wv.requestFocus();
        wv.setBackgroundColor(0xfff3f2ed);
        // Pages reach native code through the "js_invoke" object; the handler receives this
        // fragment, so a shop login request comes back to onShopLogin.
        wv.addJavascriptInterface(new JSInvokeHandler(activityContext, wv, new android.os.Handler(), this), "js_invoke");
        wv.setStatusListener(new PBWebView.WebViewStatusListener() {

            @Override
            public void onTimeOut() {
                Log.i(TAG, "webview超时回调");
                showTimeOutDialog();
            }

            @Override
            public void onReceivedTitle(String title) {
                // The failure is detected from the page title; the 404 overlay has no click
                // handler, so it stays over the page.
                if (title.contains("Error 404--Not Found")) {
                    LinearLayout errorLayout = (LinearLayout) activityContext.getLayoutInflater().inflate(R.layout.loaderror_404, null);
                    errorLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    webLayout.addView(errorLayout);
                } else if (title.contains("405 Not Allowed")) {
                    // A 405 title triggers one reload with the opposite HTTP method.
                    reloadSlove405();
                }
            }

            @Override
            public void onRecevieError() {
                Log.i(TAG, "webview加载失败回调");
                final LinearLayout errorLayout = (LinearLayout) activityContext
                        .getLayoutInflater()
                        .inflate(
                                R.layout.loaderror,
                                null);
                errorLayout
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The overlay is removed before reloading; otherwise it would keep
                                // covering the reloaded page.
                                webLayout.removeView(errorLayout);
                                wv.reload();
                            }
                        });
                errorLayout
                        .setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                webLayout.addView(errorLayout);
            }

            @Override
            public void onProgressDialogCancle() {
                Log.i(TAG, "webview进度框cancle回调");
                // Cancelling the progress dialog tears down the WebView and closes the whole
                // activity, not just this fragment.
                wv.clearView();
                wv.destroy();
                activityContext.finish();
            }

            @Override
            public void onPageFinished() {
                //刷新完成后清空历史记录
                if (reloadReason.equals("byNotifyRelevantFragmentSetChanged")) {
                    Log.i(TAG, "onPageFinished---清空历史记录");
                    wv.clearHistory();// 清除webview浏览记录
                    reloadReason = "";
                }
            }

            @Override
            public boolean onShouldOverrideUrlLoading(String url) {
                //其他站点的链接交给系统浏览器打开，不在带js_invoke接口的页面中加载
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(wv.getUrl()).getHost())) {
                    return false;
                }
                try {
                    // If no app can handle the URL the exception is only printed, but true is
                    // still returned, so the link opens nowhere.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        // onTouch returns false, so the WebView still receives and scrolls with every event.
        wv.setOnTouchListener(this);
        wv.setLongClickable(true);
        gd.setIsLongpressEnabled(true);
        return webLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Null means no extra parameters are sent when isNeedParams is false.
        Map<String, String> params = null;
        if (isNeedParams) {
            params = new HashMap<String, String>();
            params.put("desmobile", userManager.getPassBackDesmobile());
            params.put("version", getString(R.string.version_argument));
        }
        if ("get".equals(requestType)) {
            wv.get(entranceURL, params);
        } else {
            wv.post(entranceURL, params);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        isRunning = true;
        //fragment重新可见后重置reloadReason
        reloadReason = "";
    }

    @Override
    public void onPause() {
        super.onPause();
        isRunning = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1428 is the request code used by onShopLogin, so only that login screen's return reaches
        // this branch.
        if (requestCode == 1428) {
            //商城拉起的登录结束，重新加载商城页面
            Log.i("JSInvokeHandler", "从商城拉起的登录窗口返回，重新加载URL地址：http://m.app.example/mobileService/storemanager/stroeReIn.htm 参数：" + preference.getString("shopUrlParameter"));
            Map<String, String> params = new HashMap<String, String>();
            params.put("desmobile", userManager.getPassBackDesmobile());
            params.put("version", getString(R.string.version_argument));
            // The shop page is reloaded only if the login left the app logged in; otherwise
            // nothing is loaded.
            if (App.hasLogined()) {
                CookieSyncManager.createInstance(activityContext);
                CookieManager manager = CookieManager.getInstance();
                List<Cookie> cookiesList = App.getCacheCookiesList();
                for (int i = 0; i < cookiesList.size(); i++) {
                    Cookie c = cookiesList.get(i);
                    StringBuilder sb = new StringBuilder();
                    sb.append(c.getName()).append("=").append(c.getValue()).append("; domain=").append(c.getDomain());
                    String value = sb.toString();
                    manager.setCookie(URLDomain, value);
                }
                CookieSyncManager.getInstance().sync();
                // The shop address saved in preferences is passed back so that the server can
                // return to it.
                params.put("shopUrl", preference.getString("shopUrlParameter"));
                wv.get("http://m.app.example/mobileService/storemanager/stroeReIn.htm", params);
            }
        }
    }

    /**
     * Must be called after onCreateView, because it uses wv; the stored reason is read by
     * onPageFinished.
     */
    public void reload(String reloadReason) {
        this.reloadReason = reloadReason;
        Map<String, String> params = null;
        if (isNeedParams) {
            params = new HashMap<String, String>();
            params.put("desmobile", userManager.getPassBackDesmobile());
            params.put("version", getString(R.string.version_argument));
        }
        if ("get".equals(requestType)) {
            wv.get(entranceURL, params);
        } else {
            wv.post(entranceURL, params);
        }
    }

    /**
     * Swaps the method: a GET fragment retries with POST and a POST fragment retries with GET.
     */
    public void reloadSlove405() {
        Map<String, String> params = null;
        if (isNeedParams) {
            params = new HashMap<String, String>();
            params.put("desmobile", userManager.getPassBackDesmobile());
            params.put("version", getString(R.string.version_argument));
        }
        if ("get".equals(requestType)) {
            wv.post(entranceURL, params);
        } else {
            wv.get(entranceURL, params);
        }
    }

    /**
     * Returns true when it went back in WebView history, so the host should then skip its own back
     * handling.
     */
    public boolean onBackPressed() {
        if (wv.canGoBack()) {
            wv.goBack();
            return true;
        } else {
            return false;
        }
    }

    private void showTimeOutDialog() {
        if (isRunning) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
            // Not cancelable, so the user must choose either to wait or to close the activity.
            builder.setCancelable(false);
            builder.setMessage("加载缓慢 是否继续等待?");
            builder.setTitle("提示");
            builder.setPositiveButton("等待", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Choosing cancel destroys the WebView and finishes the activity.
                    wv.clearView();
                    wv.destroy();
                    activityContext.finish();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Every detector callback except onFling returns false, so no gesture is consumed here.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if (isOpenFling) {//不同页面选择是否实现返回手势
            float x = Math.abs(e1.getX() - e2.getX());
            float y = Math.abs(e1.getY() - e2.getY());
            double z = Math.sqrt(x * x + y * y);
            // The angle is measured from the horizontal; dx 150 and dy 30 give asin(30/153) ≈ 11°,
            // and dy 60 gives about 22°.
            int jiaodu = Math.round((float) (Math.asin(y / z) / Math.PI * 180));// 滑动的角度
            // A rightward move over 120 px, a horizontal speed over 200 and an angle under 20° are
            // all required; the 150/30 swipe passes, the 150/60 one fails.
            if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200 && jiaodu < 20)// 右滑动回上一页面
            {
                Log.i("TouchWebView", "右滑back 角度:" + jiaodu);
                if (wv.canGoBack()) {
                    wv.goBack();
                } else
                    activityContext.finish();
            }
        }
        // Returning false means the fling does not stop the WebView from handling the same
        // gesture.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The menu is closed when a finger goes down and shown again when it lifts, so it stays
        // out of the way during page touches.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            webViewFragmentListener.closeSlidingMenu();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            webViewFragmentListener.showSlidingMenu();
        }
        gd.onTouchEvent(event);
        return false;
    }

    @Override
    public void onShopLogin() {
        Intent intent = new Intent(activityContext, LoginActivity.class);
        startActivityForResult(intent, 1428);
    }
}

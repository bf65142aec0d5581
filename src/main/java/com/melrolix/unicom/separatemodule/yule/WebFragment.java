/*
 * Hosts a single web page in a fragment, with title-bar buttons, a progress bar, an error overlay,
 * a popup menu, long-screenshot sharing and full-screen video. The start URL comes from the
 * fragment arguments. onResume reloads it with a custom user agent and request headers whenever
 * the user key changes or the last load failed. The page reaches back through the "js_invoke"
 * bridge. Menu requests come in through onMenuConfig and are passed to a Handler, which builds the
 * popup in showMenu. Share requests come in through onShare, and their screenshots are composed
 * and saved by shareBitmap. The WebChromeClient's full-screen callbacks move the video view into
 * the window's decor view until it is hidden again.
 */
package com.melrolix.unicom.separatemodule.yule;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.d.a.g;
import com.bumptech.glide.d.b.b_2;
import com.bumptech.glide.e_2;
import com.mob.tools.utils.ResHelper;
import com.melrolix.unicom.util.AppConstants;
import com.melrolix.unicom.util.DeviceInfo;
import com.melrolix.unicom.util.ScreenUtils;
import com.melrolix.unicom.util.ScreenshotUtils;
import com.melrolix.unicom.util.SwitchConfig;
import com.melrolix.unicom.basic.manager.StatisticsHelper;
import com.melrolix.unicom.basic.manager.UserManager;
import com.melrolix.unicom.basic.ui.JsBridge;
import com.melrolix.unicom.basic.ui.MainActivity;
import com.melrolix.unicom.basic.ui.MenuConfig;
import com.melrolix.unicom.basic.ui.MenuPopup;
import com.melrolix.unicom.basic.ui.PBWebView;
import com.melrolix.unicom.basic.ui.ShareUtils;
import com.melrolix.unicom.basic.ui.WebDetailActivity;
import com.melrolix.unicom.basic.view.LoadingDialog;
import com.melrolix.unicom.basic.view.PageHost;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements JsBridge.JsBridgeCallback so that the bridge object registered on the WebView can
 * call back into the menu, share and other hooks below.
 */
public class WebFragment extends Fragment implements JsBridge.JsBridgeCallback {
    public String channelId = AppConstants.getChannelId();
    private PBWebView webView;
    private RelativeLayout contentLayout;
    private LinearLayout errorLayout;
    private ImageView errorImage;
    private ProgressBar progressBar;
    private ImageView backButton;
    private ImageView webBackButton;
    private ImageView moreButton;
    private String url;
    /**
     * Holds the multi-file callback from the Android 5+ file chooser; it is only assigned in this
     * class.
     */
    public ValueCallback<Uri[]> fileCallback;
    private SwitchConfig appInstance;

    private PopupWindow popupWindow;
    private FragmentActivity activity;
    /**
     * Non-null exactly while a full-screen view from the page is attached; showCustomView and
     * hideCustomView use it as their guard.
     */
    private View customView;
    private FrameLayout fullScreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Shared by the full-screen container and the view placed inside it, so both fill the decor
     * view.
     */
    protected static final FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Stores both strings in the argument bundle under "params1" and "params2"; onCreate reads
     * only "params2", as the page URL.
     */
    public static WebFragment newInstance(String param1, String param2) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("params1", param1);
        args.putString("params2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    private UserManager userManager;
    private PageHost host;
    private View rootView;

    public WebFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement PageHost; any other activity makes this cast throw
        // ClassCastException at attach time.
        host = (PageHost) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        userManager = UserManager.getInstance();
        appInstance = App.getSwitchConfig();
        // A missing or empty "params2" becomes "", so later string building and loads never see a
        // null URL.
        url = getArguments().getString("params2");
        if (TextUtils.isEmpty(url))
            url = "";

        // Remote WebView debugging is switched on only for debug builds, and only from KitKat,
        // where the static method exists.
        if (AppConstants.DEBUG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the view hierarchy is rebuilt, the first inflated view is reused so that the
        // WebView keeps its page and history. It is detached from its old parent first, because a
        // View can have only one parent and adding it again would throw.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        View view;
        view = inflater.inflate(R.layout.yule_activities_web,
                container, false);
        LinearLayout jsAdDpWeb = (LinearLayout) view;
        contentLayout = (RelativeLayout) jsAdDpWeb.findViewById(R.id.yule_web_content_layout);
        // Each fresh inflate starts with the content visible, the error overlay hidden and the
        // progress bar shown until the status listener hides it.
        contentLayout.setVisibility(View.VISIBLE);
        errorLayout = (LinearLayout) jsAdDpWeb.findViewById(R.id.yule_web_error_layout);
        errorLayout.setVisibility(View.GONE);
        errorImage = (ImageView) jsAdDpWeb.findViewById(R.id.web_loaderror_image);
        progressBar = (ProgressBar) jsAdDpWeb.findViewById(R.id.yule_web_progressbar);
        progressBar.setVisibility(View.VISIBLE);
        backButton = (ImageView) jsAdDpWeb.findViewById(R.id.dapian_back);
        webBackButton = (ImageView) jsAdDpWeb.findViewById(R.id.dapian_webback);
        webView = (PBWebView) jsAdDpWeb.findViewById(R.id.ad_web_webview);
        JsBridge bridge = new JsBridge(activity, webView, new Handler(), this);
        // The same bridge name is registered again in onActivityCreated with a second JsBridge
        // instance; only the one registered last is used by the page.
        webView.addJavascriptInterface(bridge, "js_invoke");
        rootView = view;
        moreButton = (ImageView) jsAdDpWeb.findViewById(R.id.dapian_more);
        // Placeholder popup; showMenu replaces it with a fully configured one every time the menu
        // opens.
        popupWindow = new PopupWindow(activity);

        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.title_layout);
        // From KitKat the title bar is padded down by the status-bar height, so that it sits below
        // a translucent status bar and not under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rl.getLayoutParams();
            rl.setPadding(0,  ScreenUtils.getStatusBarHeight(activity),0,0);
        }
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going home also reloads the start URL, so the next time this tab is shown it
                // opens on its first page and not where the user left off.
                host.showHome();
                MainActivity.backToHome = true;
                webView.loadPage(url);
            }
        });
        webBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through the WebView's own history first, and leaves for the home page
                // only when there is nothing left to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    host.showHome();
                    MainActivity.backToHome = true;
                }
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Runs script in the page: the page's getMenuConfig_Local() result, or the
                    // error it throws, is handed to the bridge's handleMenuConfig. No menu is
                    // shown here; it appears only after the bridge reports back through
                    // onMenuConfig.
                    webView.loadPage("javascript:try{var result = getMenuConfig_Local();js_invoke.handleMenuConfig(result);}catch(err){js_invoke.handleMenuConfig(err);}");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webView.setBackgroundColor(Color.parseColor("#fff2f1ef"));
        JsBridge bridge = new JsBridge(activity, webView, new Handler(), this);

        webView.addJavascriptInterface(bridge, "js_invoke");
        webView.setStatusListener(new PBWebView.StatusListener() {
            @Override
            public void onProgressChanged(int progress) {
                // Maps load progress onto the bar. Values of 80 and up hide it; 41 to 79 are shown
                // 20 points ahead, for example 50 shows as 70; 40 and below are shown as they are.
                if (progress >= 80) {
                    progressBar.setVisibility(View.GONE);
                } else if (progress > 40) {
                    progressBar.setProgress(progress + 20);
                } else {
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onDown() {
            }

            @Override
            public void onPageStarted() {
                Log.d("AdActivitiesFragment", "webview-onPageStarted");
                progressBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onPageFinished() {
                Log.d("AdActivitiesFragment", "webview-onPageFinished");
                // The hardware layer is restored here and in onResume, and onPause switches the
                // WebView to a software layer.
                webView.scrollBy(0, 1);
                progressBar.setVisibility(View.GONE);
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public boolean onShouldOverrideUrlLoading(String url) {
                // Returning false leaves every navigation to the WebView itself; no URL is
                // intercepted here.
                return false;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            }

            @Override
            public void onRecevieError() {
                Log.d("AdActivitiesFragment", "webview加载失败回调");
                // Marks the failure so that the next onResume reloads the page even if the user
                // key has not changed.
                heError = true;
                // Tapping the overlay swaps to the second error image, reloads the current page
                // and hides the overlay. The listener is replaced on each error, so only the
                // latest one is in effect.
                errorLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorImage.setImageResource(R.drawable.webloaderror_2);
                        webView.reload();
                        errorLayout.setVisibility(View.GONE);
                    }
                });
                errorLayout.setVisibility(View.VISIBLE);
                errorImage.setImageResource(com.melrolix.subnum.R.drawable.webloaderror_1);
            }

            @Override
            public void onReceivedTitle(String title) {
                try {
                    // Errors are detected from the page title. A "405 Not Allowed" title triggers
                    // a second request through loadWithParams. A not-found title in either of the
                    // two listed forms shows the error overlay. A null title throws inside the try
                    // and is only logged.
                    if (title.contains("405 Not Allowed")) {
                        loadWithParams();
                    } else {
                        if (title.contains("找不到网页")
                                || title.contains("Error 404--Not Found")) {
                            errorLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    errorImage.setImageResource(R.drawable.webloaderror_2);
                                    // Unlike the load-error path, the retry here asks the page to
                                    // refresh itself with script and does not call
                                    // WebView.reload().
                                    webView.loadPage("javascript:history.go(0)");
                                    errorLayout.setVisibility(View.GONE);
                                }
                            });
                            errorLayout.setVisibility(View.VISIBLE);
                            errorImage.setImageResource(com.melrolix.subnum.R.drawable.webloaderror_1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

            }

            @Override
            public void openFileChooserFor5(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Only the Android 5+ callback is kept; the older single-file chooser callback
                // above is ignored.
                fileCallback = filePathCallback;
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                showCustomView(view, callback);
            }


        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private String lastUserKey = "";
    private String baseUserAgent;
    private boolean heError;

    @Override
    public void onResume() {
        super.onResume();
        try {
            Log.d("AdActivitiesFragment", "onResume");

            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webView.onResume();
            // Reloads when there is no previous user key (always true on the first resume, since
            // lastUserKey starts empty), when the user key has changed (for example after logging
            // in or switching accounts), or when the last load reported an error. Otherwise the
            // page already shown is kept as it is.
            if (!TextUtils.isEmpty(lastUserKey) && lastUserKey.equals(userManager.getUserKey()) && !heError) {
            } else {
                // The WebView's original agent is captured once. Each reload appends the suffix to
                // this base and not to the current string, which would otherwise grow by one more
                // suffix on every reload.
                if (baseUserAgent == null) {
                    baseUserAgent = webView.getSettings().getUserAgentString();
                }
                // Builds "<base>;
                // unicom{version:<v>,desmobile:<d>};devicetype{deviceBrand:<b>,deviceModel:<m>}".
                // A null desmobile is written as an empty string.
                webView.getSettings().setUserAgentString(baseUserAgent + "; unicom{version:"
                        + this.getString(R.string.version_argument) + ",desmobile:"
                        + (userManager.getDesmobile() == null ? "" : userManager.getDesmobile())
                        + "};devicetype{deviceBrand:" + DeviceInfo.getBrand() + ",deviceModel:" + DeviceInfo.getModel() + "}");
                // Extra request headers for the page: the app version, province code, a "first"
                // marker, and three switch states turned into "true" or "false" strings.
                Map<String, String> h5Header = new HashMap();
                h5Header.put("version", this.getString(R.string.version_argument));
                h5Header.put("provinceCode", userManager.getProvinceCode());
                h5Header.put("first", "true");
                h5Header.put("actFlag", String.valueOf(appInstance.isSwitchOn("maintabAdActTimeShow")));
                h5Header.put("videoFlag", String.valueOf(appInstance.isSwitchOn("maintabAdVideoTimeShow")));
                h5Header.put("welfareFlag", String.valueOf(appInstance.isSwitchOn("maintabAdWelfareTimeShow")));
                webView.loadPage(url, h5Header);
            }

            // Recorded after any reload and cleared of errors, so the next resume reloads only if
            // the key changes or another error arrives.
            lastUserKey = userManager.getUserKey();
            heError = false;


            // Statistics are uploaded only while the app is in the foreground. Any exception in
            // this method is logged and leaves the fragment as it was.
            if (App.isForeground()) {
                StatisticsHelper.uploadLog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pauses the WebView and drops to a software layer. Leaving full-screen video here
            // also restores portrait mode before the fragment goes out of view.
            webView.onPause();
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            hideCustomView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Message 0 carries the menu configuration string and runs showMenu on the thread this Handler
     * was created on. This lets bridge callbacks, which may arrive off the UI thread, build views
     * safely.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showMenu((String) msg.obj);
                    break;
            }
        }
    };

    private void showMenu(String argument) {
        try {
            // When the page's configuration cannot be turned into a menu list, default menus are
            // used, titled with the page title, or with the fixed app name when the title is
            // empty.
            List<MenuConfig.MenuItem> menuList = MenuConfig.getMenuList(argument);
            if (menuList == null) {
                String title = webView.getTitle();
                menuList = MenuConfig.getDefaultMenus(TextUtils.isEmpty(title) ? "示例应用" : title);
            }
            MenuPopup menuPopup = new MenuPopup(activity, "", new MenuPopup.MenuListener() {
                @Override
                public void onDismiss() {
                    popupWindow.dismiss();
                }

                @Override
                public void onOpenUrl(String openUrl) {
                    Map<String, String> header = new HashMap<>();
                    // Unlike onResume, a null desmobile is put into the header map as it is, not
                    // replaced by an empty string.
                    header.put("desmobile", userManager.getDesmobile());
                    header.put("version", getString(R.string.version_argument));
                    webView.loadPage(openUrl, header);
                }

                @Override
                public void onShareResult(String result, String msg) {
                    // The message is first treated as a string-resource name. If ResHelper finds a
                    // resource id above 0 its text is shown, otherwise the raw message; an empty
                    // message shows a generic failure text.
                    if (!TextUtils.isEmpty(msg)) {
                        int resId = ResHelper.getStringRes(activity, msg);
                        if (resId > 0) {
                            Toast.makeText(activity, getResources().getString(resId), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onMenuToggle() {
                    try {
                        // The toggle closes an open popup; otherwise it asks the page again for
                        // its current menu configuration, which reopens the menu through
                        // onMenuConfig.
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        } else {
                            //点击右子按钮，获取最新的菜单配置
                            webView.loadPage("javascript:try{var result = getMenuConfig_Local();js_invoke.handleMenuConfig(result);}catch(err){js_invoke.handleMenuConfig(err);}");
                        }
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }

                @Override
                public void onScreenshot(String type, final String desc, final String fallbackImg, final String imgUrl, final MenuPopup.ShareCallback callback) {
                    // Only the "longScreenshot" type is handled; any other type does nothing.
                    if (type.equals("longScreenshot")) {
                        // When the page provides a finished image URL, that image is saved as it
                        // is and the callback fires once it is saved. The loading dialog opens in
                        // onStart and closes on success or failure. On failure the callback is
                        // never called.
                        if (!TextUtils.isEmpty(imgUrl)) {
                            final LoadingDialog loadingDialog = new LoadingDialog(activity);
                            e_2.a(activity)
                                    .c()
                                    .a(imgUrl)
                                    .a(new g<Bitmap>() {
                                               @Override
                                               public void onResourceReady(@NonNull Bitmap resource, @Nullable b_2<? super Bitmap> transition) {
                                                   ScreenshotUtils.saveBitmap(activity, resource);
                                                   loadingDialog.dismiss();
                                                   callback.onReady();
                                               }

                                               @Override
                                               public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                   super.onLoadFailed(errorDrawable);
                                                   loadingDialog.dismiss();
                                               }

                                               @Override
                                               public void onStart() {
                                                   super.onStart();
                                                   loadingDialog.setMessage("正在生成 请稍候");
                                                   loadingDialog.setCanceledOnTouchOutside(false);
                                                   loadingDialog.setCancelable(false);
                                                   loadingDialog.show();
                                               }

                                           }
                                    );
                        } else {
                            // With no finished image, a composed screenshot is built by
                            // shareBitmap. It uses the given fallback image, or the bundled
                            // default when no fallback is given or the fallback fails to load.
                            if (TextUtils.isEmpty(fallbackImg)) {
                                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), com.melrolix.subnum.R.drawable.longscreentdeafult);
                                shareBitmap(callback, bitmap);
                            } else {
                                e_2.a(activity)
                                        .c()
                                        .a(fallbackImg)
                                        .a(new g<Bitmap>() {
                                                   @Override
                                                   public void onResourceReady(@NonNull Bitmap resource, @Nullable b_2<? super Bitmap> transition) {
                                                       shareBitmap(callback, resource);
                                                   }

                                                   @Override
                                                   public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                       super.onLoadFailed(errorDrawable);
                                                       Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), com.melrolix.subnum.R.drawable.longscreentdeafult);
                                                       shareBitmap(callback, bitmap);
                                                   }
                                               }
                                        );
                            }
                        }
                    }
                }

                @Override
                public void onAction(String msg) {

                }

                @Override
                public void onClose() {
                    // Asks the page to run its own webviewClose(). If the page defines none, the
                    // error is caught inside the script and nothing happens.
                    webView.loadPage("javascript:try{webviewClose();}catch(err){}");
                }

                @Override
                public void onCopy(String msg) {
                }
            });
            // A new popup is built on every showMenu call, with a transparent background so that
            // the menu view draws its own frame. Focusable and outside-touchable let a tap
            // elsewhere dismiss it.
            popupWindow = new PopupWindow(activity);
            popupWindow.setAnimationStyle(R.style.mystyle);  //设置加载动画
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            // The width is fixed at 160dp. Each item takes 50dp plus 1px, and lists of more than
            // two items get 10dp extra. For example, at density 2.0 three items give (100 + 1) * 3
            // + 20 = 323px and two items give 202px. An empty list gives a height of 0.
            popupWindow.setWidth(dpToPx(160));
            if (menuList.size() > 2) {
                popupWindow.setHeight((dpToPx(50) + 1) * menuList.size() + dpToPx(10));
            } else {
                popupWindow.setHeight((dpToPx(50) + 1) * menuList.size());
            }
            popupWindow.setContentView(menuPopup.buildView(menuList));
            // Anchored under the "more" button. Any failure, including a menu list that is still
            // null, is caught and logged, and no popup is shown.
            popupWindow.showAsDropDown(moreButton);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 携带 provinceCode 和 version 参数重新请求当前页面
     */
    public void loadWithParams() {
        // Only the province code and version are sent, not the full header set from onResume.
        // PBWebView.postUrl receives the same start URL even after the user has navigated away
        // from it.
        Map<String, String> h5Header = new HashMap();
        h5Header.put("provinceCode", userManager.getProvinceCode());
        h5Header.put("version", this.getString(R.string.version_argument));
        webView.postUrl(url, h5Header);
    }

    // js_invoke
    @Override
    public void onJSBack(boolean forward, boolean refresh) {

    }

    /**
     * The bridge's login, title, shop-login and QR-path callbacks are accepted and ignored here.
     */
    @Override
    public void onJSLogin(String type) {

    }

    @Override
    public void onJSBackgroundLogin(String result) {

    }

    @Override
    public void onMenuConfig(String result) {
        // Bridge callbacks can run off the UI thread, so the result is passed to the Handler as
        // message 0 and not used directly.
        handler.sendMessage(handler.obtainMessage(0, result));
    }

    @Override
    public void onShare(final String channel, final String param) {
        // Of all the share outcomes, only a selection of the "jietufenxiang" channel leads to
        // further work; errors and cancels of this first share are ignored.
        ShareUtils.share(activity, channel, param, new ShareUtils.ShareListener() {
            @Override
            public void onError(String thridPlatform, String msg) {
            }

            @Override
            public void onCancel(String thridPlatform) {
            }

            @Override
            public void onSelect(String thridPlatform) {
                if (thridPlatform.equals("jietufenxiang")) {
                    //长截图分享
                    MenuPopup.ShareCallback shareCallback = new MenuPopup.ShareCallback() {
                        @Override
                        public void onReady() {
                            try {
                                JSONObject jsonObject = new JSONObject(param);
                                jsonObject.put("shareType", "longScreenshot");
                                ShareUtils.share(activity, "wechat,wechatmoments,qq,qzone", jsonObject.toString(), new ShareUtils.ShareListener() {

                                    @Override
                                    public void onError(String thridPlatform, String msg) {
                                        Log.d("AdActivitiesFragment", "分享回调错误：" + thridPlatform + "  " + msg);
                                        if (!TextUtils.isEmpty(msg)) {
                                            // Same message handling as onShareResult: a resource
                                            // name if one exists, otherwise the raw text,
                                            // otherwise a generic failure text.
                                            int resId = ResHelper.getStringRes(activity, msg);
                                            if (resId > 0) {
                                                Toast.makeText(activity, getResources().getString(resId), Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            Toast.makeText(activity, "分享失败", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onCancel(String thridPlatform) {
                                    }

                                    @Override
                                    public void onSelect(String thridPlatform) {
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    try {
                        JSONObject jsonObject = new JSONObject(param);
                        // The image for the composed screenshot comes from shareQrcodeURL. A
                        // missing or empty value, or a failed load, falls back to the bundled
                        // default image, so the share goes ahead either way. Invalid param JSON
                        // stops it here.
                        String shareQrcodeURL = jsonObject.optString("shareQrcodeURL");
                        if (TextUtils.isEmpty(shareQrcodeURL)) {
                            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), com.melrolix.subnum.R.drawable.longscreentdeafult);
                            shareBitmap(shareCallback, bitmap);
                        } else {
                            e_2.a(activity)
                                    .c()
                                    .a(shareQrcodeURL)
                                    .a(new g<Bitmap>() {
                                               @Override
                                               public void onResourceReady(@NonNull Bitmap resource, @Nullable b_2<? super Bitmap> transition) {
                                                   shareBitmap(shareCallback, resource);
                                               }

                                               @Override
                                               public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                   super.onLoadFailed(errorDrawable);
                                                   Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), com.melrolix.subnum.R.drawable.longscreentdeafult);
                                                   shareBitmap(shareCallback, bitmap);
                                               }

                                           }
                                    );
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onJsTitle(String msg) {

    }

    @Override
    public void onShopLogin() {

    }

    @Override
    public void onQrpath(String url) {

    }

    //webView播放全屏
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Only one full-screen view can be shown at a time. A second request is refused at once by
        // telling its callback the view is hidden, and the current view stays in place.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // The video is wrapped in a container and added over the whole decor view, outside the
        // fragment's layout. hideCustomView removes it from there.
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        fullScreenContainer = new WebDetailActivity.FullScreenContainer(activity);
        fullScreenContainer.addView(view, fullScreenParams);
        decor.addView(fullScreenContainer, fullScreenParams);
        customView = view;
        setFullScreen(false);
        // The callback is kept so that hideCustomView can tell the WebView when full-screen mode
        // ends.
        customViewCallback = callback;
    }

    private void hideCustomView() {
        // This early return makes hiding a no-op when nothing is shown, so onPause can call it
        // unconditionally.
        if (customView == null) {
            return;
        }

        // The order undoes showCustomView: restore the status bar and portrait mode, remove the
        // container, clear the state, then notify the WebView.
        setFullScreen(true);
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        decor.removeView(fullScreenContainer);
        fullScreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
    }

    private void setFullScreen(boolean isShowStatusBar) {
        // The mask limits the change to FLAG_FULLSCREEN. Passing 0 clears that bit and passing the
        // flag sets it, and all other window flags are left alone.
        int flag = isShowStatusBar ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The orientation follows the mode: portrait with the status bar, landscape in full
        // screen.
        if (isShowStatusBar) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
    public int dpToPx(float dpValue) {
        // Rounds to the nearest pixel by adding 0.5 before truncating. For example, 50dp at
        // density 0.75 is 37.5, plus 0.5 is 38.0, which gives 38px. This relies on the fragment
        // being attached, since getResources() needs a context.
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    private void shareBitmap(final MenuPopup.ShareCallback callback, final Bitmap bitmap) {
        // The loading dialog and the screenshot composition run in onPreExecute on the UI thread,
        // because they touch the WebView. Only saving the file runs in the background. The dialog
        // closes and the callback fires in onPostExecute, back on the UI thread.
        new AsyncTask() {
            LoadingDialog loadingDialog;
            Bitmap bitmap1;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                //正在生成图片的loading
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.setMessage("正在生成 请稍候");
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setCancelable(false);
                loadingDialog.show();
                // Combines a capture of the WebView with the given bitmap using ScreenshotUtils;
                // the result is what gets saved in the background.
                bitmap1 = ScreenshotUtils.captureWebView(activity, webView, bitmap, true);

            }

            @Override
            protected Object doInBackground(Object[] params) {
                //保存长截图
                return saveBitmap((String[]) params);
            }

            protected String saveBitmap(String... params) {
                ScreenshotUtils.saveBitmap(activity, bitmap1);

                // No path is returned, so finish always receives null.
                return null;
            }


            @Override
            protected void onPostExecute(Object o) {
                finish((String) o);
            }

            // Dismisses the dialog before calling the callback, so a follow-up share dialog does
            // not open under the loading dialog.
            protected void finish(String relativePath) {
                super.onPostExecute(relativePath);
                loadingDialog.dismiss();
                callback.onReady();
            }
        }.execute(new String[0]);
    }
}

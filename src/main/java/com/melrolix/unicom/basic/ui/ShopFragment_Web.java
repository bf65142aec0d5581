/*
 * Shows the mall inside a PBWebView within this fragment and routes page events back to the app.
 * onCreateView builds the layout, appends the app version and desmobile to the user agent,
 * registers JSInvokeHandler as "js_invoke" and wires the WebView callbacks for progress, error
 * overlay and link handling. onActivityCreated then loads the entry page by GET. When page script
 * asks for login, onShopLogin opens LoginActivity for a result and onActivityResult sets
 * fromLoginByShopJS. The next onResume, if the user is logged in, loads the re-entry page with the
 * stored shop URL and then clears the flag.
 */
package com.melrolix.unicom.basic.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melrolix.unicom.basic.server.IntentManager;
import com.melrolix.unicom.basic.server.UnicomCookieManager;
import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.common.SharePreferenceUtil;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 商城Fragment
 */
public class ShopFragment_Web extends Fragment implements JSInvokeHandler.OnJSInvokeHandlerListener {

    /**
     * Set in onCreate and used for every Intent and for JSInvokeHandler, so it is null until
     * onCreate has run.
     */
    private FragmentActivity activityContext;
    private PBWebView wv;
    private static final String TAG = "ShopFragment";
    // 从商城拉起登录窗口的请求码
    private static final int LOGIN_REQUEST_CODE_BY_SHOP = 1633;

	private ImageButton searchImageButton;                      // 查商品按钮
	private ImageButton orderImageButon;                        // 查订单按钮
	private ProgressBar progressBar;                           // 进度
	private RelativeLayout contentLayout;
	private LinearLayout errorLayout;
	private ImageView errorIconImageView;
	public String URLDomain = "http://m.client.example/mobileService/";
	/**
	 * Built from URLDomain once, when the fragment is constructed; assigning URLDomain later does
	 * not change this URL.
	 */
	private String entranceURL = URLDomain + "view/client/shop/goTo.jsp";
	/**
	 * Only onActivityResult sets this; onResume consumes and clears it, and onCreateView resets it
	 * so a rebuilt view does not trigger the re-entry load.
	 */
	private boolean fromLoginByShopJS = false;
	private UserManager userManager;
	private SharePreferenceUtil preference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this.getActivity();
        // Must exist before onCreateView, because the user agent and every load's parameters read
        // getPassBackDesmobile from it.
        userManager = new UserManager(activityContext.getApplicationContext());
        preference = App.getSharePreferenceUtil();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fromLoginByShopJS = false;
		LinearLayout ll_container = (LinearLayout) inflater.inflate(R.layout.shop_web, container, false);
        searchImageButton = (ImageButton) ll_container.findViewById(R.id.shop_search_imagebutton);
        orderImageButon = (ImageButton) ll_container.findViewById(R.id.shop_orders_imagebutton);
		
        contentLayout = (RelativeLayout) ll_container.findViewById(R.id.shop_web_content_layout);
        contentLayout.setVisibility(View.VISIBLE);
        errorLayout = (LinearLayout) ll_container.findViewById(R.id.shop_web_error_layout);
        errorLayout.setVisibility(View.GONE);
        errorIconImageView = (ImageView)ll_container.findViewById(R.id.web_loaderror_image);
        
        //进度
        progressBar = (ProgressBar) ll_container.findViewById(R.id.shop_web_progressbar);
        progressBar.setVisibility(View.VISIBLE);
        
        wv = (PBWebView) ll_container.findViewById(R.id.shop_web_webview);
        // A null desmobile becomes an empty string here, so with version 3.0 and no desmobile the
        // suffix is "; unicom{version:3.0,desmobile:}".
        wv.getSettings().setUserAgentString(wv.getSettings().getUserAgentString()+"; unicom{" +
				"version:" + ShopFragment_Web.this.getString(R.string.version_argument) +
				",desmobile:" + (userManager.getPassBackDesmobile()==null ? "" : userManager.getPassBackDesmobile()) + "}");
		wv.setBackgroundColor(0xFFF2F1EF);
        JSInvokeHandler jsInvokeHandler = new JSInvokeHandler(activityContext, wv, new Handler(), this);
        // Page script calls methods on "js_invoke"; passing this as the listener routes the
        // handler's callbacks, such as onShopLogin, back to this fragment.
        wv.addJavascriptInterface(jsInvokeHandler, "js_invoke");
        wv.setStatusListener(new PBWebView.WebViewStatusListener() {
			@Override
			public void onReceivedTitle(String title) {
				// The title is checked for a 405 first, and in that case the entry page is
				// requested again by POST through reloadSlove405 rather than by GET.
				if (title.contains("405 Not Allowed")) {
					reloadSlove405();
				} else if (title.contains("找不到网页") || title.contains("Error 404--Not Found")) {
					// Tapping the overlay switches the icon, reloads the current page in place
					// through history.go(0) and hides the overlay.
					errorLayout.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							errorIconImageView.setImageResource(R.drawable.webloaderror_2);
							// 重新加载URL地址
							wv.loadURL("javascript:history.go(0)");
							errorLayout.setVisibility(View.GONE);
						}
					});
					errorLayout.setVisibility(View.VISIBLE);
					errorIconImageView.setImageResource(R.drawable.webloaderror_1);
				}
			}

			@Override
			public void onRecevieError() {
                Log.i(TAG,"webview加载失败回调");
				// Same retry overlay as in the not-found title case, used here for load errors
				// reported by the WebView.
				errorLayout.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						errorIconImageView.setImageResource(R.drawable.webloaderror_2);
						// 重新加载URL地址
						wv.loadURL("javascript:history.go(0)");
						errorLayout.setVisibility(View.GONE);
					}
				});
				errorLayout.setVisibility(View.VISIBLE);
				errorIconImageView.setImageResource(R.drawable.webloaderror_1);
			}

			@Override
			public void onPageFinished() {
                Log.i(TAG,"webview-onPageFinished");
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onProgressChanged(int newProgress) {

                // At 80 or more the bar is hidden; from 41 to 79 it shows 20 more than the real
                // value, so 60 displays as 80; at 40 or less it shows the real value.
                if(newProgress >=80){
                    progressBar.setVisibility(View.GONE);
                }else{
                    if(newProgress > 40){
                        progressBar.setProgress(newProgress+20);
                    }else{
                        progressBar.setProgress(newProgress);
                    }
                }

			}
			@Override
			public void onDown() {
			}
			@Override
			public void onPageStarted() {
                Log.i(TAG,"webview-onPageStarted");
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean onShouldOverrideUrlLoading(String url) {
                // Only URLs containing "first=true" load in this WebView; every other link opens
                // WebDetailActivity with GET, and returning true keeps this WebView on its current
                // page.
                if(url.contains("first=true")){
                    return false;
                }else{
                    Intent intent = new Intent(activityContext, WebDetailActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "商城");
                    intent.putExtra("backMode", "1");
                    intent.putExtra("requestType", "get");
                    activityContext.startActivity(intent);
                    return true;
                }
			}
		});
        return ll_container;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Map<String, String> params = new HashMap<String, String>();
		// Unlike the user agent, desmobile is passed here as returned, even if it is null.
		params.put("desmobile",userManager.getPassBackDesmobile());
		params.put("version",ShopFragment_Web.this.getString(R.string.version_argument));

		// The first load runs here, after onCreateView has created wv and set its listener.
		wv.get(entranceURL,params);
		
		searchImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentManager.generateIntentAndGo(activityContext, "http://m.mall.example/mall-mobile/home/search", "商品搜索", false, "get");
			}
		});
		orderImageButon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentManager.generateIntentAndGo(activityContext, "http://m.client.example/mobileService/storemanager/orderQueryTicket.htm", "商品订单", true, "get");
				
			}
		});
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

    @Override
    public void onResume() {
        super.onResume();
        // 更新cookie
        if(App.hasLogined()){
            // The login cookie is added on every resume while logged in, before the re-entry
            // request is made.
            UnicomCookieManager.addLoginCookie();
            if (fromLoginByShopJS) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("desmobile", userManager.getPassBackDesmobile());
                params.put("version", ShopFragment_Web.this.getString(R.string.version_argument));
                // shopUrlParameter is read from preferences; nothing in this fragment writes it.
                params.put("shopUrl", preference.getString("shopUrlParameter"));
                wv.get("http://m.client.example/mobileService/storemanager/stroeReIn.htm", params);
            }
        }
        // Cleared even when not logged in, so a cancelled login does not trigger a load on a later
        // resume.
        fromLoginByShopJS = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any return from this login sets the flag; onResume then
		// decides by App.hasLogined.
		if (requestCode == LOGIN_REQUEST_CODE_BY_SHOP) {
			Log.i("JSInvokeHandler", "从商城拉起的登录窗口返回，重新加载URL地址：http://m.client.example/mobileService/storemanager/stroeReIn.htm 参数：" + preference.getString("shopUrlParameter"));
			fromLoginByShopJS = true;
		}
	}

	/**
	 * Sends the same parameters as the first load, but by POST; it runs when the page title
	 * reports 405 Not Allowed.
	 */
	public void reloadSlove405() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("desmobile", userManager.getPassBackDesmobile());
		params.put("version",ShopFragment_Web.this.getString(R.string.version_argument));
		wv.post(entranceURL,params);
	}
	/**
	 * Repeats the first GET load of the entry page with the current desmobile and version.
	 */
	public void reload() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("desmobile", userManager.getPassBackDesmobile());
		params.put("version",ShopFragment_Web.this.getString(R.string.version_argument));
		wv.get(entranceURL,params);
	}

	@Override
	public void onShopLogin() {
		Intent shopLoginIntent = new Intent(activityContext, LoginActivity.class);
		// Started from the fragment rather than the activity, so the result comes back to this
		// fragment's onActivityResult with the shop request code.
		startActivityForResult(shopLoginIntent, LOGIN_REQUEST_CODE_BY_SHOP);
	}
	@Override
	public void onJsTitle(String func) {

	}
	@Override
	public void onMenuConfig(String func) {

	}
	@Override
	public void onShare(String func, String param) {

	}

	@Override
	public void onJSLogin(String func) {

	}

	@Override
	public void onJSBack(boolean hasResult, boolean toMain) {

	}

}

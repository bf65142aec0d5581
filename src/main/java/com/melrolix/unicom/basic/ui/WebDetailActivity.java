/*
 * Hosts a web page in a PBWebView under a native title bar with close and more buttons, and
 * bridges the page to native login, sharing, menus and back handling. onCreate reads the Intent
 * extras, adds the user-agent suffix and login cookie, registers the status listener and the
 * js_invoke bridge, then loads the entrance URL by GET or POST with desmobile and version
 * parameters. Back, menu and title actions call JavaScript functions on the page, whose answers
 * come back through the OnJSInvokeHandlerListener callbacks. Back and menu answers are posted to
 * handler so they run on the UI thread. Login requests start LoginActivity for a result, and
 * onActivityResult reloads or navigates once login returns.
 */
package com.melrolix.unicom.basic.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolix.unicom.basic.datacenter.PhoneDataCenter;
import com.melrolix.unicom.basic.server.UnicomCookieManager;
import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.common.SharePreferenceUtil;
import com.melrolix.unicom.common.URLSet;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.BaseActivity;
import com.melrolix.unicom.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebDetailActivity extends BaseActivity implements JSInvokeHandler.OnJSInvokeHandlerListener{
	private static final String TAG = "WebDetailActivity";
	private SharePreferenceUtil preference;
	private PopupWindow popupWindow;//菜单对话框
	/**主页顶部标题文本**/
	private TextView titleView;
	/**主页顶部显示进度条**/
	private ProgressBar progressBar;
	/**主页底部关闭窗口图标按钮**/
	private ImageButton closeButton;
	/**主页底部显示更多功能图标按钮**/
	private ImageButton moreButton;
	
	/**整体背景布局**/
	private RelativeLayout contentLayout;
	/**网络错误布局**/
	private LinearLayout errorLayout;
	/**错误显示图标**/
	private ImageView errorIconImageView;
	private PBWebView wv;
	
	/**
	 * URL the page asked to open once login finishes; set by onJSLogin and cleared after every
	 * onActivityResult.
	 */
	private String targetURLAfterLogin;
	private UserManager userManager;
	
	private String entranceURL;//跳至详情页面参数,入口按钮中自带的URL
	private String title;//原生标题
	private String htmlTitle;//页面加载完成后获取到的标题
	private String backMode;
	private String requestType;
	/**
	 * Public base address, not read anywhere in this class.
	 */
	public String URLDomain="http://m.client.portal.example/mobileService/";
	private String menuId;
	
	private boolean isCallJs = false;
	/**
	 * Counts onPageStarted calls; from the second page start onward the close button is shown.
	 */
	private int pageRedirectCount = 0;
	/**
	 * Set once any page finishes loading; handleBack consults the page only after this is true.
	 */
	private boolean isSuccessOpen=false;
	/**
	 * Set by onDown from the listener; once true, handleBack finishes directly without asking the
	 * page.
	 */
	private boolean isDown = false;
	private boolean shoucangStatus = false;
	private boolean zanStatus = false;
	private boolean caiStatus = false;
	/**
	 * Created in onCreate on the UI thread; what 0 carries a menu JSON string and what 1 carries a
	 * Boolean back decision.
	 */
	private Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webdetail);
		preference=App.getSharePreferenceUtil();
		userManager = new UserManager(getApplicationContext());
		titleView=(TextView)findViewById(R.id.webdetail_title_textview);
		progressBar=(ProgressBar)findViewById(R.id.webdetail_progressbar);
		closeButton=(ImageButton)findViewById(R.id.webdetail_close_imagebutton);
		closeButton.setVisibility(View.GONE);
		moreButton=(ImageButton)findViewById(R.id.webdetail_more_imagebutton);
		contentLayout=(RelativeLayout)findViewById(R.id.webdetail_content_layout);
		errorLayout=(LinearLayout)findViewById(R.id.webdetail_error_layout);
		errorIconImageView=(ImageView)findViewById(R.id.web_loaderror_image);
		
		//Intent属性信息获取
		entranceURL = TextUtils.isEmpty(getIntent().getStringExtra("url")) ? "" : getIntent().getStringExtra("url").trim(); 
		title = getIntent().getStringExtra("title");
		menuId = getIntent().getStringExtra("menuId");
		backMode = getIntent().getStringExtra("backMode");
		requestType = getIntent().getStringExtra("requestType");
		
		// In pre-public mode the entrance URL's host prefix is rewritten before loading.
		if (URLSet.PrePublic_mode) {
			entranceURL = entranceURL.replace("http://client.portal.example",
					"http://m.client.portal.example");
		}

		// Defaults: backMode "0" means the back decision finishes the activity, and any
		// requestType other than "get" loads by POST.
		if(TextUtils.isEmpty(backMode)) backMode = "0";
		if(TextUtils.isEmpty(requestType)) requestType = "get";
		
		// A title of the literal text "null" is treated as missing, leaving the layout's title in
		// place.
		if(!TextUtils.isEmpty(title)&&!title.trim().equals("null")){
			titleView.setText(title);
		}
		
		if(App.hasLogined()){
			UnicomCookieManager.addLoginCookie();
		}

		//初始化Webview
		wv = (PBWebView) findViewById(R.id.webdetail_webview);
		Log.i(TAG, "UA1:"+wv.getSettings().getUserAgentString());
		// Appends a suffix holding the app version and desmobile to the existing user agent; a
		// null desmobile becomes an empty string.
		wv.getSettings().setUserAgentString(wv.getSettings().getUserAgentString()+"; unicom{version:"+getString(R.string.version_argument)+",desmobile:"+(userManager.getPassBackDesmobile() == null?"":userManager.getPassBackDesmobile())+"}");
		Log.i(TAG, "UA2:"+wv.getSettings().getUserAgentString());

		
		wv.requestFocus();
		
		wv.setBackgroundColor(0xFFF2F1EF);//网页区域背景颜色
		// Exposes the bridge to page scripts as js_invoke; the JavaScript strings loaded below
		// call back into it by that name.
		wv.addJavascriptInterface(new JSInvokeHandler(this,wv, new Handler(),this),"js_invoke");
		wv.setStatusListener(new PBWebView.WebViewStatusListener() {

			@Override
			public void onRecevieError() {
				Log.i(TAG, "webview加载失败回调-onRecevieError");
				// Tapping the error layout swaps the icon, asks the page to reload itself through
				// history.go(0) and hides the layout again.
				errorLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						errorIconImageView
								.setImageResource(R.drawable.webloaderror_2);

						wv.loadURL("javascript:history.go(0)");
						errorLayout.setVisibility(View.GONE);
					}
				});
				errorLayout.setVisibility(View.VISIBLE);
				errorIconImageView.setImageResource(R.drawable.webloaderror_1);
				moreButton.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedTitle(String title) {
				Log.i(TAG, "webview-onReceivedTitle" + title);
				// Known error titles hide the menu button and are never stored, so onJsTitle
				// cannot fall back to them.
				if (title.contains("Error 404--Not Found")) {
					moreButton.setVisibility(View.GONE);
				} else if (title.contains("405 Not Allowed")) {
					// A 405 title repeats the entrance request with the opposite HTTP method.
					reloadSlove405();
					moreButton.setVisibility(View.GONE);
				} else if (title.contains("找不到网页")) {
					moreButton.setVisibility(View.GONE);
				} else {
					htmlTitle = title;
				}
			}

			@Override
			public void onPageStarted() {
				Log.i(TAG, "webview-onPageStarted");
				try {
					pageRedirectCount++;
					if (pageRedirectCount > 1
							&& closeButton.getVisibility() == View.GONE) {
						closeButton.setVisibility(View.VISIBLE);
					}
					progressBar.setVisibility(ProgressBar.VISIBLE);
					moreButton.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageFinished() {
				Log.i(TAG, "webview-onPageFinished");
				try {
					progressBar.setVisibility(ProgressBar.GONE);
					isSuccessOpen = true;
					// Asks the page for its own title through clientGetJsTitle; if the function is
					// missing, the caught error is passed back through the same bridge method.
					wv.loadURL("javascript:try{var result = clientGetJsTitle();js_invoke.handleJSTitle(result);}catch(err){js_invoke.handleJSTitle(err);}");//title为h5设置
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public boolean onShouldOverrideUrlLoading(String url) {
				//其他站点的链接也交给系统浏览器打开，不在带js_invoke接口的页面中加载
				boolean otherSite = !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(wv.getUrl()).getHost());
				// Other-site links and links carrying the openType marker go to the system
				// browser. If startActivity throws, the return value falls back to otherSite: a
				// same-host marker link then loads in the web view, while an other-site link is
				// still not loaded.
				if (otherSite || url.indexOf("openType=openInSystemBrower") != -1) {

					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						startActivity(intent);
						return true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return otherSite;
			}

			@Override
			public void onProgressChanged(int newProgress) {
				// Progress above 40 is shown 20 higher. For example, 30 shows 30 and 50 shows 70,
				// while 80 or more hides the bar.
				if (newProgress >= 80)
					progressBar.setVisibility(View.GONE);
				else if (newProgress > 40)
					progressBar.setProgress(newProgress + 20);
				else
					progressBar.setProgress(newProgress);
			}

			@Override
			public void onDown() {
				isDown = true;
			}
		});
		
		//关闭窗口按钮
		closeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		
		//Title点击事件
		titleView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				handleBack();
			}});
		
		//更多菜单按钮
		moreButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					wv.loadURL("javascript:try{var result = getMenuConfig_Local();js_invoke.handleMenuConfig(result);}catch(err){js_invoke.handleMenuConfig(err);}");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}});
		
		// Resets both stored flags for each new detail page.
		preference.putBoolean("isDing", false);
		preference.putBoolean("isCai", false);
		
		//加载入口URL地址
		startLoadURL();
		
		// Assigned after startLoadURL, so JavaScript answers handled below depend on this Handler.
		// Posting through it moves those answers onto the UI thread.
		handler = new Handler(){
    		@Override
    		public void handleMessage(Message msg){
    			super.handleMessage(msg);
    			if(msg.what==0){
    				handleMenuConfig((String)msg.obj);
    			}else if(msg.what==1){
    				try{
    					Boolean flag = (Boolean)msg.obj;
    					// A null Boolean is ignored. A ClassCastException is caught and treated as
    					// false, which finishes the activity.
    					if(flag!=null)onJSBack(flag);
	    			}catch(Exception e){
	    				e.printStackTrace();
	    				onJSBack(false);
	    			}
    			}
    		}
    	};
	}
	
	
	/**
	 * Builds the desmobile and version parameters, adds a 14-digit yyyyMMddHHmmss timestamp only
	 * when menuId is set, and then picks GET or POST from requestType.
	 */
	public void startLoadURL(){
		Map<String, String> parames = new HashMap<String, String>();
		parames.put("desmobile", userManager.getPassBackDesmobile());
		parames.put("version", getString(R.string.version_argument));
		if(!TextUtils.isEmpty(menuId)){
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			String timestamp = format.format(new Date());
			parames.put("timestamp", timestamp);
		}
		if("get".equalsIgnoreCase(requestType)){
			wv.get(entranceURL, parames);//GET提交数据
		}else{
			wv.post(entranceURL, parames);//Post提交数据
		}
	}
	
	/**
	 * Same parameters as startLoadURL, but with the method inverted: a "get" request type is
	 * retried as POST, and anything else as GET.
	 */
	public void reloadSlove405(){
		Map<String, String> parames = new HashMap<String, String>();
		parames.put("desmobile", userManager.getPassBackDesmobile());
		parames.put("version", getString(R.string.version_argument));
		if(!TextUtils.isEmpty(menuId)){
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			String timestamp = format.format(new Date());
			parames.put("timestamp", timestamp);
		}
		
		if("get".equalsIgnoreCase(requestType)){
			wv.post(entranceURL, parames);//Post提交数据
		}else{
			wv.get(entranceURL, parames);//GET提交数据
		}
	}
	
	public void onDestroy() {
		super.onDestroy();
		//特别注意Activity被销毁前的WebView处理
		wv.destroy();
	}
	
	protected void onResume() {
		super.onResume();
		//微信登录完毕回到应用后执行URL回调
		if(!TextUtils.isEmpty(App.callbackWXURL)){
			wv.loadURL(App.callbackWXURL);
			App.callbackWXURL = "";
		}
	}
	
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // 1428 matches the request started by onShopLogin. When login succeeded, the store
        // re-entry page is loaded with the saved shop URL parameter; otherwise nothing is loaded.
        if(requestCode == 1428){//商城拉起的登录窗口返回，重新加载URL地址
    		Log.i(TAG,"从商城拉起的登录窗口返回，重新加载URL地址：http://m.client.portal.example/mobileService/storemanager/stroeReIn.htm 参数："+preference.getString("shopUrlParameter"));
        	Map<String, String> parames = new HashMap<String, String>();
            parames.put("desmobile", userManager.getPassBackDesmobile());
        	parames.put("version", getString(R.string.version_argument));
          if(App.hasLogined()) {
        	  UnicomCookieManager.addLoginCookie();
        	  parames.put("shopUrl", preference.getString("shopUrlParameter"));
        	  wv.get("http://m.client.portal.example/mobileService/storemanager/stroeReIn.htm", parames);
          }

        }else if(requestCode == 1511){//JS拉起的登录窗口返回
    		Log.i(TAG,"JS拉起登录返回........");
        	 if(App.hasLogined()) {
        		Log.i(TAG,"登录完成返回并刷新界面");
        	    UnicomCookieManager.addLoginCookie();
        	  	if (TextUtils.isEmpty(targetURLAfterLogin)) {
 					wv.loadURL("javascript:history.go(0)");
 				} else if ("close".equals(targetURLAfterLogin.trim())) {
 					finish();
 				} else {
 					Map<String, String> parames = new HashMap<String, String>();
 					parames.put("desmobile", userManager.getPassBackDesmobile());
 		        	parames.put("version", getString(R.string.version_argument));
 					wv.get(targetURLAfterLogin, parames);
 				}
        	}else{
        		finish();
        	}
        }else if(requestCode == 1352 && resultCode == RESULT_OK){//获取联系人列表
            PhoneDataCenter phoneDataCenter = new PhoneDataCenter(this);
            String contactPhoneNums = phoneDataCenter.getContactInfoByJSInterface(data);
            //转义后放入JS单引号字符串
            if(contactPhoneNums != null){
                // Backslashes are doubled before quotes are escaped, so the added escapes are not
                // doubled again. For example, O'Neil becomes O\'Neil inside the single-quoted
                // JavaScript literal.
                contactPhoneNums = contactPhoneNums.replace("\\", "\\\\").replace("'", "\\'");
            }
            wv.loadURL("javascript:try{clientSetContactPhoneNum('"+contactPhoneNums+"');}catch(err){}");           
        }
        
    	// Runs for every request code, so a stale login target never carries over to a later
    	// result.
    	targetURLAfterLogin = null;
    }
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a key press is handled; it reaches the final return true,
		// so the system does not also finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			handleBack();//返回处理
		}else if(keyCode == KeyEvent.KEYCODE_MENU){//菜单按钮
			try {
				// The menu key toggles the popup: it dismisses an open popup, or otherwise asks
				// the page for its menu configuration.
				if(popupWindow!=null && popupWindow.isShowing()){
					popupWindow.dismiss();
				}else{
					wv.loadURL("javascript:try{var result = getMenuConfig_Local();js_invoke.handleMenuConfig(result);}catch(err){js_invoke.handleMenuConfig(err);}");
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return super.onKeyDown(keyCode, event);
		}else{
			return super.onKeyDown(keyCode, event);
		}
		
		return true;
	}
	
	public void handleBack() {
		Log.i(TAG, "-----------------------用户操作返回功能-----------------------");

		// The page is consulted through clientDirectorCallBack only after a successful load
		// without onDown; its answer returns through js_invoke.handleJSBack. In every other case
		// the activity finishes at once.
		if (!TextUtils.isEmpty(entranceURL) && isSuccessOpen && !isDown) {
			wv.loadURL("javascript:try{var result = clientDirectorCallBack();js_invoke.handleJSBack(result);}catch(err){js_invoke.handleJSBack(err);}");
				
		}else{
			finish();
		}
	}
	
	@Override
	public void onJSBack(boolean isContinueOperate,boolean isCallJSArg) {
		Message msg = new Message();
		msg.what = 1;
		if(!isCallJs)isCallJs = isCallJSArg;
		Log.i(TAG,"-----------------------isContinueOperate："+(isContinueOperate)+"  isCallJs:"+isCallJs+"-----------------------");
		if(isContinueOperate){
			if(this.isCallJs){
				msg.obj=false;
			}else{
				msg.obj=true;
			}
			handler.sendMessage(msg);
		}
	}
	
	
	/**
	 * Runs on the UI thread through handler. Only backMode "1" with history to go back through
	 * stays open; every other path, including an exception, finishes the activity.
	 */
	public void onJSBack(boolean isContinueOperate) {
		try {
			if (isContinueOperate) {
				if ("1".equals(backMode)) {
					if (!goBack())
						finish();
				} else {
					finish();
				}
			} else {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}
	
	@Override
	public void onJsTitle(String title) {
		Log.i(TAG, "WebDetailActivity-onJsTitle接收到标题参数:" + title);
		if (!TextUtils.isEmpty(title) && !title.trim().equals("null")
				&& !title.trim().equals("undefined")) {
			titleView.setText(title);
		} else if (!TextUtils.isEmpty(htmlTitle)
				&& !htmlTitle.trim().equals("null")
				&& !htmlTitle.trim().equals("undefined")) {
			titleView.setText(htmlTitle);
		}
	}
	
	public boolean goBack() {
		boolean bRet = false;
		if (wv.canGoBack()){
			wv.goBack();
			bRet = true;
		}
		return bRet;
	}


	@Override
	public void onJSLogin(String url) {
		// Stored for onActivityResult, which decides what to load after login.
		targetURLAfterLogin = url;
		Intent intent = new Intent(this, LoginActivity.class);
		startActivityForResult(intent,1511);
	}


	@Override
	public void onShopLogin() {
		Intent shopLoginIntent = new Intent(this, LoginActivity.class);
		startActivityForResult(shopLoginIntent,1428);
	}


	@Override
	public void onMenuConfig(String menuJSONStr) {
		Message msg = new Message();
		msg.what=0;
		msg.obj = menuJSONStr;
		handler.sendMessage(msg);
	}

	@Override
	public void onShare(String channel, String shareAreaUrl) {
		ShareManager.ShowShareDialog(this, channel, shareAreaUrl,new ShareManager.ShareListener(){

			@Override
			public void onError(String target, String errorCode) {
				// Any error code is shown as a toast, and the failure is then reported to the
				// page.
				if(!TextUtils.isEmpty(errorCode))Toast.makeText(getApplicationContext(), errorCode, 10).show();
				setShareStatusToServer("fail",target);
			}

			@Override
			public void onComplete(String target) {
				setShareStatusToServer("success",target);
			}

			@Override
			public void onCancel(String target) {
				setShareStatusToServer("fail",target);
			}});
	}
	
	
	
	/**
	 * A null parse result uses the default menu, and an empty list hides the more button for good.
	 * Otherwise a new popup is built each time and anchored below the more button.
	 */
	private void handleMenuConfig(String menuJSONStr){
		try{
			List<WebMenuManager.WebMenuEntity> webMenuEntityList = WebMenuManager.parseWebMenuJsonData(menuJSONStr);
			if(webMenuEntityList == null){//使用默认菜单
				webMenuEntityList = WebMenuManager.getDefaultMenuList();
			}else if(webMenuEntityList.size() == 0){//隐藏菜单按钮
				moreButton.setVisibility(View.GONE);
				return;
			}

			WebMoreFunctionView functionView = new WebMoreFunctionView(this,menuId,new WebMoreFunctionView.Listener() {
				
				@Override
				public void onClick() {
					// Dismisses the popup built by the enclosing method, so popupWindow is already
					// set when this runs.
					popupWindow.dismiss();
				}

				@Override
				public void tiaozhuan(String url){
					Map<String, String> parames = new HashMap<String, String>();
					parames.put("desmobile", userManager.getPassBackDesmobile());
	        	    parames.put("version", getString(R.string.version_argument));
	        	    // Menu links are loaded by GET with the same desmobile and version parameters
	        	    // as the entrance request.
	        	    wv.get(url, parames);
				}

				@Override
				public void onShareCancle(String target) {
					setShareStatusToServer("fail",target);
				}

				@Override
				public void onShareComplete(String target) {
					setShareStatusToServer("success",target);
				}

				@Override
				public void onShareError(String target, String errorCode) {
					if(!TextUtils.isEmpty(errorCode))Toast.makeText(getApplicationContext(), errorCode, 10).show();
					setShareStatusToServer("fail",target);
				}

				@Override
				public void onMenu() {
					try {
						if(popupWindow!=null && popupWindow.isShowing()){
							popupWindow.dismiss();
						}else{
							wv.loadURL("javascript:try{var result = getMenuConfig_Local();js_invoke.handleMenuConfig(result);}catch(err){js_invoke.handleMenuConfig(err);}");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}});
			popupWindow=new PopupWindow(this);
			popupWindow.setAnimationStyle(R.style.mystyle);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			Drawable dw = new ColorDrawable(Color.TRANSPARENT);
			popupWindow.setBackgroundDrawable(dw);
			popupWindow.setWidth(dip2px(160));
			// Each row is 50 dip plus one pixel, and menus with more than two rows get 10 dip
			// extra. At density 2.0, three rows give 101 times 3 plus 20, which is 323 pixels.
			if(webMenuEntityList.size() > 2) {
				popupWindow.setHeight(((dip2px(50)+1))*webMenuEntityList.size()+dip2px(10));
			} else {
				popupWindow.setHeight((dip2px(50)+1)*webMenuEntityList.size());
			}
			
			popupWindow.setContentView(functionView.getContentView(webMenuEntityList));
			popupWindow.showAsDropDown(moreButton);//弹窗显示
			moreButton.setImageResource(R.drawable.webdetail_more_icon_2);
			// Restores the normal more icon however the popup is closed.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					moreButton.setImageResource(R.drawable.webdetail_more_icon_1);
				}
			});
		}catch(Exception e){
			Log.e(TAG, "onMenuConfig-"+e.getMessage());
			e.printStackTrace();
		}
	}
	public int dip2px(float dipValue)
	   {
	   
	       float scale = getResources().getDisplayMetrics().density;
	       // Adding 0.5 rounds to the nearest pixel. For example, 160 dip at density 2.0 gives
	       // 320.5, which truncates to 320.
	       return (int)(dipValue * scale + 0.5f);
	   }
	
	private void setShareStatusToServer(String status,String target){
		Log.i(TAG, "分享回调准备传递状态到服务端，JS参数："+status+" "+target);
		// Produces {"status":"...","target":"..."} and passes it to setShareStatus_Local inside
		// single quotes; status is always "success" or "fail".
		String json = "{\""+ "status" + "\":" + "\"" +status + "\",\"target\":\"" + target + "\"}";
		wv.loadURL("javascript:setShareStatus_Local('"+json+"')");
	}
	
}

/*
 * Shows a password-reset web page inside a WebView, under a title bar whose back button closes the
 * screen. The page address comes from a string resource with a version=android parameter added.
 * Links to the same host load in the view, and links to other hosts are handed to another app. A
 * script interface named js_invoke is attached before the first load. A cancelable wait dialog
 * stays up until loading reaches 100, and a load error swaps in a bundled error page.
 */
package com.melrolix.unicom.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolix.unicom.base.BaseActivity;
import com.melrolix.unicom.common.APNUtil;
import com.melrolix.unicom.jsinvoke.RemoteInvokeService;

public class ForgetPass extends BaseActivity {
	private WebView mainView;
	private ProgressDialog progressDialog=null;
	private String url;
	private ImageView backButton;
	private TextView titleview;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget);
        titleview = (TextView)findViewById(R.id.titleTextView);
        titleview.setText(getString(R.string.forget));
		backButton = (ImageView)findViewById(R.id.backImageview);
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
        mainView = (WebView)findViewById(R.id.mainWebView);
        
        // Picks the separator from whether the resource already has a query string: ".../reset"
        // becomes ".../reset?version=android", while ".../reset?a=1" becomes
        // ".../reset?a=1&version=android".
        if(getString(R.string.resetpw).contains("?"))        
        url = getString(R.string.resetpw) + "&version=android";
        else
        	url = getString(R.string.resetpw) + "?version=android";
       
        // Cancelling the wait dialog, for example with back while the page loads, finishes the
        // activity instead of leaving a half-loaded page on screen.
        progressDialog = ProgressDialog.show(this,"", getString(R.string.wait), true, true, new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			} });	
        mainView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        APNUtil.setProxyForWebView(this, mainView);
       
        WebSettings setting = mainView.getSettings(); 
        setting.setJavaScriptEnabled(true);	
        setting.setBuiltInZoomControls(true); 	 
        setting.setSaveFormData(false); 
        setting.setDefaultTextEncodingName("UTF-8");
        mainView.setWebViewClient(new WebViewClient(){
        	// Compares the target's host with the host of the page now shown. Equal hosts,
        	// including both being null, load here and keep the js_invoke interface. Any other
        	// host is opened with ACTION_VIEW, and a missing handler is only logged. Returning
        	// true in every case means the WebView never follows the link on its own.
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		// 其他站点的链接交给系统浏览器打开，不在带js_invoke接口的页面中加载
        		if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())) {
        			mainView.loadUrl(url);
        		} else {
        			try {
        				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        			} catch (ActivityNotFoundException e) {
        				e.printStackTrace();
        			}
        		}
        		return true;                     
        	}   
        	
        	// Every load error replaces the page with the bundled asset error page.
        	@Override
        	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        		mainView.loadUrl("file:///android_asset/error.html");
        	}
        });

        mainView.setWebChromeClient(new WebChromeClient(){
        	
        	@Override
        	public void onProgressChanged(WebView view, int newProgress) {
        		// Progress below 100 leaves the dialog showing, so it closes only once the page
        		// has fully loaded.
        		if(newProgress==100){
        			progressDialog.dismiss();
        		}
        		super.onProgressChanged(view, newProgress);
        	}
        });

        // Registered before loadUrl so that the first page can already call it. It is given the
        // same url and null as its last argument.
        mainView.addJavascriptInterface(new RemoteInvokeService(this,mainView,url,null), "js_invoke");
        
        mainView.loadUrl(url);
        mainView.requestFocus();            
        this.setProgressBarIndeterminateVisibility(true);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

    	// Only the first press of back finishes, and auto-repeats are ignored. Returning false
    	// reports the key as not consumed by this method.
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
    		finish();
    	}
    	return false;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the disable call in onPause, so WebView platform notifications are on only
        // while this screen is in front.
        WebView.enablePlatformNotifications();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        WebView.disablePlatformNotifications();
    }

}

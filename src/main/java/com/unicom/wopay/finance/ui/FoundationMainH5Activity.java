/*
 * Hosts the finance supermarket H5 home page in a WebView and reloads it when a RefreshWebEvent is
 * posted on EventBus. The page URL is the H5 base address plus modelName=main and the app's
 * version name, and it is also set as the home URL. onCreate registers with EventBus, registers a
 * login-success receiver and sets Constants.financeEnter to "finance"; onDestroy undoes all three.
 * After a login, the receiver opens the activity whose class name is held in
 * MyApplication.userName.
 */
package com.unicom.wopay.finance.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseWebViewActivity;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.Constants;
import com.unicom.wopay.utils.DeviceUtils;
import com.unicom.wopay.utils.event.RefreshWebEvent;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 金融超市H5首页
 *
 */
public class FoundationMainH5Activity extends BaseWebViewActivity implements View.OnClickListener{
	private static final String TAG = FoundationMainH5Activity.class.getSimpleName();
	private String url = "";
	private Map<String, Object> params;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wopay_finance_supermarket_enter);
		
		// 注册当前活动到EventBus,接收event事件
		EventBus.getDefault().register(this);
		
		params = (Map<String, Object>) this.getIntent().getSerializableExtra("param");

		url = RequestUrlBuild.getUrl_H5(FoundationMainH5Activity.this) + "?&modelName=main&version="
				+ DeviceUtils.getVersionName(FoundationMainH5Activity.this);

		webView = (WebView) findViewById(R.id.wopay_finance_supermarket_content);
		initWebView(webView);
		initView(-1, R.string.wopay_finance_title_myfinance, false);
		webView.loadUrl(url);
		setHomeUrl(url);
		
		registerLoginReceiver();
		MyApplication.nameIdReturnClass = FoundationMainH5Activity.class.getName();

		Constants.financeEnter = "finance";
	}

	@Override
	protected void onDestroy() {
		unregisterLoginReceiver();
		
		EventBus.getDefault().unregister(this);
		Constants.financeEnter = "";
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
    	if (v.getId() == R.id.wopay_header_backBtn) {
    		finish();
		} else if (v.getId() == R.id.wopay_header_moneyBillBtn) {
			// The money-bill button opens the user's fund page in FinanceWebViewActivity, passing
			// the URL and a map of phone number, session id, app version and fromType "finance".
			Intent intent = new Intent(this, FinanceWebViewActivity.class);
			String url = RequestUrlBuild.getUrl(FoundationMainH5Activity.this, "MyFundH5HomePage");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("phoneNo", mPrefs.getUserInfo().getPhoneNumber());
			params.put("sessionId", mPrefs.getSessionID());
			params.put("version", DeviceUtils.getVersionName(this));
			params.put("fromType", "finance");

			intent.putExtra("URL", url);
			intent.putExtra("data", params);

			goActivity(intent);
		}
    }

	/**
	 * 收到刷新事件时重新加载页面
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onHandle(RefreshWebEvent event){
		// Handled on the main thread as WebView calls require; EventBus registration happens
		// before webView is assigned, so an early event finds it null and is skipped.
		if (webView != null) {
			webView.reload();
		}
	}

	BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.unicom.wopay.utils.broadcast.loginSuccess")) {
                Class intentClass = null;
				try {
                    // If the class named by MyApplication.userName cannot be found, the stack
                    // trace is printed and nothing is opened.
                    intentClass = Class.forName(MyApplication.userName);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				if (intentClass != null) {
					Intent pIntent = new Intent(FoundationMainH5Activity.this,intentClass);
					startActivity(pIntent);
				}
			}
		}
	};

	// 动态注册登录广播
	private void registerLoginReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.unicom.wopay.utils.broadcast.loginSuccess");
		// RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps' broadcasts from reaching
		// this receiver; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(loginReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(loginReceiver, intentFilter);
		}
	}

	// 取消动态注册的广播
	private void unregisterLoginReceiver() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException, which
		// is caught and ignored here.
		try {
			unregisterReceiver(loginReceiver);
		} catch (Exception e) {

		}

	}
}

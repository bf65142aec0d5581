/*
 * Displays the bundled about page from the app's assets in a WebView with JavaScript enabled. It
 * reuses the shared title bar: the bar's button is hidden, and its title text is set to the about
 * label and closes the activity when tapped.
 */
package com.solsalix.extlib.smsfilter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 关于沃信宝的界面
 */
public class SmsFilterAboutActivity extends Activity {
	/**关于页面的WebView*/
	private WebView smsWeb;
	private RelativeLayout title_layout;
	private TextView backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comon_filter_about);
		title_layout = (RelativeLayout)findViewById(R.id.sms_sms_title);
		smsWeb = (WebView)findViewById(R.id.sms_layout_about);
		smsWeb.getSettings().setJavaScriptEnabled(true);
		smsWeb.loadUrl("file:///android_asset/comon_filter_about.html");
		// The title views are looked up inside title_layout, so these ids resolve within that
		// header rather than across the whole layout.
		title_layout.findViewById(R.id.sms_btn).setVisibility(View.GONE);
		backButton = (TextView)title_layout.findViewById(R.id.sms_title);
		backButton.setText(R.string.comon_filter_about);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}

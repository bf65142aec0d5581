/*
 * Shows the about screen. It loads its layout and views by resource name, makes the about text
 * scrollable and sets the title. One onClick handles both the back area and the website link,
 * keyed by Integer view tags.
 */
package com.velroto.reverselookup.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velroto.recognition.lib.VelrotoResourceMap;

/**
 * 关于界面
 * 
 */
public class AboutUsActivity extends Activity implements View.OnClickListener {
	private TextView aboutTextView = null;
	private RelativeLayout backLayout = null;
	private TextView titleTextView = null;
	private String websiteText = "官方网址：<a href='http://m.callinfo.example'>http://m.callinfo.example</a><br>";
	/**
	 * Layouts and views are looked up by resource name through VelrotoResourceMap, so the names
	 * used here must exist in the host app's resources.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(VelrotoResourceMap.getLayoutId(getApplicationContext(), "velroto_recognition_activity_about_us"));
		initViews();
		bindBackClick();
	}

	private void initViews(){
		aboutTextView = (TextView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_about_tv"));
		backLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_rl_back"));
		titleTextView = (TextView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_tv_topbar_title"));
		TextView aboutActionWeb = (TextView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_about_web"));
		aboutActionWeb.setOnClickListener(this);
		// Tag 2 marks the website link. onClick switches on tags 1 and 2 only.
		aboutActionWeb.setTag(2);


		// Lets the about text scroll within its TextView instead of being cut off.
		aboutTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

		titleTextView.setText("关于来电助手");
	}

	private void bindBackClick() {
		backLayout.setOnClickListener(this);
		backLayout.setTag(1);
	}

	public void onClick(View v) {

		// The cast and unboxing mean any view given this listener must carry an Integer tag, or a
		// ClassCastException or NullPointerException follows.
		int clickTag = (Integer) v.getTag();
		switch (clickTag) {
		///返回事件
		case 1:
			finish();
			break;
		case 2:///官网
			// startActivity throws when no app can handle the VIEW intent for this URI. The catch
			// turns that into a toast.
			try {
				Uri uri = Uri.parse("http://m.callinfo.example");
				Intent intent = new Intent("android.intent.action.VIEW", uri);
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "无法执行该操作", Toast.LENGTH_LONG)
				.show();
			}
			break;
		default:
			break;
		}
	}
}

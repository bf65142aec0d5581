/*
 * MoreFragment fills the content area. The logout button appears only if the user is logged in
 * when the screen is created. Confirming the dialog sends the logout request, sets the logout
 * result and closes the screen without waiting for a reply.
 */
package com.melrolix.unicom.basic.ui;

import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.basic.view.CustomDialogManager;
import com.melrolix.unicom.common.URLSet;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.BaseFragmentActivity;
import com.melrolix.unicom.ui.R;

/**
 * Settings: the "more" list (cache, version, about, push window) and, while logged in, logout. After a logout the
 * result is 2002, on which the user centre clears its data.
 */
public class SettingActivity extends BaseFragmentActivity {

	public static final int RESULT_LOGOUT = 2002;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		getSupportFragmentManager().beginTransaction().replace(R.id.setting_content_layout, new MoreFragment()).commit();
		findViewById(R.id.setting_back_imagebutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View logoutButton = findViewById(R.id.setting_logout_button);
		// Visibility is decided once, in onCreate. It is not updated if the login state changes
		// while the screen is open.
		logoutButton.setVisibility(App.hasLogined() ? View.VISIBLE : View.GONE);
		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialogManager.show(SettingActivity.this, "温馨提示", "是否确定退出登录？", true, "取消", "确认", true,
						new CustomDialogManager.SimpleCustomeDialogListener() {
							@Override
							public void onClickOk() {
								RequestParams params = new RequestParams();
								params.put("version", getString(R.string.version_argument));
								params.put("desmobile", new UserManager(getApplicationContext()).getPassBackDesmobile());
								// The request is fired without waiting. The plain
								// AsyncHttpResponseHandler overrides no callbacks, so the reply is
								// ignored, and setResult and finish run straight after.
								App.getAsyncHttpClient().post(URLSet.logoutURL, params, new AsyncHttpResponseHandler());
								// The caller receives RESULT_LOGOUT whatever the server answers,
								// because the result is set before any reply arrives.
								setResult(RESULT_LOGOUT);
								finish();
							}
						});
			}
		});
	}
}

/*
 * login() checks the fields, saves the auto-login choice and posts the form on an AsyncTask
 * through the app's shared client. LoginManager.handleLoginResponse turns the reply into a map
 * whose keys drive the outcome: "ok" for success, "description" for the server's message, and
 * "fileName" and "menuURL" for a menu download that also runs on the background thread.
 * onPostExecute dismisses the progress dialog, then either closes with RESULT_OK or shows a toast.
 * Both the back button and the hardware Back key go through back().
 */
package com.melrolix.unicom.basic.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.melrolix.unicom.basic.datacenter.MenuDataCenter;
import com.melrolix.unicom.basic.server.IntentManager;
import com.melrolix.unicom.basic.server.LoginManager;
import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.common.URLSet;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.BaseActivity;
import com.melrolix.unicom.ui.R;
import com.melrolix.unicom.ui.YinsixieyiContentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Login with account and password (login.htm through the shared client, whose session cookies the web pages then
 * get); the agreements open from its foot. "自动登录" keeps the password the server hands back. On success the user's own menus are loaded, the
 * result is RESULT_OK and the screen closes. Opened after a failed gesture check (extra fromLockPattern), Back logs out.
 */
public class LoginActivity extends BaseActivity {

	private EditText accountEditText, passwordEditText;
	private CheckBox autoLoginCheckBox;
	private UserManager userManager;
	private boolean fromLockPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		userManager = new UserManager(getApplicationContext());
		// Only the extra's presence matters; any value, even "", counts as coming from the gesture
		// check.
		fromLockPattern = getIntent().getStringExtra("fromLockPattern") != null;
		accountEditText = (EditText) findViewById(R.id.login_account_edittext);
		passwordEditText = (EditText) findViewById(R.id.login_password_edittext);
		autoLoginCheckBox = (CheckBox) findViewById(R.id.login_autologin_checkbox);
		// The field is prefilled with the last saved account, or "" when none is saved.
		accountEditText.setText(userManager.getUserAccountName());
		autoLoginCheckBox.setChecked(userManager.getAutoLoginStatus());
		findViewById(R.id.login_back_imagebutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		findViewById(R.id.login_forget_textview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentManager.generateIntentAndGo(LoginActivity.this, URLSet.frogetpassword, "忘记密码", false, "get");
			}
		});
		findViewById(R.id.login_register_textview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentManager.generateIntentAndGo(LoginActivity.this, URLSet.registerURL, "注册", false, "get");
			}
		});
		showAgreement(R.id.login_agreement_textview, "0");
		showAgreement(R.id.login_privacy_textview, "1");
	}

	/** opens the service agreement ("0") or the privacy policy */
	private void showAgreement(int textView, final String type) {
		findViewById(textView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, YinsixieyiContentActivity.class).putExtra("type", type));
			}
		});
	}

	private void login() {
		// The account is trimmed but the password is taken exactly as typed, so spaces in the
		// password are kept.
		final String account = accountEditText.getText().toString().trim();
		final String password = passwordEditText.getText().toString();
		if (TextUtils.isEmpty(account)) {
			Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// The choice is saved when the attempt starts, before the result is known, so a failed
		// login still stores the checkbox state.
		userManager.saveAutoLoginStatus(autoLoginCheckBox.isChecked());
		// The dialog cannot be cancelled, so the user stays here while the request runs.
		// onPostExecute dismisses it in every case.
		final ProgressDialog loading = ProgressDialog.show(this, null, "正在登录，请稍候", true, false);
		new AsyncTask<Void, Void, HashMap<String, String>>() {
			@Override
			protected HashMap<String, String> doInBackground(Void... none) {
				try {
					List<NameValuePair> form = new ArrayList<NameValuePair>();
					form.add(new BasicNameValuePair("mobile", account));
					form.add(new BasicNameValuePair("password", password));
					form.add(new BasicNameValuePair("version", getString(R.string.version_argument)));
					HttpPost post = new HttpPost(URLSet.loginURL);
					post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
					HttpResponse response = App.getHttpClient().execute(post);
					// The body is read before the status check, so the entity is consumed even
					// when null is returned for a non-200 status.
					String body = EntityUtils.toString(response.getEntity(), "UTF-8");
					// A non-200 status returns null, so the user sees the same network toast as
					// for an exception.
					if (response.getStatusLine().getStatusCode() != 200) return null;
					HashMap<String, String> result = LoginManager.handleLoginResponse(account, body, LoginManager.Login_Type);
					// The menu download runs here, before onPostExecute, so the screen closes only
					// after the menus are stored. An exception thrown by it is caught below, just
					// like a network failure.
					if (result.get("ok") != null) loadUserMenu(result.get("fileName"), result.get("menuURL"));
					return result;
				} catch (Exception e) {
					// Any exception, whether from the network, the encoding or the response
					// handling, results in null.
					return null;
				}
			}

			@Override
			protected void onPostExecute(HashMap<String, String> result) {
				loading.dismiss();
				if (result == null) {
					Toast.makeText(LoginActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
				} else if (result.get("ok") != null) {
					Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				} else {
					String description = result.get("description");
					// The generic failure text is used when the map has no description or an empty
					// one.
					Toast.makeText(LoginActivity.this, TextUtils.isEmpty(description) ? "登录失败" : description, Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	/** the logged-in number's own menus, when the server names a version this phone does not have */
	private void loadUserMenu(String version, String url) throws Exception {
		// Menus are stored per number. The number is read after handleLoginResponse has run, and
		// is "0" when none is saved.
		String phone = userManager.getCurrentPhoneNumber();
		MenuDataCenter menuDataCenter = new MenuDataCenter(getApplicationContext());
		// The method returns without a request when no menu URL was given or when MenuDataCenter
		// reports that no update is needed for this version and number.
		if (TextUtils.isEmpty(url) || !menuDataCenter.checkIsRequestUpdateData(version, phone)) return;
		HttpResponse response = App.getHttpClient().execute(new HttpGet(url));
		String menu = EntityUtils.toString(response.getEntity(), "UTF-8");
		// A body with a non-200 status is discarded, and the stored menus stay as they were.
		if (response.getStatusLine().getStatusCode() == 200) menuDataCenter.updateData(menu, phone, version);
	}

	private void back() {
		// A logout happens only when the screen was opened from the gesture check; otherwise the
		// screen just closes and the login state is unchanged.
		if (fromLockPattern) LoginManager.logout(this);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a repeat count of 0 stops a held key from calling back() again and again.
		// Returning true skips the default handling, because back() already finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

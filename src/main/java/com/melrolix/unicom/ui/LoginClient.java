/*
 * Signs in with a phone number and password. The number field starts with the stored "phone"
 * value, and the auto-login checkbox and register link are hidden. The login button passes both
 * values to LoginAsyncTask along with URLSet.loginURL. The back button closes the screen.
 */
package com.melrolix.unicom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melrolix.unicom.async.LoginAsyncTask;
import com.melrolix.unicom.base.BaseActivity;
import com.melrolix.unicom.common.URLSet;

/**
 * Login of the older menu pages: number and password go to the login address (LoginAsyncTask), which keeps the
 * returned desmobile and opens the older home page; "忘记密码" opens the reset page (ForgetPass).
 */
public class LoginClient extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		final EditText phone = (EditText) findViewById(R.id.login_account_edittext);
		final EditText password = (EditText) findViewById(R.id.login_password_edittext);
		// The empty default leaves the field blank when no number has been stored yet.
		phone.setText(share.getString("phone", ""));
		findViewById(R.id.login_autologin_checkbox).setVisibility(View.GONE);
		findViewById(R.id.login_register_textview).setVisibility(View.GONE);
		findViewById(R.id.login_back_imagebutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.login_forget_textview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginClient.this, ForgetPass.class));
			}
		});
		findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String number = phone.getText().toString().trim();
				// Only the number is trimmed. The password is checked and sent exactly as typed,
				// so surrounding spaces count as characters and a password made only of spaces
				// passes this check.
				if (TextUtils.isEmpty(number) || TextUtils.isEmpty(password.getText())) {
					Toast.makeText(LoginClient.this, "请输入手机号码和密码", Toast.LENGTH_SHORT).show();
					return;
				}
				// The untrimmed password text is handed over, and URLSet.loginURL is the single
				// argument of execute.
				new LoginAsyncTask(LoginClient.this, number, password.getText().toString()).execute(URLSet.loginURL);
			}
		});
	}
}

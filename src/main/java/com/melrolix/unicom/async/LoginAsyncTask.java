/*
 * Runs a login for the given username and password off the UI thread behind a progress dialog,
 * then handles the reply on the UI thread. The string from UserServers.login is read three ways:
 * empty means no network, an "error" prefix carries a message, and anything else is the desmobile
 * value. On success it saves phone and desmobile to the shareParam preferences that
 * HomeBaseActivity reads. It then clears session cookies and opens the home screen.
 */
package com.melrolix.unicom.async;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.melrolix.unicom.server.UserServers;

public class LoginAsyncTask extends AsyncTask<String, Integer, String> {

	private Activity context;

	private String username;

	private String password;

	/**
	 * Created in onPreExecute and dismissed on every branch of onPostExecute.
	 */
	private ProgressDialog loading;

	public LoginAsyncTask(Activity context, String username, String password) {
		super();
		this.context = context;
		this.username = username;
		this.password = password;
	}

	@Override
	protected String doInBackground(String... params) {
		String s = null;
		try {
			Log.i("sinova", "响应成功");
			// params[0] must be given to execute; its meaning lies with UserServers.login.
			s = UserServers.login(context, username, password, params[0]);
		} catch (Throwable e) {
			Log.e("sinova", "登录失败");
			s = "";
		}
		return s;
	}

	@Override
	protected void onPreExecute() {
		// Indeterminate and not cancelable, so the user waits for the reply.
		loading = ProgressDialog.show(context, null,
				"正在登录，请稍候", true, false);
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null || TextUtils.isEmpty(result)) {
			loading.dismiss();
			netDisConnected();
		} else if (result.startsWith("error")) {
			loading.dismiss();
			// substring(5) drops the five-letter "error" prefix, so "errorBad password" shows "Bad
			// password".
			Toast.makeText(context, result.substring(5), Toast.LENGTH_LONG)
					.show();
		} else if (!result.startsWith("error")
				&& !TextUtils.isEmpty(result)) {
			// This is the same preferences file that HomeBaseActivity reads and that its logout
			// action edits.
			SharedPreferences share =context.getSharedPreferences("shareParam",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = share.edit();
			editor.putString("phone", username);
			editor.putString("desmobile", result);
			editor.commit();
			// createInstance runs before CookieManager is used.
			CookieSyncManager manager = CookieSyncManager.createInstance(context);
			manager.sync();  
			CookieManager cookieManager =CookieManager.getInstance();  
			if (cookieManager != null)  
			{  
			    cookieManager.removeSessionCookie();  
			} 
			Intent intent = new Intent("com.melrolix.unicom.ui.homepageclient");
			intent.putExtra("from", "start");
			loading.dismiss();
			context.startActivity(intent);
			context.finish();
		}
		super.onPostExecute(result);
	}

	/**
	 * 弹出对话框，提示用户网络设置
	 */
	protected void netDisConnected() {
		// Confirm opens the wireless settings with request code 0 and leaves this activity open;
		// cancel finishes the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("当前网络未连接，进入网络设置?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						context.startActivityForResult(
								new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						context.finish();
					}
				});
		builder.create().show();
	}
}

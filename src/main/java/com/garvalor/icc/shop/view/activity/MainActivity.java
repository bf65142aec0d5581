/*
 * Login entry screen that fills the phone field with the last saved number and logs the storage
 * directory paths. Both click handlers read the phone field and save it under the "loginName"
 * preference. loginOpen then passes the number to openService. noLoginOpen starts WaitActivity
 * with the account, province code and goods id as extras.
 */
package com.garvalor.icc.shop.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import java.io.File;

public class MainActivity extends Activity{
	/**
	 * Read only when noLoginOpen builds its intent extras.
	 */
	private EditText goodsIdEdit;
	private EditText provinceCodeEdit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.icc_shop_activity_main);
		EditText editText = (EditText)findViewById(R.id.phone);
		provinceCodeEdit = (EditText)findViewById(R.id.provice_code_edit);
		goodsIdEdit = (EditText)findViewById(R.id.goodsid_edit);
		// The field must be looked up before this call, because loadNumber may return null and
		// setText shows that as empty text.
		editText.setText(loadNumber());
		
		File externalPath = Environment.getExternalStorageDirectory();
		File downloadCachePath = Environment.getDownloadCacheDirectory();
		File dataPath = Environment.getDataDirectory();
		Log.i("TAG", "ExternalStorageDirectory: "+externalPath.getAbsolutePath());
		Log.i("TAG", "DownloadCacheDirectory: "+downloadCachePath.getAbsolutePath());
		Log.i("TAG", "DataDirectory: "+dataPath.getAbsolutePath());
	}
	
	/**
	 * Looks the field up again on each call instead of caching it, so it always reads the current
	 * text.
	 */
	private String getLoginNumber(){
		EditText editText = (EditText)findViewById(R.id.phone);
		return editText.getText().toString();
	}
	
	private String loadNumber(){
		// Preference file and key share the same name; saveNumber must use both unchanged or the
		// saved number will not be restored.
		return getSharedPreferences("loginName", Context.MODE_PRIVATE).getString("loginName",null);
	}
	
	private void saveNumber(String number) {
		SharedPreferences sp = getSharedPreferences("loginName", Context.MODE_PRIVATE);
		// commit writes synchronously; its boolean result is not checked.
		sp.edit().putString("loginName", number).commit();
	}
	
	/**
	 * Takes a View so it can act as a click handler; the number is saved before the service call,
	 * so it is kept even if that call does nothing.
	 */
	public void loginOpen(View v){
		String number = getLoginNumber();
		saveNumber(number);
		openService(number);
	}
	public void noLoginOpen(View v){
		String number = getLoginNumber();
		saveNumber(number);
	
		Intent intent = new Intent();
		intent.setClass(this,SelectDepartmentActivity.class);
		
		// Only the last setClass takes effect, so this intent starts WaitActivity.
		intent.setClass(this,WaitActivity.class);
		intent.putExtra("account", number);
		intent.putExtra("province_code", provinceCodeEdit.getText().toString());
		intent.putExtra("goodsId", goodsIdEdit.getText().toString());
		startActivity(intent);
	}
	
	private void openService(String tel){
	}
}

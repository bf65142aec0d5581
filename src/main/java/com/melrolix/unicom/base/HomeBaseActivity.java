/*
 * Base for the bottom-tab screens: it reads the stored login from the shareParam preferences and
 * wires five tab buttons to one click handler. A tab press starts the target screen by intent
 * action and finishes the current one. With no desmobile stored, it sends the user to login
 * instead. logoutListener is offered for subclasses to attach; it clears desmobile and returns to
 * login.
 */
package com.melrolix.unicom.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.melrolix.unicom.ui.R;

public class HomeBaseActivity extends BaseActivity implements
		View.OnClickListener {

	protected ImageButton homeButton;

	protected ImageButton queryButton;

	protected ImageButton handleButton;

	protected ImageButton fillButton;

	protected ImageButton moreButton;

	/**
	 * Phone number saved at login.
	 */
	protected String loginNum;

	/**
	 * The desmobile saved at login; empty when not logged in or after logout.
	 */
	protected String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// share comes from BaseActivity and must be ready once super.onCreate returns. Both values
		// are read once here, so a logout elsewhere is only seen by screens created later.
		mobile = share.getString("desmobile", "");
		loginNum = share.getString("phone", "");
		// The layout in place after super.onCreate must contain all five buttons; otherwise
		// findViewById gives null and setOnClickListener throws.
		homeButton = (ImageButton) findViewById(R.id.homeButton);
		homeButton.setOnClickListener(this);
		queryButton = (ImageButton) findViewById(R.id.queryButton);
		queryButton.setOnClickListener(this);
		handleButton = (ImageButton) findViewById(R.id.handleButton);
		handleButton.setOnClickListener(this);
		fillButton = (ImageButton) findViewById(R.id.fillButton);
		fillButton.setOnClickListener(this);
		moreButton = (ImageButton) findViewById(R.id.moreButton);
		moreButton.setOnClickListener(this);
	}

	public void onClick(View v) {
		// When not logged in, any click on a view using this listener leads to login.
		if ("".equals(mobile)) {
			Intent intent = new Intent("com.melrolix.unicom.ui.loginClient");
			startActivity(intent);
			finish();
		} else {
			// Each tab finishes this screen after starting the next, so tab screens replace one
			// another rather than stacking. Pressing the current tab recreates it.
			switch (v.getId()) {
			case R.id.homeButton:
				Intent intent = new Intent(
						"com.melrolix.unicom.ui.homepageclient");
				startActivity(intent);
				finish();
				break;
			case R.id.queryButton:
				intent = new Intent("com.melrolix.unicom.ui.queryclient");
				startActivity(intent);
				finish();
				break;
			case R.id.fillButton:
				intent = new Intent("com.melrolix.unicom.ui.fillclient");
				startActivity(intent);
				finish();
				break;
			case R.id.handleButton:
				intent = new Intent("com.melrolix.unicom.ui.handleclient");
				startActivity(intent);
				finish();
				break;
			case R.id.moreButton:
				intent = new Intent("com.melrolix.unicom.ui.moreclient");
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Not attached here; a subclass sets it on its own logout control.
	 */
	protected View.OnClickListener logoutListener  = new View.OnClickListener() {
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					HomeBaseActivity.this);
			builder.setMessage("确定要注销吗?");
			builder.setTitle("提示");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							SharedPreferences share = getSharedPreferences(
									"shareParam", 0);
							SharedPreferences.Editor editor = share.edit();
							// Only desmobile is removed and phone stays, so the next screen
							// created reads desmobile as empty.
							editor.remove("desmobile");
							editor.commit();
							Intent intent = new Intent(
									"com.melrolix.unicom.ui.loginclient");
							startActivity(intent);
							finish();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	};
}

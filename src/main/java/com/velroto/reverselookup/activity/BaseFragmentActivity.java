/*
 * Abstract FragmentActivity base that calls four subclass setup hooks in a fixed order (views,
 * listeners, data, others) during onCreate. It keeps isActive true from creation through pause and
 * false after stop.
 */
package com.velroto.reverselookup.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 类描述：fragmentActivity 基类
 * 提供生命周期
 * 
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
	
	protected boolean isActive = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		isActive = true;
		// The hooks run before super.onCreate, so subclass setup runs before FragmentActivity
		// restores saved state.
		setupAll();
		super.onCreate(savedInstanceState);
	}
	private void setupAll() {
		setupViews();
		setupListeners();
		setupData();
		setupOthers();
	}
	protected void onStart() {
		isActive = true;
		super.onStart();
	}
	protected void onResume() {
		isActive = true;
		super.onResume();
	}
	protected void onPause() {
		// Pausing keeps isActive true. Only onStop clears it.
		isActive = true;
		super.onPause();
	}
	protected void onStop() {
		isActive = false;
		super.onStop();
	}
	private boolean checkActive() {
		return isActive;
	}
	protected abstract void setupViews();
	protected abstract void setupListeners();
	protected abstract void setupData();
	protected abstract void setupOthers();
	private boolean isAlive() {
		if ( this == null || isFinishing() ) {
			return false;
		}
		return true;
	}
}

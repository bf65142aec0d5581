/*
 * Application subclass whose start-up only runs the base behaviour.
 */
package com.garvalor.icc.shop.view.activity;

import android.app.Application;

/**
 * Application扩展类
 * 
 * 
 */
public class GuideApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}

/*
 * Application subclass that adds nothing beyond the framework's default startup.
 */
package com.garvalor.icc.shop.view.activity;

import android.app.Application;

public class ShopApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}

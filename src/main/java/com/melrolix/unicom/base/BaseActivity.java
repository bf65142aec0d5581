/*
 * Gives every subclass the private "shareParam" preferences and the display size in pixels, both
 * ready after super.onCreate.
 */
package com.melrolix.unicom.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Base of the older menu pages: the saved login ("shareParam": phone, desmobile, notice version) and the screen size.
 */
public class BaseActivity extends Activity {

	protected SharedPreferences share;
	protected int screenWidth;
	protected int screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		share = getSharedPreferences("shareParam", MODE_PRIVATE);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The size is measured once in onCreate for the current orientation and is not refreshed
		// if the size changes later without recreating the activity.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
}

/*
 * Adds nothing to FragmentTabHost beyond the constructor that layout inflation calls with
 * attributes.
 */
package com.melrolix.unicom.basic.ui;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * The main screen's tab host: one fragment per tab, shown in the container given to setup().
 */
public class MyFragmentTabHost extends FragmentTabHost {

	public MyFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

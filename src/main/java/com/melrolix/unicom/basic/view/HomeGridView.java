/*
 * Behaves exactly like MeasureGridView and measures to the full height of its rows.
 */
package com.melrolix.unicom.basic.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The grid of the favourites and account panels: as tall as all its rows.
 */
public class HomeGridView extends MeasureGridView {

	public HomeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

package com.melrolix.entity;

import android.content.res.Resources;

/**
 * 翻页控件用到的屏幕尺寸（像素）
 */
public class FilePageWidgetInfo {
	private static FilePageWidgetInfo instance;

	public static synchronized FilePageWidgetInfo getInstance() {
		if (instance == null) {
			instance = new FilePageWidgetInfo();
		}
		return instance;
	}

	public int getWindowHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	public int getWindowWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}
}

/*
 * Holds a process-wide list of ImageShow items in a static field that is set and read through
 * static methods. getInstance creates a single instance on its first call, but the constructor
 * ignores the context, and the list is independent of any instance.
 */
package com.garvalor.icc.util;

import android.content.Context;

import com.garvalor.icc.model.vo.ImageShow;

import java.util.ArrayList;

public class CacheConfig {

	private static ArrayList<ImageShow> imagesShow;
	private static CacheConfig cacheConfig;
	
	private CacheConfig(final Context context) {
		
	}

	public static ArrayList<ImageShow> getImageShow() {
		return imagesShow;
	}

	public static CacheConfig getInstance(Context context) {
		if (cacheConfig == null) {
			cacheConfig = new CacheConfig(context);
		}
		return cacheConfig;
	}

	public static void setImageShow(ArrayList<ImageShow> imagesShow) {
		CacheConfig.imagesShow = imagesShow;
	}

}

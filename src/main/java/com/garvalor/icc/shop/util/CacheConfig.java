/*
 * Holds a shared list of ImageShow items in a static field, set through setImageShow and read
 * through getImageShow, along with a lazily created singleton whose constructor ignores its
 * Context.
 */
package com.garvalor.icc.shop.util;

import android.content.Context;

import com.garvalor.icc.model.vo.ImageShow;

import java.util.ArrayList;

public class CacheConfig {
	/**
	 * cache config
	 */
	private static CacheConfig cacheConfig;
	/**
	 * ImageShowList
	 */
	private static ArrayList<ImageShow> imagesShow;

	private CacheConfig(Context context) {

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

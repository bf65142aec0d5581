/*
 * Holds one permission name as a compile-time string constant.
 */
package com.melrolix.unicom.ui;

public final class Manifest {
	public static final class permission {
		/**
		 * 百度定位服务权限
		 */
		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
	}
}

/*
 * Holds the fixed list of outside activity class names whose appearance over the app does not
 * count as going to the background.
 */
package com.melrolix.unicom.ui;

/**
 * 这个类用来过滤不需要进行锁屏处理的类名
 */
public class PackageFilter {
	
	private static String[] ClassNameFilterCollection = { 
		"com.android.gallery3d.app.Gallery", 
		"com.android.camera.Camera", 
		"com.android.mms.ui.ComposeMessageActivity",
		"com.android.phone.InCallScreen", 
		"com.evlerel.viki.NetSpeedTest"
		};
	
	
	/**
	 * 判断传入的类名 是否存在于ClassNameFilterCollection中
	 */
	public static boolean isExitInClassNameFilterCollection(String className){
		for (String filterClassString : ClassNameFilterCollection) {
			// Names match after trimming and ignoring case; a null className throws
			// NullPointerException.
			if(className.trim().equalsIgnoreCase(filterClassString.trim())){
				return true;
			}
		}
		return false;
	}

}

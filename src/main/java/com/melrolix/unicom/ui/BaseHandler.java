/*
 * Starts a lock-pattern check only when auto-login is on, the account name, password and key
 * version are stored, the user is logged in, and a pattern exists. Before comparing, it sets
 * LockPatternActivity's static callback. Pressing back on the pattern screen sends the user to the
 * home screen. gotoLogin opens LoginActivity with two marker extras and clears the stored pattern.
 */
package com.melrolix.unicom.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.basic.ui.LoginActivity;
import com.melrolix.unicom.separatemodule.security.LockPatternUtil;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

public class BaseHandler {
	
	public static void checkLockParten(final Context context,UserManager userManager){
		if (userManager.getAutoLoginStatus()
				&& !TextUtils.isEmpty(userManager.getUserAccountName())
				&& !TextUtils.isEmpty(userManager.getUserPassword())
				&& !TextUtils.isEmpty(userManager.getKeyVersion())
				&&App.hasLogined()
				&&LockPatternUtil.hasLockPattern(context)) {
			
			
			LockPatternActivity.CallBackInterface callBackInterface =new LockPatternActivity.CallBackInterface() {
				
				@Override
				public void onKeyDownForBack() {
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    // The home screen is started as its own task, which leaves the app in the
                    // background.
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(home);
				}
				
				@Override
				public void gotoLogin() {
					Intent intent =new Intent(context,LoginActivity.class);
					intent.putExtra("fromLockPattern", "fromLockPattern");
					intent.putExtra("fromLockPatternbackground", "fromLockPatternbackground");
					context.startActivity(intent);
					
					// The stored pattern is cleared after the login screen starts, so later checks
					// skip the pattern until one is set again.
					LockPatternUtil.clearLockPattern(context);
					
				}
			};
			LockPatternActivity.callBackInterface=callBackInterface;
			
			// The context is cast to Activity, so a caller passing any other Context gets a
			// ClassCastException.
			LockPatternUtil.compareLockPattern((Activity)context,userManager.getUserAccountName());
			
		}
	}

}

/*
 * Base activity that asks for the lock pattern when the app comes back from the background or the
 * screen turns off. The static wentToBackground flag is shared by every subclass. onStop sets it
 * when the top activity belongs to another package that PackageFilter does not list. The next
 * onStart reads the flag, raises the App reload flags, runs the lock check, and then clears it.
 */
package com.melrolix.unicom.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.melrolix.unicom.basic.broadcast.ScreenBroadCastManager;
import com.melrolix.unicom.basic.server.UserManager;

public class BaseFragmentActivity extends FragmentActivity {

    private static int startedActivityCount = 0;
    /**
     * The flag is static, so stopping one activity and starting another still counts as one trip
     * away.
     */
    private static boolean wentToBackground = false; 
    public ActivityManager am;
    private UserManager userManager;
    private final String TAG = "BaseActivity"; 
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userManager = new UserManager(getApplicationContext());
        am =(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        
        // Every activity that is created registers this listener on the shared App.sbManager.
        App.sbManager.setListener(new ScreenBroadCastManager.ScreenBroadCastListener(){

            @Override
            public void onScreenOn() {
            }

            @Override
            public void onScreenOFF() { 
            	// getRunningTasks(1) gives the topmost task. The check runs only if its top
            	// activity is in this app's package and is not the lock-pattern screen itself.
            	ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            	if (cn.getPackageName().trim().equals("com.melrolix.unicom.ui") ) {
					if(!"group.pals.android.lib.ui.lockpattern.LockPatternActivity".equals(cn.getClassName().trim())){
						Log.i(TAG, "锁屏--打开手势校验界面");
						BaseHandler.checkLockParten(BaseFragmentActivity.this, userManager);
					}
				}      
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
    	// When the lock-pattern screen is on top, the check is skipped so it is not asked for
    	// twice.
    	if (wentToBackground && !"group.pals.android.lib.ui.lockpattern.LockPatternActivity".equals(cn.getClassName().trim())) {
    		App.reLoadDefaultMenuData = true;
    		App.reRefreshUserAccount = true;
			BaseHandler.checkLockParten(BaseFragmentActivity.this, userManager);
		}
    	// The flag is cleared in every case, so a later start does not ask again until another
    	// stop sets it.
    	wentToBackground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        // The top activity after this stop shows where the user went.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        Log.i(TAG, "onstop() " + cn.getPackageName() + " " + cn.getClassName());
        // Leaving for an app listed in PackageFilter, such as the camera, does not set wentToBackground,
        // so coming back from it skips the lock check.
        if(!"com.melrolix.unicom.ui".equals(cn.getPackageName().trim())
        		&&!PackageFilter.isExitInClassNameFilterCollection(cn.getClassName().trim())){
        	wentToBackground = true;
        	
        }
    }
}

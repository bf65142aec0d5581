/*
 * Gives every screen of the app a shared check for when it leaves and returns to the foreground.
 * onStop marks the app as backgrounded when the top task activity belongs elsewhere. The next
 * onStart reads that static mark, sets the App reload flags, calls BaseHandler.checkLockParten,
 * then clears the mark. A screen-off listener set in onCreate makes the same call directly.
 */
package com.melrolix.unicom.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.melrolix.unicom.basic.broadcast.ScreenBroadCastManager;
import com.melrolix.unicom.basic.server.UserManager;

public class BaseActivity extends Activity {

    private final String TAG = BaseActivity.class.getSimpleName();



    private static int startedActivityCount = 0;

    public ActivityManager am;

    /**
     * Static, so one activity's onStop sets it and whichever activity starts next reads and clears
     * it.
     */
    private static boolean wentToBackground = false;


    private UserManager userManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userManager = new UserManager(getApplicationContext());

        am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        App.sbManager.setListener(new ScreenBroadCastManager.ScreenBroadCastListener() {

            @Override
            public void onScreenOn() {
            }

            @Override
            public void onScreenOFF() {
                ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                // Skips the check when the lock pattern activity itself is on top or another
                // package is in front.
                if (cn.getPackageName().trim().equals("com.melrolix.unicom.ui") && !"group.pals.android.lib.ui.lockpattern.LockPatternActivity".equals(cn.getClassName().trim())) {
                    Log.i(TAG, "锁屏--打开手势校验界面");
                    BaseHandler.checkLockParten(BaseActivity.this,userManager);
                }
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();

        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        // 从后台切回前台且栈顶不是手势密码解锁界面时，重新加载首页菜单数据并校验手势密码
        if (wentToBackground && !"group.pals.android.lib.ui.lockpattern.LockPatternActivity".equals(cn.getClassName().trim())) {
            App.reLoadDefaultMenuData = true;
            // 并且刷新用户账户信息标识置为true
            App.reRefreshUserAccount = true;
            BaseHandler.checkLockParten(this,userManager);
        }
        wentToBackground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        Log.i(TAG, "onstop() " + cn.getPackageName() + " " + cn.getClassName());
        // Leaving for the gallery, or for a class listed by PackageFilter, does not count as going
        // to the background.
        if (!"com.melrolix.unicom.ui".equals(cn.getPackageName().trim()) && !PackageFilter.isExitInClassNameFilterCollection(cn.getClassName().trim()) && !App.fromGalleryForGesture){
            wentToBackground = true;
        }
        // Reset on every stop, so that flag exempts only one stop.
        App.fromGalleryForGesture = false;
    }
}

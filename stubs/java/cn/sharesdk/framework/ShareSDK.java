/*
 * STAND-IN for cn.sharesdk.framework.ShareSDK (Mob's ShareSDK, not served by any registry): the SDK's start and stop.
 * Sharing itself is a sign-in service that is not rebuilt; the program's own share pages do the work.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context context;

    public static void initSDK(Context c) {
        context = c.getApplicationContext();
    }

    public static void stopSDK() {
        context = null;
    }
}

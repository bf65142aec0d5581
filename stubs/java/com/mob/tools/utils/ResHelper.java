/*
 * STAND-IN for com.mob.tools.utils.ResHelper (MobTools, not served by any registry): looks up resources by name.
 */
package com.mob.tools.utils;

import android.content.Context;

public class ResHelper {

    /** the id of the string resource called name in the app, 0 when there is none */
    public static int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}

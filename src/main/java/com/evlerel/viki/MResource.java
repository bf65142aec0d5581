/*
 * Resolves a resource id with Resources.getIdentifier against the package's own name; className is
 * the resource type, such as "layout" or "id", and 0 comes back when no such resource exists.
 */
package com.evlerel.viki;

import android.content.Context;

/**
 * Looks up a resource id by type and name in the application's own resource table, so the probe's
 * screens find their layouts, views, drawables and animations by name.
 */
public class MResource {

	public static int getIdByName(Context context, String className, String name) {
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}
}

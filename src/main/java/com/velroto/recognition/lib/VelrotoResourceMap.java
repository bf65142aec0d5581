/*
 * Each getter fixes a resource type and hands the name to getId, which asks the context's
 * Resources for that type and name under the context's package name. The result depends on which
 * context is passed, so callers should use the app's context.
 */
package com.velroto.recognition.lib;

import android.content.Context;

/**
 * Looks the module's resources up by name at run time, so the module's code carries no R class:
 * every name resolves in the resource table of the app that hosts it. An unknown name gives 0.
 */
public final class VelrotoResourceMap {

	/**
	 * The private constructor keeps the class from being instantiated.
	 */
	private VelrotoResourceMap() {
	}

	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getViewId(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return getId(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	public static int getColorId(Context context, String name) {
		return getId(context, name, "color");
	}

	private static int getId(Context context, String name, String type) {
		// Returns 0 when nothing matches, and 0 is not a valid id to inflate or find a view with,
		// so callers must check it.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}

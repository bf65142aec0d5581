/*
 * Builds ACTION_SEND text intents aimed directly at screens inside the WeChat package. auth only
 * sets a flag from the configured app id, and share reads that flag to decide whether to fill the
 * appId extra. auth must therefore run before sharing for the id to be sent.
 */
package com.melrolix.unicom.separatemodule.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.melrolix.unicom.ui.WXConstants;

/**
 * Shares text to a WeChat friend or to WeChat Moments, handing it to the installed WeChat app.
 */
public class Share2Weixin {

	private static final String WEIXIN = "com.tencent.mm";
	private final Context context;
	private boolean registered;

	public Share2Weixin(Context context) {
		this.context = context;
	}

	/** registers the program with WeChat under its app id */
	public void auth() {
		// True exactly when APP_ID is non-empty.
		registered = WXConstants.APP_ID.length() > 0;
	}

	public boolean isWXAppInstalled() {
		try {
			// Throws NameNotFoundException when the package is absent, which is mapped to false.
			context.getPackageManager().getPackageInfo(WEIXIN, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Moments need a WeChat that has its share screen */
	public boolean supportShare2WeixinFriends() {
		// Probes with an empty text; the intent only has to resolve, and nothing is launched.
		return context.getPackageManager().resolveActivity(share(".ui.tools.ShareToTimeLineUI", ""), 0) != null;
	}

	public void share2Weixin(String text) {
		context.startActivity(share(".ui.tools.ShareImgUI", text));
	}

	public void share2WeixinFriends(String text) {
		context.startActivity(share(".ui.tools.ShareToTimeLineUI", text));
	}

	private Intent share(String screen, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The component name is the package plus the screen suffix, so the share skips the system
		// chooser.
		intent.setComponent(new ComponentName(WEIXIN, WEIXIN + screen));
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra("appId", registered ? WXConstants.APP_ID : null);
		// Needed because the context may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}

/*
 * Shows a two-button dialog with the current and new version. Choosing update opens the stored url
 * with ACTION_VIEW, and the other button only closes the dialog.
 */
package com.garvalor.icc.view.panel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 新版本提示：显示当前与最新版本，确认后打开下载地址。
 */
public class SoftwareUpdate {
	private final Context context;
	private final String currentVersion;
	private final String newVersion;
	private final String url;

	public SoftwareUpdate(Context context, String currentVersion, String newVersion, String url) {
		this.context = context;
		this.currentVersion = currentVersion;
		this.newVersion = newVersion;
		this.url = url;
	}

	public void doNewVersionUpdate() {
		// The context must be able to host a dialog, such as an Activity, and this must run on the
		// main thread.
		new AlertDialog.Builder(context).setTitle("软件更新")
				.setMessage("当前版本：" + currentVersion + "\n发现新版本：" + newVersion + "，是否更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).setNegativeButton("暂不更新", null).show();
	}
}

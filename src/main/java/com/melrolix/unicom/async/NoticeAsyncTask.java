/*
 * Reads the local notice.xml written by FileAsyncTask and shows it as an announcement dialog on
 * the UI thread. The dialog is skipped if the user has already dismissed that notice version. The
 * "version" entry in the shareParam preferences records the last version the user chose not to see
 * again.
 */
package com.melrolix.unicom.async;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.melrolix.unicom.server.parser.Parser;

import java.util.HashMap;

public class NoticeAsyncTask extends AsyncTask<String, Integer, HashMap<String,String>>{
	
	private Activity context;

	public NoticeAsyncTask(Activity context) {
		super();
		this.context = context;
	}

	@Override
	protected HashMap<String, String> doInBackground(String... params) {
		return Parser.getNoticeXml(context,"notice.xml");
	}

	@Override
	protected void onPostExecute(final HashMap<String, String> result) {
		// Only code "1" marks an active notice; any other value shows nothing.
		if ("1".equals(result.get("code"))) {
			final SharedPreferences share = context.getSharedPreferences(
					"shareParam", 0);
			// A stored "3" with notice version "3" shows nothing, while notice version "4" shows
			// again. A notice without a version is compared against null and is always shown.
			if (!share.getString("version", "").equals(result.get("version"))) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(result.get("content"));
				builder.setTitle("公告");
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("不再提示",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Only this button records the version; confirm lets the same
								// notice appear next time.
								SharedPreferences.Editor edit = share.edit();
								edit.putString("version",
										result.get("version"));
								edit.commit();
							}
						});
				builder.create().show();
			}
		}
		super.onPostExecute(result);
	}
}

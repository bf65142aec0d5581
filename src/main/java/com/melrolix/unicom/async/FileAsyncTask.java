/*
 * Copies the notice, friends and config files into local files through Parser.copyStream, then
 * sends the user to login or home depending on whether desmobile is empty. notice.xml is read
 * later by NoticeAsyncTask and friends.xml by ListBaseActivity.
 */
package com.melrolix.unicom.async;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.melrolix.unicom.server.parser.Parser;
import com.melrolix.unicom.ui.LoginClient;
import com.melrolix.unicom.ui.R;

public class FileAsyncTask extends AsyncTask<String, Integer, Boolean>{

	private Activity context;
	
	private String desmobile;

	public FileAsyncTask(Activity context, String desMobile) {
		super();
		this.context = context;
		this.desmobile = desMobile;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		Parser.copyStream(context, context.getString(R.string.notice), "notice.xml");
		Parser.copyStream(context, context.getString(R.string.friends), "friends.xml");
		// Only the android.xml copy decides the result; the outcomes of the first two copies are
		// ignored.
		return Parser.copyStream(context, params[0], "android.xml");
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// On false nothing is started, so the current activity stays open.
		if (result) {
			// An empty desmobile means no stored login. A null value is not equal to "" and goes
			// to the home screen.
			if("".equals(desmobile)){
				Intent intent = new Intent(context,
						LoginClient.class);
				context.startActivity(intent);
				context.finish();
			}else{
				Intent intent = new Intent("com.melrolix.unicom.ui.homepageclient");
				intent.putExtra("from", "start");
				context.startActivity(intent);
				context.finish();
			}			
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		Log.i("sinova",""+values[0]);
		super.onProgressUpdate(values);
	}
}

/*
 * Posts the push on/off flag and the hour window to the push-time endpoint on a background thread.
 * Back on the main thread it either stores the hours in the push preferences and shows them in the
 * given TextView, or shows a retry toast. The begin and end strings are captured in doInBackground
 * so that onPostExecute reuses exactly the values that were sent.
 */
package com.melrolix.unicom.separatemodule.notice;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.common.URLSet;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Sends the push switch and time window (params: "1"/"0", begin hour, end hour, two digits each) to the push server;
 * once it accepts them they are saved and shown as "HH:00 - HH:00".
 */
public class UploadPushTimeConfigAysc extends AsyncTask<String, Integer, Boolean> {

	private final Activity activity;
	private final TextView timeView;
	/**
	 * Written in doInBackground and read in onPostExecute, so the saved and displayed hours match
	 * the request.
	 */
	private String begin, end;

	public UploadPushTimeConfigAysc(Activity activity, TextView timeView) {
		this.activity = activity;
		this.timeView = timeView;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		begin = params[1];
		end = params[2];
		try {
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			form.add(new BasicNameValuePair("isOpen", params[0]));
			form.add(new BasicNameValuePair("beginTime", begin));
			form.add(new BasicNameValuePair("endTime", end));
			// The form also carries the login token and the client version string from resources.
			form.add(new BasicNameValuePair("desmobile", new UserManager(activity).getPassBackDesmobile()));
			form.add(new BasicNameValuePair("version", activity.getString(R.string.version_argument)));
			HttpPost post = new HttpPost(URLSet.sendpushtime);
			post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
			HttpResponse response = App.getHttpClient().execute(post);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			// Success needs both HTTP 200 and a JSON body whose code field is the string "0". A
			// missing code reads as an empty string through optString, so it counts as failure.
			return response.getStatusLine().getStatusCode() == 200 && "0".equals(new JSONObject(body).optString("code"));
		} catch (Exception e) {
			// Any network, encoding or JSON error becomes false, so the user only sees the toast.
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		if (ok) {
			PushPreferenceUtils preference = new PushPreferenceUtils();
			// The hours are stored as ints, so "08" is saved as 8, while the label below keeps the
			// two-digit text.
			preference.setPushBeginTime(Integer.parseInt(begin));
			preference.setPushEndTime(Integer.parseInt(end));
			// For begin "08" and end "22" this shows "08:00 - 22:00".
			timeView.setText(begin + ":00 - " + end + ":00");
		} else {
			Toast.makeText(activity, "设置推送时段失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}
}

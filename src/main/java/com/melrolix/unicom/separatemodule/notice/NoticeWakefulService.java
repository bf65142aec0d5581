/*
 * Runs on each alarm wake-up as an IntentService on a background thread. If notices are allowed
 * and the current hour is inside the configured window, it posts the user's identity to the push
 * server, saves each returned message, posts one notification per message and recomputes the
 * unread counts. The receiver's wake lock is released whatever happens, and failures are only
 * logged until the next wake-up.
 */
package com.melrolix.unicom.separatemodule.notice;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.basic.ui.WebDetailActivity;
import com.melrolix.unicom.common.URLSet;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Woken by the alarm (NoticeWakefulReceiver): when notices are allowed and the hour is inside the push time window,
 * it asks the push server for new messages, keeps them, shows a notification for each and tells the screens.
 */
public class NoticeWakefulService extends IntentService {

	private static final String TAG = "NoticeWakefulService";

	public NoticeWakefulService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			PushPreferenceUtils preference = new PushPreferenceUtils();
			// Settings are read again on every wake-up, so turning notices off takes effect at the
			// next alarm even though the alarm itself keeps firing.
			if (preference.getIsAllowNotification() && inPushTime(preference)) fetch();
		} catch (Exception e) {
			Log.e(TAG, "获取推送消息失败:" + e.getMessage());
		} finally {
			// Releasing the wake lock in finally stops the device from staying awake after a
			// failure; a null intent carries nothing to release.
			if (intent != null) NoticeWakefulReceiver.completeWakefulIntent(intent);
		}
	}

	/** begin == end means all day; a window may pass midnight (22 - 08) */
	static boolean inPushTime(PushPreferenceUtils preference) {
		int begin = preference.getPushBeginTime(), end = preference.getPushEndTime();
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Equal hours, such as 0 and 0, mean the window covers the whole day.
		if (begin == end) return true;
		// With begin 8 and end 22, hours 8 to 21 pass. With begin 22 and end 8, hours 22, 23 and 0
		// to 7 pass, so hour 23 is accepted by the second branch.
		return begin < end ? hour >= begin && hour < end : hour >= begin || hour < end;
	}

	private void fetch() throws Exception {
		UserManager userManager = new UserManager(this);
		String phone = userManager.getCurrentPhoneNumber();
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("version", getString(R.string.version_argument)));
		form.add(new BasicNameValuePair("desmobile", userManager.getPassBackDesmobile()));
		form.add(new BasicNameValuePair("provinceCode", userManager.getLocateProvinceCode()));
		HttpPost post = new HttpPost(URLSet.registpushservice);
		post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
		HttpResponse response = App.getHttpClient().execute(post);
		// The body is read before the status is checked, so the connection is released on every
		// path.
		String body = EntityUtils.toString(response.getEntity(), "UTF-8");
		// A non-200 reply ends the fetch quietly: nothing is saved, notified or counted.
		if (response.getStatusLine().getStatusCode() != 200) return;
		JSONArray list = new JSONObject(body).optJSONArray("list");
		// No list, or an empty list, means there is nothing new, and the recount is skipped.
		if (list == null || list.length() == 0) return;
		NoticeStore store = new NoticeStore(this);
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			NoticeItem item = new NoticeItem();
			// id is required. A message without it throws and stops the loop, leaving earlier
			// messages saved and notified but the counts not recomputed.
			item.id = o.getString("id");
			// A message without msgType is treated as public ("0").
			item.msgType = o.optString("msgType", "0");
			item.title = o.optString("title");
			item.content = o.optString("content");
			item.url = o.optString("url");
			item.time = o.optString("time");
			// Public messages are stored under phone "0", which is where NoticeReader counts them;
			// every other type is stored under the current number.
			store.saveNotice("0".equals(item.msgType) ? "0" : phone, item);
			notify(item);
		}
		// One recount runs after the whole batch, not one per message.
		NoticeReader.recount(this);
	}

	private void notify(NoticeItem item) {
		Intent open = new Intent(this, WebDetailActivity.class);
		// NEW_TASK is needed because the activity is started from a service context rather than an
		// activity.
		open.putExtra("url", item.url);
		open.putExtra("title", item.title);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The request code and the notification id are both the message id's hashCode. Each
		// message therefore gets its own PendingIntent, a resent id replaces its earlier
		// notification, and NoticeReader.markRead can cancel it by the same hash. Without a url no
		// content intent is set, so tapping opens nothing.
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(item.title)
				.setContentText(item.content)
				.setAutoCancel(true)
				.setContentIntent(TextUtils.isEmpty(item.url) ? null
						: PendingIntent.getActivity(this, item.id.hashCode(), open, PendingIntent.FLAG_IMMUTABLE))
				.build();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(item.id.hashCode(), notification);
	}
}

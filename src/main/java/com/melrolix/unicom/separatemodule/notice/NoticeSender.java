/*
 * Posts a form to the push call-back address to report that a message was opened. The user is
 * identified by the pass-back mobile value and the app by its version string. The request runs on
 * the calling thread through the shared HTTP client, and a non-200 reply becomes an exception.
 */
package com.melrolix.unicom.separatemodule.notice;

import android.app.Activity;

import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.common.URLSet;
import com.melrolix.unicom.push.model.Message;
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

/**
 * Tells the push server that a message was opened (the push call-back). Blocking: call it off the main thread.
 */
public class NoticeSender {

	private final Activity activity;

	public NoticeSender(Activity activity) {
		this.activity = activity;
	}

	public void send(Message message) throws Exception {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("id", message.getId()));
		form.add(new BasicNameValuePair("msgType", message.getMsgType()));
		form.add(new BasicNameValuePair("url", message.getUrl()));
		// The user's value is taken from UserManager at send time, not from the message.
		form.add(new BasicNameValuePair("desmobile", new UserManager(activity).getPassBackDesmobile()));
		form.add(new BasicNameValuePair("version", activity.getString(R.string.version_argument)));
		HttpPost post = new HttpPost(URLSet.sendpushservice);
		post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
		HttpResponse response = App.getHttpClient().execute(post);
		// The body is consumed before the status is checked, so the shared client's connection is
		// released even when the call fails.
		EntityUtils.consume(response.getEntity());
		if (response.getStatusLine().getStatusCode() != 200) {
			// The caller receives an Exception that carries the status line, for example "HTTP/1.1
			// 500 Internal Server Error".
			throw new Exception("push call-back failed: " + response.getStatusLine());
		}
	}
}

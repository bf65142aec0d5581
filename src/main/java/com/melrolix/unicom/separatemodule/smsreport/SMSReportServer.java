/*
 * Sends form-encoded POST requests to a caller-supplied URL and returns the response body as text.
 * All five public methods run the same steps and differ only in their log messages. Each one turns
 * the parameter map into form fields, posts them through the client from App.getHttpClient(), and
 * reads the body only when the status is 200. Any other status or any exception is logged and
 * yields an empty string, so callers cannot tell a failure apart from an empty reply. No state is
 * shared between calls except that client and the log tag.
 */
package com.melrolix.unicom.separatemodule.smsreport;

import android.content.Context;
import android.util.Log;

import com.melrolix.unicom.ui.App;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class SMSReportServer  {
	private static final String TAG = "SMSReportServer";
	/**
	 * Returns the body text on HTTP 200; otherwise it returns the initial empty string, and no
	 * exception ever reaches the caller.
	 */
	public static String CheckReportStatus(Context ctx, String url,
			Map<String, String> parmMap) {
		String responseParm = "";
		HttpClient httpClient = App.getHttpClient();
		HttpPost httpPost = new HttpPost(url);
		// The capacity of 2 is only a starting size; the list grows to hold every map entry.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		Set set2 = parmMap.entrySet();
		Iterator it2 = set2.iterator();

		// Each map entry becomes one form field, in the map's own iteration order. For a HashMap
		// that order is not fixed, so fields may be sent in any order.
		while (it2.hasNext()) {
			Map.Entry entry = (Map.Entry) it2.next();
			nameValuePairs.add(new BasicNameValuePair((String) entry.getKey(),
					(String) entry.getValue()));
		}
		try {
			// UTF-8 makes non-ASCII values such as Chinese text percent-encode as their UTF-8
			// bytes, for example "中" becomes %E4%B8%AD.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			Log.i(TAG, "检查举报状态htpp请求响应码:"
					+ httpResponse.getStatusLine().getStatusCode());
			// Only an exact 200 counts as success; 201, 204 or a redirect status left unhandled by
			// the client all go to the else branch.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				responseParm = EntityUtils.toString(httpResponse.getEntity());
				Log.i(TAG, responseParm);
			} else {
				// Thrown only to reach the catch below, which logs the message and leaves
				// responseParm empty.
				throw new Exception("检查举报状态服务器响应失败");
			}
		} catch (Exception e) {
			Log.e(TAG,"检查举报状态发生异常失败"+e.getMessage() );
			
		}

		return responseParm;
	}
	
	/**
	 * Runs the same steps as CheckReportStatus; its log text is identical to that method's, so the
	 * log alone does not show which of the two ran.
	 */
	public static String reportSMS(Context ctx, String url,
			Map<String, String> parmMap) {
		String responseParm = "";
		HttpClient httpClient = App.getHttpClient();
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		Set set2 = parmMap.entrySet();
		Iterator it2 = set2.iterator();

		while (it2.hasNext()) {
			Map.Entry entry = (Map.Entry) it2.next();
			nameValuePairs.add(new BasicNameValuePair((String) entry.getKey(),
					(String) entry.getValue()));
		}
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			Log.i(TAG, "检查举报状态htpp请求响应码:"
					+ httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				responseParm = EntityUtils.toString(httpResponse.getEntity());
				Log.i(TAG, responseParm);
			} else {
				throw new Exception("检查举报状态服务器响应失败");
			}
		} catch (Exception e) {
			Log.e(TAG,"检查举报状态发生异常失败"+e.getMessage() );
			
		}
		return responseParm;
	}
	

	/**
	 * 查询历史垃圾短信
	 * 
	 * @param ctx
	 * @param url
	 * @param parmMap
	 * @return
	 */
	public static String getHistroySMS(Context ctx, String url,
			Map<String, String> parmMap) {
		// Same request and failure handling as the methods above; on any failure it returns an
		// empty string rather than null.
		String responseParm = "";
		HttpClient httpClient = App.getHttpClient();
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		Set set2 = parmMap.entrySet();
		Iterator it2 = set2.iterator();

		while (it2.hasNext()) {
			Map.Entry entry = (Map.Entry) it2.next();
			nameValuePairs.add(new BasicNameValuePair((String) entry.getKey(),
					(String) entry.getValue()));
		}
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			Log.i(TAG, "查询历史记录htpp请求响应码:"
					+ httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				responseParm = EntityUtils.toString(httpResponse.getEntity());
				Log.i(TAG, responseParm);
			} else {
				throw new Exception("查询历史记录服务器响应失败");
			}
		} catch (Exception e) {
			Log.e(TAG,"查询历史记录发生异常失败"+e.getMessage() );
			
		}
		return responseParm;
	}
	
	/**
	 * Same steps and log text as getHistroySMS, so the log alone does not show which of the two
	 * ran.
	 */
	public static String getHistoryCount(Context ctx, String url,
			Map<String, String> parmMap) {
		String responseParm = "";
		HttpClient httpClient = App.getHttpClient();
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		Set set2 = parmMap.entrySet();
		Iterator it2 = set2.iterator();

		while (it2.hasNext()) {
			Map.Entry entry = (Map.Entry) it2.next();
			nameValuePairs.add(new BasicNameValuePair((String) entry.getKey(),
					(String) entry.getValue()));
		}
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			Log.i(TAG, "查询历史记录htpp请求响应码:"
					+ httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				responseParm = EntityUtils.toString(httpResponse.getEntity());
				Log.i(TAG, responseParm);
				
			} else {
				throw new Exception("查询历史记录服务器响应失败");
			}
		} catch (Exception e) {
			Log.e(TAG,"查询历史记录发生异常失败"+e.getMessage() );
			
		}
		return responseParm;
	}
	
	/**
	 * 删除历史垃圾短信记录
	 * 
	 * @param ctx
	 * @param url
	 * @param parmMap
	 * @return
	 */
	public static String delete(Context ctx, String url,
			Map<String, String> parmMap) {
		// Same steps as the others; callers see an empty string both when the server fails and
		// when it replies 200 with an empty body.
		String responseParm = "";
		HttpClient httpClient = App.getHttpClient();
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		Set set2 = parmMap.entrySet();
		Iterator it2 = set2.iterator();

		while (it2.hasNext()) {
			Map.Entry entry = (Map.Entry) it2.next();
			nameValuePairs.add(new BasicNameValuePair((String) entry.getKey(),
					(String) entry.getValue()));
		}
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			Log.i(TAG, "删除htpp请求响应码:"
					+ httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				responseParm = EntityUtils.toString(httpResponse.getEntity());
				Log.i(TAG, responseParm);
			} else {
				throw new Exception("删除服务器响应失败");
			}
		} catch (Exception e) {
			Log.e(TAG,"删除发生异常失败"+e.getMessage() );
			
		}
		return responseParm;
	}
}

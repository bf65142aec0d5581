/*
 * Keeps a repeating heartbeat request going while the service runs. Each start cancels any pending
 * heartbeat and posts a fresh one. The task sends a BH01 request, then re-posts itself on the same
 * Handler. The request carries the session and SSO IDs read from MySharedPreferences, which
 * onStart re-creates before the first send. Replies are not acted on and failures are only logged.
 * Destroying the service removes the pending task, which ends the loop.
 */
package com.unicom.wopay.sys.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.MySharedPreferences;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.XMLHttpClient;

import org.xmlpull.v1.XmlPullParser;

/**
 * 心跳防保活服务
 */
public class DaemonServices extends Service {

	private static final String logTag = DaemonServices.class.getSimpleName();

	Handler handler;

	MySharedPreferences prefs;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		MyLog.e(logTag, "onCreate");
		// Created here so it is bound to the thread running onCreate, which is the thread every
		// heartbeat run and reschedule uses.
		handler = new Handler();
	}

	@Override
	public void onDestroy() {
		MyLog.e(logTag, "onDestroy");
		stopHeartbeat();
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		MyLog.e(logTag, "onStart");
		prefs = new MySharedPreferences(this);
		// Removing any queued run first keeps repeated start calls from stacking parallel loops,
		// so only one heartbeat chain exists at a time.
		stopHeartbeat();
		handler.post(heartbeatTask);
	}

	Runnable heartbeatTask = new Runnable() {
		@Override
		public void run() {
			sendHeartbeat();
			// Reschedules itself 120000 ms (two minutes) later, after the send is queued, so the
			// loop continues until its callbacks are removed.
			handler.postDelayed(this, 1000*120);
		}
	};

	//停止心跳
	private void stopHeartbeat(){
		handler.removeCallbacks(heartbeatTask);
	}

	/**
	 * 发送心跳
	 */
	private void sendHeartbeat() {
		//构建请求链接
		MyLog.e(logTag, "BH01");
		String url = RequestUrlBuild.getUrl_BH01(this);
		//构建请求字段
		String xml = RequestXmlBuild.getXML_BH01(this,prefs.getSessionID(),prefs.getSSOID());
		//构建请求
		XMLHttpClient xmlHttpClient = new XMLHttpClient(this,
				Request.Method.POST, url, xml, new Response.Listener<XmlPullParser>() {
			@Override
			public void onResponse(XmlPullParser response) {
				parseResponse(response);
			}
			
			public void parseResponse(XmlPullParser response) {

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				String networkCode = error.getClass().getSimpleName();
				// The error's class simple name is the key into the HttpState map; a missing key
				// gives null, which is logged as the text null.
				String errorMsg = HttpState.getHttpStateMap().get(networkCode);
				MyLog.e(logTag, "state:" + networkCode + "===errorMsg:" + errorMsg);
			}
		});
		//添加请求
		MyApplication.getInstance().addToRequestQueue(xmlHttpClient,logTag);
	}
}

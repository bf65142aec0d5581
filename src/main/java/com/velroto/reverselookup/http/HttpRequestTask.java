/*
 * Runnable that checks connectivity, sends the request through NetUtil and reports the outcome to
 * a handler. The caller's handler thread, not the pool thread, therefore receives the result.
 */
package com.velroto.reverselookup.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.velroto.reverselookup.util.LogUtil;

/**
 * Runs one request on a pool thread and reports to the handler: what 2 with the parsed reply, 4
 * when the request failed, 12 when there is no network.
 */
public class HttpRequestTask implements Runnable {

	private final Context context;
	private final RequestVo vo;
	private final Handler handler;

	public HttpRequestTask(Context context, RequestVo vo, Handler handler) {
		this.context = context;
		this.vo = vo;
		this.handler = handler;
	}

	@Override
	public void run() {
		// With no connection, no request is made at all.
		if (!NetUtil.hasNetwork(context)) {
			handler.sendEmptyMessage(12);
			return;
		}
		try {
			Message msg = handler.obtainMessage(2, NetUtil.post(vo));
			handler.sendMessage(msg);
		} catch (Exception e) {
			// Any failure becomes the same message 4, including a non-200 reply or a reply the
			// parser rejects.
			LogUtil.e("HttpRequestTask", "request failed: " + e);
			handler.sendEmptyMessage(4);
		}
	}
}

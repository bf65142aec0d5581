/*
 * Logs incoming and outgoing protocol messages and errors under the tag icc. It also provides a
 * bounded wait and notify pair for handing off work between threads.
 */
package com.garvalor.icc.util;

import android.util.Log;

import com.garvalor.icc.model.net.JMsg;

/**
 * 日志与线程间等待。
 */
public class L {
	private static final String TAG = "icc";
	/** 最长等待时间，超时后不再等待通知 */
	private static final long WAIT_TIMEOUT = 10 * 1000;

	public static void in(JMsg msg) {
		Log.d(TAG, "<< " + msg.toXMLString());
	}

	public static void out(JMsg msg) {
		Log.d(TAG, ">> " + msg.toXMLString());
	}

	public static void error(Throwable e) {
		Log.e(TAG, "error", e);
	}

	public static void waitObj(Object obj) {
		synchronized (obj) {
			try {
				// Returns after notifyObj on the same object, after 10 seconds, or on an interrupt
				// that is only printed, so the caller must check again whatever it was waiting
				// for.
				obj.wait(WAIT_TIMEOUT);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public static void notifyObj(Object obj) {
		synchronized (obj) {
			obj.notifyAll();
		}
	}
}

/*
 * Opens one HttpURLConnection per call with 15-second connect and read timeouts. It writes the
 * body as UTF-8 only when the body is non-empty, reads the whole reply into memory and always
 * disconnects in finally.
 */
package com.evlerel.viki.httpapi;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Plain HTTP for the probe's servers: GET, or POST when there is a body; the reply text, or "" on failure. */
public class HttpTools {
	private static final int TIMEOUT = 15000;

	public static String SendRequest(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (body != null && body.length() > 0) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// A non-2xx status makes getInputStream throw, so error replies come back as an empty
			// string, the same as network failures.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) reply.write(buf, 0, n);
			in.close();
			return reply.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	/**
	 * The context is ignored; this overload only forwards to the two-argument form.
	 */
	public static String SendRequest(String url, String body, Context context) {
		return SendRequest(url, body);
	}
}

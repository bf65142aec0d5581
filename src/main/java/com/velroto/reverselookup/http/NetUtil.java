/*
 * Sends one form-encoded POST per request object and hands the UTF-8 reply text to the request's
 * parser, whose result is returned. The connection is always disconnected, and failures surface as
 * exceptions for callers such as HttpRequestTask to turn into messages.
 */
package com.velroto.reverselookup.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/** The module's HTTP calls: a POST of the request's form parameters, the reply parsed by its parser. */
public final class NetUtil {

	/**
	 * Milliseconds, used for both connecting and reading when the request sets no positive
	 * timeout.
	 */
	private static final int DEFAULT_TIMEOUT = 20000;

	private NetUtil() {
	}

	/** Receives a request's parsed reply. */
	public interface ResponseListener {
		void onResponse(Object result);
	}

	public static boolean hasNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and a missing active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Sends the request and returns what its parser makes of the reply. A reply other than HTTP
	 * 200 throws ClientProtocolException.
	 */
	public static Object post(RequestVo vo) throws SocketTimeoutException, ClientProtocolException,
			JSONException, IOException {
		String url = vo.url;
		// Through a proxy on this machine (the stand-in server of runs and tests), https goes as a
		// plain request to that proxy.
		if (url.startsWith("https://") && "127.0.0.1".equals(System.getProperty("http.proxyHost"))) {
			url = "http://" + url.substring("https://".length());
		}
		StringBuilder body = new StringBuilder();
		if (vo.params != null) {
			for (Map.Entry<String, String> e : vo.params.entrySet()) {
				// The ampersand goes only between pairs, so params a=1 and b=2 give "a=1&b=2".
				// Null params send an empty body.
				if (body.length() > 0) {
					body.append('&');
				}
				// Keys and values are percent-encoded as UTF-8, with spaces becoming "+".
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// A zero or negative timeout falls back to the default, so timeout 0 allows 20 s to
		// connect and 20 s again to read.
		int timeout = vo.timeout > 0 ? vo.timeout : DEFAULT_TIMEOUT;
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try {
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// The status is checked before the body is read, so an error body never reaches the
			// parser.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new ClientProtocolException("HTTP " + conn.getResponseCode() + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				reply.write(buf, 0, n);
			}
			in.close();
			// Parsing happens inside the try, so the connection stays open until the parser is
			// done, and a JSONException still disconnects it.
			return vo.parser.parse(reply.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}
}

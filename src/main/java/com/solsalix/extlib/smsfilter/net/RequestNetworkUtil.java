/*
 * Sends one request per load_CMD call and returns the response body decoded as UTF-8. Any status
 * other than 200 becomes an IOException, and Json2Bean then turns the text into a bean. The class
 * keeps no state, and the constructor ignores its context.
 */
package com.solsalix.extlib.smsfilter.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solsalix.extlib.smsfilter.util.SmsFilterLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP client of the SMS filter. A JSONObject is posted as the JSON body, a Map as a form; an object whose
 * class carries {@link Params} is sent as the query of a GET, its listed fields in that order.
 */
public class RequestNetworkUtil {

	/**
	 * In milliseconds, applied separately to connecting and to each read, so a slow reply can take
	 * longer than 15 seconds in total.
	 */
	private static final int TIMEOUT = 15000;

	public RequestNetworkUtil(Context context) {
	}

	public String load_CMD(String path, Object param) throws Exception {
		String body = null;
		String type = null;
		if (param instanceof JSONObject) {
			body = param.toString();
			type = "application/json; charset=UTF-8";
		} else if (param instanceof Map) {
			body = encode((Map<?, ?>) param);
			type = "application/x-www-form-urlencoded; charset=UTF-8";
		} else if (param != null && param.getClass().isAnnotationPresent(Params.class)) {
			// The query is appended directly after path with no separator added, so path must
			// already end in ? or &.
			path = path + query(param);
		}
		if (SmsFilterLog.DEBUG) {
			SmsFilterLog.debugLog("load_CMD " + path + " " + body);
		}
		HttpURLConnection con = (HttpURLConnection) new URL(path).openConnection();
		con.setConnectTimeout(TIMEOUT);
		con.setReadTimeout(TIMEOUT);
		try {
			if (body != null) {
				con.setDoOutput(true);
				con.setRequestMethod("POST");
				con.setRequestProperty("Content-Type", type);
				OutputStream out = con.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = con.getResponseCode();
			// Only 200 counts as success. Other 2xx codes such as 204 are thrown as well, and no
			// error body is read.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + path);
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop. The whole body is
			// held in memory before it is decoded.
			for (int n; (n = in.read(buffer)) > 0;) {
				data.write(buffer, 0, n);
			}
			in.close();
			return data.toString("UTF-8");
		} finally {
			con.disconnect();
		}
	}

	/**
	 * The bean of the JSON text, or null when the text is empty or not of that shape.
	 */
	public <T> T Json2Bean(String json, Class<T> beanclass) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new Gson().fromJson(json, beanclass);
		} catch (Exception e) {
			SmsFilterLog.debugLog("Json2Bean " + e);
			return null;
		}
	}

	/**
	 * Keys and values are percent-encoded as UTF-8 in the map's iteration order, and null values
	 * become empty. For example, {a=1, b=x y} gives a=1&b=x+y.
	 */
	private static String encode(Map<?, ?> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<?, ?> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=');
			sb.append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), "UTF-8"));
		}
		return sb.toString();
	}

	private static String query(Object bean) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String name : bean.getClass().getAnnotation(Params.class).params()) {
			Field f = bean.getClass().getDeclaredField(name);
			f.setAccessible(true);
			Object value = f.get(bean);
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(name).append('=').append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
		}
		return sb.toString();
	}
}

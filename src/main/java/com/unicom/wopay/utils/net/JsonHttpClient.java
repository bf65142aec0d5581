/*
 * Builds and sends signed JSON requests through the application's shared Volley queue, and turns
 * reply text into JsonResponseData. Each public JsonRequest overload calls initRequstData. That
 * method stores the context and preferences in static fields, wraps the caller's map in a common
 * envelope from getCommonJsonParams, signs the serialized body into a header, and queues a
 * JsonObjectRequest under the caller's tag so cancelRequest can drop it. Replies reach the caller
 * only through the listeners of the given JsonResponseInterface.
 */
package com.unicom.wopay.utils.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.DeviceUtils;
import com.unicom.wopay.utils.MySharedPreferences;
import com.unicom.wopay.utils.aes.Encode;
import com.unicom.wopay.utils.aes.SHA1EncryptionUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JsonHttpClient extends JsonRequest<JsonParser> {
	/**
	 * Set by each initRequstData call whose params are non-null and handed to the
	 * JsonObjectRequest constructor; the bytes actually sent come from the getBody override
	 * instead.
	 */
	private static JSONObject jsonRequest = null;

	/**
	 * Shared by all calls and overwritten at the start of each initRequstData; getCommonJsonParams
	 * reads it, so it must be set before that method runs.
	 */
	private static Context mContext;
	private static MySharedPreferences mPres;
	private static JsonObjectRequest mObjectRequest;

	/**
	 * 默认请求方法 包含必须参数
	 * 
	 * @param context
	 * @param operation
	 * @param url
	 * @param method
	 * @param tag
	 * @param params
	 * @param jri
	 */
	public static void JsonRequest(Context context, String operation,
			String url, int method, String tag, Map<String, Object> params,
			JsonResponseInterface jri) {
		// Lets the caller choose the HTTP method; paging in the envelope is fixed at page 1, size
		// 5.
		initRequstData(context, operation, url, method, tag, params, jri);
	}

	/**
	 * json POST 请求
	 * 
	 * @param context
	 * @param operation
	 * @param url
	 * @param tag
	 * @param params
	 * @param jri
	 */
	public static void JsonRequest(Context context, String operation,
			String url, String tag, Map<String, Object> params,
			JsonResponseInterface jri) {
		initRequstData(context, operation, url, Request.Method.POST, tag, params, jri);
	}

	/**
	 * json POST 请求（分页）
	 * 
	 * @param context
	 * @param operation
	 * @param url
	 * @param tag
	 * @param params
	 * @param jri
	 * @param intPageNo
	 * @param intPageSize
	 */
	public static void JsonRequest(Context context, String operation,
			String url, String tag, Map<String, Object> params,
			JsonResponseInterface jri, int intPageNo, int intPageSize) {
		// Same as the plain POST form, but pageNo and pageSize come from the caller instead of 1
		// and 5.
		initRequstData(context, operation, url, Request.Method.POST, tag, params, jri,
				intPageNo, intPageSize);
	}

	public static JsonResponseData JsonToObject(String jsonString) {

		JsonResponseData data = new JsonResponseData();
		// If Gson throws on malformed text, the blank instance created above is returned, so
		// callers get empty app collections rather than an exception.
		try {
			data = new Gson().fromJson(jsonString, JsonResponseData.class);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return data;
	}

	/**
	 * 取消网络请求
	 * 
	 * @param tag
	 */
	public static void cancelRequest(String tag) {
		// Cancels every request that was added with this same tag in addToRequestQueue.
		MyApplication.getInstance().getRequestQueue().cancelAll(tag);
	}

	/**
	 * 通用请求参数
	 * 
	 * @param operation
	 * @param pageNo
	 * @param pageSize
	 * @param dateType
	 * @param appMap
	 * @return
	 */
	public static Map<String, Object> getCommonJsonParams(String operation,
			int pageNo, int pageSize, String dateType,
			Map<String, Object> appMap) {

		// Reads mContext and mPres, which only initRequstData sets, so calling this before any
		// request has been built reads unset statics.
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("ver", DeviceUtils.getVersionName(mContext));
		// pid is the current time in milliseconds, so two calls a millisecond apart get different
		// values.
		result.put("pid", System.currentTimeMillis());
		result.put("did", DeviceUtils.getDeviceId(mContext));
		result.put("dtype", "2");
		result.put("channel", DeviceUtils.getSourceID(mContext));
		result.put("operation", operation);
		result.put("pageNo", pageNo);
		result.put("pageSize", pageSize);
		result.put("channelType", "08");
		result.put("ip", DeviceUtils.getLocalIpAddress(mContext));
		result.put("device_id", mPres.getYdDeviceID());
		result.put("trace_id", mPres.getYdTraceID());
		result.put("tokenId", mPres.getTdDeviceID());
		// Session fields, reason and resultCode go out as empty strings, and appList and
		// appListList are always empty lists, so only appMap carries the caller's data.
		result.put("sessionId", "");
		result.put("sessionKey", "");
		result.put("mac", DeviceUtils.getMac(mContext));

		result.put("reason", "");
		result.put("resultCode", "");
		result.put("dateType", dateType);
		result.put("appMap", appMap);

		List<HashMap<String, Object>> appList = new ArrayList<HashMap<String, Object>>();
		List<List<HashMap<String, Object>>> appListList = new ArrayList<List<HashMap<String, Object>>>();

		result.put("appList", appList);
		result.put("appListList", appListList);

		return result;
	}

	private static void initRequstData(Context mContext1, String operation,
			String url, int method, String tag, Map<String, Object> params,
			JsonResponseInterface jri) {
		mContext = mContext1;
		mPres = new MySharedPreferences(mContext);
		MyApplication requestQueen = MyApplication.getInstance();
		Map<String, Object> commonParams = null;
		if (params != null) {
			commonParams = getCommonJsonParams(operation, 1, 5, "", params);
			jsonRequest = new JSONObject(commonParams);
		}
		// The same string is both hashed into the signature and sent as the body; Gson turns a
		// null map into the text null.
		final String jsonStr = new Gson().toJson(commonParams);

		final Map<String, String> mHeaders = new HashMap<String, String>();
		// Signature is SHA1 of SHA1("2" + version name) followed by the body text, e.g. version
		// name 3.1 gives SHA1(SHA1("23.1") + jsonStr).
		mHeaders.put(
				"SignatureCharacter",
				SHA1EncryptionUtil.SHA1(SHA1EncryptionUtil.SHA1("2"
						+ DeviceUtils.getVersionName(mContext))
						+ jsonStr));
		mHeaders.put("CookieSafeStr", Encode.Md5(mPres.getUserNumber(), true)); // 传递 usernumber

		mObjectRequest = new JsonObjectRequest(method, url, jsonRequest, jri.loadingListener(), jri.loadingErrorListener()) {
			@Override
			public byte[] getBody() {
				byte[] body;
				try {
					// Sends the Gson text encoded as GB2312 rather than the JSONObject's text; the
					// parent's body is used only if the platform lacks that charset.
					body = jsonStr.getBytes("GB2312");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					body = super.getBody();
				}
				return body;
			}

			@Override
			public Map<String, String> getHeaders() {
				// Puts the same two entries into the shared map on every call, so repeated calls
				// leave the headers unchanged.
				mHeaders.put("Connection", "close");
				mHeaders.put("contentType", "GB2312");
				return mHeaders;
			}
		};

		// A 35-second timeout with no retries: retry rethrows at once, so the first failure goes
		// straight to the error listener.
		mObjectRequest.setRetryPolicy(new RetryPolicy() {
			@Override
			public int getCurrentTimeout() {
				return 35000;
			}

			@Override
			public int getCurrentRetryCount() {
				return 0;
			}

			@Override
			public void retry(VolleyError error) throws VolleyError {
				throw error;
			}
		});

		String singleTag = "JsonHttpClient";
		Log.e(singleTag, "going to add requestqueue");
		// Volley keeps this tag, and cancelRequest must be given the same tag.
		requestQueen.addToRequestQueue(mObjectRequest,tag);
	}

	private static void initRequstData(Context mContext1, String operation,
			String url, int method, String tag, Map<String, Object> params,
			JsonResponseInterface jri, int intPageNo, int intPageSize) {

		// Same steps as the other initRequstData; only the paging values and the order of header
		// insertion differ, and order does not matter in a HashMap.
		mContext = mContext1;
		mPres = new MySharedPreferences(mContext);
		MyApplication requestQueen = MyApplication.getInstance();

		Map<String, Object> commonParams = null;
		if (params != null) {
			commonParams = getCommonJsonParams(operation, intPageNo, intPageSize, "",
					params);
			jsonRequest = new JSONObject(commonParams);
		}
		final String jsonStr = new Gson().toJson(commonParams);

		final Map<String, String> mHeaders = new HashMap<String, String>();
		mHeaders.put(
				"SignatureCharacter",
				SHA1EncryptionUtil.SHA1(SHA1EncryptionUtil.SHA1("2"
						+ DeviceUtils.getVersionName(mContext))
						+ jsonStr));
		mHeaders.put("CookieSafeStr", Encode.Md5(mPres.getUserNumber(), true)); // 传递 usernumber

		mObjectRequest = new JsonObjectRequest(method, url, jsonRequest,
				jri.loadingListener(), jri.loadingErrorListener()) {
			@Override
			public byte[] getBody() {

				byte[] body;
				try {
					body = jsonStr.getBytes("GB2312");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					body = super.getBody();
				}
				return body;
			}

			@Override
			public Map<String, String> getHeaders() {
				mHeaders.put("contentType", "GB2312");
				mHeaders.put("Connection", "close");
				return mHeaders;
			}
		};

		mObjectRequest.setRetryPolicy(new RetryPolicy() {
			@Override
			public int getCurrentTimeout() {
				return 35000;
			}

			@Override
			public int getCurrentRetryCount() {
				return 0;
			}

			@Override
			public void retry(VolleyError error) throws VolleyError {
				throw error;
			}
		});

		requestQueen.addToRequestQueue(mObjectRequest, tag);
	}

	/**
	 * Passes straight to JsonRequest; the static helpers above never create instances of this
	 * class and use JsonObjectRequest instead.
	 */
	public JsonHttpClient(int method, String url, String requestBody,
			Response.Listener<JsonParser> listener, Response.ErrorListener errorListener) {
		super(method, url, requestBody, listener, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return super.getHeaders();
	}

	@Override
	protected Response<JsonParser> parseNetworkResponse(NetworkResponse response) {
		return null;
	}

}

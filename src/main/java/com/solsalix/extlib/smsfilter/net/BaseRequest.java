/*
 * Keeps the application context for requests to the filter server and builds their shared JSON
 * header from ConfigPreferences.
 */
package com.solsalix.extlib.smsfilter.net;

import android.content.Context;

import com.solsalix.extlib.smsfilter.data.ConfigPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the requests to the filter server; each body starts with the host's token, version and platform.
 */
public class BaseRequest {

	private Context mContext;

	public BaseRequest(Context context) {
		// Storing the application context instead of the caller's keeps a request from holding an
		// activity after it closes.
		mContext = context.getApplicationContext();
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Reads the preferences on every call, so a token set after construction is picked up. Each
	 * call returns a new object that callers may extend.
	 */
	public JSONObject getJsonObject() throws JSONException {
		ConfigPreferences config = ConfigPreferences.getInstance(mContext);
		JSONObject object = new JSONObject();
		object.put("token", config.getFilterToken());
		object.put("version", config.getFilterVersion());
		object.put("platform", config.getFilterPlatform());
		return object;
	}
}

/*
 * Passes every constructor argument straight to XMLHttpClient and adds no behaviour of its own.
 */
package com.unicom.wopay.utils.network;

import android.content.Context;

import com.android.volley.Response;
import com.unicom.wopay.utils.net.XMLHttpClient;

/**
 * XML接口请求，与 XMLHttpClient 相同
 */
public class XmlRequest extends XMLHttpClient {

	public XmlRequest(Context context, int method, String url, String requestBody,
			Response.Listener listener, Response.ErrorListener errorListener) {
		super(context, method, url, requestBody, listener, errorListener);
	}
}

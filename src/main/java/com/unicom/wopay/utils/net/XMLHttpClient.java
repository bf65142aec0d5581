/*
 * Builds a Volley request that sends an XML body in UTF-8 with signing headers and hands the reply
 * back as a pull parser ready for ResponceXmlAnalyze. Headers are computed once in the constructor
 * from the body, the app version name and the stored user number, so they reflect the body given
 * at construction. Parsing runs in parseNetworkResponse, and deliverResponse then passes the
 * parser to the listener, if one was given.
 */
package com.unicom.wopay.utils.net;

import android.content.Context;
import android.util.Xml;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.unicom.wopay.utils.DeviceUtils;
import com.unicom.wopay.utils.MySharedPreferences;
import com.unicom.wopay.utils.aes.Encode;
import com.unicom.wopay.utils.aes.SHA1EncryptionUtil;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 沃钱包XML接口请求：POST 请求报文，应答交给 XmlPullParser
 */
public class XMLHttpClient extends Request<XmlPullParser> {

	private final Response.Listener listener;
	private final String requestBody;
	private final Map<String, String> headers = new HashMap<String, String>();

	public XMLHttpClient(Context context, int method, String url, String requestBody,
			Response.Listener listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
		this.requestBody = requestBody == null ? "" : requestBody;
		setShouldCache(false);
		// A 35 s timeout with zero retries, so a slow reply fails once rather than being sent
		// again.
		setRetryPolicy(new DefaultRetryPolicy(35000, 0, 1f));
		// The signature hashes the version-based digest together with the exact body that will be
		// sent, so it is taken after a null body has become an empty string.
		headers.put("SignatureCharacter", SHA1EncryptionUtil.SHA1(SHA1EncryptionUtil.SHA1("2"
				+ DeviceUtils.getVersionName(context)) + this.requestBody));
		headers.put("CookieSafeStr", Encode.Md5(new MySharedPreferences(context).getUserNumber(), true));
		headers.put("Connection", "close");
	}

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}

	@Override
	public String getBodyContentType() {
		return "text/xml; charset=UTF-8";
	}

	@Override
	public byte[] getBody() {
		try {
			return requestBody.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return requestBody.getBytes();
		}
	}

	@Override
	protected Response<XmlPullParser> parseNetworkResponse(NetworkResponse response) {
		try {
			// The reply charset comes from its Content-Type header, falling back to UTF-8; any
			// decoding or parser setup failure becomes a ParseError.
			String xml = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			return Response.success(parser, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void deliverResponse(XmlPullParser response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}
}

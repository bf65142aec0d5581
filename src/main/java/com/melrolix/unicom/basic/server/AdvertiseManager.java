/*
 * Builds a GET url from a base url and parameters, runs it on the shared App client and returns
 * the body only for status 200. The call blocks its caller.
 */
package com.melrolix.unicom.basic.server;

import android.util.Log;

import com.melrolix.unicom.ui.App;

import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * The timed advert refresh: one blocking GET, for a background thread.
 */
public class AdvertiseManager {

	/** the reply of url with params, or "" when the request fails */
	public String sendTimerBannerUpdateRequest(String url, Map<String, String> params) {
		try {
			StringBuilder full = new StringBuilder(url);
			// The first parameter uses '?', or '&' if url already has a query. With no '?' and
			// {a=1, b="x y"}, the url gains "?a=1&b=x+y".
			char sep = url.contains("?") ? '&' : '?';
			for (Map.Entry<String, String> e : params.entrySet()) {
				full.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				sep = '&';
			}
			HttpResponse response = App.getHttpClient().execute(new HttpGet(full.toString()));
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			return response.getStatusLine().getStatusCode() == 200 ? body : "";
		} catch (Exception e) {
			Log.e("AdvertiseManager", "定时更新广告失败:" + e.getMessage());
			return "";
		}
	}
}

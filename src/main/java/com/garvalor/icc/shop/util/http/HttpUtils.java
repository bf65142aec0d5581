/*
 * Posts a string to a server over HTTP and returns the response body as text. The body is first
 * compressed with StringUtil.zipEncode. The client retries failed requests up to five times and
 * routes through the JVM http.proxyHost setting when one is present. Any exception or any status
 * other than 200 yields null instead of an exception.
 */
package com.garvalor.icc.shop.util.http;

import com.garvalor.icc.shop.util.IOUtils;
import com.garvalor.icc.util.StringUtil;

import java.io.InputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * HTTP访问方式封装类
 * 
 */
public class HttpUtils {
	private static final boolean IS_HTTPS = true;
	private static final int MAX_RETRIES = 5;
	private static final int CONNECTION_TIMEOUT = 60000;

	/**
	 * 以Post形式发送HTTP数据
	 * 
	 * @param cpPath 请求地址
	 * @param data 发送的数据
	 * @return 返回的数据，失败时为null
	 * @throws Exception
	 */
	public static String httpPost(String cpPath, String data) throws Exception {
		// A null body returns null without opening a connection.
		if (data == null) {
			return null;
		}

		try {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			// 设置重试
			DefaultHttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(MAX_RETRIES, false);
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// 经JVM的http代理设置（http.proxyHost/http.proxyPort）访问服务器
			if (System.getProperty("http.proxyHost") != null) {
				// When http.proxyPort is missing or not a number, port 80 is used.
				ConnRouteParams.setDefaultProxy(httpclient.getParams(), new HttpHost(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80)));
			}
			httpclient.setHttpRequestRetryHandler(retryHandler);

			// Post方式发送数据
			HttpPost httppost = new HttpPost(cpPath);
			HttpParams httpParams = httppost.getParams();

			// 设置超时时间
			httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, new Integer(CONNECTION_TIMEOUT));

			String sendString = StringUtil.zipEncode(data);
			StringEntity reqEntity = new StringEntity(sendString, "utf-8");
			httppost.setEntity(reqEntity);

			// 判断返回的HTTP代码
			HttpResponse response = httpclient.execute(httppost);
			StatusLine status = response.getStatusLine();
			if (status != null && status.getStatusCode() == 200) {
				// 返回的结果数据
				InputStream is = response.getEntity().getContent();
				// Only a 200 response has its body read; a missing status line, another code or an
				// exception all return null, so callers cannot tell these cases apart.
				return IOUtils.convertStreamToString(is);
			}
			return null;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

}

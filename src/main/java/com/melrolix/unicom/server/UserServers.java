/*
 * Posts form-encoded login requests over HTTP and returns the response body as text. login and
 * aotoLogin each build a parameter map and hand it to send. send creates a fresh client with fixed
 * timeouts, applies the APN proxy through APNUtil.setProxy, posts the fields, and shuts the client
 * down afterwards.
 */
package com.melrolix.unicom.server;

import android.content.Context;
import android.util.Log;

import com.melrolix.unicom.common.APNUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class UserServers {

    private static final String TAG = "sinova";

    /**
     * Sends mobile, password and the fixed version "android"; returns the body, or an empty string
     * on any failure.
     */
    public static String login(Context context, String phoneNum,
                               String password, String loginPath) throws Throwable {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phoneNum);
        params.put("password", password);
        params.put("version", "android");
        return send(context, loginPath, params);
    }

    /**
     * Posts desmobile and the login path itself as form fields to autoLoginPath.
     */
    public static String aotoLogin(Context context, String desmobile,
                                   String loginPath, String autoLoginPath) throws Throwable {
        Map<String, String> params = new HashMap<String, String>();
        params.put("desmobile", desmobile);
        params.put("loginPath", loginPath);
        return send(context, autoLoginPath, params);
    }

    private static String send(Context context, String path,
                               Map<String, String> params) {
        String result = "";
        HttpParams httpParameters = new BasicHttpParams();
        // 设置连接超时时间
        HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
        // 设置请求超时时间
        HttpConnectionParams.setSoTimeout(httpParameters, 12000);
        // The connect timeout is 3 s and the read timeout 12 s; the proxy has to be set on this
        // client before execute runs.
        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        APNUtil.setProxy(context, httpclient);
        HttpPost httppost = new HttpPost(path);

        // Add your data
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        // HashMap iteration order decides the order of the fields in the body, so that order is
        // not fixed.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry
                    .getValue()));

        }

        try {
            // Execute HTTP Post Request

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response;
            response = httpclient.execute(httppost);
            Log.i(TAG,
                    response.getStatusLine().getStatusCode() + "");

            // Only status 200 yields a body; any other code becomes an exception and ends in the
            // catch below.
            if (response.getStatusLine().getStatusCode() == 200) {
                // 请求和响应都成功了
                result = EntityUtils.toString(response.getEntity());
                Log.i(TAG, result);
            } else {
                throw new Exception("服务器响应失败");
            }

        } catch (Exception e) {
            // Every failure, including network errors and non-200 replies, is logged the same way
            // and leaves result empty, so callers cannot tell a failure from an empty body.
            Log.e(TAG, "服务器响应失败");
        } finally {
            // 关闭连接
            httpclient.getConnectionManager().shutdown();
        }
        return result;
    }
}

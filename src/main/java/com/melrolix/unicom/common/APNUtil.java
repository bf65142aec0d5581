/*
 * Works out whether the device is on a mobile WAP access point and, if so, gives an HTTP client
 * that access point's proxy or gives a WebView its proxy credentials. Both setters check that
 * mobile data is connected and call getCurrentUsedAPNType, which labels the preferred APN through
 * APNMatchTools. Only for labels containing "wap" do they call getProxy, which reads the proxy row
 * from the preferred-APN content provider. setProxy uses a JVM-wide proxy property, when set,
 * before any of this.
 */
package com.melrolix.unicom.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;

public class APNUtil {
    private static Uri PREFERRED_APN_URI = Uri
            .parse("content://telephony/carriers/preferapn");

    /**
     * Reads the apn column of the preferred APN row and returns its APNMatchTools label; an empty
     * result, or any exception such as a failed query, yields the unknown label.
     */
    public static String getCurrentUsedAPNType(Context context) {
        String apnType = APNMatchTools.APNNet.UNKNOW;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            final Cursor c = contentResolver.query(PREFERRED_APN_URI,
                    new String[]{"_id", "apn", "type"}, null, null, null);
            c.moveToFirst();
            // moveToFirst on an empty cursor leaves it past the end, and this check turns that
            // into the unknown label.
            if (c.isAfterLast()) {
                return APNMatchTools.APNNet.UNKNOW;
            } else {
                String apn = c.getString(1);
                String type = c.getString(2);
                Log.i("sinova", apn);
                Log.i("sinova", type);
                apnType = APNMatchTools.matchAPN(apn);
            }
        } catch (Exception ep) {
            Log.e("getCurrentUsedAPNType", String.valueOf(ep.getMessage()));
            apnType = APNMatchTools.APNNet.UNKNOW;
        }
        return apnType;
    }

    /**
     * Returns a Proxy built from the preferred APN's proxy, port, user and password columns, or
     * null when the proxy column is empty or null.
     */
    public static Proxy getProxy(Context context) {
        Uri uri = Uri.parse("content://telephony/carriers/preferapn");
        Cursor c = context.getContentResolver().query(uri, null, null, null,
                null);
        c.moveToFirst();
        Proxy pro = null;
        if (!"".equals(c.getString(c.getColumnIndex("proxy"))) && c.getString(c.getColumnIndex("proxy")) != null) {
            pro = new Proxy();
            pro.setHost(c.getString(c.getColumnIndex("proxy")));
            pro.setPort(c.getString(c.getColumnIndex("port")));
            pro.setUsername(c.getString(c.getColumnIndex("user")));
            pro.setPassword(c.getString(c.getColumnIndex("password")));
            Log.i("sinva", pro.toString());
        }
        c.close();
        return pro;
    }

    public static void setProxy(Context context, HttpClient httpclient) {
        // a proxy set for the JVM (the stand-in server of runs and tests) comes first
        String systemProxy = System.getProperty("http.proxyHost");
        if (systemProxy != null && systemProxy.length() > 0) {
            // The port falls back to 80 when http.proxyPort is unset; a non-numeric value makes
            // parseInt throw.
            httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                    new HttpHost(systemProxy, Integer.parseInt(System.getProperty("http.proxyPort", "80"))));
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State mobile = connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE).getState();
        // Without a connected mobile network the client is left with no proxy, so requests on
        // other networks go direct.
        if (mobile == NetworkInfo.State.CONNECTED) {
            String apn = APNUtil.getCurrentUsedAPNType(context);
            // The labels cmwap, 3gwap, uniwap and ctwap contain "wap"; the net labels and the
            // unknown label skip the proxy.
            if (apn.toLowerCase().contains("wap")) {
                Proxy proxy = APNUtil.getProxy(context);
                if (proxy == null) {
                    return;
                }
                HttpHost host = new HttpHost(proxy.getHost(),
                        Integer.valueOf(proxy.getPort()));
                httpclient.getParams().setParameter(
                        ConnRoutePNames.DEFAULT_PROXY, host);
            }
        }
    }

    public static void setProxyForWebView(Context context, WebView webview) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State mobile = connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE).getState();
        if (mobile == NetworkInfo.State.CONNECTED) {
            String apn = APNUtil.getCurrentUsedAPNType(context);
            if (apn.toLowerCase().contains("wap")) {
                Proxy proxy = APNUtil.getProxy(context);
                if (proxy == null) {
                    return;
                }
                // Only stores the proxy user and password in the WebView's HTTP auth data, keyed
                // by the proxy host, with the port value in the realm argument; it does not route
                // any traffic.
                webview.setHttpAuthUsernamePassword(proxy.getHost(),
                        proxy.getPort(), proxy.getUsername(),
                        proxy.getPassword());
            }
        }
    }
}

/*
 * Signs the user out on the server and, once it replies, clears the local session. Each start
 * builds a DC02 request from the stored session ID and queues it. The success listener removes all
 * WebView cookies, marks the user as exited in MySharedPreferences, broadcasts a logout so open
 * screens can react, and stops the service. On a network error it only logs the mapped message and
 * stops, leaving cookies and login state as they were.
 */
package com.unicom.wopay.sys.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.MySharedPreferences;
import com.unicom.wopay.utils.broadcast.MyBroadcast;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.XMLHttpClient;

import org.xmlpull.v1.XmlPullParser;

/**
 * 退出登录服务
 */
public class LoginOutServices extends Service {
	private static final String logTag = LoginOutServices.class.getSimpleName();
	MySharedPreferences prefs;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        MyLog.e(logTag, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onStart(final Intent intent, int startId) {
        super.onStart(intent, startId);
        // prefs must be set before requestLogout, which reads the session ID from it and uses it
        // again in the success listener.
        prefs = new MySharedPreferences(this);
        requestLogout();
    }

    private void requestLogout() {
        //构建请求链接
        String url = RequestUrlBuild.getUrl_DC02(this);
        //构建请求字段
        String xml = RequestXmlBuild.getXML_DC02(this,prefs.getSessionID());
        //构建请求
        XMLHttpClient xmlHttpClient = new XMLHttpClient(this,
                Request.Method.POST, url, xml, new Response.Listener<XmlPullParser>() {
            @Override
            public void onResponse(XmlPullParser response) {
                parseResponse(response);
            }

            public void parseResponse(XmlPullParser response) {
                //清除Cookie
            	CookieSyncManager.createInstance(getApplicationContext());
                CookieManager.getInstance().removeAllCookie();
                //重置SharedPreferences中的 isLogin
                prefs.setExitSys();
                //发送退出Activity广播
                MyBroadcast.sendLoginOutBroadcast(LoginOutServices.this);
                // The service stops on both success and error, so each start lives for a single
                // request, and a later start sends a new one.
                stopSelf();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String networkCode = error.getClass().getSimpleName();
                String errorMsg = HttpState.getHttpStateMap().get(networkCode);
				MyLog.e(logTag, "state:"+networkCode+"===errorMsg:"+errorMsg);
                // The error's class simple name is looked up in the HttpState map only for the log
                // line; nothing else is reset.
                stopSelf();
            }
        });
        //添加请求
        MyApplication.getInstance().addToRequestQueue(xmlHttpClient,logTag);
    }
}

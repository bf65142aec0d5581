/*
 * Builds each pay-code request from a parameter map, posts it as XML through the app's Volley
 * queue, and routes the parsed reply back to the screen. sendRequest picks the URL and XML builder
 * by operation name, and onResult picks the PayCallback method by the same name. onFailed covers
 * network errors. Both are protected so subclasses such as PaySettingRequest can reroute replies.
 * The context is both the tag owner and the callback target, so it must implement PayCallback or
 * the casts throw ClassCastException.
 */
package com.unicom.wopay.pay.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.pay.callback.PayCallback;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

/**
 * Sends the pay-code operations (yezf01/04/06/07/08/09/11, kjcz02) with the named parameters and
 * hands each reply to the context, which implements PayCallback. Requests are tagged with the
 * context's class name, so the screen cancels them when it pauses.
 */
public class PayRequestManager {
    protected final Context context;

    public PayRequestManager(Context context) {
        this.context = context;
    }

    /**
     * Reads a parameter as text. A missing key or a null value becomes an empty string, so the XML
     * builders never receive null.
     */
    private static String s(HashMap<String, Object> p, String key) {
        Object v = p.get(key);
        return v == null ? "" : v.toString();
    }

    /**
     * Operation names are matched exactly and case-sensitively. Any name not listed, kjcz02
     * included, falls through to the KJCZ02 branch.
     */
    public void sendRequest(HashMap<String, Object> p, final String operation) {
        String url;
        String xml;
        if ("yezf01".equals(operation)) {
            url = RequestUrlBuild.getUrl_YEZF01(context);
            xml = RequestXmlBuild.getXML_YEZF01(context, s(p, "userId"), s(p, "iccid"), s(p, "mobileNum"));
        } else if ("yezf04".equals(operation)) {
            url = RequestUrlBuild.getUrl_YEZF04(context);
            xml = RequestXmlBuild.getXML_YEZF04(context, s(p, "userId"), s(p, "payType"), s(p, "bankPro"), s(p, "loginPass"));
        } else if ("yezf06".equals(operation)) {
            url = RequestUrlBuild.getUrl_YEZF06(context);
            xml = RequestXmlBuild.getXML_YEZF06(context, s(p, "userId"), s(p, "barCode"));
        } else if ("yezf07".equals(operation)) {
            url = RequestUrlBuild.getUrl_YEZF07(context);
            xml = RequestXmlBuild.getXML_YEZF07(context, s(p, "userId"));
        } else if ("yezf08".equals(operation)) {
            url = RequestUrlBuild.getUrl_YEZF08(context);
            xml = RequestXmlBuild.getXML_YEZF08(context, s(p, "userId"), s(p, "payState"), s(p, "payAmount"));
        } else if ("yezf09".equals(operation)) {
            url = RequestUrlBuild.getUrl_YEZF09(context);
            xml = RequestXmlBuild.getXML_YEZF09(context, s(p, "userId"), s(p, "barCode"));
        } else if ("yezf11".equals(operation)) {
            url = RequestUrlBuild.getUrl_YEZF11(context);
            xml = RequestXmlBuild.getXML_YEZF11(context, s(p, "userId"), s(p, "type"), s(p, "switcher"),
                    s(p, "iccid"), s(p, "phone"));
        } else {
            url = RequestUrlBuild.getUrl_KJCZ02(context);
            // The last two KJCZ02 arguments are fixed here rather than taken from the map.
            xml = RequestXmlBuild.getXML_KJCZ02(context, s(p, "userId"), s(p, "mobileNum"), "2", "1");
        }
        XMLHttpClient client = new XMLHttpClient(context, Request.Method.POST, url, xml,
                new Response.Listener<XmlPullParser>() {
                    @Override
                    public void onResponse(XmlPullParser response) {
                        onResult(operation, ResponceXmlAnalyze.analyzeXml(response));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onFailed();
                    }
                });
        // Tagging with the context's class name groups every request from one screen, so
        // cancelling by that tag drops them all together.
        MyApplication.getInstance().addToRequestQueue(client, context.getClass().getName());
    }

    protected void onResult(String operation, ResponceXmlBean bean) {
        // Throws ClassCastException if the context does not implement PayCallback.
        PayCallback callback = (PayCallback) context;
        if ("yezf01".equals(operation)) {
            callback.onPayInfoResult(bean);
        } else if ("yezf04".equals(operation)) {
            callback.onPayCodeResult(bean);
        } else if ("yezf06".equals(operation)) {
            callback.onDealStateResult(bean);
        } else if ("yezf09".equals(operation)) {
            callback.onPaymentResult(bean);
        } else if ("yezf11".equals(operation)) {
            callback.onPauseScanResult(bean);
        } else if (bean != null && bean.getResults() != null) {
            callback.onAccountInfoResult(bean);
        } else {
            callback.onRequestFailed();
        }
    }

    /**
     * Network and Volley errors carry no bean, and the error itself is dropped.
     */
    protected void onFailed() {
        ((PayCallback) context).onRequestFailed();
    }
}

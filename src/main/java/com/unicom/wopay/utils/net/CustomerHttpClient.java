/*
 * Sends an XML request body by HTTP POST and returns the response text, after adding device data
 * to the request. post stores the context and a MySharedPreferences in static fields, splices the
 * output of getAttachXML in right after the controlinfo tag, checks connectivity, then writes and
 * reads the body as GB2312 with signature and user headers. Each get helper returns an XML
 * fragment, and the helpers that read CTX or sharedPrefs depend on post having set them first.
 * Failures come back inside the returned string as NO_NET_WORK or CONN_TIMEOUT rather than as
 * exceptions.
 */
package com.unicom.wopay.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.unicom.wopay.utils.DeviceUtils;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.MySharedPreferences;
import com.unicom.wopay.utils.aes.Encode;
import com.unicom.wopay.utils.aes.SHA1EncryptionUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class CustomerHttpClient {

    /**
     * Returned as the whole response when no network is available, so callers compare against it
     * instead of catching an exception.
     */
    public static final String NO_NET_WORK = "error_no_network";
    /**
     * Appended to the response after any exception during the request, including bad URLs and I/O
     * errors, not only timeouts.
     */
    public static final String CONN_TIMEOUT = "error_conn_timeout";
    /**
     * Static and overwritten by every post call, so the helpers always use the context from the
     * most recent post.
     */
    static MySharedPreferences sharedPrefs;
    static Context CTX;

    /**
     * Posts the request xml to the given url and returns the response text.
     * Device information is inserted after the {@code <controlinfo>} tag.
     *
     * @param context The global information about an application environment.
     * @param url     the server address.
     * @param req     the request xml.
     * @return the response; NO_NET_WORK without a network, or ending with
     *         CONN_TIMEOUT when the request failed
     */
    public static String post(Context context, String url, String req) {
        StringBuffer result = new StringBuffer();
        BufferedWriter out = null;
        BufferedReader in = null;
        // These must be assigned before getAttachXML runs below, because its helpers read CTX and
        // sharedPrefs.
        CTX = context;
        sharedPrefs = new MySharedPreferences(context);

        // Example: <inputdatas><controlinfo><ver>… becomes <inputdatas><controlinfo>, then the
        // device fragment, then <ver>…, so the fragment lands first inside controlinfo. The
        // builders emit the tag once, which splits the request into exactly two pieces; a request
        // without the tag is sent unchanged.
        if (req.indexOf("<controlinfo>") != -1) {
            String a = req.split("<controlinfo>")[0];
            String b;
            b = a + "<controlinfo>";
            b += getAttachXML();
            req = b + req.split("<controlinfo>")[1];

        }

        MyLog.i("CustomerHttpClient", req);
        // The connectivity check comes after the splice, so the device helpers run even when no
        // request is sent.
        if (!isNetworkConnected(context)) {
            result.append(NO_NET_WORK);
            return result.toString();
        } else {
            try {
                URL u = new URL(url);
                HttpURLConnection httpConn = (HttpURLConnection) u.openConnection();
                httpConn.setRequestProperty("content-type", "text/xml");
                httpConn.setRequestProperty("Accept-Charset", "GB2312");
                httpConn.setRequestProperty("contentType", "GB2312");
                // The signature covers the request after the device data was inserted and with its
                // surrounding whitespace trimmed. It is the SHA1 of the SHA1 of "2" plus the app
                // version name, followed by that request.
                httpConn.setRequestProperty("SignatureCharacter", SHA1EncryptionUtil.SHA1(SHA1EncryptionUtil.SHA1("2"
                        + DeviceUtils.getVersionName(context)) + req.trim()));
                httpConn.setDoOutput(true);
                httpConn.setDoInput(true);
                httpConn.setRequestMethod("POST");
                // Connecting and reading may each wait up to 60 seconds, and exceeding either one
                // lands in the catch block.
                httpConn.setConnectTimeout(60 * 1000);
                httpConn.setReadTimeout(60 * 1000);
                // Carries the result of Encode.Md5 applied to the user number stored in
                // preferences.
                httpConn.setRequestProperty("CookieSafeStr", Encode.Md5(sharedPrefs.getUserNumber(), true));
                // All request properties are set before connect, because HttpURLConnection rejects
                // changes once it is connected.
                httpConn.connect();

                // Writes with the same GB2312 charset that the builders declare in their XML
                // header.
                out = new BufferedWriter(new OutputStreamWriter(
                        httpConn.getOutputStream(), "GB2312"));
                out.write(req);
                out.flush();
                in = new BufferedReader(new InputStreamReader(
                        httpConn.getInputStream(), "GB2312"));
                String inputLine;
                // readLine strips line endings, so each line is re-terminated with \n and a
                // non-empty response always ends with a newline.
                while ((inputLine = in.readLine()) != null) {
                    result.append(inputLine + "\n");
                }
            } catch (Exception ex) {
                MyLog.e("exception", "Exception  :" + ex.toString());
                ex.printStackTrace();
                // Appended rather than replacing, so any text already read comes before the
                // marker.
                result.append(CONN_TIMEOUT);
            } finally {
                //close readers and writers
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException exIO) {
                        MyLog.e("ioexception", "input stream exception");
                        exIO.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException exIO) {
                        MyLog.e("ioexception", "output stream exception");
                        exIO.printStackTrace();
                    }
                }
            }
        }
        return result.toString();
    }

    /**
     * 检查是否有网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context, no active network, or an active network that is not available all give
        // false.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Reads only Build constants, so unlike the other helpers it works before post has been
     * called.
     */
    public static String getPhoneModelAndManufacturer() {
        return "<pm>" + android.os.Build.MODEL + "</pm>" + "<pf>" + android.os.Build.MANUFACTURER + "</pf>";
    }

    public static String getLocalMacAddress() {
        // Uses CTX, so calling it before any post fails with a NullPointerException.
        WifiManager wifiManager = (WifiManager) CTX.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return "<mac>" + wifiInfo.getMacAddress() + "</mac>";
    }

    public static String getOSVersion() {
        String osVersion;
        osVersion = "<osver>" + android.os.Build.VERSION.RELEASE + "</osver>";
        return osVersion;
    }

    public static String getIMEI() {
        TelephonyManager telephonyManager;
        //get imsi code
        telephonyManager = (TelephonyManager) CTX.getSystemService(Context.TELEPHONY_SERVICE);
        // A null subscriber id selects the unknown-operator text and also appears as null in the
        // imsi element.
        String imsiCode = telephonyManager.getSubscriberId();
        String s3;
        //add mobile company type
        if (imsiCode != null) {
            // Only the leading digits are compared; an id with any other prefix is copied whole
            // into the po element.
            if (imsiCode.startsWith("46000") || imsiCode.startsWith("46002")) {
                s3 = "<po>中国移动</po>";//"China Mobile";
            } else if (imsiCode.startsWith("46001")) {
                s3 = "<po>中国联通</po>";//"China Unicom";
            } else if (imsiCode.startsWith("46003")) {
                s3 = "<po>中国电信</po>";//"China Telecom";
            } else {
                s3 = "<po>" + imsiCode + "</po>";
            }
        } else {
            s3 = "<po>未知运营商</po>";//"unknown company";
        }
        telephonyManager = (TelephonyManager) CTX.getSystemService(Context.TELEPHONY_SERVICE);
        String s = "<imei>" + telephonyManager.getDeviceId() + "</imei>";
        s += "<imsi>" + imsiCode + "</imsi>";
        s += s3;
        return s;
    }

    public static String getLatitudeAndLongtitue() {
        // Reads whatever coordinates were last stored in preferences; nothing here fetches a new
        // position.
        String s = "<lng>" + sharedPrefs.getGpsLng() + "</lng>";
        s += "<lat>" + sharedPrefs.getGpsLati() + "</lat>";
        return s;
    }

    /**
     * Fragment order is osver, mac, imei, imsi, po, pm, pf, lng, lat, ch. post inserts it as it
     * is, and the signature covers it.
     */
    public static String getAttachXML() {
        //location : <lng>longtitue</lng><lat>latitude</lat>
        //imei/imsi/company : <imei>123<imei><imsi>456<imsi><po>中国移动<po>
        //channel:  <ch>412000<ch>      sourcecode
        return getOSVersion() + getLocalMacAddress() + getIMEI() + getPhoneModelAndManufacturer() + getLatitudeAndLongtitue() + getCH();
    }

    public static String getCH() {
        // The source id comes from DeviceUtils using the CTX that post set.
        return "<ch>" + DeviceUtils.getSourceID(CTX) + "</ch>";
    }
}

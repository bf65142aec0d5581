/*
 * Builds, signs and sends one request to requestUrl, then hands the checked reply to a
 * DataResponceListener on the main thread. Every constructor calls initRequetData, which stores
 * the context and paging and calls initRetrofit. initRetrofit picks a content type and builds an
 * OkHttpClient whose interceptor copies the serialized body into mContent and mOrignalContent
 * through RequestBodyCapture. The interceptor then signs the body and, for some URLs, replaces it
 * with an encoded form. A Retrofit with an XML or Gson converter then starts doXmlResponce or
 * doJsonResponce, whose bodies come from getXmlModel or getCommonJsonParams. mContent,
 * mOrignalContent and codeUtil are shared between the interceptor and the reply handling.
 */
package com.unicom.wopay.utils.net;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.bangcle.comapiprotect.CheckCodeUtil;
import com.unicom.wopay.R;
import com.unicom.wopay.utils.DeviceUtils;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.MySharedPreferences;
import com.unicom.wopay.utils.aes.Encode;
import com.unicom.wopay.utils.aes.SHA1EncryptionUtil;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.bean.XMLModel;
import com.unicom.wopay.utils.listener.DataResponceListener;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ByteString;
import okio.Source;
import okio.Timeout;

import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * The request is sent from the constructor, so the fields below describe that one request;
 * cancelRequest is the only call that makes sense afterwards.
 */
public class NetWorkManager {
    /** Replies are handled on the main thread, as Retrofit does on Android, also when it runs on a plain JVM. */
    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Each command gets a new Handler on the main looper, so listener callbacks run on the
            // main thread, queued after its current work.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    /**
     * A request assigns only one of these, chosen by the content type; cancelRequest therefore
     * checks both for null.
     */
    private Call<JSONModel> mCallJosn = null;
    private Call<ResponseBody> mCallXml = null;

    private Context mContext = null;
    private MySharedPreferences mPrefs = null;

    /**
     * Every constructor calls initRequetData, which overwrites these defaults. Page 1 and size 10
     * apply unless the paging constructor is used.
     */
    private int mPageNo = 1;
    private int mPageSize = 5;

    private String mUrl = "";
    /**
     * Set by initRetrofit before the client is built. Read later by the interceptor's headers and
     * by the replacement body's contentType().
     */
    private String contentType;

    /**
     * Filled when the interceptor writes the body into RequestBodyCapture. The encoding branch
     * then replaces it with the WOPAY form, while mOrignalContent keeps the captured text for
     * signing.
     */
    private String mContent = "";
    private String mOrignalContent;
    /**
     * Assigned only in the interceptor's encoding branch; doXmlResponce uses the same instance to
     * decode a reply that contains WOPAY.
     */
    private CheckCodeUtil codeUtil;

    /**
     * requestTimeout is passed through with page 1 and size 10. A value of 1001 turns a JSON
     * request into a GET.
     */
    public NetWorkManager(Context context, String function_code,
                          String requestUrl, HashMap<String, String> requestBody,
                          int requestTimeout, String requestContentType,
                          DataResponceListener dataResponceListener) {
        initRequetData(context, function_code, requestUrl, requestBody,
                requestContentType, requestTimeout, 1, 10, dataResponceListener);
    }

    /**
     * Passes 1000 as requestTimeout, so a JSON request from this constructor is always a POST that
     * carries the given paging.
     */
    public NetWorkManager(Context context, String function_code,
                          String requestUrl, HashMap<String, String> requestBody,
                          String requestContentType, int pageNo, int pageSize,
                          DataResponceListener dataResponceListener) {
        initRequetData(context, function_code, requestUrl, requestBody,
                requestContentType, 1000, pageNo, pageSize,
                dataResponceListener);
    }

    /**
     * Like the paging constructor, but with page 1 and size 10.
     */
    public NetWorkManager(Context context, String function_code,
                          String requestUrl, HashMap<String, String> requestBody,
                          String requestContentType, DataResponceListener dataResponceListener) {
        initRequetData(context, function_code, requestUrl, requestBody, requestContentType, 1000, 1, 10, dataResponceListener);
    }

    /**
     * Retrofit reports a cancelled call through onFailure, so the listener still gets onFailed
     * with the busy-server text.
     */
    public void cancelRequest() {
        if (null != mCallJosn) {
            mCallJosn.cancel();
        }
        if (null != mCallXml) {
            mCallXml.cancel();
        }
    }


    /**
     * Public, but it is also the constructors' only step. Calling it again builds a new client,
     * sends a new request and replaces the stored call.
     */
    public void initRequetData(Context context, String function_code,
                               String requestUrl, HashMap<String, String> requestBody,
                               String requestContentType, int requestTimeout, int pageNo,
                               int pageSize, DataResponceListener dataResponceListener) {

        this.mContext = context;
        // Preferences supply the user number for CookieSafeStr and the stored device, trace and
        // token IDs for the request bodies.
        mPrefs = new MySharedPreferences(mContext);

        this.mPageNo = pageNo;
        this.mPageSize = pageSize;
        initRetrofit(function_code, requestUrl, requestBody,
                requestContentType, requestTimeout, dataResponceListener);
    }

    private void initRetrofit(final String function_code, String requestUrl,
                              HashMap<String, String> requestBody, final String requestContentType,
                              int requestTimeout,
                              final DataResponceListener dataResponceListener) {
        mUrl = requestUrl;
        // For example, xml with a URL containing common.do gives application/xml;charset=UTF-8,
        // while json with any other URL gives application/json;charset=GB2312.
        if ("xml".equals(requestContentType)) {
            if (requestUrl.contains("common.do")) {
                contentType = "application/xml;charset=UTF-8";
            } else {
                contentType = "application/xml;charset=GB2312";
            }
        } else {
            if (requestUrl.contains("common.do")) {
                contentType = "application/json;charset=UTF-8";
            } else {
                contentType = "application/json;charset=GB2312";
            }
        }
        // Every request on this client passes through the interceptor. The three timeouts are
        // fixed at 30 seconds here; requestTimeout never sets them.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                // This write fills mContent and mOrignalContent and must come before the signature
                // is built. Only write(ByteString) records anything, so capture depends on the
                // body being written as one ByteString.
                chain.request().body().writeTo(new RequestBodyCapture());
                // 以下接口之外的请求体不加密，只加签名
                if (!mUrl.contains("common.do") && !mUrl.contains("askAccount") && !mUrl.contains("askManage") && !mUrl.contains("recommend")&& !mUrl.contains("push")) {
                    String mSign = "";// 签名字段
                    String CookieSafeStr = "";// cookie_safe_str
                    // The signature is SHA1 of (SHA1 of "2" plus the version name) followed by the
                    // captured body. In this branch only headers are added and the original body
                    // is sent.
                    mSign = SHA1EncryptionUtil.SHA1(SHA1EncryptionUtil.SHA1("2" + DeviceUtils.getVersionName(mContext)) + mContent);
                    // CookieSafeStr is Encode.Md5 of the stored user number, the same in both
                    // branches.
                    CookieSafeStr = Encode.Md5(mPrefs.getUserNumber(), true);
                    Request request = chain.request().newBuilder()
                            .header("SignatureCharacter", mSign)
                            .header("CookieSafeStr", CookieSafeStr)
                            .header("Content-type", contentType)
                            .header("Connection", "close")
                            .build();
                    MyLog.e("================", mContent);
                    return chain.proceed(request);
                } else {
                    String mSign = "";// 签名字段
                    String CookieSafeStr = "";// cookie_safe_str

                    // Setting codeUtil here lets doXmlResponce decode a WOPAY reply with the same
                    // instance later.
                    codeUtil = CheckCodeUtil.getInstance(mContext);
                    // The captured body is prefixed with F and passed to checkcode with 0 for XML
                    // and 1 for JSON. The result is prefixed with WOPAY, the marker doXmlResponce
                    // looks for.
                    if ("xml".equals(requestContentType)) {
                        mContent = "WOPAY" + codeUtil.checkcode("F" + mContent, 0);
                    } else {
                        mContent = "WOPAY" + codeUtil.checkcode("F" + mContent, 1);
                    }

                    // This body reads the mContent field each time OkHttp calls it rather than a
                    // copy taken here; contentLength reports the string's character count.
                    RequestBody requestBody = new RequestBody() {
                        @Override
                        public long contentLength() {
                            return mContent.length();
                        }

                        @Override
                        public MediaType contentType() {
                            return MediaType.parse(contentType);
                        }

                        @Override
                        public void writeTo(BufferedSink sink) throws IOException {
                            sink.write(mContent.getBytes(),0, mContent.length());
                        }
                    };

                    // Signs mOrignalContent, the body as captured before encoding, not the WOPAY
                    // text that is actually sent.
                    mSign = SHA1EncryptionUtil.SHA1(SHA1EncryptionUtil.SHA1("2" + DeviceUtils.getVersionName(mContext)) + mOrignalContent);
                    CookieSafeStr = Encode.Md5(mPrefs.getUserNumber(), true);

                    Request request = chain.request().newBuilder()
                            .header("SignatureCharacter", mSign)
                            .header("CookieSafeStr", CookieSafeStr)
                            .header("Content-type", contentType)
                            .header("Connection", "close")
                            .post(requestBody)
                            .build();
                    MyLog.e("================", mContent);
                    return chain.proceed(request);
                }
            }
        }).readTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).connectTimeout(30L, TimeUnit.SECONDS).build();

        // Simple XML writes with no indentation and puts this prolog, which declares GB2312, in
        // front of each serialized XMLModel.
        if ("xml".equals(requestContentType)) {
            Format format = new Format(0, " <?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"yes\"?>");
            Persister persister = new Persister(format);
            // The base URL is the text up to and including the last slash, so a/b/common.do gives
            // a/b/. This meets Retrofit's rule that the base ends in a slash; the rest becomes the
            // path operation.
            Retrofit retrofit = new Retrofit.Builder().callbackExecutor(MAIN_THREAD).addConverterFactory(SimpleXmlConverterFactory.create(persister)).client(okHttpClient).baseUrl(requestUrl.substring(0, requestUrl.lastIndexOf("/") + 1)).build();
            doXmlResponce(function_code, requestBody, requestTimeout, dataResponceListener, retrofit);
        } else {
            Retrofit retrofit = new Retrofit.Builder().callbackExecutor(MAIN_THREAD).addConverterFactory(GsonConverterFactory.create()).client(okHttpClient).baseUrl(requestUrl.substring(0, requestUrl.lastIndexOf("/") + 1)).build();
            doJsonResponce(function_code, requestBody, requestTimeout, dataResponceListener, retrofit);
        }

    }

    /**
     * Posts an XMLModel built from device data and requestBody, then decodes and checks the raw
     * reply itself. requestTimeout is not read here.
     */
    private void doXmlResponce(final String function_code, HashMap<String, String> requestBody,
                               int requestTimeout, final DataResponceListener dataResponceListener, Retrofit retrofit) {
        // The text after the last slash, so a/b/common.do gives common.do, which fills the path of
        // the base URL above.
        String opretion = mUrl.substring(mUrl.lastIndexOf("/") + 1, mUrl.length());
        mCallXml = retrofit.create(NetWorkService.class).getXmlData(opretion, getXmlModel(function_code, requestBody));

        mCallXml.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network errors and cancellation all report the same busy-server text, with no
                // toast.
                String reason = mContext.getResources().getString(R.string.wopay_finance_server_is_too_busy);
                dataResponceListener.onFailed(reason);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit leaves body() null for a non-2xx status; that case reports
                // onFailed(null) with no toast.
                if (null == response.body()) {
                    dataResponceListener.onFailed(null);
                } else {
                    ResponceXmlBean result = null;
                    try {
                        byte[] bytes = response.body().bytes();
                        // The bytes are first read as GB2312. Text containing WOPAY is decoded
                        // with codeUtil. Otherwise, unless it declares encoding GBK, the same
                        // bytes are read again as UTF-8.
                        String dataString = new String(bytes, "GB2312");

                        if (dataString.contains("WOPAY")) {
                            String substring = dataString.substring(5);
                            // substring(5) drops the five characters of WOPAY, assuming they start
                            // the text: WOPAYabc gives decheckcode("abc").
                            dataString = codeUtil.decheckcode(substring);
                        } else if (dataString.indexOf("encoding=\"GBK\"") == -1) {
                            try {
                                dataString = new String(bytes, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                        // Every null and NULL is removed from the text before parsing, including
                        // ones inside longer words or values.
                        StringReader stringReader = new StringReader(dataString.replaceAll("null", "").replaceAll("NULL", ""));
                        parser.setInput(stringReader);
                        // Any exception while reading, decoding or parsing is printed and leaves
                        // result null, which is handled below.
                        result = ResponceXmlAnalyze.analyzeXml(parser);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Checks in order. No parse result fails with the busy-server text and no
                    // toast. An empty result code or missing results toast the server's reason, or
                    // the busy-server text, and fail. Only otherwise is onSuccess called.
                    if (null == result) {
                        dataResponceListener.onFailed(mContext.getResources().getString(R.string.wopay_finance_server_is_too_busy));
                    } else if (TextUtils.isEmpty(result.getResultcode())) {
                        String reason = mContext.getResources().getString(R.string.wopay_finance_server_is_too_busy);
                        if (!TextUtils.isEmpty(result.getReason())) {
                            reason = result.getReason();
                        }
                        Toast.makeText(mContext, reason, Toast.LENGTH_SHORT).show();
                        dataResponceListener.onFailed(reason);
                    } else if (null == result.getResults()) {
                        String reason = mContext.getResources().getString(R.string.wopay_finance_server_is_too_busy);
                        if (!TextUtils.isEmpty(result.getReason())) {
                            reason = result.getReason();
                        }
                        Toast.makeText(mContext, reason, Toast.LENGTH_SHORT).show();
                        dataResponceListener.onFailed(reason);
                    } else {
                        dataResponceListener.onSuccess(result);
                    }
                }
            }
        });
    }

    private void doJsonResponce(final String function_code,
                                Map<String, String> requestBody, int requestTimeout,
                                final DataResponceListener dataResponceListener, Retrofit retrofit) {
        // Computed for the POST path; the GET branch ignores it.
        String opretion = mUrl.substring(mUrl.lastIndexOf("/") + 1, mUrl.length());
        // 1001 selects a bodiless GET whose path is function_code itself, relative to the base
        // URL. Any other value POSTs the common parameter map to opretion.
        if (1001 == requestTimeout) {
            mCallJosn = retrofit.create(NetWorkGetService.class).getData(function_code);
        } else {
            mCallJosn = retrofit.create(NetWorkService.class).getJsonData(opretion, getCommonJsonParams(function_code, mPageNo, mPageSize, "", requestBody));
        }

        mCallJosn.enqueue(new Callback<JSONModel>() {
            @Override
            public void onFailure(Call<JSONModel> call, Throwable t) {
                String reason = mContext.getResources().getString(R.string.wopay_finance_server_is_too_busy);
                dataResponceListener.onFailed(reason);
            }

            @Override
            public void onResponse(Call<JSONModel> call, Response<JSONModel> response) {
                if (null == response.body()) {
                    dataResponceListener.onFailed(null);
                } else {
                    JSONModel result = response.body();
                    // Same checks as the XML path, applied to JSONModel's resultCode and appMap,
                    // with a toast before each failure except an empty body.
                    if (TextUtils.isEmpty(result.getResultCode())) {
                        String reason = mContext.getResources().getString(R.string.wopay_finance_server_is_too_busy);
                        if (!TextUtils.isEmpty(result.getReason())) {
                            reason = result.getReason();
                        }
                        Toast.makeText(mContext, reason, Toast.LENGTH_SHORT).show();
                        dataResponceListener.onFailed(reason);
                    } else if (null == result.getAppMap()) {
                        String reason = mContext.getResources().getString(R.string.wopay_finance_server_is_too_busy);
                        if (!TextUtils.isEmpty(result.getReason())) {
                            reason = result.getReason();
                        }
                        Toast.makeText(mContext, reason, Toast.LENGTH_SHORT).show();
                        dataResponceListener.onFailed(reason);
                    } else {
                        dataResponceListener.onSuccess(result);
                    }
                }
            }
        });
    }

    @NonNull
    private XMLModel getXmlModel(String function_code, HashMap<String, String> requestBody) {
        XMLModel.Controlinfo controlinfo;
        XMLModel xmlModel = new XMLModel();
        // getIMEI returns an empty map when telephony access throws, so imei and po can be null
        // below; only imsi is turned into an empty string.
        HashMap<String, String> iMei = getIMEI();

        controlinfo = new XMLModel.Controlinfo();
        controlinfo.setDid(DeviceUtils.getDeviceId(mContext));
        controlinfo.setVer(DeviceUtils.getVersionName(mContext));
        controlinfo.setDtype("2");
        controlinfo.setOperation(function_code);
        controlinfo.setChannel(DeviceUtils
                .getSourceID(mContext));
        controlinfo.setCh(DeviceUtils
                .getSourceID(mContext));
        controlinfo.setImei(iMei.get("imei"));
        controlinfo.setImsi(TextUtils.isEmpty(iMei.get("imsi")) ? "" : iMei.get("imsi"));
        controlinfo.setPo(iMei.get("po"));
        controlinfo.setLng(mPrefs.getGpsLng());

        controlinfo.setOs("");
        controlinfo.setOsver(android.os.Build.VERSION.RELEASE);
        controlinfo.setPm(android.os.Build.MODEL);
        controlinfo.setPf(android.os.Build.MANUFACTURER);
        controlinfo.setMac(getLocalMacAddress());
        controlinfo.setIp(DeviceUtils.getLocalIpAddress(mContext));
        controlinfo.setDevice_id(mPrefs.getYdDeviceID());
        controlinfo.setTrace_id(mPrefs.getYdTraceID());
        controlinfo.setTokenId(mPrefs.getTdDeviceID());

        // Session ID and key are always sent empty, as is os above.
        controlinfo.setSessionId("");
        controlinfo.setSessionKey("");
        xmlModel.setControlinfo(controlinfo);

        XMLModel.Params params = new XMLModel.Params();
        XMLModel.Param param = new XMLModel.Param();
        param.setCols("1");
        param.setRows("1");
        param.setSet_id("101");
        params.setParam(param);
        XMLModel.Row row = new XMLModel.Row();
        row.setMap(requestBody);
        row.setRownum("1");
        param.setRow(row);

        xmlModel.setParams(params);
        return xmlModel;
    }

    private Map<String, Object> getCommonJsonParams(String function_code,
                                                    int pageIndex, int pageSize, String dateType, Map<String, String> requestBody) {
        Map<String, Object> params = new HashMap<String, Object>();
        HashMap<String, String> iMei = getIMEI();

        params.put("ver", DeviceUtils.getVersionName(mContext));
        params.put("pid", System.currentTimeMillis());
        params.put("did", DeviceUtils.getDeviceId(mContext));
        params.put("dtype", "2");
        params.put("channel", DeviceUtils
                .getSourceID(mContext));
        params.put("operation", function_code);
        params.put("pageNo", pageIndex);// 当前页（从1开始）
        params.put("pageSize", pageSize);// 每页显示记录数
        params.put("reason", "");
        params.put("channelType", "08");// 用户渠道类型
        params.put("ip", DeviceUtils.getLocalIpAddress(mContext));// 设备的ip地址
        params.put("device_id", mPrefs.getYdDeviceID());
        params.put("trace_id", mPrefs.getYdTraceID());
        params.put("tokenId", mPrefs.getTdDeviceID());
        params.put("sessionId", "");
        params.put("sessionKey", "");
        params.put("mac", DeviceUtils.getMac(mContext));// PHONE的MAC地址
        // Null when getIMEI failed and returned an empty map.
        params.put("iMei", iMei.get("imei"));// 设备的IMEI

        params.put("resultCode", "");
        params.put("dateType", dateType);
        params.put("appMap", requestBody);
        // appList and appListList are always sent as empty lists.
        ArrayList<String> appList = new ArrayList<String>();
        params.put("appList", appList);
        List<Map<String, String>> appListList = new ArrayList<Map<String, String>>();
        params.put("appListList", appListList);

        return params;
    }

    private void showToast(String reason) {
        Toast.makeText(mContext, reason, Toast.LENGTH_SHORT).show();
    }

    /**
     * 功能描述:获取手机的IMEI地址
     */
    public HashMap<String, String> getIMEI() {
        // Returns imei (empty string if the device reports none), imsi (may be null) and po. po is
        // an operator label: known IMSI prefixes map to fixed names, any other prefix stores the
        // IMSI itself, and a null IMSI gives the unknown-operator label. Any exception, such as a
        // missing permission, yields an empty map.
        HashMap<String, String> iMei = null;
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = mTelephonyManager.getSubscriberId();
            String operators = null;
            if (null != imsi) {
                if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                    operators = "中国移动";
                } else if (imsi.startsWith("46001")) {
                    operators = "中国联通";
                } else if (imsi.startsWith("46003")) {
                    operators = "中国电信";
                } else {
                    operators = imsi;
                }
            } else {
                operators = "未知运营商";
            }

            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imei2 = telephonyManager.getDeviceId();
            if (TextUtils.isEmpty(imei2)) {
                imei2 = "";
            }
            iMei = new HashMap<String, String>();
            iMei.put("imei", imei2);
            iMei.put("imsi", imsi);
            iMei.put("po", operators);
        } catch (Exception e) {
            e.printStackTrace();
            iMei = new HashMap<String, String>();
        }
        return iMei;
    }

    /**
     * 获取本机的MAC地址
     */
    public String getLocalMacAddress() {
        // Returns an empty string only if WifiManager access throws; otherwise whatever
        // getMacAddress reports is returned as is.
        String macAddress = "";
        try {
            WifiManager wifi = (WifiManager) mContext
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            macAddress = info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    // 仅用于截取请求体内容，写入 mContent 与 mOrignalContent
    class RequestBodyCapture implements BufferedSink {

        /**
         * Every method except write(ByteString) discards its input. A body written any other way
         * leaves mContent with its previous value.
         */
        public BufferedSink write(Source source, long byteCount) {
            return null;
        }

        @Override
        public BufferedSink write(ByteString byteString) throws UnsupportedEncodingException {
            // For URLs with common.do the UTF-8 text is kept. Otherwise that text's bytes in the
            // platform default charset are read again as GB2312.
            String utf8 = byteString.utf8();
            if (mUrl.contains("common.do")) {
                mContent = utf8;
            } else {
                mContent = new String(utf8.getBytes(), "GB2312");
            }
            // Both fields get the same text here. Only the encoding branch later replaces
            // mContent, which is why it signs mOrignalContent.
            mOrignalContent = mContent;
            return null;
        }

        @Override
        public BufferedSink write(byte[] source) {
            return null;
        }

        @Override
        public BufferedSink write(byte[] source, int offset, int byteCount) {
            return null;
        }

        @Override
        public long writeAll(Source source) {
            return 0;
        }

        @Override
        public BufferedSink writeByte(int b) {
            return null;
        }

        @Override
        public BufferedSink writeDecimalLong(long v) {
            return null;
        }

        @Override
        public BufferedSink writeHexadecimalUnsignedLong(long v) {
            return null;
        }

        @Override
        public BufferedSink writeInt(int i) {
            return null;
        }

        public BufferedSink writeIntLe(int i) {
            return null;
        }

        public BufferedSink writeLong(long v) {
            return null;
        }

        public BufferedSink writeLongLe(long v) {
            return null;
        }

        @Override
        public BufferedSink writeShort(int s) {
            return null;
        }

        public BufferedSink writeShortLe(int s) {
            return null;
        }

        public BufferedSink writeString(String string, int beginIndex, int endIndex, Charset charset) {
            return null;
        }

        public BufferedSink writeString(String string, Charset charset) {
            return null;
        }

        @Override
        public BufferedSink writeUtf8(String string) {
            return null;
        }

        public BufferedSink writeUtf8(String string, int beginIndex, int endIndex) {
            return null;
        }

        public BufferedSink writeUtf8CodePoint(int codePoint) {
            return null;
        }

        @Override
        public void close() {

        }

        @Override
        public BufferedSink emit() {
            return null;
        }

        @Override
        public BufferedSink emitCompleteSegments() {
            return null;
        }

        @Override
        public void flush() {

        }

        @Override
        public Buffer buffer() {
            return null;
        }

        @Override
        public OutputStream outputStream() {
            return null;
        }

        @Override
        public Timeout timeout() {
            return null;
        }

        @Override
        public void write(Buffer source, long byteCount) {

        }

        @Override
        public int write(java.nio.ByteBuffer src) {
            return 0;
        }

        @Override
        public boolean isOpen() {
            return true;
        }

    }

}

/*
 * Runs a background startup chain of three XML POST requests queued on the application's Volley
 * queue. A config request yields a token. A login request with that token fills the user session,
 * and an init request stores route records through a content resolver. onStart must run first
 * because it creates the UserSession that the login step reads and writes. Each step starts the
 * next one only from its success listener, and every failure or empty result ends in stopSelf, as
 * does the final step.
 */
package com.unicom.wopay.sys.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.account.model.AccountInfo;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.Logger2;
import com.unicom.wopay.utils.StringUtils;
import com.unicom.wopay.utils.UserSession;
import com.unicom.wopay.utils.databaseplugin.RouteRecordWriter;
import com.unicom.wopay.utils.network.ApiUrls;
import com.unicom.wopay.utils.network.ErrorMessages;
import com.unicom.wopay.utils.network.ParseResult;
import com.unicom.wopay.utils.network.RequestBuilder;
import com.unicom.wopay.utils.network.ResponseParser;
import com.unicom.wopay.utils.network.XmlRequest;
import com.unicom.wopay.utils.startup.AppStartHelper;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class LoginServices extends Service {

    /**
     * Serves both as the log tag and as the tag attached to every request put on the shared queue.
     */
    static final String TAG = LoginServices.class.getSimpleName();
    /**
     * Created in onStart before any request is sent; the login step reads the user id and token
     * from it and writes the id, login name and mobile back after a successful response.
     */
    UserSession userInfo;

    // 登录鉴定
    final void loginWithToken(final String token) {

        // The login request combines the stored user id and stored token with the token that the
        // config response handed in as the parameter.
        String loginID = userInfo.getUserId();

        String key = userInfo.getToken();

        String url = ApiUrls.getLoginUrl(this);

        // Positional arguments: the stored id and key sit between fixed literals, and the token
        // from the config response is passed last.
        String requiredParams = RequestBuilder.buildLoginParams(this,"1", "1",
                loginID, key, "", "1", token);

        XmlRequest request = new XmlRequest(this, Method.POST,
                url, requiredParams, new Response.Listener<XmlPullParser>() {

            @Override
            public void onResponse(final XmlPullParser response) {

                ParseResult parseResult = ResponseParser
                        .parse(response);

                // Code -2100 and any other non-zero code both just stop the service; only "0" lets
                // the chain continue.
                if (parseResult.getCode().equals("-2100")) {
                    finishService();
                } else if (!parseResult.getCode().equals("0")) {
                    finishService();
                } else {

                    // A missing or empty item list also counts as failure and stops the service
                    // through the else branch below.
                    if (parseResult.getItems() != null
                            && parseResult.getItems().size() > 0) {

                        // The first item is a map keyed by numeric field codes, and each value is
                        // passed through StringUtils.asString before use.
                        HashMap<String, String> infoMap = (HashMap<String, String>) parseResult
                                .getItems().get(0);

                        String locationStr = StringUtils
                                .asString(infoMap.get("201101"));

                        String consumeRebateVerificationCode = infoMap
                                .get("201102");
                        consumeRebateVerificationCode = StringUtils
                                .asString(consumeRebateVerificationCode);


                        String mchtRebateVerificationCode = infoMap
                                .get("201103");
                        mchtRebateVerificationCode = StringUtils
                                .asString(mchtRebateVerificationCode);


                        String chinatelMchtRebatePhoneNum = infoMap
                                .get("201104");
                        chinatelMchtRebatePhoneNum = StringUtils
                                .asString(chinatelMchtRebatePhoneNum);


                        String accumulativeTaskNum = infoMap.get("201105");
                        accumulativeTaskNum = StringUtils
                                .asString(accumulativeTaskNum);


                        String accumulativeNum = infoMap.get("201106");
                        accumulativeNum = StringUtils
                                .asString(accumulativeNum);

                        String accumulateTaskMoney = infoMap.get("201107");
                        accumulateTaskMoney = StringUtils
                                .asString(accumulateTaskMoney);

                        String todayTaskNum = infoMap.get("201108");
                        todayTaskNum = StringUtils.asString(todayTaskNum);


                        String todayEarnings = infoMap.get("201109");
                        todayEarnings = StringUtils.asString(todayEarnings);


                        String accountLevel = infoMap.get("201110");
                        accountLevel = StringUtils.asString(accountLevel);


                        String bankDeposit = infoMap.get("201111");
                        bankDeposit = StringUtils.asString(bankDeposit);


                        String bankAccount = infoMap.get("201112");
                        bankAccount = StringUtils.asString(bankAccount);


                        String customerCode = infoMap.get("201113");
                        customerCode = StringUtils.asString(customerCode);


                        String nickname = infoMap.get("201114");
                        nickname = StringUtils.asString(nickname);


                        String personalSignature = infoMap.get("201115");
                        personalSignature = StringUtils
                                .asString(personalSignature);


                        String gender = infoMap.get("201116");
                        gender = StringUtils.asString(gender);


                        String mobilePhone = infoMap.get("201117");
                        mobilePhone = StringUtils.asString(mobilePhone);


                        String password = infoMap.get("201118");
                        password = StringUtils.asString(password);


                        String SignatureKey = infoMap.get("201119");
                        SignatureKey = StringUtils.asString(SignatureKey);


                        String cashBalance = infoMap.get("201120");
                        cashBalance = StringUtils.asString(cashBalance);


                        String rebateBalance = infoMap.get("201121");
                        rebateBalance = StringUtils.asString(rebateBalance);

                        // Only these four values are logged, and two of them are written as
                        // asterisks instead of their contents.
                        Logger2.log(TAG, "***201117====" + mobilePhone);
                        Logger2.log(TAG, "***201118====******");
                        Logger2.log(TAG, "***201119====******");
                        Logger2.log(TAG, "***201120====" + cashBalance);

                        // A second item is optional; its values are read only when the list holds
                        // at least two entries, and they stay local to this block.
                        if (parseResult.getItems().size() > 1) {

                            HashMap<String, String> infoTask = (HashMap<String, String>) parseResult
                                    .getItems().get(1);
                            String waitingCommitNum = infoTask.get("301101");
                            waitingCommitNum = StringUtils
                                    .asString(waitingCommitNum);


                            String waitingCommitEarnings = infoTask
                                    .get("301102");
                            waitingCommitEarnings = StringUtils
                                    .asString(waitingCommitEarnings);


                            String waitingAuditNum = infoTask.get("301103");
                            waitingAuditNum = StringUtils.asString(waitingAuditNum);


                            String waitingAuditEarnings = infoTask
                                    .get("301104");
                            waitingAuditEarnings = StringUtils
                                    .asString(waitingAuditEarnings);


                            String activationNum = infoTask.get("301105");
                            activationNum = StringUtils.asString(activationNum);
                        }


                    	// Filled from first-item values only; the session update below uses the
                    	// same first-item id plus the token from the config step.
                    	AccountInfo accountInfo = new AccountInfo();
                    	accountInfo.setCustomerId(locationStr);
                    	accountInfo.setCustomerName(consumeRebateVerificationCode);
                    	accountInfo.setPhoneNumber(chinatelMchtRebatePhoneNum);
                    	accountInfo.setAddress(accumulativeTaskNum);
                    	accountInfo.setEmail(accumulateTaskMoney);
                    	accountInfo.setIdNumber(todayTaskNum);
                    	accountInfo.setLevel(bankDeposit);
                    	accountInfo.setBankName(bankAccount);

                        // Writes back to the shared session: the value under key 201101 becomes
                        // the user id, and the config token becomes the login name.
                        userInfo.setUserId(locationStr);
                        userInfo.setLoginName(token);
                        userInfo.setMobile(accountLevel);

                        // Only this path continues the chain; the service is not stopped here
                        // because requestAppInit stops it when its own response or error arrives.
                        startAppServices();
                    } else {
                        finishService();
                    }

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // The error's simple class name is the lookup key into the ErrorMessages map,
                // whose result only feeds the log line; the service stops either way.
                String state = error.getClass().getSimpleName();
                String errorMsg = (String) ErrorMessages.getMessages().get(state);

                Logger2.log(TAG, "state:" + state + "===errorMsg:"
                        + errorMsg);

                finishService();
            }
        });

        // The response arrives later, through one of the two listeners above.
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * First network step, called from onStart: posts a config request with an empty parameter and
     * reads the login token from key 201101 of the first returned item.
     */
    private void requestConfig() {

        String url = ApiUrls.getConfigUrl(this);
        String query = RequestBuilder.buildConfigParams(this,
                "");

        XmlRequest request = new XmlRequest(this, Method.POST,
                url, query, new Response.Listener<XmlPullParser>() {

            @Override
            public void onResponse(final XmlPullParser response) {

                ParseResult parseResult = ResponseParser
                        .parse(response);

                // Codes "0" and "1" are both accepted here, unlike the login step, which accepts
                // only "0"; any other code stops the service.
                if (parseResult.getCode().equals("0")
                        || parseResult.getCode().equals("1")) {
                    if (parseResult.getItems() != null
                            && parseResult.getItems().size() > 0) {

                        HashMap<String, String> item = (HashMap<String, String>) parseResult
                                .getItems().get(0);

                        // The value is passed on to loginWithToken exactly as the map returns it,
                        // without the asString conversion used in the login step.
                        String token = item.get("201101");
                        loginWithToken(token);

                    } else {
                        finishService();
                    }
                } else {
                    finishService();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                String state = error.getClass().getSimpleName();
                String errorMsg = (String) ErrorMessages.getMessages().get(state);

                Logger2.log(TAG, "state:" + state + "===errorMsg:"
                        + errorMsg);

                finishService();
            }
        });

        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Every branch that ends the chain calls this; stopSelf stops the service, which leads to the
     * onDestroy log line.
     */
    final void finishService() {
        stopSelf();
    }

    // 启动服务
    final void startAppServices() {

        // Reached only after a successful login: prepares app startup state, starts the daemon
        // service, then issues the init request.
        AppStartHelper.prepare(this);

        // 启动日常服务
        startService(new Intent(LoginServices.this, DaemonServices.class));

        requestAppInit();
    }

    /**
     * Last step: posts the init request and, on code "0" with a non-empty item list, writes all
     * items through RouteRecordWriter using this service's content resolver.
     */
    private void requestAppInit() {

        String serviceUrl = ApiUrls.getInitUrl(this);
        String query = RequestBuilder.buildInitParams(this);// 初始化请求参数

        XmlRequest request = new XmlRequest(this, Method.POST,
                serviceUrl, query, new Response.Listener<XmlPullParser>() {

            @Override
            public void onResponse(XmlPullParser response) {

                ParseResult parseResult = ResponseParser
                        .parse(response);

                if (parseResult != null) {

                    if (parseResult.getCode().equals("0")) {

                        if (parseResult.getItems() != null
                                && parseResult.getItems().size() > 0) {

                            new RouteRecordWriter(getContentResolver()).write(parseResult.getItems());

                        }
                    }
                }

                // Stops the service whether or not items were written, so a non-zero code or an
                // empty list still ends the chain.
                finishService();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Network errors also end the chain, here without the logging done by the two
                // earlier steps.
                finishService();
            }
        });

        MyApplication.getInstance().addToRequestQueue(request, TAG);

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding returns null, so clients cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.log(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        Logger2.log(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Logger2.log(TAG, "onStart");

        // Must come before requestConfig, since the login step later reads and writes this
        // session; each start replaces it and runs the chain again from the config request.
        userInfo = new UserSession(this);

        requestConfig();
    }
}

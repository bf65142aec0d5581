/*
 * Wraps every request in the loading dialog: sendRequest shows it first, and onResult reports
 * finish before handing over the reply, whatever the operation. The context must be both a
 * BaseActivity and a PaySettingsCallback.
 */
package com.unicom.wopay.pay.request;

import android.content.Context;

import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.pay.callback.PaySettingsCallback;
import com.unicom.wopay.utils.net.ResponceXmlBean;

import java.util.HashMap;

/**
 * Sends a pay-setting operation with the loading dialog up and hands the reply to the context's
 * PaySettingsCallback.
 */
public class PaySettingRequest extends PayRequestManager {

    public PaySettingRequest(Context context) {
        super(context);
    }

    @Override
    public void sendRequest(HashMap<String, Object> params, String operation) {
        ((BaseActivity) context).showLoadingDialog();
        super.sendRequest(params, operation);
    }

    @Override
    protected void onResult(String operation, ResponceXmlBean bean) {
        ((PaySettingsCallback) context).onRequestFinish();
        ((PaySettingsCallback) context).onResponse(bean);
    }

    @Override
    protected void onFailed() {
        // A network failure reaches the callback as onRequestFinish followed by onResponse(null),
        // so callers must handle a null bean.
        onResult(null, null);
    }
}

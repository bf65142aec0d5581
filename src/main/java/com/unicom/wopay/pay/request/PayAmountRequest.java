/*
 * Behaves exactly as PaySettingRequest, passing its context straight through.
 */
package com.unicom.wopay.pay.request;

import android.content.Context;

/**
 * Sends the no-password limit list request (yezf07) to a PayAmountCallback.
 */
public class PayAmountRequest extends PaySettingRequest {

    public PayAmountRequest(Context context) {
        super(context);
    }
}

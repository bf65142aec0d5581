package com.unicom.wopay.pay.callback;

/**
 * Reply of the no-password limit list request (yezf07).
 */
public interface PayAmountCallback extends PaySettingsCallback {
}

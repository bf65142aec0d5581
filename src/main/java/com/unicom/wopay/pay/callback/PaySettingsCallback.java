/*
 * Two-step reply contract, reused unchanged by PayAmountCallback; onResponse implementations must
 * accept a null bean.
 */
package com.unicom.wopay.pay.callback;

import com.unicom.wopay.utils.net.ResponceXmlBean;

/**
 * Reply of a pay-setting request (yezf08): onRequestFinish first, then the parsed reply (null when
 * the request failed or could not be parsed).
 */
public interface PaySettingsCallback {
    void onRequestFinish();

    void onResponse(ResponceXmlBean bean);
}

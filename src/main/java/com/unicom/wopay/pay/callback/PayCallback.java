/*
 * Declares the reply methods of the pay-code requests; an implementer must provide all seven, the
 * failure method included.
 */
package com.unicom.wopay.pay.callback;

import com.unicom.wopay.utils.net.ResponceXmlBean;

/**
 * Replies of the pay-code requests that PayRequestManager sends, one method per operation; a
 * failed request of any of them reaches onRequestFailed.
 */
public interface PayCallback {
    /**
     * Takes no argument, so the implementer cannot tell from it which request failed.
     */
    void onRequestFailed();

    /** yezf01: pay type and no-password settings. */
    void onPayInfoResult(ResponceXmlBean response);

    /** yezf04: a new pay code. */
    void onPayCodeResult(ResponceXmlBean response);

    /** yezf06: state of a till deal on a shown code. */
    void onDealStateResult(ResponceXmlBean response);

    /** yezf09: a payment made with a shown code. */
    void onPaymentResult(ResponceXmlBean response);

    /** yezf11: scan pay switched off. */
    void onPauseScanResult(ResponceXmlBean response);

    /** kjcz02: bank cards usable as pay source. */
    void onAccountInfoResult(ResponceXmlBean response);
}

/*
 * Exposes a result code; getCode returns 0.
 */
package com.solsalix.extlib.smsfilter.model;

public class ResultCode {
    public final int getCode() {
        return 0;
    }
};

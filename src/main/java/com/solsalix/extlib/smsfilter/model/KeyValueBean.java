/*
 * Key-value pair accessor; both getters return null.
 */
package com.solsalix.extlib.smsfilter.model;

public class KeyValueBean {
    public final String getKey() {
        return null;
    }
    public final String getValue() {
        return null;
    }
}

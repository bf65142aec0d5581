/*
 * Exposes a token, version, URL and item list for configuration. Each of the four getters returns
 * null.
 */
package com.solsalix.extlib.smsfilter.model;

import java.util.ArrayList;

public class ConfigBean {
    public final String getToken() {
        return null;
    }
    public final String getVersion() {
        return null;
    }
    public final String getUrl() {
        return null;
    }
    public final ArrayList getItems() {
        return null;
    }
}

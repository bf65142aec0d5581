/*
 * Holds a single version number that only toString reads; there is no setter.
 */
package com.solsalix.extlib.smsfilter.model;

public final class DataSource {
    private int version;
    public final String toString(){
        return new StringBuilder("DataSource [").append("version=").append(version).append("]").toString();
    }
}

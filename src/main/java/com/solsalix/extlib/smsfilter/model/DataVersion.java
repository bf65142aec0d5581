/*
 * Holds version numbers for five data sets: whitelist, rules, mobile, config and blacklist.
 * Nothing in the class assigns them, so each stays at its default of 0. Only toString reads them,
 * printing all five in field order.
 */
package com.solsalix.extlib.smsfilter.model;

public final class DataVersion {
    private int whiteversion;  // 白名单
    private int ruleversion;
    private int mobileversion;
    private int configversion;
    private int blackversion; // 黑名单
    public final String toString(){
        return new StringBuilder("DataVersion [").append("whiteversion=").append(whiteversion).append(", ")
                .append("ruleversion=").append(ruleversion).append(", ").append("mobileversion=").append(mobileversion)
                .append(", ").append("configversion=").append(configversion).append(", ").append("blackversion=")
                .append(blackversion).append("]").toString();
    }
}

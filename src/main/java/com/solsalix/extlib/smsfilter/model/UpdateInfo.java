/*
 * Update descriptor with a version number, a URL and description text. toString prints them under
 * the label Infomation.
 */
package com.solsalix.extlib.smsfilter.model;

public final class UpdateInfo {
    private int version;
    private String url;
    private String description;
    public final String toString(){
        return new StringBuilder("Infomation [").append("version=").append(version).append(", ").append("url=")
        .append(url).append(", ").append("description=").append(description).append("]").toString();
    }
}

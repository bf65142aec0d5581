/*
 * Keeps one shared, changeable record of a page URL, a title, an int parent value and a
 * client-related flag, reached through getInstance, which creates it on first use. The fields are
 * public, so callers can read or write them without the accessors. Only the flag's getter changes
 * what it returns: null becomes an empty string.
 */
package com.melrolix.entity;

public class InfoDetailEntity {
    private static InfoDetailEntity instance = null;

    public static InfoDetailEntity getInstance() {
        // The outer null test skips the lock once the instance exists; the inner test, run while
        // holding the class lock, stops two threads that both saw null from each creating an
        // instance.
        if (instance == null) {
            synchronized (InfoDetailEntity.class) {
                if (instance == null) {
                    instance = new InfoDetailEntity();
                }
            }
        }
        return instance;
    }
    public int parent;
    // URL
    public String infoURL;
    // 标题
    public String ItemTitle;
    // 是否关联客户字段
    public String isAboutClient;

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public String getInfoURL() {
        return infoURL;
    }

    public void setInfoURL(String infoURL) {
        this.infoURL = infoURL;
    }

    public String getItemTitle() {
        return ItemTitle;
    }

    public void setItemTitle(String itemTitle) {
        ItemTitle = itemTitle;
    }

    public String getIsAboutClient() {
        // Returns "" instead of null when the flag was never set, so callers can compare or
        // concatenate it without a null check; the other getters return whatever is stored, null
        // included.
        return isAboutClient == null ? "" : isAboutClient;
    }

    public void setIsAboutClient(String isAboutClient) {
        this.isAboutClient = isAboutClient;
    }

}

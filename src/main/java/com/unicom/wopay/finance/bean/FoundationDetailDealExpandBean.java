/*
 * Holds a title string and an info string, each null until set, with plain getters and setters and
 * no other behavior.
 */
package com.unicom.wopay.finance.bean;

public class FoundationDetailDealExpandBean {
    private  String proTitle;
    private  String proInfo;
    public String getProTitle() {
        return proTitle;
    }

    public void setProTitle(String proTitle) {
        this.proTitle = proTitle;
    }

    public String getProInfo() {
        return proInfo;
    }

    public void setProInfo(String proInfo) {
        this.proInfo = proInfo;
    }
}

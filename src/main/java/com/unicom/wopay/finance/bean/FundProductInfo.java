/*
 * Holds one name, value and description row of product detail text. All three start as "" and
 * setters replace them as given, so a field is null only if a setter was passed null.
 */
package com.unicom.wopay.finance.bean;

public class FundProductInfo {

    private String detailName = "";
    private String detailValue = "";
    private String detailDes = "";

    public String getDetailDes() {
        return detailDes;
    }

    public String getDetailName() {
        return detailName;
    }

    public String getDetailValue() {
        return detailValue;
    }

    public void setDetailDes(String detailDes) {
        this.detailDes = detailDes;
    }

    public void setDetailName(String detailName)
    {
        this.detailName = detailName;
    }

    public void setDetailValue(String detailValue) {
        this.detailValue = detailValue;
    }
}

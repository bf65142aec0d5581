/*
 * Holds a product name, two text fields ps1 and ps2, a description and an int image id, all set
 * and read through plain accessors with no checks.
 */
package com.unicom.wopay.finance.bean;

public class FoundationMainInfo {

    private String proName;//基金名称
    private String ps1;
    private String ps2;
    private String des;//基金描述
    private int imgId;//所需要的背景图的id


    /**
     * Returns 0 until setImgId is called, because an int field defaults to zero.
     */
    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }



    public String getPs1() {
        return ps1;
    }

    public void setPs1(String ps1) {
        this.ps1 = ps1;
    }

    public String getPs2() {
        return ps2;
    }

    public void setPs2(String ps2) {
        this.ps2 = ps2;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }


}

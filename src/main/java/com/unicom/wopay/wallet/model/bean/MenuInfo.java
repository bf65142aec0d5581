/*
 * A plain mutable bean describing one menu entry: its display text and styling, image sources, a
 * route URL, a position and several string flags. Each is exposed through a getter and setter with
 * no validation or logic.
 */
package com.unicom.wopay.wallet.model.bean;

public class MenuInfo {
    /**
     * String fields start as empty strings rather than null, so reading an unset field gives an
     * empty string. The setters store whatever they get, null included.
     */
    private String name = "";
    /**
     * Defaults to -1 until setPosition is called, so 0 is a real position.
     */
    private int position = -1;
    private String bitmapUrl = "";
    private String localImg = "";
    private String rounteURL = "";
    /**
     * Defaults to false. It is read through isEnable() and written through setEnable().
     */
    private boolean isEnable;
    /**
     * Kept as a string rather than a boolean, so callers compare its text.
     */
    private String isHot = "";
    private String textColor = "";
    private String textSzie = "";
    private String type = "";
    private String loginType = "";
    private String moudleName = "";

    public String getBitmapUrl() {
        return bitmapUrl;
    }

    public String getIsHot() {
        return isHot;
    }

    public String getLocalImg() {
        return localImg;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getMoudleName() {
        return moudleName;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public String getRounteURL() {
        return rounteURL;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getTextSzie() {
        return textSzie;
    }

    public String getType() {
        return type;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setBitmapUrl(String bitmapUrl) {
        this.bitmapUrl = bitmapUrl;
    }

    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public void setLocalImg(String localImg) {
        this.localImg = localImg;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setMoudleName(String moudleName) {
        this.moudleName = moudleName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRounteURL(String rounteURL) {
        this.rounteURL = rounteURL;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setTextSzie(String textSzie) {
        this.textSzie = textSzie;
    }

    public void setType(String type) {
        this.type = type;
    }
}

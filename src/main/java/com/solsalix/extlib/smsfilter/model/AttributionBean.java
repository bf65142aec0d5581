/*
 * Response holder pairing an error code and message with UpdateInfo data. toString builds a
 * one-line summary from the getters, which return null and 0.
 */
package com.solsalix.extlib.smsfilter.model;

/**
 * 请求成功和错误响应对象
 */
public class AttributionBean {
    private String message = "";
    public final UpdateInfo getData() {
        return null;
    }
    public final int getError() {
        return 0;
    }
    public String toString(){
        return new StringBuilder("AttributionBean [").append("data=").append(getData()).append(", ").append("error=")
        .append(getError()).append(", ").append("msg=").append(message).append("]").toString();
    }
}

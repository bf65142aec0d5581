/*
 * Response holder with an error code, a message and DataSource data. toString prints a newly built
 * DataSource rather than getData(), so its version always reads 0.
 */
package com.solsalix.extlib.smsfilter.model;

/** 
 * 带返回数据对象
 */
public class ResultBean {
    private String message = "";
    public final DataSource getData() {
        return null;
    }
    public final int getError() {
        return 0;
    }
    public String toString(){
        return new StringBuilder("ResultBean [").append("error=").append(getError()).append(", ").append("msg=")
        .append(message).append(", ").append("data=").append(new DataSource().toString()).append("]").toString();
    }
}

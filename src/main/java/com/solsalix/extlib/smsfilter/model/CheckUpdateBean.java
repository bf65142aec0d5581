/*
 * Response holder for version checks, with an error code, a message and DataVersion data. toString
 * formats all three under the label CheckAndUpdateBean.
 */
package com.solsalix.extlib.smsfilter.model;

public class CheckUpdateBean {
    private String message = "";
    public final int getError() {
        return 0;
    }
    public final DataVersion getData() {
        return null;
    }
    public String toString(){
        return new StringBuilder("CheckAndUpdateBean [").append("error=").append(getError()).append(", ").append("msg=")
                .append(message).append(", ").append("data=").append(getData()).append("]").toString();
    }
}

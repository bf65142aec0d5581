/*
 * Mutable record of one reported SMS: the sender phone, the message text, a long date, an id and a
 * status. Status is set to 0 explicitly. Date and id default to 0 and the strings to null until
 * they are set. The setters check nothing.
 */
package com.solsalix.extlib.smsfilter.model;

public final class ReportedSms {
    
    private String phone;
    private String content;
    private long date;
    private long id;
    private int status = 0;
    
    public final String getPhone() {
        return phone;
    }
    public final void setPhone(String phone) {
        this.phone = phone;
    }
    public final String getContent() {
        return content;
    }
    public final void setContent(String content) {
        this.content = content;
    }
    public final long getDate() {
        return date;
    }
    public final void setDate(long date) {
        this.date = date;
    }
    public final long getId() {
        return id;
    }
    public final void setId(long id) {
        this.id = id;
    }
    public final int getStatus() {
        return status;
    }
    public final void setStatus(int status) {
        this.status = status;
    }
}

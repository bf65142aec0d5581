/*
 * Mutable report record with a title, content and numeric id. Each field has one getter and one
 * setter, and the id stays 0 until setId is called.
 */
package com.solsalix.extlib.smsfilter.model;

public final class ReportItem {
    private String title;
    private String content;
    private long id;
    public final String getTitle() {
        return title;
    }
    public final void setTitle(String title) {
        this.title = title;
    }
    public final String getContent() {
        return content;
    }
    public final void setContent(String content) {
        this.content = content;
    }
    public final long getId() {
        return id;
    }
    public final void setId(long id) {
        this.id = id;
    }
}

/*
 * Keeps a "from" and a "start" string in one shared instance, created on first use by getInstance
 * with the same locked second null test; both values stay null until set, and the getters return
 * them as stored.
 */
package com.melrolix.entity;

public class UpdateNoticeEntity {
    private static UpdateNoticeEntity instance = null;

    public static UpdateNoticeEntity getInstance() {
        if (instance == null) {
            synchronized (UpdateNoticeEntity.class) {
                if (instance == null) {
                    instance = new UpdateNoticeEntity();
                }
            }
        }
        return instance;
    }

    private String from ;
    private String start ;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }
}

package com.solsalix.extlib.smsfilter.model;

/**
 * WhiteListDao.insertContacts binds only name and number from this class. The id is never written
 * there and defaults to 0.
 */
public final class ContactRecord {
    private String name;
    private String number;
    private long id;
    public final String getName() {
        return name;
    }
    public final void setName(String name) {
        this.name = name;
    }
    public final void setId(long id) {
        this.id = id;
    }
    public final String getNumber() {
        return number;
    }
    public final void setNumber(String number) {
        this.number = number;
    }
    public final long getId() {
        return id;
    }
}

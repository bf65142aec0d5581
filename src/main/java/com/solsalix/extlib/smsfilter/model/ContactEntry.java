/*
 * Mutable name-and-number pair for one contact. Both fields start null and change only through
 * their setters.
 */
package com.solsalix.extlib.smsfilter.model;

// 联系人
public final class ContactEntry {
    private String name;
    private String number;
    public final String getName() {
        return name;
    }
    public final void setName(String name) {
        this.name = name;
    }
    public final String getNumber() {
        return number;
    }
    public final void setNumber(String number) {
        this.number = number;
    }
}

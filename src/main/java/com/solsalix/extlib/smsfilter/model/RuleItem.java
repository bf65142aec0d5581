/*
 * Mutable rule entry pairing an integer type with a name and a number. The fields start at 0 and
 * null and change only through their setters.
 */
package com.solsalix.extlib.smsfilter.model;

public final class RuleItem {
    
    private int type;
    private String name;
    private String number;
    public final int getType() {
        return type;
    }
    public final void setType(int type) {
        this.type = type;
    }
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

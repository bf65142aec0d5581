/*
 * Read-only record of a number, name, sort value and action. sort has no getter and appears only
 * in toString, which prints all four fields under the label Item.
 */
package com.solsalix.extlib.smsfilter.model;

public final class ListItem {
    private String number;
    private String name;
    private String sort;
    private String action;
    public final String getNumber() {
        return number;
    }
    public final String getName() {
        return name;
    }
    public final String getAction() {
        return action;
    }
    public final String toString(){
        return new StringBuilder("Item [").append("number=").append(number).append(", ").append("name=").append(name)
                .append(", ").append("sort=").append(sort).append(", ").append("action=").append(action).append("]")
                .toString();
    }
}

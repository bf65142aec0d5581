/*
 * Event payload carrying a single money string, which is empty until it is set.
 */
package com.unicom.wopay.utils.event;

public class DibsEvent {
    private String curMoney = "";

    public String getCurMoney() {
        return curMoney;
    }

    public void setCurMoney(String curMoney) {
        this.curMoney = curMoney;
    }
}

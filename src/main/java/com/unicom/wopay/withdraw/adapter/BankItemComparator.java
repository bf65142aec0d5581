/*
 * Sorts BankCard items by their bank number.
 */
package com.unicom.wopay.withdraw.adapter;

import com.unicom.wopay.withdraw.card.BankCard;

import java.util.Comparator;

/**
 * Orders the banks that take withdrawals by bank number.
 */
public class BankItemComparator implements Comparator<BankCard> {
    @Override
    public int compare(BankCard a, BankCard b) {
        // Orders by text, not by number: "10" comes before "9", and a null number is compared as
        // the text "null".
        return String.valueOf(a.getBankNo()).compareTo(String.valueOf(b.getBankNo()));
    }
}

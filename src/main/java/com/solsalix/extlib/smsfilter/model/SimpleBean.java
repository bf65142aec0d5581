/*
 * Named value holder whose getName returns null.
 */
package com.solsalix.extlib.smsfilter.model;

/**
 * 简单对象
 */
public class SimpleBean { 
    public final String getName() {
        return null;
    }
}

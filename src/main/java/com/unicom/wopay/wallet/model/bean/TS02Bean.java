package com.unicom.wopay.wallet.model.bean;

/**
 * Cached TS02 (personal information) reply; MyApplication keeps one in a field.
 */
public class TS02Bean {
}

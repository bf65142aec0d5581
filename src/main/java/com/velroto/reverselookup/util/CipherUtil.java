/*
 * decrypt is the identity: null comes back as null, and any text comes back as the same string.
 */
package com.velroto.reverselookup.util;

/**
 * Extra page info arrives encrypted in the c= parameter of a "more info" link. The key is not
 * part of this program, so nothing is decrypted: the payload is handed on as sent.
 */
public final class CipherUtil {

	private CipherUtil() {
	}

	public static String decrypt(String text) {
		return text;
	}
}

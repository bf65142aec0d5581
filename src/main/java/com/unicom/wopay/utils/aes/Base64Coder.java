/*
 * Base64 of a string's UTF-8 bytes with NO_WRAP, so the output has no line breaks; a null string
 * gives "".
 */
package com.unicom.wopay.utils.aes;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 编码
 */
public class Base64Coder {

	public static String encodeString(String s) {
		if (s == null) {
			return "";
		}
		return new String(encode(s.getBytes(Charset.forName("UTF-8"))));
	}

	public static char[] encode(byte[] in) {
		return Base64.encodeToString(in, Base64.NO_WRAP).toCharArray();
	}
}

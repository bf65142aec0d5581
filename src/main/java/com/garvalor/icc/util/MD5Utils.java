/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as hex.
 */
package com.garvalor.icc.util;

import java.security.MessageDigest;

public class MD5Utils {

	/** 32位小写十六进制MD5 */
	public static String md5Encode(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, so -1 prints as "ff"
				// and the result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Lowercase hex SHA-1 of the UTF-8 text, always 40 characters. Null is hashed as "", and any
 * exception gives "".
 */
package com.unicom.wopay.utils.aes;

import java.security.MessageDigest;

/**
 * SHA1 摘要(小写十六进制)
 */
public class SHA1EncryptionUtil {

	public static String SHA1(String content) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] b = md.digest((content == null ? "" : content).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				// Masking with 0xff prints a negative byte as two digits: -1 becomes ff.
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}

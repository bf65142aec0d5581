/*
 * Hashes a string with MD5 and returns 32 lowercase hex digits; with isAffix it appends KEY before
 * hashing and returns the content, a pipe, then the digest. Any exception is printed and the empty
 * result is returned.
 */
package com.unicom.wopay.utils.aes;

import java.security.MessageDigest;

public class Encode {

	private static final String KEY = "SALT_PLACEHOLDER";

	public static String Md5(String content, boolean isAffix) {
		String mdString = "";

		String salted = isAffix ? content + KEY : content;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(salted.getBytes("UTF-8"));
			byte[] b = md.digest();

			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				// Java bytes are signed, so -1 becomes 255, and values 0 to 15 get a leading zero
				// to keep two digits per byte.
				i = b[offset];
				if (i < 0) {
					i += 256;
				}
				if (i < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(i));
			}

			mdString = buf.toString();
			mdString = isAffix ? content + "|" + mdString : mdString;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mdString;
	}
}

/*
 * Runs DES in ECB mode with PKCS5 padding, first turning the key text into exactly eight bytes.
 * Any exception, whether from a null key, bad Base64 or wrong padding, makes the method return the
 * input text unchanged.
 */
package com.evlerel.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** DES with a text key: "ENCODE" gives Base64 of the cipher text, "DECODE" reverses it; other input comes back as given. */
public class DES {

	public String authcode(String text, String operation, String key) {
		if (text == null) return null;
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			byte[] k = new byte[8];
			byte[] kb = key.getBytes("UTF-8");
			// Key bytes past the eighth are dropped and a shorter key is padded with zero bytes;
			// e.g. "abc" gives a, b, c followed by five zeros.
			System.arraycopy(kb, 0, k, 0, Math.min(8, kb.length));
			// Any operation other than exactly "ENCODE", including null, selects decryption.
			boolean encode = "ENCODE".equals(operation);
			cipher.init(encode ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)));
			if (encode) {
				return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
			}
			return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}
}

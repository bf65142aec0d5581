/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, carried as unwrapped
 * Base64. The key comes from the package name, so text encrypted under one package name won't
 * decrypt under another.
 */
package com.unicom.wopay.utils.aes;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地存储加解密(AES)，密钥由应用包名导出
 */
public class AESUtil {

	private static SecretKeySpec key(Context ctx) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(ctx.getPackageName().getBytes("UTF-8"));
		// Takes the first 16 of the 32 SHA-256 bytes, giving a 128-bit AES key.
		return new SecretKeySpec(digest, 0, 16, "AES");
	}

	public static String encrypt(Context ctx, String plain) {
		if (TextUtils.isEmpty(plain)) {
			// Empty input and any failure both give "", so callers can't tell them apart.
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key(ctx));
			return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 空串或无法解密时返回 "" */
	public static String decrypt(Context ctx, String encrypted) {
		if (TextUtils.isEmpty(encrypted)) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key(ctx));
			return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}

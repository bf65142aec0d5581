/*
 * STAND-IN for the Bangcle API-protection library (com.bangcle.comapiprotect.CheckCodeUtil), which no registry
 * serves. It wraps request bodies (checkcode) and unwraps replies (decheckcode). This stand-in's wrapping:
 * Base64 (NO_WRAP) of the UTF-8 text, the same for both modes (0 = XML, 1 = JSON); the stand-in server
 * (stubserver.WopayBackend) unwraps and wraps the same way.
 */
package com.bangcle.comapiprotect;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;

public class CheckCodeUtil {
	private static CheckCodeUtil instance;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static synchronized CheckCodeUtil getInstance(Context context) {
		if (instance == null) {
			instance = new CheckCodeUtil();
		}
		return instance;
	}

	public String checkcode(String text, int mode) {
		return Base64.encodeToString((text == null ? "" : text).getBytes(UTF8), Base64.NO_WRAP);
	}

	public String decheckcode(String text) {
		try {
			return new String(Base64.decode(text == null ? "" : text.trim(), Base64.NO_WRAP), UTF8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}
}

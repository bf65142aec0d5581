/*
 * Encodes protocol strings as UTF-8. It can URL-encode them, or compress them with ZipUtil and
 * wrap the result in Base64. Every method returns its input unchanged when encoding fails, so
 * callers are never told about a failure. That includes a null input to the zip methods.
 */
package com.garvalor.icc.util;

import android.util.Base64;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 协议字符串编码：URL编码，以及gzip后Base64的压缩编码。
 */
public class StringUtil {

	public static String urlEncode(String s) {
		if (s == null) {
			return null;
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return s;
		}
	}

	public static String urlDecode(String s) {
		if (s == null) {
			return null;
		}
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return s;
		}
	}

	public static String zipEncode(String s) {
		try {
			// NO_WRAP keeps the Base64 text on a single line with no line breaks.
			return Base64.encodeToString(ZipUtil.zip(s.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return s;
		}
	}

	public static String zipDecode(String s) {
		try {
			return new String(ZipUtil.unzip(Base64.decode(s, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return s;
		}
	}
}

/*
 * Static helpers for a hex digest, phone number normalising, recursive delete, the external
 * storage state and a seven-day age test.
 */
package com.velroto.reverselookup.util;

import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Utils {

	/**
	 * 604,800,000 ms.
	 */
	private static final long SEVEN_DAYS = 7L * 24 * 60 * 60 * 1000;

	private Utils() {
	}

	/**
	 * Hex digest of the text, used for request signatures and cache file names. The signing code
	 * cuts 32-char slices ending as far as char 40, so the digest is the 40-hex-digit SHA-1.
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			// b & 0xff turns the signed byte into 0 to 255 so %02x prints two lowercase digits,
			// for example byte -1 gives "ff". The 20 digest bytes make 40 characters.
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			// Neither can happen on a standard JVM, which must support SHA-1 and UTF-8, so both
			// become an unchecked error.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The number as dialled digits only, so call log, contacts and lookups match: spaces, dashes
	 * and brackets go, and a +86 / 0086 country prefix is dropped. Null stays null.
	 */
	public static String trimTelNum(String number) {
		if (number == null) {
			return null;
		}
		String digits = number.replaceAll("[^0-9]", "");
		if (digits.startsWith("0086")) {
			digits = digits.substring(4);
		} else if (digits.startsWith("86") && digits.length() > 11) {
			// The length test keeps short numbers that only start with 86. "+86 139 0000 0000"
			// gives 8613900000000 (13 digits), which drops to 13900000000, while 8612345 stays as
			// it is.
			digits = digits.substring(2);
		}
		return digits;
	}

	/** Deletes a file, or a folder with all it holds. */
	public static void deleteFile(File file) {
		// listFiles is null for a plain file, which ends the recursion. Children go first because
		// a folder must be empty to be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	public static boolean isExternalStorageAvailable() {
		// A read-only mount counts as unavailable.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** True when more than seven days lie between the two times (milliseconds). */
	public static boolean isOut7thDays(long lastTime, long now) {
		// The test is strictly greater, so times exactly seven days apart still give false.
		return now - lastTime > SEVEN_DAYS;
	}
}

/*
 * Produces the values the log module needs: a build date and time taken from the last-modified
 * time of the code location, a lower-case hex MD5 of a file, and the end-of-upload marker. The
 * byte-array methods write into buffers owned by the caller rather than returning new arrays.
 */
package com.evlerel.task.log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Helpers of the log module: build stamp, MD5 of a log file and the marker that ends a log upload. */
public class JniLog {
	/** sent after a log file's data so the log server knows the file is complete */
	private static final byte[] UPLOAD_END = "\r\n#VIKI_UPLOAD_END#\r\n".getBytes();

	/** fills buff with the build date, e.g. "Dec 14 2026" */
	public static void getCompileDate(byte[] buff) {
		copy(new SimpleDateFormat("MMM dd yyyy", java.util.Locale.US).format(buildTime()), buff);
	}

	/** fills buff with the build time, e.g. "14:05:00" */
	public static void getCompileTime(byte[] buff) {
		copy(new SimpleDateFormat("HH:mm:ss").format(buildTime()), buff);
	}

	/**
	 * Uses the modification time of the file or folder the class was loaded from; if any step
	 * throws, the result is epoch 0.
	 */
	private static Date buildTime() {
		try {
			String path = JniLog.class.getProtectionDomain().getCodeSource().getLocation().getPath();
			return new Date(new java.io.File(path).lastModified());
		} catch (Exception e) {
			return new Date(0);
		}
	}

	private static void copy(String s, byte[] buff) {
		byte[] b = s.getBytes();
		// Copies at most buff.length bytes and neither terminates nor clears the rest, so a longer
		// string is cut off and bytes past a shorter one keep their earlier content.
		System.arraycopy(b, 0, buff, 0, Math.min(b.length, buff.length));
	}

	/** lower-case hex MD5 of the file, or "" when it can't be read */
	public static String GetFileMd5(String path) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(path);
			byte[] buf = new byte[8192];
			// Reads until read returns 0 or -1, feeding each chunk to the digest.
			for (int n; (n = in.read(buf)) > 0; ) md.update(buf, 0, n);
			in.close();
			StringBuilder hex = new StringBuilder();
			// Each byte becomes two lower-case hex digits, e.g. byte 0x0a gives "0a", so an MD5
			// always yields 32 characters.
			for (byte b : md.digest()) hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** writes the end-of-upload marker into buff and returns its length */
	public static int setUploadEnd(byte[] buff) {
		// Precondition: buff must be at least as long as the marker, or arraycopy throws
		// IndexOutOfBoundsException.
		System.arraycopy(UPLOAD_END, 0, buff, 0, UPLOAD_END.length);
		return UPLOAD_END.length;
	}
}

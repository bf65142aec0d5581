/*
 * Gzip-compresses and decompresses whole byte arrays in memory. unzip copies 1024-byte chunks
 * until read reports no more data, and it returns an empty array when the input is not valid gzip
 * or reading fails.
 */
package com.garvalor.icc.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipUtil {

	/**
	 * Swallows every exception, including the one from a null stream when construction failed.
	 */
	private static void closeStream(Closeable stream) {
		try {
			stream.close();
		} catch (Exception ingore) {
		}
	}

	public static byte[] unzip(byte[] b) {
		GZIPInputStream gzIn = null;
		ByteArrayOutputStream bout = null;
		try {
			gzIn = new GZIPInputStream(new ByteArrayInputStream(b));
			bout = new ByteArrayOutputStream();
			while (true) {
				byte[] bt = new byte[1024];
				int readLen = gzIn.read(bt);
				if (readLen > 0) {
					bout.write(bt, 0, readLen);
				} else {
					break;
				}
			}
			return bout.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeStream(gzIn);
			closeStream(bout);
		}
		return new byte[] {};
	}

	public static byte[] zip(byte[] b) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gz = null;
		try {
			gz = new GZIPOutputStream(out);
			gz.write(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Closing finishes the gzip stream and writes its trailer, so the bytes are taken only
		// after that.
		closeStream(gz);
		return out.toByteArray();
	}
}

/*
 * Compresses and decompresses whole byte arrays in memory with GZIP. Errors are printed rather
 * than thrown, and failures return an empty or partial array.
 */
package com.garvalor.icc.shop.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipUtil {
	
	private static void closeStream(Closeable stream) {
		try {
			stream.close();
		} catch (Exception e) {
			
		}
	}
	public static byte[] unzip(byte[] b) {
		GZIPInputStream gunzip = null;
		ByteArrayOutputStream out = null;
		try {
			gunzip = new GZIPInputStream(new ByteArrayInputStream(b));
			out = new ByteArrayOutputStream();

			byte[] buffer = new byte[1024];
			int offset = -1;
			// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
			while ((offset = gunzip.read(buffer)) > 0) {
				out.write(buffer, 0, offset);
			}
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			// Bad or truncated GZIP input yields an empty array rather than null.
			return new byte[0];
		} finally {
			closeStream(gunzip);
			closeStream(out);
		}
	}
	
	public static byte[] zip(byte[] b) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = null;
		try {
			gzip = new GZIPOutputStream(out);
			gzip.write(b);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// Closing the GZIP stream writes its trailer into out, so it must happen before
		// toByteArray, or the output is truncated.
		closeStream(gzip);
	    return out.toByteArray();
	}
}

/*
 * Holds one note body item, a String or a File, in value. Its helpers turn a file into an ENML
 * media reference: an MD5 digest read from a stream, and an en-media tag with that digest as
 * lowercase hex plus the MIME type.
 */
package cn.sharesdk.evernote;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NoteContent<T> {

	public T value;

	private static String toHex(byte[] bytes) {
		final StringBuilder builder = new StringBuilder();
		for (byte b : bytes) {
			// Masking gives 0 to 255, and values below 16 get a leading zero, so byte -1 gives
			// "ff" and 5 gives "05".
			int i = b & 0xFF;
			if (i < 0x10) {
				builder.append('0');
			}
			builder.append(Integer.toHexString(i));
		}
		return builder.toString();
	}

	public static String mediaTag(byte[] hash, String type) {
		return "<en-media hash=\"" + toHex(hash) + "\" type=\"" + type + "\"/>";
	}

	public static byte[] md5Digest(InputStream is) throws IOException,
			NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] tmpBuffer = new byte[1024];
		// Reads 1 KB at a time until end of stream; closing the stream is left to the caller.
		int length = is.read(tmpBuffer);
		while (length != -1) {
			md.update(tmpBuffer, 0, length);
			length = is.read(tmpBuffer);
		}
		return md.digest();
	}

}

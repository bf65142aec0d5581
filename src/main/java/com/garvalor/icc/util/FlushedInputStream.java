/*
 * Input stream wrapper whose skip keeps going until n bytes are passed or the stream ends.
 */
package com.garvalor.icc.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * skip时读满所要求的字节数，供BitmapFactory解码网络流。
 */
public class FlushedInputStream extends FilterInputStream {

	public FlushedInputStream(InputStream in) {
		super(in);
	}

	@Override
	public long skip(long n) throws IOException {
		long total = 0;
		while (total < n) {
			long skipped = in.skip(n - total);
			// When the inner skip makes no progress, one byte is read instead, and -1 there means
			// end of stream; so asking for 10 with 4 bytes left returns 4.
			if (skipped == 0) {
				if (read() < 0) {
					break;
				}
				skipped = 1;
			}
			total += skipped;
		}
		return total;
	}
}

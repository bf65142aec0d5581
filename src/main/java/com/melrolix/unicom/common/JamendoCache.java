/*
 * Keeps downloaded bodies as files in an image_cache folder under the app's cache directory, each
 * file named by the hex hash of its URL string. install must run first, since fileOf resolves
 * against the static dir. capture's handler downloads a body once and writes it to a file. It then
 * gives the wrapped handler a connection whose stream reads that file, so the wrapped handler
 * always reads from disk.
 */
package com.melrolix.unicom.common;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ContentHandler;
import java.net.URLConnection;

/**
 * The older pages' picture cache: files under the app's cache folder, one per URL. capture() wraps a content handler
 * so that what it reads is kept (and later read from the file); sink() reads and throws away (to fill the cache).
 */
public class JamendoCache {

	private static File dir;

	public static void install(Context context) {
		// An existing folder is reused; the result of mkdirs is not checked.
		dir = new File(context.getCacheDir(), "image_cache");
		dir.mkdirs();
	}

	private static File fileOf(URLConnection connection) {
		// e.g. a hash of 255 names the file ff, and a negative hash such as -1 gives ffffffff.
		return new File(dir, Integer.toHexString(connection.getURL().toString().hashCode()));
	}

	/** handler reading the cached copy when there is one, else the network, keeping a copy */
	public static ContentHandler capture(final ContentHandler handler, final Object key) {
		return new ContentHandler() {
			@Override
			public Object getContent(URLConnection connection) throws IOException {
				File file = fileOf(connection);
				// A file already present is used as it is, with no network request, whatever its
				// age.
				if (!file.exists()) {
					// The whole body is read into memory before the file is opened, so a read
					// failure leaves no file behind.
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					try (InputStream in = connection.getInputStream()) {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
					}
					try (FileOutputStream out = new FileOutputStream(file)) {
						out.write(bytes.toByteArray());
					}
				}
				final File cached = file;
				// The wrapping connection has the same URL. Its connect does nothing and its
				// stream reads the cached file; headers and content type of the real connection
				// are not carried over.
				return handler.getContent(new URLConnection(connection.getURL()) {
					@Override
					public void connect() {
					}

					@Override
					public InputStream getInputStream() throws IOException {
						return new FileInputStream(cached);
					}
				});
			}
		};
	}

	public static ContentHandler sink() {
		return new ContentHandler() {
			@Override
			public Object getContent(URLConnection connection) throws IOException {
				// Reads the response to its end and returns an empty stream. try-with-resources
				// closes the input even when reading fails.
				try (InputStream in = connection.getInputStream()) {
					byte[] buf = new byte[8192];
					while (in.read(buf) > 0) {
					}
				}
				return new ByteArrayInputStream(new byte[0]);
			}
		};
	}
}

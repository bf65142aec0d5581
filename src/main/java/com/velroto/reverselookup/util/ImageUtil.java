/*
 * Loads a logo from its cache file at once when the file exists. Otherwise a pool thread downloads
 * it into that file, decodes it and posts the bitmap to the main thread. The ImageView overload
 * binds both paths to one view.
 */
package com.velroto.reverselookup.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Shop logos: read from the cache file, else downloaded once into it in the background. */
public final class ImageUtil {

	/**
	 * Bound to the main looper so callbacks run on the UI thread, where views may be touched.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ImageUtil() {
	}

	public interface ImageLoadCallback {
		void onImageLoaded(Bitmap image);
	}

	/** Folder of the cached logos, ending in a slash; the periodic cleaner deletes it whole. */
	public static String getCacheImgPath(Context context) {
		return context.getCacheDir().getAbsolutePath() + ReverseLookupConstants.SDK_DIR + "images/";
	}

	/** Shows the cached logo now, or the downloaded one once it has arrived. */
	public static void loadImage(final ImageView view, String cachePath, String url) {
		Bitmap cached = loadImage(cachePath, url, new ImageLoadCallback() {
			@Override
			public void onImageLoaded(Bitmap image) {
				view.setImageBitmap(image);
			}
		});
		// Only a cache hit is set here; the download path sets the image later through the
		// callback.
		if (cached != null) {
			view.setImageBitmap(cached);
		}
	}

	/** Returns the cached logo, or null and hands the downloaded one to the callback later. */
	public static Bitmap loadImage(final String cachePath, final String url, final ImageLoadCallback callback) {
		// An existing file is decoded and returned without any download. decodeFile yields null if
		// its bytes are not an image.
		if (new File(cachePath).exists()) {
			return BitmapFactory.decodeFile(cachePath);
		}
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap image = download(cachePath, url);
				// A failed download posts nothing, so the callback is never called and the view
				// keeps what it had.
				if (image != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onImageLoaded(image);
						}
					});
				}
			}
		});
		return null;
	}

	private static Bitmap download(String cachePath, String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Any non-200 status returns before a file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			File file = new File(cachePath);
			// mkdirs recreates the images folder after the cleaner has removed it, and does
			// nothing when the folder exists.
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			// The bitmap is decoded from the written file, so the next call finds it cached.
			return BitmapFactory.decodeFile(cachePath);
		} catch (Exception e) {
			LogUtil.e("ImageUtil", "logo not loaded: " + e);
			return null;
		}
	}
}

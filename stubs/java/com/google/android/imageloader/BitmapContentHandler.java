/*
 * STAND-IN for com.google.android.imageloader.BitmapContentHandler (libs-for-android, not served by any registry):
 * reads a URL's content as a Bitmap.
 */
package com.google.android.imageloader;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.ContentHandler;
import java.net.URLConnection;

public class BitmapContentHandler extends ContentHandler {

    @Override
    public Object getContent(URLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            Object bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) throw new IOException("not an image: " + connection.getURL());
            return bitmap;
        }
    }
}

/*
 * Lazily builds one ImageLoader that both the list and grid adapters share, installing
 * JamendoCache first so the bitmap and sink handlers can be wrapped by its capture calls.
 */
package com.melrolix.unicom.common;

import android.content.Context;
import android.os.Handler;

import com.google.android.imageloader.BitmapContentHandler;
import com.google.android.imageloader.ImageLoader;

import java.net.URLStreamHandlerFactory;

public class ImageLoaderUtil {
    private static ImageLoader loader;

    // at most half the heap, capped at 2 MB
    private static final long IMAGE_CACHE_SIZE = Math.min(Runtime.getRuntime().maxMemory() / 2, 2 * 1024 * 1024);

    private static final int IMAGE_TASK_LIMIT = 3;

    public static void init(Context context) {
        // Later calls keep the existing loader, so it holds the context from the first call.
        if (loader == null) {
            loader = createImageLoader(context);
        }
    }

    public static ImageLoader getImageLoader() {
        return loader;
    }

    private static ImageLoader createImageLoader(Context context) {
        JamendoCache.install(context);
        return new ImageLoader(IMAGE_TASK_LIMIT, (URLStreamHandlerFactory) null,
                JamendoCache.capture(new BitmapContentHandler(), null),
                JamendoCache.capture(JamendoCache.sink(), null),
                IMAGE_CACHE_SIZE, (Handler) null, context);
    }
}

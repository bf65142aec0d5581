/*
 * STAND-IN for com.google.android.imageloader.ImageLoader (libs-for-android, not served by any registry): binds
 * ImageViews to image URLs, loading on background threads (at most taskLimit at once) through the bitmap content
 * handler, keeping loaded bitmaps in memory and telling a callback on the main thread.
 */
package com.google.android.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.net.ContentHandler;
import java.net.URL;
import java.net.URLStreamHandlerFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    public interface Callback {
        void onImageLoaded(ImageView view, String url);

        void onImageError(ImageView view, String url, Throwable error);
    }

    public enum BindResult { OK, LOADING, ERROR }

    private final ExecutorService tasks;
    private final ContentHandler bitmapHandler;
    private final Handler main;
    /**
     * This cache grows without limit because cacheSize is ignored, while the library keeps a
     * bounded cache.
     */
    private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

    public ImageLoader(int taskLimit, URLStreamHandlerFactory streamFactory, ContentHandler bitmapHandler,
            ContentHandler prefetchHandler, long cacheSize, Handler handler, Context context) {
        tasks = Executors.newFixedThreadPool(taskLimit);
        this.bitmapHandler = bitmapHandler;
        main = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    public BindResult bind(final ImageView view, final String url, final Callback callback) {
        synchronized (cache) {
            Bitmap cached = cache.get(url);
            if (cached != null) {
                view.setImageBitmap(cached);
                if (callback != null) callback.onImageLoaded(view, url);
                return BindResult.OK;
            }
        }
        view.setTag(url);
        tasks.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Throwable error = null;
                try {
                    bitmap = (Bitmap) bitmapHandler.getContent(new URL(url).openConnection());
                    synchronized (cache) {
                        cache.put(url, bitmap);
                    }
                } catch (Throwable t) {
                    error = t;
                }
                final Bitmap loaded = bitmap;
                final Throwable failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(view.getTag())) return;
                        if (loaded != null) {
                            view.setImageBitmap(loaded);
                            if (callback != null) callback.onImageLoaded(view, url);
                        } else if (callback != null) {
                            callback.onImageError(view, url, failure);
                        }
                    }
                });
            }
        });
        // This stub never returns ERROR, so a URL that failed is fetched again on every bind,
        // while the library remembers failures and returns ERROR.
        return BindResult.LOADING;
    }
}

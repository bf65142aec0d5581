/*
 * STAND-IN for com.loopj.android.image.SmartImageView (the app's modified copy of loopj's android-smart-image-view,
 * which no registry serves): an ImageView that loads its picture from a URL on a background thread.
 */
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SmartImageView extends ImageView {

    /** told once the picture has been loaded and shown */
    public interface OnSuccessListener {
        void onSuccess();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, (OnSuccessListener) null);
    }

    public void setImageUrl(String url, SmartImageTask.OnCompleteListener completeListener) {
        setImageUrl(url, null, null, completeListener);
    }

    public void setImageUrl(String url, Integer defaultImgRes) {
        setImageUrl(url, defaultImgRes, null, null);
    }

    public void setImageUrl(String url, Integer defaultImgRes, SmartImageTask.OnCompleteListener completeListener) {
        setImageUrl(url, defaultImgRes, null, completeListener);
    }

    public void setImageUrl(String url, Integer defaultImgRes, Integer errorImgRes) {
        setImageUrl(url, defaultImgRes, errorImgRes, null);
    }

    /** shows defaultImgRes while loading, errorImgRes if the picture can't be loaded; tells the listener when done */
    public void setImageUrl(String url, Integer defaultImgRes, final Integer errorImgRes,
            final SmartImageTask.OnCompleteListener completeListener) {
        if (defaultImgRes != null) setImageResource(defaultImgRes);
        load(url, new OnSuccessListener() {
            @Override
            public void onSuccess() {
                if (completeListener != null) completeListener.onComplete();
            }
        }, errorImgRes, completeListener);
    }

    public void setImageUrl(final String url, final OnSuccessListener listener) {
        load(url, listener, null, null);
    }

    /**
     * Each call fetches the URL anew and leaves any earlier load running, so a slower earlier
     * picture can land last. Loopj's view keeps images in a cache and cancels its current task
     * first.
     */
    private void load(final String url, final OnSuccessListener listener, final Integer errorImgRes,
            final SmartImageTask.OnCompleteListener failed) {
        if (url == null || url.length() == 0) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = conn.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    android.util.Log.w("SmartImageView", "image not loaded: " + url + " " + e);
                }
                final Bitmap loaded = bitmap;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded == null) {
                            if (errorImgRes != null) setImageResource(errorImgRes);
                            if (failed != null) failed.onComplete();
                            return;
                        }
                        setImageBitmap(loaded);
                        if (listener != null) listener.onSuccess();
                    }
                });
            }
        }, "SmartImageView").start();
    }
}

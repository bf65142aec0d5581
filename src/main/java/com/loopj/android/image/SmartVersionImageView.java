/*
 * Wraps the smart image view so that each setter adds a version number to the image URL and then
 * calls the parent setImageUrl overload with the same extra arguments. Raising the version number
 * gives the parent a different URL string for the same base address.
 */
package com.loopj.android.image;

import android.content.Context;
import android.util.AttributeSet;

public class SmartVersionImageView extends SmartImageView {

    public SmartVersionImageView(Context context) {
        super(context);
    }

    public SmartVersionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartVersionImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adds "?v=" and the number to the end of the URL without looking at what the URL already
     * holds. For example, "a.png" with version 3 becomes "a.png?v=3". A null url throws from the
     * StringBuilder constructor.
     */
    private String concatVersion(String url, int version) {
        StringBuilder sb = new StringBuilder(url);
        sb.append("?v=" + version);
        return sb.toString();
    }

    /**
     * Each overload only rewrites the URL. The default image, error image and listener go
     * unchanged to the parent overload with the matching shape.
     */
    public void setVersionImageUrl(String url, int version) {
        setImageUrl(concatVersion(url, version));
    }

    public void setVersionImageUrl(String url, int version, SmartImageTask.OnCompleteListener completeListener) {
        setImageUrl(concatVersion(url, version), completeListener);
    }

    public void setVersionImageUrl(String url, int version, Integer defaultImgRes) {
        setImageUrl(concatVersion(url, version), defaultImgRes);
    }

    public void setVersionImageUrl(String url, int version, Integer defaultImgRes, SmartImageTask.OnCompleteListener
            completeListener) {
        setImageUrl(concatVersion(url, version), defaultImgRes, completeListener);
    }

    public void setVersionImageUrl(String url, int version, Integer defaultImgRes, Integer errorImgRes) {
        setImageUrl(concatVersion(url, version), defaultImgRes, errorImgRes);
    }

    public void setVersionImageUrl(String url, int version, Integer defaultImgRes, Integer errorImgRes, SmartImageTask
            .OnCompleteListener completeListener) {
        setImageUrl(concatVersion(url, version), defaultImgRes, errorImgRes, completeListener);
    }
}

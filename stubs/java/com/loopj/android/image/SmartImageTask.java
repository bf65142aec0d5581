/*
 * STAND-IN for com.loopj.android.image.SmartImageTask (loopj's android-smart-image-view, which no registry
 * serves): only its completion listener, which SmartImageView calls once a load has ended.
 */
package com.loopj.android.image;

public class SmartImageTask {
    public abstract static class OnCompleteListener {
        public abstract void onComplete();
    }
}

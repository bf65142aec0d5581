/*
 * Holds one set of call-window settings, built through Builder, which starts most flags at true
 * and leaves both durations at zero. build(Context) raises any duration below
 * VelrotoWindowManager.DEFUALT_WINDOW_DURATION to that value. It only logs an error when apiKey or
 * signature is blank, and it fills in a cache folder under the app cache directory when
 * htmlCacheDir is missing, before passing the builder to the private constructor.
 * VelrotoWindowManager.init then reads these fields and writes them into SharedPreferences on the
 * first run only.
 */
package com.velroto.reverselookup;

import android.content.Context;
import android.util.Log;

/**
 * Settings snapshot for the call windows. The constructor is private, so instances come only from
 * Builder. Fields are package-private so VelrotoWindowManager can read them directly.
 */
public final class VelrotoWindowConfiguration {
	boolean showOutCallWindow;
	boolean showIncomingCallWindow;
	boolean showMarkWindow;
	boolean enableOutCallRecognize;
	boolean enableIncomingCallRecognize;
    /**
     * After build neither duration is below VelrotoWindowManager.DEFUALT_WINDOW_DURATION, which is
     * 5000.
     */
    int outWindowDuration;
    int incomingWindowDuration;
    boolean enableRecognizeService ;
    String apiKey;
    String signature;
    /**
     * After build this is never null or empty, though a whitespace-only value passes through
     * unchanged.
     */
    String htmlCacheDir;
    boolean incomingWindowDismissIdle;
    /**
     * Copies each builder value once, so later setter calls on the same builder do not change this
     * instance.
     */
    private VelrotoWindowConfiguration(Builder builder) {
        this.showOutCallWindow = builder.showOutCallWindow;
        this.showIncomingCallWindow = builder.showIncomingCallWindow;
        this.showMarkWindow = builder.showMarkWindow;
        this.enableOutCallRecognize = builder.enableOutCallRecognize;
        this.enableIncomingCallRecognize = builder.enableIncomingCallRecognize;
        this.outWindowDuration = builder.outWindowDuration;
        this.incomingWindowDuration = builder.incomingWindowDuration;
        this.enableRecognizeService = builder.enableRecognizeService;
        this.apiKey = builder.apiKey;
        this.signature = builder.signature;
        this.htmlCacheDir = builder.htmlCacheDir;
        this.incomingWindowDismissIdle = builder.incomingWindowDismissIdle;
    }
    public static class Builder{
		/**
		 * The five window and recognize flags and enableRecognizeService start true, and
		 * incomingWindowDismissIdle starts false.
		 */
		private boolean showOutCallWindow = true;
		private boolean showIncomingCallWindow = true;
		private boolean showMarkWindow = true;
		private boolean enableOutCallRecognize = true;
		private boolean enableIncomingCallRecognize = true;
        /**
         * Both durations start at 0, so build raises them to the floor unless a setter gave 5000
         * or more.
         */
        private int outWindowDuration;
        private int incomingWindowDuration;
        private boolean enableRecognizeService = true;
        private String apiKey;
        private String signature;
        private String htmlCacheDir;
        private boolean incomingWindowDismissIdle;
        
        public Builder htmlCacheDir(String htmlCacheDir) {
			this.htmlCacheDir = htmlCacheDir;
			return this;
		}
        public Builder signature(String signature) {
			this.signature = signature;
			return this;
		}
        public Builder apiKey(String apiKey) {
			this.apiKey = apiKey;
			return this;
		}
        public Builder enableRecognizeService(boolean enableRecognizeService) {
			this.enableRecognizeService = enableRecognizeService;
			return this;
		}
        public Builder incomingWindowDuration(int incomingWindowDuration) {
			this.incomingWindowDuration = incomingWindowDuration;
			return this;
		}
        public Builder outWindowDuration(int outWindowDuration) {
			this.outWindowDuration = outWindowDuration;
			return this;
		}
		public Builder enableIncomingCallRecognize(boolean enableIncomingCallRecognize) {
			this.enableIncomingCallRecognize = enableIncomingCallRecognize;
			return this;
		}
		public Builder enableOutCallRecognize(boolean enableOutCallRecognize) {
			this.enableOutCallRecognize = enableOutCallRecognize;
			return this;
		}
		/**
		 * The is-prefixed setters write into the unprefixed fields of the same meaning.
		 */
		public Builder isShowMarkWindow(boolean showMarkWindow) {
			this.showMarkWindow = showMarkWindow;
			return this;
		}
		public Builder isShowIncomingCallWindow(boolean showIncomingCallWindow) {
			this.showIncomingCallWindow = showIncomingCallWindow;
			return this;
		}
		public Builder isShowOutCallWindow(boolean showOutCallWindow) {
			this.showOutCallWindow = showOutCallWindow;
			return this;
		}
		public Builder isIncomingWindowDismissIdle(boolean incomingWindowDismissIdle) {
			this.incomingWindowDismissIdle = incomingWindowDismissIdle;
			return this;
		}
        /**
         * Normalizes the builder's own fields before copying them, so a second build on the same
         * builder sees the already-raised values. For example, outWindowDuration(3000) logs a
         * warning and becomes 5000, while 8000 is kept. The context is used only when htmlCacheDir
         * is null or empty.
         */
        public VelrotoWindowConfiguration build(Context context) {
        	if(outWindowDuration < VelrotoWindowManager.DEFUALT_WINDOW_DURATION){
        		Log.w("Builder", "outWindowDuration is smaller than DEFUALT_WINDOW_DURATION value:"+VelrotoWindowManager.DEFUALT_WINDOW_DURATION);
        		this.outWindowDuration = VelrotoWindowManager.DEFUALT_WINDOW_DURATION;
        	}
        	if(incomingWindowDuration < VelrotoWindowManager.DEFUALT_WINDOW_DURATION){
        		Log.w("Builder", "incomingWindowDuration is smaller than DEFUALT_WINDOW_DURATION value:"+VelrotoWindowManager.DEFUALT_WINDOW_DURATION);
        		this.incomingWindowDuration = VelrotoWindowManager.DEFUALT_WINDOW_DURATION;
        	}
        	// Trimming makes a whitespace-only key count as blank. The problem is only logged and
        	// the configuration is still built.
        	if(apiKey == null || "".equals(apiKey.trim())){
        		Log.e("Builder", "apiKey must not null,please check your codes");
        	}
        	if(signature == null || "".equals(signature.trim())){
        		Log.e("Builder", "signature must not null,please check your codes");
        	}
        	// Unlike apiKey and signature, this value is not trimmed before the empty check.
        	if(htmlCacheDir == null || "".equals(htmlCacheDir)){
        		// The default is the app cache directory path followed by "/yuloreapi/".
        		this.htmlCacheDir = context.getCacheDir().getPath()+"/yuloreapi/";
        		Log.e("Builder", "htmlCacheDir is null,use default:"+this.htmlCacheDir);
        	}
            return new VelrotoWindowConfiguration(this);
        }
        private void validate(Context context){
        	if(outWindowDuration < VelrotoWindowManager.DEFUALT_WINDOW_DURATION){
        		Log.w("Builder", "outWindowDuration is smaller than DEFUALT_WINDOW_DURATION value:"+VelrotoWindowManager.DEFUALT_WINDOW_DURATION);
        		this.outWindowDuration = VelrotoWindowManager.DEFUALT_WINDOW_DURATION;
        	}
        	if(incomingWindowDuration < VelrotoWindowManager.DEFUALT_WINDOW_DURATION){
        		Log.w("Builder", "incomingWindowDuration is smaller than DEFUALT_WINDOW_DURATION value:"+VelrotoWindowManager.DEFUALT_WINDOW_DURATION);
        		this.incomingWindowDuration = VelrotoWindowManager.DEFUALT_WINDOW_DURATION;
        	}
        	if(apiKey == null || "".equals(apiKey.trim())){
        		Log.e("Builder", "apiKey must not null,please check your codes");
        	}
        	if(signature == null || "".equals(signature.trim())){
        		Log.e("Builder", "signature must not null,please check your codes");
        	}
        	if(htmlCacheDir == null || "".equals(htmlCacheDir)){
        		this.htmlCacheDir = context.getCacheDir().getPath()+"/yuloreapi/";
        		Log.e("Builder", "htmlCacheDir is null,use default:"+this.htmlCacheDir);
        	}
        }
    }
}

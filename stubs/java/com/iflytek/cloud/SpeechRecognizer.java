/*
 * STAND-IN for the iFlytek speech SDK's dictation engine (com.iflytek.cloud), which no registry serves. The
 * engine and its cloud service are not rebuilt: this one hears no speech. startListening() begins a session;
 * when it is stopped, or when no speech has come within the "vad_bos" time, the session ends with the SDK's
 * "no speech" error 10118, as the real engine does in silence.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    public static final int ERROR_NO_SPEECH = 10118;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();
    private RecognizerListener listener;

    private final Runnable silence = new Runnable() {
        @Override
        public void run() { end(); }
    };

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        SpeechRecognizer r = new SpeechRecognizer();
        if (initListener != null) {
            r.main.post(new Runnable() {
                @Override
                public void run() { initListener.onInit(0); }
            });
        }
        return r;
    }

    /**
     * Values are only stored, and startListening reads just vad_bos, while the SDK's engine also
     * acts on the others, such as the language.
     */
    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    /** 0 when a session starts. */
    public int startListening(RecognizerListener l) {
        main.removeCallbacks(silence);
        listener = l;
        l.onBeginOfSpeech();
        long bos = 4000;
        try {
            bos = Long.parseLong(params.get("vad_bos"));
        } catch (NumberFormatException e) {
            // the SDK's default
        }
        main.postDelayed(silence, bos);
        // This always returns 0 here, while the SDK returns an error code when a session cannot
        // start.
        return 0;
    }

    public void stopListening() {
        main.removeCallbacks(silence);
        main.post(silence);
    }

    public void cancel() {
        main.removeCallbacks(silence);
        listener = null;
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private void end() {
        RecognizerListener l = listener;
        listener = null;
        if (l == null) return;
        l.onEndOfSpeech();
        l.onError(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦"));
    }
}

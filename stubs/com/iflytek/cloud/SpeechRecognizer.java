// Stand-in for the iFlytek dictation recogniser. The recognised text comes from a cloud that is
// not here: it keeps its parameters and listener, start returns 0 once SpeechUtility was created,
// stop ends the speech and cancel drops the session. Results reach the listener from its caller.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** Error code for a start before the SDK was set up. */
    static final int ERROR_NOT_INIT = 21001;

    private final Map<String, String> parameters = new HashMap<>();
    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, Object initListener) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener recognizerListener) {
        if (!SpeechUtility.isCreated()) {
            return ERROR_NOT_INIT;
        }
        listener = recognizerListener;
        listener.onBeginOfSpeech();
        return 0;
    }

    public void stopListening() {
        if (listener != null) {
            listener.onEndOfSpeech();
        }
    }

    public void cancel() {
        listener = null;
    }
}

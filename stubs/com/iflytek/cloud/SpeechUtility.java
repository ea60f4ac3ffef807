// Stand-in for the iFlytek dictation SDK's setup: records that the SDK was set up.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility sUtility;

    public static SpeechUtility createUtility(Context context, String params) {
        sUtility = new SpeechUtility();
        return sUtility;
    }

    static boolean isCreated() {
        return sUtility != null;
    }
}

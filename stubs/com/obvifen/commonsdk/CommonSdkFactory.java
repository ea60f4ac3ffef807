// Stand-in for the publisher's platform SDK (sign-in and billing service). It logs each call with
// its id and arguments (tag "CommonSdk") and answers nothing by itself: no login, and a pay
// request stays unpaid. Tests play the SDK's answers by calling the game's ICommonCallback.
package com.obvifen.commonsdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

public class CommonSdkFactory {
    private static final String TAG = "CommonSdk";
    private static final CommonSdkFactory sInstance = new CommonSdkFactory();

    public static CommonSdkFactory getSdk(Activity activity, ICommonCallback callback) {
        return sInstance;
    }

    public void setActivityInstance(Bundle savedInstanceState) {
        Log.i(TAG, "setActivityInstance " + savedInstanceState);
    }

    public void doCallFunc(int funcId, String arg, Map<String, Object> params, Object obj) {
        Log.i(TAG, "doCallFunc " + funcId + " " + params + " " + obj);
    }
}

// Stand-in for the customer-service module: no service behind it. It keeps the player params and
// the on/off state it is given and reports its status (2 not ready until switched, 1 on, 0 off);
// the pages it would open are only logged.
package com.webus.sdk;

import android.app.Activity;
import android.util.Log;

import com.webus.sdk.utils.USListener;

import java.util.HashMap;
import java.util.Map;

public class QDWebusSdk {
    private static final String TAG = "Webus";
    private final Map<String, String> params = new HashMap<>();
    private USListener switchListener;
    private int status = 2;

    public void setSwitchListener(USListener listener) {
        switchListener = listener;
    }

    public void setMessageListener(USListener listener) {
    }

    public void initCore(Activity activity, String appId, String channel) {
        Log.i(TAG, "initCore " + appId + " " + channel);
    }

    public int getMsgNum() {
        return 0;
    }

    public void setParams(Map<String, String> playerInfo) {
        params.putAll(playerInfo);
    }

    public void setSingleParam(String key, String value) {
        params.put(key, value);
    }

    public void enterServer(Activity activity) {
        Log.i(TAG, "enterServer " + params);
    }

    public void startQuesPage(Activity activity, String logPath) {
        Log.i(TAG, "startQuesPage " + params);
    }

    public void startSVIPPage(Activity activity) {
        Log.i(TAG, "startSVIPPage " + params);
    }

    public void startChatView(Activity activity, boolean show) {
        Log.i(TAG, "startChatView " + show);
    }

    public void startChatPage(Activity activity) {
        Log.i(TAG, "startChatPage");
    }

    public void setOn(boolean on) {
        status = on ? 1 : 0;
        if (switchListener != null) {
            switchListener.qdServiceCallFunc();
        }
    }

    public int getStatus() {
        return status;
    }

    public void logout() {
        params.clear();
    }

    public void onDestory() {
        switchListener = null;
    }
}

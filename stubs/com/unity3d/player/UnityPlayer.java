// Stand-in for the Unity engine's UnityPlayer: UnitySendMessage logs the object, method and text
// (one line, tag "Unity"), so a run shows what reached the game's scripts.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String text) {
        Log.i("Unity", gameObject + "." + method + ": " + text);
    }
}

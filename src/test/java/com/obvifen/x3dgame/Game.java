package com.obvifen.x3dgame;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Launches the game as Android does and reads what reached GameMain and the SDK stand-in. */
public class Game {
    public static X3DGameActivity launch() {
        return Robolectric.buildActivity(X3DGameActivity.class).setup().get();
    }

    /** Messages sent to Unity, as "GameMain.Method: text". */
    public static List<String> unity() {
        return logs("Unity");
    }

    /** Calls that reached the platform SDK stand-in, as "doCallFunc id params obj". */
    public static List<String> sdk() {
        return logs("CommonSdk");
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}

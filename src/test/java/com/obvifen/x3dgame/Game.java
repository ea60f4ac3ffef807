package com.obvifen.x3dgame;

import com.obvifen.commonsdk.ICommonCallback;
import com.obvifen.platform.PlatformSdk;
import com.obvifen.x3dgame.lib.PlatformHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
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

    /** The callback through which the platform SDK answers the game's PlatformSdk. */
    public static ICommonCallback sdkCallback() throws ReflectiveOperationException {
        Field sdk = PlatformHelper.class.getDeclaredField("mSdk");
        sdk.setAccessible(true);
        Field callback = PlatformSdk.class.getDeclaredField("callback");
        callback.setAccessible(true);
        return (ICommonCallback) callback.get(sdk.get(null));
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}

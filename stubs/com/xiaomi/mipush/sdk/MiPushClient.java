// Stand-in for the Xiaomi push client, with no push server behind it. Registering gives a reg id
// derived from the app id and token (none before registering or after unregistering); alias,
// user account, pause and accept-time calls keep their state here.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {
    private static final String TAG = "MiPushClient";
    private static String regId;
    private static final Set<String> aliases = new HashSet<>();
    private static final Set<String> accounts = new HashSet<>();
    private static boolean paused;
    private static int[] acceptTime;

    public static void registerPush(Context context, String appId, String appToken) {
        if (appId == null || appToken == null) {
            Log.e(TAG, "registerPush without app id or token");
            return;
        }
        String key = context.getPackageName() + "/" + appId + "/" + appToken;
        // This stub sets the reg id at once, during this call; the Xiaomi client gets it from its
        // server asynchronously and reports it to a push receiver.
        regId = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static void unregisterPush(Context context) {
        regId = null;
        aliases.clear();
        accounts.clear();
    }

    public static String getRegId(Context context) {
        return regId;
    }

    public static void pausePush(Context context, String category) {
        paused = true;
    }

    public static void resumePush(Context context, String category) {
        paused = false;
    }

    public static void setAlias(Context context, String alias, String category) {
        aliases.add(alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        aliases.remove(alias);
    }

    public static void setUserAccount(Context context, String account, String category) {
        accounts.add(account);
    }

    public static void unsetUserAccount(Context context, String account, String category) {
        accounts.remove(account);
    }

    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin,
                                     String category) {
        acceptTime = new int[]{startHour, startMin, endHour, endMin};
    }
}

// Stand-in for JShare (image share to chat and social apps). A client is valid when its app is
// installed; a share of a readable image file completes through the listener, any other fails.
// Nothing is sent to the platforms themselves.
package cn.jiguang.share.android.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class JShareInterface {
    public static final int ACTION_SHARE = 9;
    private static final Map<String, String> CLIENTS = new HashMap<>();
    private static Context sContext;
    private static boolean sDebug;

    static {
        CLIENTS.put("Wechat", "com.tencent.mm");
        CLIENTS.put("WechatMoments", "com.tencent.mm");
        CLIENTS.put("QQ", "com.tencent.mobileqq");
        CLIENTS.put("QZone", "com.tencent.mobileqq");
        CLIENTS.put("SinaWeibo", "com.sina.weibo");
    }

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static boolean isClientValid(String platformName) {
        String pkg = CLIENTS.get(platformName);
        if (sContext == null || pkg == null) {
            return false;
        }
        try {
            sContext.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void share(String platformName, ShareParams params, PlatActionListener listener) {
        Platform platform = new Platform(platformName);
        String path = params.getImagePath();
        if (path != null && new File(path).canRead()) {
            if (sDebug) {
                Log.d("JShare", "share " + path + " to " + platformName);
            }
            listener.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
        } else {
            listener.onError(platform, ACTION_SHARE, 40001, new IllegalArgumentException("image not readable: " + path));
        }
    }
}

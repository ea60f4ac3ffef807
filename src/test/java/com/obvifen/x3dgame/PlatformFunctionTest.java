/*
 * Exercises the entry points scripts call on the game activity, CallPlatformFunc by number and
 * CallPlatformStringFunc by name, along with running-app detection, image sharing and push
 * registration. Push state is read from private static fields of MiPushClient through reflection.
 * The names acceptTime, aliases, accounts and paused must therefore match that class. Effects on
 * the scripts are read as the last line of Game.unity().
 */
package com.obvifen.x3dgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PlatformFunctionTest {

    /**
     * Reads a static field, so get(null) needs no instance; a renamed field throws
     * NoSuchFieldException and fails the test.
     */
    private static Object state(String name) throws ReflectiveOperationException {
        Field field = MiPushClient.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static String last(List<String> lines) {
        return lines.get(lines.size() - 1);
    }

    @Test
    public void platformFunctionsAnswerTheScripts() throws Exception {
        X3DGameActivity activity = Game.launch();
        assertEquals("1.0", activity.CallPlatformFunc(2, "", 0));
        assertEquals("", activity.CallPlatformFunc(3, "", 0));
        assertEquals("true", activity.CallPlatformFunc(31, "", 0));
        assertEquals("true", activity.CallPlatformFunc(36, "", 0));
        // Numbers with no handler, such as 99, answer with an empty string.
        assertEquals("", activity.CallPlatformFunc(99, "", 0));

        // Function 5 sets the push accept window from all four fields: 8:00 to 22:30 here.
        activity.CallPlatformFunc(5, "{\"startHour\":8,\"startMin\":0,\"endHour\":22,\"endMin\":30}", 0);
        assertArrayEquals(new int[]{8, 0, 22, 30}, (int[]) state("acceptTime"));
        // An object with only startHour leaves the previous window unchanged.
        activity.CallPlatformFunc(5, "{\"startHour\":9}", 0);
        assertArrayEquals(new int[]{8, 0, 22, 30}, (int[]) state("acceptTime"));

        // Function 45 reads 2 before any statistic 24 is sent, then echoes the value statistic 24
        // last sent.
        assertEquals("2", activity.CallPlatformFunc(45, "", 0));
        activity.SendStatistic(24, "1");
        assertEquals("1", activity.CallPlatformFunc(45, "", 0));
        activity.SendStatistic(24, "0");
        assertEquals("0", activity.CallPlatformFunc(45, "", 0));

        // android_test returns Success and calls the named script callback with the data prefixed.
        assertEquals("Success", activity.CallPlatformStringFunc("android_test", "hi", "cb"));
        assertEquals("GameMain.CallScriptFunc: {\"callback\":\"cb\",\"data\":\"Android --> hi\"}", last(Game.unity()));
        assertEquals("true", activity.CallPlatformStringFunc("anti_addiction", "", ""));
        assertEquals("", activity.CallPlatformStringFunc("unknown", "", ""));
    }

    @Test
    public void runningCheatAppShowsTheExitOnlyDialog() {
        X3DGameActivity activity = Game.launch();
        ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo();
        proc.processName = "com.cheat.speeder:remote";
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(proc));

        // The argument holds package names separated by #; neither name here appears in the
        // running process name, so nothing is shown.
        assertNull(activity.CallPlatformFunc(16, "com.other.tool#org.clean", 0));
        assertNull(ShadowDialog.getLatestDialog());

        // cheat.speeder occurs inside com.cheat.speeder:remote, which is enough to show the
        // dialog.
        assertNull(activity.CallPlatformFunc(16, "com.other.tool#cheat.speeder", 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog cannot be cancelled, so the only way out is its exit action.
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void imageSharesCompleteWhenTheClientIsInstalled() throws IOException {
        X3DGameActivity activity = Game.launch();
        File image = new File(activity.getCacheDir(), "share.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Each pair is a share function name and the data value its callback reports.
        String[][] shares = {{"WechatImageShare", "Wechat"}, {"WechatMomentsImageShare", "WechatMoments"},
                {"QQImageShare", "QQ"}, {"QZoneImageShare", "QZone"}, {"SinaWeiboImageShare", "SinaWeibo"}};

        int messages = Game.unity().size();
        for (String[] share : shares) {
            assertNull(activity.CallPlatformStringFunc(share[0], image.getPath(), ""));
        }
        // With no client installed, every share returns null and sends nothing to the scripts.
        assertEquals(messages, Game.unity().size());

        // These three packages are enough for all five shares to report back.
        for (String pkg : new String[]{"com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        for (String[] share : shares) {
            activity.CallPlatformStringFunc(share[0], image.getPath(), "");
            assertEquals("GameMain.CallScriptFunc: {\"callback\":\"ImageShare\",\"data\":\"" + share[1] + "\"}", last(Game.unity()));
        }
    }

    @Test
    public void miPushRegistersAndKeepsAliasAndAccount() throws Exception {
        X3DGameActivity activity = Game.launch();
        activity.MiPush_Init();
        String regId = activity.MiPush_GetRegID();
        assertNotNull(regId);

        activity.MiPush_SetAlias("hero");
        activity.MiPush_SetUserAccount("u1");
        assertTrue(((Set<?>) state("aliases")).contains("hero"));
        assertTrue(((Set<?>) state("accounts")).contains("u1"));
        activity.MiPush_UnSetAlias("hero");
        activity.MiPush_UnSetUserAccount("u1");
        assertFalse(((Set<?>) state("aliases")).contains("hero"));
        assertFalse(((Set<?>) state("accounts")).contains("u1"));

        activity.MiPush_Pause();
        assertTrue((Boolean) state("paused"));
        activity.MiPush_Resume();
        assertFalse((Boolean) state("paused"));

        // Close clears the registration id, and a later Init brings back the same one.
        activity.MiPush_Close();
        assertNull(activity.MiPush_GetRegID());
        activity.MiPush_Init();
        assertEquals(regId, activity.MiPush_GetRegID());
    }
}

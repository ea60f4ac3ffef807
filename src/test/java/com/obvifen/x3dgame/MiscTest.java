/*
 * Covers the clipboard, the update alert, the debug-build check of the push meta-data, and the
 * facts DeviceInfo keeps. Each runs under Robolectric, with dialogs and toasts read from their
 * shadows.
 */
package com.obvifen.x3dgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.DisplayMetrics;

import cn.jiguang.share.android.utils.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class MiscTest {

    @Test
    public void clipboardRoundTripAndEmptyClipboard() throws Exception {
        X3DGameActivity activity = Game.launch();
        // The engine asks from its own thread, which has no looper.
        FutureTask<String> engine = new FutureTask<>(activity::getTextFormClipBoard);
        new Thread(engine).start();
        assertNull(engine.get());
        ShadowLooper.idleMainLooper();
        assertEquals("剪贴板为空", ShadowToast.getTextOfLatestToast());

        activity.copyToClipBoard("invite-code 8821");
        assertEquals("invite-code 8821", activity.getTextFormClipBoard());
    }

    @Test
    public void updateAlertOpensTheLinkOnOk() {
        X3DGameActivity activity = Game.launch();
        activity.popUpdateAlertView("新版本", "请更新", "更新", "取消", "https://example.com/x3dgame.apk");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请更新", shadowOf(dialog).getMessage().toString());

        // Earlier started activities are cleared, so the next one read is the activity the OK
        // button starts.
        shadowOf(activity).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/x3dgame.apk", view.getDataString());
    }

    @Test
    public void debuggableBuildWithPlaceholderPushValuesShowsTheExitOnlyDialog() {
        // Marking the app debuggable and putting these push values in the manifest meta-data makes
        // launch show a dialog naming both parameters as wrong, and that dialog cannot be
        // cancelled.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.obvifen.x3dgame").applicationInfo.metaData;
        metaData.putString("MIPUSH_APPID", "Obvifen_AAA");
        metaData.putString("JPUSH_APPKEY", "XXX");

        X3DGameActivity activity = Game.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("mipush_appid参数不正确. jpush_appid参数不正确. ", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        // Asking for the registration id afterwards posts a failure dialog to the main looper.
        activity.MiPush_GetRegID();
        ShadowLooper.idleMainLooper();
        assertEquals("Mipush初始化失败，请检查对应的权限和参数是否正确",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(activity.isApkDebugable(activity));
    }

    @Test
    public void deviceInfoKeepsItsFactsAndUuid() {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.obvifen.x3dgame");
        info.signatures = new Signature[]{new Signature("30820122")};
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        // setInit(false) makes init run again on the shared instance, even if another test already
        // initialised it.
        deviceInfo.setInit(false);
        deviceInfo.init(RuntimeEnvironment.getApplication());

        assertTrue(deviceInfo.isInit());
        assertEquals("com.obvifen.x3dgame", deviceInfo.getPkgname());
        assertEquals("1.0", deviceInfo.getVersionName());
        assertEquals(1, deviceInfo.getVersionCode());
        assertEquals("x3dgame", deviceInfo.getAppname());
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels, deviceInfo.getWidth());
        assertEquals(metrics.heightPixels, deviceInfo.getHeight());
        String uuid = deviceInfo.getUuid();
        // 36 characters is the standard text form of a UUID: 32 hex digits and 4 hyphens.
        assertEquals(36, uuid.length());
        assertTrue(deviceInfo.toString().contains("com.obvifen.x3dgame"));

        // A second init returns the same UUID, so the UUID is kept rather than made anew on each
        // init.
        deviceInfo.setInit(false);
        deviceInfo.init(RuntimeEnvironment.getApplication());
        assertEquals(uuid, DeviceInfo.getInstance().getUuid());
    }
}

/*
 * Walks the runtime permission flow the game runs at launch and through PermissionHelper. The
 * activity first opens a ConfirmDialog explaining a permission, and confirming it makes the
 * platform request. The answer is then fed back as the activity result that Robolectric's
 * permission request produces. Prompt state lives in shared preferences read with
 * PermissionHelper.readPreferences: a count_items countdown, an all_items switch and a YES/NO flag
 * per permission. Call confirm and then answer for each step, since both consume entries from the
 * shadow's queue of started activities.
 */
package com.obvifen.x3dgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.obvifen.lib.ChoiceDialog;
import com.obvifen.lib.ConfirmDialog;
import com.obvifen.lib.PermissionCallback;
import com.obvifen.lib.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    /** Opens the ConfirmDialog the activity started, checks its title and confirms it. */
    private static void confirm(X3DGameActivity activity, String title) {
        // This takes the oldest unconsumed started activity, so an earlier dialog still in the
        // queue would make the class check fail.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmDialog.class.getName(), started.getComponent().getClassName());
        // setup() takes the dialog through its lifecycle so its views exist before the title is
        // read.
        ConfirmDialog dialog = Robolectric.buildActivity(ConfirmDialog.class, started).setup().get();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.x3d_textbox_title)).getText().toString());
        dialog.findViewById(R.id.x3d_confirm_btn).performClick();
    }

    /** Checks the request the activity made and answers it as Android's permission screen does. */
    private static void answer(X3DGameActivity activity, String permission, int requestCode, int result) {
        // Only the first requested permission is checked; each step in these flows asks for a
        // single one.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        assertEquals(requestCode, request.requestCode);
        // Discards the next plain started-activity entry, then reads the for-result request that
        // the answer must match.
        shadowOf(activity).getNextStartedActivity();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        // These are the platform's permission result keys, so the activity handles the reply as a
        // real answer from the permission screen.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, data);
    }

    @Test
    public void batchChainAsksStorageThenCameraAndShowsTheDeniedScreenOnDenial() {
        X3DGameActivity activity = Game.launch();
        // After the first launch the countdown reads 3; a later test shows it dropping by one per
        // launch down to 0.
        assertEquals("3", PermissionHelper.readPreferences(activity, "count_items"));
        confirm(activity, "存储权限");
        // In the launch chain, write storage uses request code 14, read storage 15 and camera 11.
        answer(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 14, PackageManager.PERMISSION_GRANTED);
        // A grant switches the permission's prompt flag to NO; the camera denial below switches it
        // to YES.
        assertEquals("NO", PermissionHelper.readPreferences(activity, "permission.WRITE_EXTERNAL_STORAGE"));

        // Read storage is asked right after write, with no second ConfirmDialog in between.
        answer(activity, Manifest.permission.READ_EXTERNAL_STORAGE, 15, PackageManager.PERMISSION_GRANTED);
        confirm(activity, "相机权限");
        answer(activity, Manifest.permission.CAMERA, 11, PackageManager.PERMISSION_DENIED);
        assertEquals("YES", PermissionHelper.readPreferences(activity, "permission.CAMERA"));
        // A denial opens a ChoiceDialog showing permission_denied_alert, and nothing else is
        // queued after it.
        Intent denied = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChoiceDialog.class.getName(), denied.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ChoiceDialog dialog = Robolectric.buildActivity(ChoiceDialog.class, denied).setup().get();
        assertEquals(activity.getString(R.string.permission_denied_alert),
                ((TextView) dialog.findViewById(R.id.x3d_single_textbox)).getText().toString());
    }

    @Test
    public void getPermissionsAsksForOnePermissionAndAGrantSwitchesItsPromptOff() {
        X3DGameActivity activity = Game.launch();
        // Clears the launch chain's dialog so confirm sees only the one getPermissions opens.
        shadowOf(activity).clearNextStartedActivities();
        PermissionHelper.getPermissions(activity, Manifest.permission.CAMERA, "相机", "拍照需要相机", PermissionCallback.CAMERA);
        confirm(activity, "相机");
        // Request code 1 is what PermissionCallback.CAMERA gives this request.
        answer(activity, Manifest.permission.CAMERA, 1, PackageManager.PERMISSION_GRANTED);
        assertEquals("NO", PermissionHelper.readPreferences(activity, "permission.CAMERA"));
    }

    @Test
    public void grantedPermissionsMoveTheChainOnWithoutAsking() {
        // With both storage permissions held before launch, the chain skips their dialogs and its
        // first prompt is the camera one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        X3DGameActivity activity = Game.launch();
        confirm(activity, "相机权限");
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void countdownEndsTheDefaultPromptAndAllItemsNoStopsIt() {
        // Launches 1 to 4 read 3, 2, 1 and 0, and each still opens a ConfirmDialog.
        for (String count : new String[]{"3", "2", "1", "0"}) {
            X3DGameActivity activity = Game.launch();
            assertEquals(count, PermissionHelper.readPreferences(activity, "count_items"));
            assertEquals(ConfirmDialog.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // At 0 the countdown stops falling, and the dialog keeps appearing because all_items is
        // YES.
        X3DGameActivity activity = Game.launch();
        assertEquals("0", PermissionHelper.readPreferences(activity, "count_items"));
        assertEquals("YES", PermissionHelper.readPreferences(activity, "all_items"));
        assertEquals(ConfirmDialog.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        PermissionHelper.setPreferenceStatus(activity, "all_items", false);
        // With all_items off and the countdown spent, a launch starts no activity at all.
        assertNull(shadowOf(Game.launch()).getNextStartedActivity());
    }

    @Test
    public void resumeAfterChoiceDialogAgreeRerunsInitOnce() {
        ActivityController<X3DGameActivity> controller = Robolectric.buildActivity(X3DGameActivity.class).setup();
        X3DGameActivity activity = controller.get();
        // Opens the denied ChoiceDialog for all_items, which is cleared here without being
        // answered.
        PermissionHelper.permissionDenied(activity, "all_items", "权限被拒绝", false);
        shadowOf(activity).clearNextStartedActivities();
        // With the flag false, pause and resume do not rerun the launch init, so the countdown
        // stays at 3.
        ChoiceDialog.resumeFromChoiceDialog = false;
        controller.pause().resume();
        assertEquals("3", PermissionHelper.readPreferences(activity, "count_items"));

        PermissionHelper.permissionDenied(activity, "all_items", "权限被拒绝", false);
        ChoiceDialog dialog = Robolectric.buildActivity(ChoiceDialog.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Agreeing makes the next resume rerun init once: count_items drops to 2 and a
        // ConfirmDialog opens.
        dialog.findViewById(R.id.x3d_agree_btn).performClick();
        shadowOf(activity).clearNextStartedActivities();

        controller.pause().resume();
        assertEquals("2", PermissionHelper.readPreferences(activity, "count_items"));
        assertEquals(ConfirmDialog.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A further resume leaves the count at 2, so one agree gives exactly one rerun.
        controller.pause().resume();
        assertEquals("2", PermissionHelper.readPreferences(activity, "count_items"));
    }

    @Test
    public void initGetDeviceInfoStoresDeviceIdAndImei() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        X3DGameActivity activity = Game.launch();
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Of these fixed shadow values, only the device id is expected back, stored under "imei".
        shadowOf(tm).setDeviceId("860000000000001");
        shadowOf(tm).setSimSerialNumber("89860000000000000001");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");

        PermissionHelper.initGetDeviceInfo(activity);
        SharedPreferences prefs = activity.getSharedPreferences("com.obvifen.x3dgame", 0);
        assertEquals("860000000000001", prefs.getString("imei", null));
        // deviceId must be a lowercase 8-4-4-4-12 hex UUID, so the ANDROID_ID string set above is
        // not stored as is.
        assertTrue(prefs.getString("deviceId", "").matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
    }
}

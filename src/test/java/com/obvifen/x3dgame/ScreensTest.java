/*
 * Robolectric tests for the game activity's waiting dialog and its dialog Activities: the confirm
 * and choice dialogs, and the permission-denied choice. Each test launches the activity, calls a
 * static start method, then builds the dialog Activity from the Intent the host recorded, so the
 * start call must come before the build. The listener bumps a counter, which each test checks for
 * exactly one callback. The static resumeFromChoiceDialog flags outlive a test, so the last test
 * resets the one it set.
 */
package com.obvifen.x3dgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obvifen.lib.PermissionHelper;
import com.obvifen.x3dgame.lib.ChoiceDialog;
import com.obvifen.x3dgame.lib.ConfirmDialog;
import com.obvifen.x3dgame.lib.X3DListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * JUnit makes a new test instance per method, so this starts at 0 in each test and
     * assertEquals(1, ...) counts only that test's callback.
     */
    private final AtomicInteger confirmed = new AtomicInteger();
    private final X3DListener listener = new X3DListener() {
        @Override
        public void x3dCallback() {
            confirmed.incrementAndGet();
        }
    };

    @Test
    public void progressShowsTheWaitingDialogAndClosesIt() throws InterruptedException {
        X3DGameActivity activity = Game.launch();
        activity.showProgress("loading");
        // The test thread is Robolectric's main thread, so showProgress must have shown the dialog
        // by the time it returns for this to be it.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        // While shown, the waiting image must carry a running animation.
        assertNotNull(waiting.findViewById(R.id.x3dgame_waiting_img).getAnimation());

        activity.closeProgress();
        assertFalse(waiting.isShowing());

        // The game thread closes before the UI thread has shown the dialog it asked for.
        Thread game = new Thread(() -> {
            activity.showProgress("loading");
            activity.closeProgress();
        });
        game.start();
        // join makes both calls finish before the main looper runs anything they queued.
        game.join();
        // Runs the queued show and close in order; the close must still leave no dialog showing.
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void confirmDialogShowsItsTextAndOnlyItsButtonClosesIt() {
        X3DGameActivity activity = Game.launch();
        ConfirmDialog.start(activity, listener, "公告", "服务器维护");
        // setup drives create, start and resume, so the dialog's views are filled from the extras
        // that start put in the Intent.
        ConfirmDialog dialog = Robolectric.buildActivity(ConfirmDialog.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("公告", ((TextView) dialog.findViewById(R.id.x3d_textbox_title)).getText().toString());
        assertEquals("服务器维护", ((TextView) dialog.findViewById(R.id.x3d_textbox_content)).getText().toString());

        // A full back press (down then up) and a click on the text must both leave the dialog
        // open; only the confirm button finishes it.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        dialog.findViewById(R.id.x3d_textbox_content).performClick();
        assertFalse(dialog.isFinishing());

        // One click gives one listener callback and finishes the dialog.
        dialog.findViewById(R.id.x3d_confirm_btn).performClick();
        assertEquals(1, confirmed.get());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void choiceDialogTogglesItsSignAndRunsTheListenerOnAgree() {
        X3DGameActivity activity = Game.launch();
        ChoiceDialog.start(activity, listener, "提示", "是否继续", true);
        ChoiceDialog dialog = Robolectric.buildActivity(ChoiceDialog.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        View sign = dialog.findViewById(R.id.x3d_choice_sign);
        // With the last start argument true, the single-title view is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.x3d_single_textbox_title).getVisibility());

        // Each click on the sign flips its background; getCreatedFromResId shows which drawable
        // resource it was built from, selected after one click, normal after two.
        sign.performClick();
        assertEquals(R.drawable.x3d_sign_selected, shadowOf(sign.getBackground()).getCreatedFromResId());
        sign.performClick();
        assertEquals(R.drawable.x3d_sign_normal, shadowOf(sign.getBackground()).getCreatedFromResId());

        dialog.findViewById(R.id.x3d_agree_btn).performClick();
        assertEquals(1, confirmed.get());
        assertTrue(dialog.isFinishing());
        assertTrue(ChoiceDialog.resumeFromChoiceDialog);

        // With false, the sign row is hidden and the title shows in the single-title view instead.
        ChoiceDialog.start(activity, listener, "退出游戏", "是否继续", false);
        dialog = Robolectric.buildActivity(ChoiceDialog.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, dialog.findViewById(R.id.x3d_sign_layout).getVisibility());
        TextView title = dialog.findViewById(R.id.x3d_single_textbox_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("退出游戏", title.getText().toString());
    }

    @Test
    public void permissionDeniedChoiceOpensSettingsAndStoresTheSign() {
        X3DGameActivity activity = Game.launch();
        // Drops Intents queued during launch, so the next one read is the dialog that
        // permissionDenied starts.
        shadowOf(activity).clearNextStartedActivities();
        PermissionHelper.permissionDenied(activity, "all_items", "权限被拒绝", true);
        com.obvifen.lib.ChoiceDialog dialog = Robolectric.buildActivity(com.obvifen.lib.ChoiceDialog.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("权限被拒绝", ((TextView) dialog.findViewById(R.id.x3d_single_textbox)).getText().toString());

        // Agreeing with the sign untouched opens this package's app-details settings page and
        // stores "YES" under the given key.
        dialog.findViewById(R.id.x3d_agree_btn).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.obvifen.x3dgame", settings.getDataString());
        assertEquals("YES", PermissionHelper.readPreferences(activity, "all_items"));

        PermissionHelper.permissionDenied(activity, "all_items", "权限被拒绝", true);
        dialog = Robolectric.buildActivity(com.obvifen.lib.ChoiceDialog.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // One click on the sign before agreeing stores "NO" instead.
        dialog.findViewById(R.id.x3d_choice_sign).performClick();
        dialog.findViewById(R.id.x3d_agree_btn).performClick();
        assertEquals("NO", PermissionHelper.readPreferences(activity, "all_items"));
        assertTrue(com.obvifen.lib.ChoiceDialog.resumeFromChoiceDialog);
        // The host's next resume would consume the flag; no other test's start should.
        com.obvifen.lib.ChoiceDialog.resumeFromChoiceDialog = false;
    }
}

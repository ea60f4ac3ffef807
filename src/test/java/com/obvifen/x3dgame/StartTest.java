/*
 * Runs the game activity through create, start and resume, then checks what startup produced:
 * GameMain start and resume messages, a logged SDK call, a started PushService carrying the
 * package name, one bound service, one battery-change receiver and an empty channel id. It then
 * pauses, stops and destroys the activity and checks that the stop message was sent and that both
 * the service binding and the receiver are gone.
 */
package com.obvifen.x3dgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startRunsEveryHelperAndDestroyReleasesReceiverAndService() {
        // setup runs create, start, postCreate, resume and visible in Android's order.
        ActivityController<X3DGameActivity> controller = Robolectric.buildActivity(X3DGameActivity.class).setup();
        X3DGameActivity activity = controller.get();
        ShadowApplication app = shadowOf(activity.getApplication());

        assertTrue(Game.unity().contains("GameMain.OnStart: "));
        assertTrue(Game.unity().contains("GameMain.OnResume: "));
        // The stub SDK logs the id, params and object, so this is call 1000 with null params and a
        // null object.
        assertTrue(Game.sdk().contains("doCallFunc 1000 null null"));
        Intent started = app.getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.obvifen.x3dgame", started.getStringExtra("Name"));
        assertEquals(1, app.getBoundServiceConnections().size());
        assertEquals(1, app.getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).size());
        assertEquals("", activity.getChannelId());

        // Teardown must follow Android's order; destroy is where the binding and receiver are
        // expected to be released.
        controller.pause().stop().destroy();
        assertTrue(Game.unity().contains("GameMain.OnStop: "));
        assertEquals(0, app.getBoundServiceConnections().size());
        assertEquals(0, app.getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).size());
    }
}

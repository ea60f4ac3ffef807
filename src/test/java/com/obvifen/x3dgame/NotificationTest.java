/*
 * Tests scheduled local notifications end to end under Robolectric. Each test schedules through
 * the game activity, reads the resulting alarms from the shadow AlarmManager, and fires one by
 * handing its saved intent straight to PushService.onStartCommand. Setup binds a freshly created
 * PushService to the application and marks the game's process as cached. A fired alarm therefore
 * arrives while the game counts as being in the background. Posted notifications are read back
 * from the shadow NotificationManager.
 */
package com.obvifen.x3dgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.obvifen.x3dgame.lib.NotificationHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private Application app;
    private PushService service;
    private AlarmManager alarms;

    @Before
    public void bindService() {
        // Statics outlive an activity that a test left running; a new process starts unbound.
        NotificationHelper.unbindService();
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(PushService.class).create().get();
        // Any bindService for the PushService component now connects to this instance's binder,
        // the same object that fire() later starts.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PushService.class), service.onBind(null));
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // This is the default for every test; the foreground test replaces the process list after
        // launch.
        inBackground();
    }

    private void inBackground() {
        ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo();
        proc.processName = "com.obvifen.x3dgame";
        // IMPORTANCE_CACHED makes the game's own process look not visible to the user.
        proc.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(proc));
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        // Skips real alarm delivery: the intent saved in the alarm's PendingIntent is delivered as
        // if the system started the service, with flags 0 and start id 1.
        service.onStartCommand(shadowOf(alarm.operation).getSavedIntent(), 0, 1);
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void scheduledNotificationsAreSetFiredAndUnscheduled() {
        X3DGameActivity activity = Game.launch();
        long now = System.currentTimeMillis();
        activity.scheduleNotification(1, 10, "Energy is full", "energy", 0);
        activity.scheduleNotification(2, 60, "Boss is back", "boss", 0);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // The order of the shadow alarm list is not relied on; the earlier trigger time picks the
        // 10-minute alarm.
        ShadowAlarmManager.ScheduledAlarm first = scheduled.get(0).triggerAtTime < scheduled.get(1).triggerAtTime
                ? scheduled.get(0) : scheduled.get(1);
        // The delay is in minutes: 10 gives now + 600000 ms, with 5 s of slack for the time
        // between reading the clock and scheduling.
        assertEquals(now + 10 * 60000L, first.triggerAtTime, 5000);

        fire(first);
        Notification notification = posted().get(0);
        assertEquals("Energy is full", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("x3dgame", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The fourth argument, "energy", travels as the "extra" string of the intent opened by
        // tapping the notification.
        assertEquals("energy", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("extra"));

        // The count stays at 2 because rescheduling an existing id replaces its alarm rather than
        // adding a third.
        activity.scheduleNotification(1, 30, "Energy is full", "energy", 0);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        activity.unscheduleNotification(1);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        activity.unscheduleAllNotifications();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        // The service object is swapped as after a restart; unscheduling must still cancel the
        // alarm made through the old instance.
        activity.scheduleNotification(24, 600, "Come back tomorrow", "tomorrow", 0);
        PushService restarted = Robolectric.buildService(PushService.class).create().get();
        NotificationHelper.setNotificationService(new ComponentName(app, PushService.class), restarted.onBind(null));
        activity.unscheduleAllNotifications();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void callsBeforeTheServiceConnectsAreHandedOnWhenItConnects() {
        X3DGameActivity activity = Robolectric.buildActivity(X3DGameActivity.class).create().get();
        // The last argument 1 asks for a daily repeat, checked below as an INTERVAL_DAY interval.
        activity.scheduleNotification(3, 5, "Daily gift", "gift", 1);
        // The activity is only created, so the service is not yet connected and the request is
        // held with no alarm set.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        // Idling the main looper lets the queued service connection complete before the activity
        // is told it may use the service.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.readyForNotificationService();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getScheduledAlarms().get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
    }

    @Test
    public void noNotificationWhileTheGameIsInTheForeground() {
        X3DGameActivity activity = Game.launch();
        ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo();
        proc.processName = "com.obvifen.x3dgame";
        proc.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(proc));
        // Delay 0 and an empty extra; the alarm still fires, but the foreground state means
        // nothing is posted.
        activity.scheduleNotification(4, 0, "Come back", "", 0);

        fire(shadowOf(alarms).getScheduledAlarms().get(0));
        assertTrue(posted().isEmpty());
    }
}

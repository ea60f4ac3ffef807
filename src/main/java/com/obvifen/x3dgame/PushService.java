package com.obvifen.x3dgame;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.HashSet;
import java.util.List;

/**
 * Keeps the game's local notifications. It is started as well as bound, so the schedule stays after
 * the activity unbinds. AlarmManager wakes it with ACTION_NOTIFY when a notification is due, and it
 * posts that notification unless the game's process is in the foreground.
 */
public class PushService extends Service {

	static final String ACTION_NOTIFY = "com.obvifen.x3dgame.NOTIFY";
	private static final String TAG = "PushService";
	private final IBinder mBinder = new LocalBinder();
	/**
	 * The "Name" extra of the start intent names the game's package, which is also its process
	 * name until setForgroundProcName gives another.
	 */
	private String mForgroundProcName;

	public class LocalBinder extends Binder {
		public PushService getService() {
			return PushService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if (ACTION_NOTIFY.equals(intent.getAction())) {
				showNotification(intent);
			} else if (intent.getStringExtra("Name") != null) {
				mForgroundProcName = intent.getStringExtra("Name");
			}
		}
		return START_STICKY;
	}

	public void setForgroundProcName(String procName) {
		mForgroundProcName = procName;
	}

	/**
	 * The alarm's PendingIntent is keyed by idx, so scheduling an idx again replaces its alarm.
	 */
	public void scheduleNotification(int idx, int delay_minute, String desp, String extra, int period_day) {
		Intent intent = new Intent(this, PushService.class).setAction(ACTION_NOTIFY);
		intent.putExtra("idx", idx);
		intent.putExtra("desp", desp);
		intent.putExtra("extra", extra);
		PendingIntent pi = PendingIntent.getService(this, idx, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		long triggerAt = System.currentTimeMillis() + delay_minute * 60000L;
		if (period_day > 0) {
			am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, period_day * AlarmManager.INTERVAL_DAY, pi);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, triggerAt, pi);
		}
		getSharedPreferences(TAG, MODE_PRIVATE).edit().putBoolean(String.valueOf(idx), true).commit();
	}

	public void unscheduleNotification(int idx) {
		Intent intent = new Intent(this, PushService.class).setAction(ACTION_NOTIFY);
		PendingIntent pi = PendingIntent.getService(this, idx, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(pi);
		pi.cancel();
		getSharedPreferences(TAG, MODE_PRIVATE).edit().remove(String.valueOf(idx)).commit();
	}

	/**
	 * Alarms outlive the process, so the scheduled idx values are kept in preferences and every
	 * service instance cancels them all.
	 */
	public void unscheduleAllNotifications() {
		for (String idx : new HashSet<String>(getSharedPreferences(TAG, MODE_PRIVATE).getAll().keySet())) {
			unscheduleNotification(Integer.parseInt(idx));
		}
	}

	private void showNotification(Intent alarm) {
		if (isForgroundProcess()) {
			Log.d(TAG, "game in the foreground, notification skipped");
			return;
		}
		int idx = alarm.getIntExtra("idx", 0);
		Intent launch = new Intent(this, X3DGameActivity.class);
		launch.putExtra("extra", alarm.getStringExtra("extra"));
		PendingIntent content = PendingIntent.getActivity(this, idx, launch, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.sym_def_app_icon)
				.setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
				.setContentText(alarm.getStringExtra("desp"))
				.setContentIntent(content)
				.setAutoCancel(true)
				.build();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(idx, notification);
	}

	private boolean isForgroundProcess() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
		if (mForgroundProcName == null || procList == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo proc : procList) {
			if (mForgroundProcName.equals(proc.processName)
					&& proc.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
}

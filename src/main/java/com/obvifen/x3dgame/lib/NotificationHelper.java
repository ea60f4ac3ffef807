package com.obvifen.x3dgame.lib;

import android.content.ComponentName;
import android.os.IBinder;

import com.obvifen.x3dgame.PushService;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's side of the local notifications kept by PushService. Calls made while the service is
 * not connected are kept in order and handed to it when it connects or when the game calls
 * readyForNotificationService.
 */
public class NotificationHelper {

	private static PushService sService = null;
	private static final List<Runnable> sPendingCalls = new ArrayList<Runnable>();

	/**
	 * A null binder, as on disconnect, drops the service.
	 */
	public static void setNotificationService(ComponentName name, IBinder service) {
		synchronized (sPendingCalls) {
			sService = (service instanceof PushService.LocalBinder) ? ((PushService.LocalBinder) service).getService() : null;
		}
		readyForNotificationService();
	}

	public static void setForgroundProcName(final String procName) {
		call(new Runnable() {
			@Override
			public void run() {
				sService.setForgroundProcName(procName);
			}
		});
	}

	public static void scheduleNotification(final int idx, final int delay_minute, final String desp,
											final String extra, final int period_day) {
		call(new Runnable() {
			@Override
			public void run() {
				sService.scheduleNotification(idx, delay_minute, desp, extra, period_day);
			}
		});
	}

	public static void unscheduleNotification(final int idx) {
		call(new Runnable() {
			@Override
			public void run() {
				sService.unscheduleNotification(idx);
			}
		});
	}

	public static void unscheduleAllNotifications() {
		call(new Runnable() {
			@Override
			public void run() {
				sService.unscheduleAllNotifications();
			}
		});
	}

	public static void readyForNotificationService() {
		synchronized (sPendingCalls) {
			if (sService == null) {
				return;
			}
			for (Runnable pending : sPendingCalls) {
				pending.run();
			}
			sPendingCalls.clear();
		}
	}

	public static void unbindService() {
		synchronized (sPendingCalls) {
			sService = null;
		}
	}

	private static void call(Runnable r) {
		synchronized (sPendingCalls) {
			if (sService != null) {
				r.run();
			} else {
				sPendingCalls.add(r);
			}
		}
	}
}

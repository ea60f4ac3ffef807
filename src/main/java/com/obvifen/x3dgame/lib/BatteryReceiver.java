/*
 * Forwards each ACTION_BATTERY_CHANGED broadcast's raw EXTRA_LEVEL, not scaled by EXTRA_SCALE, to
 * Unity3DHelper.setLevel; a missing extra gives 0 and other actions are ignored.
 */
package com.obvifen.x3dgame.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatteryReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context arg0, Intent intent) {
		String action = intent.getAction();
		if(android.content.Intent.ACTION_BATTERY_CHANGED.equals(action)){
			int level=intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			Unity3DHelper.setLevel(level);
		}
	}
}

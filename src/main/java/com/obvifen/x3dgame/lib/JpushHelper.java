/*
 * Holds a context and an init flag behind a set of static push entry points; only initJpush,
 * HasInit, isQuit and getRegistationID do anything, and the rest return without effect.
 */
package com.obvifen.x3dgame.lib;

import android.content.Context;
import android.util.Log;

public class JpushHelper {

	/**
	 * Starts true, and isQuit sets it true again; no code shown here sets it false.
	 */
	public static boolean ISQUIT = true;
	protected static final String TAG = "jpushHelper";
	private static Context sContext = null;
	private static boolean isinit = false;
	
	public static void init(Context context)
	{
		sContext = context;
	}
	public static void isQuit()
	{
		ISQUIT = true;
	}

	public static void initJpush()
	{
		isinit = true;
	}
	public static void setAlias(String mAlias)
	{

	}
	public static void stopJpush()
	{

	}
	public static void resumeJpush()
	{

	}

	public static void setTag(String tags)
	{

	}

	public static void CreateJPushLocalNotification(long builderId,
			String content, String title, long notificationID,
			long brodcastTime) {
	}

	public static void RemoveLocalNotificationById(long notificationID) {

	}

	public static void ClearLocalNotification() {

	}
	/**
	 * Reports whether initJpush has run since the class loaded; nothing here clears the flag.
	 */
	public static boolean HasInit()
	{
		return isinit;
	}
	public static void jpush_onResume()
	{

	}
	public static void jpush_onPause()
	{

	}
	public static void setPushTime(String m_days, String m_startTime,
			String m_endTime)
	{

	}
	public static void getConnectState()
	{

	}
	/**
	 * Logs an empty message and always returns the empty string.
	 */
	public static String getRegistationID()
	{
		Log.e("Jpush getId", "");
		return "";
	}
}

/*
 * Registers the app with the MiPush client and forwards alias, account, pause, resume and
 * accept-time requests to MiPushClient, each using the context stored by init. initMipush must
 * follow init, since it reads the app id and token from the manifest meta-data through that
 * context before registering.
 */
package com.obvifen.x3dgame.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPushHelper
{
	static protected final String TAG = "MiPush";
	private static Context sContext = null;
	private static String MiPush_AppID;
	private static String MiPush_Token;
	public static void init(Context context)
	{
		sContext = context;
	}
	public static void initMipush()
	{
		 try
	        {
				// GET_META_DATA is needed so that ai.metaData holds the MIPUSH_APPID and
				// MIPUSH_TOKEN entries.
				final ApplicationInfo ai = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
				MiPush_AppID = ai.metaData.getString("MIPUSH_APPID");
				MiPush_Token = ai.metaData.getString("MIPUSH_TOKEN");
				
				// strip the "Obvifen_" prefix from the manifest values
				if(MiPush_AppID.startsWith("Obvifen_")) {
					// 8 is the length of "Obvifen_", so "Obvifen_123" becomes "123".
					MiPush_AppID = MiPush_AppID.substring(8);
				}
				// Same prefix rule as the app id, so "Obvifen_abc" becomes "abc".
				if(MiPush_Token.startsWith("Obvifen_")) {
					MiPush_Token = MiPush_Token.substring(8);
				}
	        }
	        catch (PackageManager.NameNotFoundException e)
	        {
	            Log.e(TAG, "Can't Read the appid and token from mainfest");
	            e.printStackTrace();
	        }
		// Runs after the try block, so it is also reached when the package lookup throws.
		MiPushClient.registerPush(sContext, MiPush_AppID, MiPush_Token);
	}
	public static void closeMipush()
	{
		MiPushClient.unregisterPush(sContext);
	}
	public static void pauseMipush()
	{
		// The null argument is passed for the topic or category in pause, resume, alias and
		// account calls throughout this class.
		MiPushClient.pausePush(sContext, null);
	}
	public static void resumeMipush()
	{
		MiPushClient.resumePush(sContext, null);
	}
	public static void setAlias(String alias)
	{
		MiPushClient.setAlias(sContext, alias, null);
	}
	public static void unSetAlias(String alias)
	{
		MiPushClient.unsetAlias(sContext, alias, null);
	}
	public static void setUserAccount(String userAccount)
	{
		MiPushClient.setUserAccount(sContext, userAccount, null);
	}
	public static void unSetUserAccount(String userAccount)
	{
		MiPushClient.unsetUserAccount(sContext, userAccount, null);
	}
	public static String getRegID()
	{
		String regid = MiPushClient.getRegId(sContext);
		Log.e("MipushHelper", "regid = " + regid);
		return regid;
	}
	public static void SetAcceptTime(int start_hour, int start_min, int end_hour, int end_min)
	{
		// Hours and minutes go to the client unchanged; no range check happens here.
		MiPushClient.setAcceptTime(sContext, start_hour, start_min, end_hour, end_min, null);
	}

}

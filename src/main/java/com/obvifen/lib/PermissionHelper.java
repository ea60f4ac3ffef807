package com.obvifen.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obvifen.x3dgame.lib.X3DListener;
import com.obvifen.x3dgame.lib.X3DResUtil;

import java.util.UUID;

/**
 * Static helpers for permission prompts. State is kept in the app-wide "PermissionDialog"
 * preferences: YES/NO switches per key and the "count_items" countdown.
 */
public class PermissionHelper {

	private static Context mContext;
	private static final String TAG = "Permissions";

	/**
	 * The application context is stored as mContext before the version check, so later helpers can
	 * use it on any version without keeping the Activity alive.
	 * Runtime permissions start at API 23. count_items is written as 3 on the first call and
	 * lowered by one on each later call. The prompt runs on the first four calls (3, 2, 1, 0) and
	 * after that only while "all_items" is YES.
	 */
	public static void init(final Context context) {		
		mContext = context.getApplicationContext();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			Log.e(TAG, "buildsdkver<23");
			return;
		}
		String countString = readPreferences(context, "count_items");
		if (countString != null && !countString.equals("")) {
			if (countString.equals("0")) {
				// count_items为0时，获取总开关状态看是否需要打开弹窗
				if (!getPreferenceStatus(context, "all_items")) {
					Log.e(TAG,"The switch status for batch-permission-dialog has been set to OFF");
					return;
				}
			} else {
				try {
					// A non-numeric value is caught and logged, and the prompt still runs.
					countString = ""+ (Integer.valueOf(countString) - 1);
					writePreferences(context, "count_items", countString);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG,"Write preference error");
				}
			}
		} else {
			// 首次运行时初始化计数
			countString = "3";
			writePreferences(context, "count_items", countString);
		}
		// 初始化的时候需要干的活
		checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				context.getString(X3DResUtil.getStringId(context,
						"permission.WRITE_EXTERNAL_STORAGE.title")), context
						.getString(X3DResUtil.getStringId(context,
								"permission.WRITE_EXTERNAL_STORAGE.desc")),
				PermissionCallback.BATCH_WRITE_EXTERNAL_STORAGE, "permission.WRITE_EXTERNAL_STORAGE");
	}
	
	/**
	 * A missing key yields an empty string.
	 */
	public static String readPreferences(final Context context, final String switchItem) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("PermissionDialog", Activity.MODE_PRIVATE);
        String value = prefs.getString(switchItem, "");
        return value;
    }
	
	/**
	 * commit() writes synchronously before returning.
	 */
	public static void writePreferences(final Context context, final String switchItem,
            final String switchStatus) {
        SharedPreferences.Editor prefs = context.getApplicationContext().getSharedPreferences("PermissionDialog", Activity.MODE_PRIVATE).edit();
        		prefs.putString(switchItem, switchStatus);
        		prefs.commit();
    }
	
	/**
	 * A missing key is stored as YES and reported true. Any value other than YES, ignoring
	 * surrounding spaces, is false.
	 */
	public static boolean getPreferenceStatus(final Context context,
			final String switchItem) {
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("PermissionDialog", Activity.MODE_PRIVATE);
		String switchStatus = prefs.getString(switchItem, "");
		if (switchStatus == null || switchStatus.equals("")) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(switchItem, "YES");
			editor.commit();
			// 构造这个弹窗时，默认打开
			return true;
		}
		if (switchStatus.trim().equals("YES")) {
			return true;
		} else {
			return false;
		}
	}
	
	public static void setPreferenceStatus(final Context context,
			final String switchItem, boolean status) {
		SharedPreferences.Editor prefs = context.getApplicationContext()
				.getSharedPreferences("PermissionDialog", Activity.MODE_PRIVATE).edit();
		if (status) {
			prefs.putString(switchItem, "YES");
			prefs.commit();
		} else {
			prefs.putString(switchItem, "NO");
			prefs.commit();
		}
	}

	/**
	 * Asks for one permission as checkPermissions does, keyed by its short name, e.g.
	 * "permission.CAMERA".
	 */
	public static void getPermissions(final Context mContext,final String permissionName,
			final String title, final String content, final int callback) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		checkPermissions(mContext, permissionName, title, content, callback, permissionName.substring(8));
	}
	
	/**
	 * A permission already granted goes on as a grant would, so a batch moves to its next
	 * permission. Otherwise, while the prompt for code is on, ConfirmDialog shows title and content
	 * and its confirm requests the permission with callback as the request code.
	 */
	public static void checkPermissions(final Context mContext,final String permissionName,
			final String title, final String content, final int callback,
			final String code) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		if (mContext.checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED) {
			PermissionCallback.getPermissions(mContext, callback, new String[]{permissionName},
					new int[]{PackageManager.PERMISSION_GRANTED});
		} else if (getPreferenceStatus(mContext, code)) {
			ConfirmDialog.start(mContext, new X3DListener() {
				@Override
				public void x3dCallback() {
					((Activity) mContext).requestPermissions(new String[]{permissionName}, callback);
				}
			}, title, content);
		}
	}
	
	public static void checkPermissionsMute(final Context mContext,final String permissionName,
			final int callback) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		if (mContext.checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED) {
			PermissionCallback.getPermissions(mContext, callback, new String[]{permissionName},
					new int[]{PackageManager.PERMISSION_GRANTED});
		} else {
			((Activity) mContext).requestPermissions(new String[]{permissionName}, callback);
		}
	}
	
	/**
	 * ChoiceDialog shows title and also uses it as its preference key. Confirming opens this app's
	 * settings page.
	 */
	public static void permissionDenied(final Context mContext,final String title,final String text, boolean showSign) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}

		ChoiceDialog.start(mContext, new X3DListener() {
			@Override
			public void x3dCallback() {
				Uri uri = Uri.parse("package:"+ mContext.getPackageName());
				Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",uri);
				mContext.startActivity(intent);
			}
		},title,text,showSign);
	}

	/**
	 * Always reports PERMISSION_GRANTED without reading its arguments.
	 */
	public static int getPermissionStatus(final Context mContext,
			final String permissionName,final boolean askIfNotGranted) {
		return PackageManager.PERMISSION_GRANTED;
	}

	public static void permissionResumeInit(final Context context) {
		// The flag is cleared before init runs, so each confirm triggers one rerun. context must
		// be an Activity.
		if (ChoiceDialog.resumeFromChoiceDialog) {
			Log.d(TAG, "Run permission checking on resume from ChoiceDialog");
			ChoiceDialog.resumeFromChoiceDialog = false;
			((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								PermissionHelper.init(context);
							}
						});
		}
	}
	
	/**
	 * Telephony and Android ID are read through the mContext stored by init, so init must run
	 * first. Results are saved in context's package-named preferences.
	 */
	public static void initGetDeviceInfo(Context context) {
		
		String deviceId="default",simSerialNumber;
		TelephonyManager TelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = TelephonyMgr.getDeviceId();
		if(deviceId==null || deviceId.equals(""))
			deviceId = "default";
		TelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		simSerialNumber = TelephonyMgr.getSimSerialNumber(); 
		
		final String m_szAndroidID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		String deviceID="default";
		  // A UUID is built only when all three values are present; otherwise deviceID stays
		  // "default". Its high half is the Android ID hash. Its low half is the device id hash
		  // shifted up 32 bits, ORed with the unsigned SIM serial hash.
		  if(m_szAndroidID!=null && TelephonyMgr.getDeviceId()!=null && simSerialNumber!=null){
		       UUID deviceUuid = new UUID(m_szAndroidID.hashCode(), ((long)TelephonyMgr.getDeviceId().hashCode() << 32) | (simSerialNumber.hashCode() & 0xffffffffL));
		        if(deviceUuid.toString()!=null && !deviceUuid.toString().equals("")){
		        	deviceID = deviceUuid.toString();
		        }
		  }
		  
	  SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
      editor.putString("deviceId",deviceID);
      // "imei" holds the raw device id, or "default" when it is missing or empty.
      editor.putString("imei",deviceId);
      editor.commit();
	}
}

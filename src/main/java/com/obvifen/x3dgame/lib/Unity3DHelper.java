/*
 * Gives the Unity side static access to device facts, storage paths, network state, asset export
 * and simple dialogs, all through one Context stored by init. Most methods dereference that
 * Context without checking it, so init must run first, and several cast it to Activity. CPU
 * probing reads per-core cpufreq files under /sys and falls back to /proc/cpuinfo when none yields
 * a number. Asset export copies files from the APK assets into paths built from getSdcardRootPath,
 * with a recursive walk for directories. Network checks use ConnectivityManager and
 * TelephonyManager, and progress-dialog state is only touched inside runnables posted to the UI
 * thread.
 */
package com.obvifen.x3dgame.lib;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * Static-only; every field is static, so stored values last for the process and are shared by all
 * callers.
 */
public class Unity3DHelper {
	/**
	 * Sentinel returned by the CPU probes and parse helpers when nothing can be read; it is also
	 * the starting value of the max-frequency search, so any real reading above -1 replaces it.
	 */
	public static final int DEVICEINFO_UNKNOWN = -1;

	/**
	 * The log tag is the fully qualified class name.
	 */
	private static String TAG = Unity3DHelper.class.getName();

	/**
	 * Holds whatever setLevel last stored; nothing here reads the battery, so it stays 0 until a
	 * caller pushes a level.
	 */
	private static int batteryLevel;

	public static void setLevel(int level)
	{
		// 设置电池电量值
		batteryLevel = level;
	}

	public static int getLevel()
	{
		// 获取电池电量值
		return batteryLevel;
	}

	/**
	 * Set by init and read by nearly every method below; methods that cast it to Activity need an
	 * Activity here, and those without a null check throw if init hasn't run.
	 */
	private static Context sContext = null;
	public static void init(final Context context)
	{
		// Unity Activity上下文
		sContext = context;
	}

	public static String getSdcardRootPath()
	{
		// 获取SdCard上的缓存路径
		String dir = null;
		// Mounted and read-only states both use the external cache directory; any other state
		// falls back to the internal cache directory.
		String sdStatus = Environment.getExternalStorageState();
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
	        dir = sContext. getExternalCacheDir().getAbsolutePath();
	    }  else if(sdStatus.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
	    	dir = sContext	.getExternalCacheDir().getAbsolutePath();
	    } else  {
	    	dir = sContext.getCacheDir().getAbsolutePath();
	    }
		// A trailing slash is guaranteed so callers can append relative names directly, as
		// exportResourceFile does.
		if (!dir.endsWith("/")) {
			dir += "/";
		}
		return dir;
	}

	/**
	 * Returns exactly the getSdcardRootPath result, trailing slash included.
	 */
	public static String getSdcardCachePath()
	{
		// Sdcard 中专门提供给游戏存储东西的地方
		return getSdcardRootPath();
	}
	
	private static final FileFilter CPU_FILTER = new FileFilter() {
	    @Override
	    public boolean accept(File pathname) {
	        // Matches "cpu" followed by zero or more digits: "cpu0" and "cpu12" pass, "cpufreq"
	        // fails on 'f', and a bare "cpu" passes because the digit loop never runs.
	        String path = pathname.getName();
	        // accepts "cpu" followed only by digits
	        if(path.startsWith("cpu")) {
	            for(int i = 3; i < path.length(); i++) {
	                if(path.charAt(i) < '0' || path.charAt(i) > '9') {
	                    return false;
	                }
	            }
	            return true;
	        }
	        return false;
	    }
	};
	
	public static int getNumberOfCPUCores() {
	    // On API 10 and below it reports 1 without touching the file system.
	    if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
	        // treated as single core on these versions
	        return 1;
	    }
	    int cores;
	    try {
	        // listFiles returns null when the directory can't be listed; the resulting
	        // NullPointerException maps to -1, the same as a SecurityException.
	        cores = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
	    } catch(SecurityException e) {
	        cores = DEVICEINFO_UNKNOWN;
	    } catch(NullPointerException e) {
	        cores = DEVICEINFO_UNKNOWN;
	    }
	    return cores;
	}
	
	public static int getCPUMaxFreqKHz() {
	    int maxFreq = DEVICEINFO_UNKNOWN;
	    try {
	        // The core count is re-read at each loop check; when it is -1 the loop doesn't run and
	        // the /proc/cpuinfo fallback decides the result.
	        for (int i = 0; i < Unity3DHelper.getNumberOfCPUCores(); i++) {
	            String filename =
	                    "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
	            File cpuInfoMaxFreqFile = new File(filename);
	            if (cpuInfoMaxFreqFile.exists()) {
	                byte[] buffer = new byte[128];
	                FileInputStream stream = new FileInputStream(cpuInfoMaxFreqFile);
	                try {
	                    stream.read(buffer);
	                    int endIndex = 0;
	                    //Trim the first number out of the byte buffer.
	                    while (Character.isDigit(buffer[endIndex]) && endIndex < buffer.length) {
	                        endIndex++;
	                    }
	                    // Takes the leading run of digits: a file holding "1800000\n" gives
	                    // endIndex 7 and 1800000 kHz. An unparseable value is skipped and leaves
	                    // maxFreq as it was.
	                    String str = new String(buffer, 0, endIndex);
	                    Integer freqBound = Integer.parseInt(str);
	                    if (freqBound > maxFreq) {
	                        maxFreq = freqBound;
	                    }
	                } catch (NumberFormatException e) {
	                    //Fall through and use /proc/cpuinfo.
	                } finally {
	                    stream.close();
	                }
	            }
	        }
	        // The fallback runs only when no per-core file produced a value.
	        if (maxFreq == DEVICEINFO_UNKNOWN) {
	            FileInputStream stream = new FileInputStream("/proc/cpuinfo");
	            try {
	                int freqBound = Unity3DHelper.parseFileForValue("cpu MHz", stream);
	                // Example: a line "cpu MHz : 1500.000" parses as 1500 because the digits stop
	                // at '.', giving 1500000 kHz. If the key is missing, -1 becomes -1000, which
	                // is not above -1, so the result stays unknown.
	                freqBound = freqBound * 1000; //MHz -> kHz
	                if (freqBound > maxFreq) {
	                    maxFreq = freqBound;
	                }
	            } finally {
	                stream.close();
	            }
	        }
	    } catch (IOException e) {
	        // An IOException from opening or reading any file discards values already found and
	        // reports unknown.
	        maxFreq = DEVICEINFO_UNKNOWN; //Fall through and return unknown.
	    }
	    return maxFreq;
	}
	
	/**
	 * A single read of at most 1024 bytes is scanned, so a key is found only inside that prefix.
	 * Matching starts at index 0 and at the byte after each newline, so only keys at the start of
	 * a line match.
	 */
	private static int parseFileForValue(String textToMatch, FileInputStream stream) {
	    byte[] buffer = new byte[1024];
    	try {
    		int length = stream.read(buffer);
	        for (int i = 0; i < length; i++) {
	            if (buffer[i] == '\n' || i == 0) {
	                if (buffer[i] == '\n') i++;
	                for (int j = i; j < length; j++) {
	                    // textIndex is the offset into the key; a mismatch abandons this line, and
	                    // a full match passes the position of the key's last byte to extractValue.
	                    int textIndex = j - i;
	                    //Text doesn't match query at some point.
	                    if (buffer[j] != textToMatch.charAt(textIndex)) {
	                        break;
	                    }
	                    //Text matches query here.
	                    if (textIndex == textToMatch.length() - 1) {
	                    	return extractValue(buffer, j);
	                    }
	                }
	            }
	        }
    	} catch (IOException e) {
    		//Ignore any exceptions and fall through to return unknown value.
    	} catch (NumberFormatException e) {
    	}
        return DEVICEINFO_UNKNOWN;
	}
	
	/**
	 * Scans forward from pos on the same line for the first run of digits and parses it, returning
	 * -1 if the newline comes first. The String(byte[], hibyte, offset, count) constructor with
	 * hibyte 0 turns each byte into the char of the same value.
	 */
	private static int extractValue(byte[] buffer, int pos) {
	    while (pos < buffer.length && buffer[pos] != '\n') {
	        if (Character.isDigit(buffer[pos])) {
	            int start = pos;
	            pos++;
	            while (pos < buffer.length && Character.isDigit(buffer[pos])) {
	                pos++;
	            }
	            return Integer.parseInt(new String(buffer, 0, start, pos - start));
	        }
	        pos++;
	    }
	    return DEVICEINFO_UNKNOWN;
	}

	
	/**
	 * The three native-heap values are byte counts for this process, taken straight from
	 * android.os.Debug.
	 */
	public static long getNativeHeapAllocateSize() {
		// 已经分配给游戏的native内存
		return Debug.getNativeHeapAllocatedSize();
	}

	public static long getNativeHeapSize() {
		// 已经分配native内存与预留给游戏的内存总量
		return Debug.getNativeHeapSize();
	}

	public static long getNativeHeapFreeSize() {
		// 预留给游戏的总量内存减去所使用掉的内存剩余的
		return Debug.getNativeHeapFreeSize();
	}

	public static long getVailMemory() {
		// 获取系统可用的内存
		ActivityManager aManager = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		if (aManager != null) {
			aManager.getMemoryInfo(outInfo);
			// Shifting by 20 converts bytes to MiB for the log: 2147483648 >> 20 = 2048. The
			// return value stays in bytes, and 0 means no ActivityManager was available.
			Log.d(TAG, "checkMemoryWarning: availMem: " + String.valueOf(outInfo.availMem >> 20) + "MB threshold: " + String.valueOf(outInfo.threshold >> 20)
					+ "MB lowMemory: " + String.valueOf(outInfo.lowMemory));
			return outInfo.availMem;
		} else {
			Log.e(TAG, "checkMemoryWarning _ActivityManager is null");
			return 0;
		}
	}

	/**
	 * Copies one byte at a time until read returns -1; the input stream is left open for the
	 * caller.
	 */
	private static byte[] InputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        while ((ch = is.read()) != -1) {
            bytestream.write(ch);
        }
        byte imagedata[] = bytestream.toByteArray();
        bytestream.close();
        return imagedata;
	}

	public static byte[] readBytesFromAssets(String filename) {
		// 获取assets中的文件存为byte数组
		byte[] result = null;
		try {
			// Same byte-by-byte copy as InputStreamToByte, but it closes the asset stream itself;
			// null comes back if the asset can't be opened or read.
			InputStream is = sContext.getResources().getAssets().open(filename);
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
			int ch;
			while ((ch = is.read()) != -1) {
				bytestream.write(ch);
			}
			byte imagedata[] = bytestream.toByteArray();
			bytestream.close();
			is.close();
			result = imagedata;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static long getSDCardAvailaleSize() {
		// 获取可用的存储空间
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// The result is in bytes and both factors are long, so 4096 × 1,000,000 = 4,096,000,000 is
		// returned intact, though it is beyond the int range.
		return availableBlocks * blockSize;
	}

	public static boolean checkSDCardUsable() {
		// 检测SDCard是否挂载
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			long ava_long = getSDCardAvailaleSize();
			return ava_long != 0;
		}
		return false;
	}

	public static int getDPI() {
		// 获取手机的DPI
		int result = -1;
		DisplayMetrics dm = new DisplayMetrics();
		if (sContext != null) {
			WindowManager wm = ((Activity) sContext).getWindowManager();
			if (wm != null) {
				Display display = wm.getDefaultDisplay();
				if (display != null) {
					display.getMetrics(dm);
					// DENSITY_DEFAULT is 160, so a density of 2.0 gives 320; -1 is returned when
					// there is no context, window manager or display.
					result = (int) (DisplayMetrics.DENSITY_DEFAULT * dm.density);
				}
			}
		}
		return result;
	}

	public static float getScreenWidth() {
		// 获取手机的宽度
		return ((Activity) sContext).getWindowManager().getDefaultDisplay().getWidth();
	}

	public static float getScreenHeight() {
		// 获取手机的高度
		return ((Activity) sContext).getWindowManager().getDefaultDisplay().getHeight();
	}

	public static float getScreenMetricsWidth() {
		// 获取精确的手机的宽度
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) sContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Pixels divided by dots per inch gives the physical width in inches, not pixels.
		return dm.widthPixels / dm.xdpi;
	}

	public static float getScreenMetricsHeight() {
		// 获取精确手机的高度
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) sContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Physical height in inches: 1920 pixels at 400 ydpi gives 4.8.
		return dm.heightPixels / dm.ydpi;
	}

	public static float getScreenInches() {
		// 获取屏幕的尺寸英寸
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) sContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The diagonal comes from Pythagoras: 1080/400 = 2.7 and 1920/400 = 4.8 give sqrt(7.29 +
		// 23.04) ≈ 5.51 inches.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		return (float) Math.sqrt(x + y);
	}

	public static String getLocalIpAddress() {
		// 获取本机非回环的IPv4地址
		try {
			// Returns the first non-loopback IPv4 address in enumeration order; null when there is
			// none or any exception occurs.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					String ipStr = inetAddress.getHostAddress();
					if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ipStr)) {
						return ipStr;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public static String getMacAddress() {
		// 获取mac地址 sdk > 8
		String result = null;
		// First path: find the interface that owns the local IPv4 address and hex-encode its
		// hardware address; any exception leaves result null for the fallback.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			String addr = getLocalIpAddress();
			try {
				InetAddress ip = InetAddress.getByName(addr);
				NetworkInterface ni = NetworkInterface.getByInetAddress(ip);
				byte[] mac = ni.getHardwareAddress();
				result = byte2hex(mac);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The fallback asks WifiManager and strips colons, so both paths give the same unseparated
		// hex form. The string "null", not a null reference, is returned when the manager or its
		// connection info is missing.
		if (result == null) {
			WifiManager wifiManager = (WifiManager) sContext.getSystemService(Context.WIFI_SERVICE);
	        if (wifiManager == null) {
	        	return "null";
	        }
	        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	        if (wifiInfo == null) {
	        	return "null";
	        }
	        result = wifiInfo.getMacAddress();
	        if (result != null) {
	        	result = result.replaceAll(":", "");
	        }
		}
        return result;
	}

	public static void openLink(String url) {
		// ACTION_VIEW with the parsed URI lets the system choose which app handles the link.
		Intent ViewIntent =  new Intent("android.intent.action.VIEW", Uri.parse(url));
		sContext.startActivity(ViewIntent);
	}

	public static void popUpdateAlertView(final String msgtitle, final String msg, final String bsure, final String bcancel, final String link) {
		// 弹出更新的提示
		if(sContext == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(sContext);
		builder.setMessage(msg);
		builder.setTitle(msgtitle);
		// Only the positive button acts, opening link through openLink; the negative button just
		// logs.
		builder.setPositiveButton(bsure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.d(TAG, "clicked pos");
				openLink(link);
			}
		});
		builder.setNegativeButton(bcancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.d(TAG, "clicked neg");
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public static boolean isWifiConnected()
	{
		// 是否Wifi已连接
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
		{
			// On SDK levels above Q without READ_PHONE_STATE, the network checks return fixed
			// values without asking the system: true here and in isInternetConnected, false from
			// the 2G, 3G and 4G checks, and "WIFI" from GetNetWorkType.
			if(sContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
			{
				//静默授权检查
				return true;
			}
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		// Only CONNECTED counts, so a Wi-Fi link that is still connecting returns false.
		return wifiState != NetworkInfo.State.CONNECTED ? false : true;
	}

	public static boolean is3GConnected() {
		// 3G连接了吗
		try {
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
			{
				if(sContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
				{
					//静默授权检查
					return false;
				}
			}
			// The radio type comes from TelephonyManager.getNetworkType rather than the active
			// connection; the listed cases are the same 3G group that GetNetWorkType maps to "3G".
			TelephonyManager tManager = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
			switch (tManager.getNetworkType()) {
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean is2GConnected() {
		// 2G连接了吗
		try {
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
			{
				if(sContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
				{
					//静默授权检查
					return false;
				}
			}

			TelephonyManager tManager = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
			int networkType = tManager.getNetworkType();
			// Same five 2G types that GetNetWorkType maps to "2G".
			return (networkType == TelephonyManager.NETWORK_TYPE_CDMA || networkType == TelephonyManager.NETWORK_TYPE_1xRTT
					|| networkType == TelephonyManager.NETWORK_TYPE_EDGE || networkType == TelephonyManager.NETWORK_TYPE_GPRS || networkType == TelephonyManager.NETWORK_TYPE_IDEN);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean is4GConnected() {
		// 4G连接了吗
		try {
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
			{
				if(sContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
				{
					//静默授权检查
					return false;
				}
			}

			TelephonyManager tManager = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
			int networkType = tManager.getNetworkType();
			// Only LTE counts as 4G, matching GetNetWorkType.
			return (networkType == TelephonyManager.NETWORK_TYPE_LTE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isInternetConnected()
	{
		// 是否网络已连接
		boolean result = false;
		try {
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
			{
				if(sContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
				{
					//静默授权检查
					return true;
				}
			}
			ConnectivityManager connectivManager = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activemNetworkInfo = connectivManager.getActiveNetworkInfo();
			// isConnectedOrConnecting means a network that is still connecting counts as
			// connected, unlike isWifiConnected.
			if (activemNetworkInfo != null && activemNetworkInfo.isConnectedOrConnecting()) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String GetNetWorkType()
	{
		// 获取网络情况 wifi 2G 3G 4G 或者 null
		if(sContext == null)
		{
			// Without a context the string "null" is returned; it is also returned when there is
			// no active network.
			Log.d(TAG,"GetNetWorkType failed,sContext is null");
			return "null";
		}

		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
		{
			if(sContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
			{
				//静默授权检查
				return "WIFI";//给个默认的网络
			}
		}

		ConnectivityManager connectivManager = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activemNetworkInfo = connectivManager.getActiveNetworkInfo();
		if (activemNetworkInfo != null && activemNetworkInfo.isConnectedOrConnecting()) {
			if (activemNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return "WIFI";
			} else if (activemNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				// Mobile subtypes map to "3G", "2G" or "4G"; any other subtype, or any connection
				// type other than Wi-Fi or mobile, gives "unknown".
				final int networkType = activemNetworkInfo.getSubtype();
				switch (networkType) {
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_UMTS:
						return "3G";
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_IDEN:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
						return "2G";
					case TelephonyManager.NETWORK_TYPE_LTE:
						return "4G";
				}
				return "unknown";
			}
			return "unknown";
		}
		return "null";
	}

	private static String byte2hex(byte[] b) {
		StringBuffer sb = new StringBuffer(b.length);
		String tmp = null;
		for (byte element : b) {
			// Masking with 0xff stops sign extension: byte -1 would otherwise become "ffffffff"
			// instead of "ff". Single-digit values are zero-padded, so {0x0A, 0xFF} gives "0aff".
			tmp = Integer.toHexString(0xff & element);
			if (1 == tmp.length()) {
				sb.append("0");
				sb.append(tmp);
			} else {
				sb.append(tmp);
			}
		}
		return String.valueOf(sb);
	}

	public static String getAndroidVersion() {
		// 获取安卓版本
		String version = android.os.Build.VERSION.RELEASE;
		return version;
	}
	
	public static String getSdkVersion() {
		// SDK_INT as a decimal string, so 29 becomes "29".
		String sdkVer = "" + android.os.Build.VERSION.SDK_INT;
		return sdkVer;
	}

	/**
	 * Created lazily and cleared only inside UI-thread runnables, so all reads and writes of it
	 * happen on one thread.
	 */
	private static DialogView progressDialog = null;
	public static void showProgress(final String msg) {
		// 显示等待的progress
		((Activity) sContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A second show before any close reuses the existing dialog instead of stacking
				// another.
				if (progressDialog == null) {
					progressDialog = new DialogView((Activity) sContext);					
				}
				progressDialog.showWaitingDialog();
			}
		});
	}

	/**
	 * Posted to the UI thread like showProgress, so it runs after a show posted before it.
	 */
	public static void closeProgress() {
		// 关闭progress 
		((Activity) sContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.cancelDialog();
					// Clearing the field makes the next showProgress build a fresh DialogView.
					progressDialog = null;
				}
			}
		});
	}

	public static String getDeviceId()
	{
		TelephonyManager tm = (TelephonyManager)sContext.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = null;
		try
		{
			// A SecurityException is swallowed; a null or empty id then becomes "default".
			deviceId = tm.getDeviceId();
		}
		catch (SecurityException se) {

		}

		if(deviceId== null || deviceId.equals(""))
		{
			return "default";
		}
		return deviceId;
	}
	public static String getDeviceModelWithManu() {
		String manufacturer = Build.MANUFACTURER;
	    String model = Build.MODEL;
	    // Keeps the manufacturer from appearing twice: manufacturer "Maker" with model "Maker Z1"
	    // gives "MAKER Z1", and model "Z1" also gives "MAKER Z1".
	    if (model.startsWith(manufacturer)) {
	        return model.toUpperCase();
	    } else {
	        return (manufacturer + " " + model).toUpperCase();
	    }
	}

	private static String DealString(String fileName) {

		// Only one leading slash is dropped: "/a/b" becomes "a/b", and "//a" becomes "/a".
		if (fileName.startsWith("/")) {
			return fileName.substring(1);
		}
		return fileName;
	}

	public static boolean exportResourceFile2OtherPath(String fileName,String desFileName, boolean overWrite) {
		// 导出文件
		fileName = DealString(fileName);
		desFileName = DealString(desFileName);
		// The cache path ends in '/', so "../files/" points at a "files" directory beside the
		// cache directory, for example ".../cache/" + "../files/" + "x.dat".
		desFileName = getSdcardRootPath() + "../files/" + desFileName;
		Log.d(TAG, "try exporting file: " + fileName+" desFileName "+desFileName);

		File checkFile = new File(desFileName);
		// An existing target with overWrite false counts as success without the asset ever being
		// opened.
		if (checkFile.exists() && !overWrite) { // 已经存在, 且不需要覆盖
			return true;
		}

		try (InputStream InStream = sContext.getResources().getAssets().open(fileName)) {
			// The count from available() at open decides how many bytes are copied; the loop stops
			// once writeSize reaches it, reading up to 5 MiB per pass.
			int size = InStream.available();
			byte[] buffer = new byte[5 * 1024 * 1024];
			try {  
				File file = new File(checkFile.getParent());  
				// Parent directories are made first so FileOutputStream has a directory to write
				// into; a failure here is only logged.
				file.mkdirs();  
			} catch (Exception e) {  
				Log.e(TAG, "create file failed!");  
				e.printStackTrace();  
			}

			try (FileOutputStream fos = new FileOutputStream(checkFile)) {
				int len = 0; 
				int writeSize = 0;
				while (writeSize < size) {
					len = InStream.read(buffer);
					fos.write(buffer, 0, len);
					writeSize += len;
				}
				fos.flush();
			}
			// try-with-resources closes both streams; any exception, including a missing asset,
			// returns false.
			return true;
		} catch (Exception e) {
			Log.d(TAG, "open asset file failed!"+ e);
			e.printStackTrace();
		}
		return false;
	}


	public static boolean exportResourceFile(String fileName, boolean overWrite) {
		// 导出文件
		Log.d(TAG, "try exporting file: " + fileName);

		// Unlike exportResourceFile2OtherPath, the name is used unchanged both as the asset path
		// and under the cache root, with no leading slash stripped.
		String desFileName = getSdcardRootPath() + fileName;

		File checkFile = new File(desFileName);
		if (checkFile.exists() && !overWrite) { // 已经存在, 且不需要覆盖
			return true;
		}

		try (InputStream InStream = sContext.getResources().getAssets().open(fileName)) {
			int size = InStream.available();
			byte[] buffer = new byte[5 * 1024 * 1024];
			try {  
				File file = new File(checkFile.getParent());  
				file.mkdirs();  
			} catch (Exception e) {  
				Log.e(TAG, "create file failed!");  
				e.printStackTrace();  
			}

			try (FileOutputStream fos = new FileOutputStream(checkFile)) {
				int len = 0; 
				int writeSize = 0;
				while (writeSize < size) {
					len = InStream.read(buffer);
					fos.write(buffer, 0, len);
					writeSize += len;
				}
				fos.flush();
			}
			return true;
		} catch (Exception e) {
			Log.d(TAG, "open asset file failed!");
			e.printStackTrace();
		}
		return false;
	}

	private static boolean recursivelyExportAssetFiles(String path, boolean overWrite) {

		AssetManager assetManager = sContext.getResources().getAssets();

		try {
			// replaceAll removes the cache-root prefix, matched as a regular expression, leaving
			// the asset-relative path.
			String relativePath = path.replaceAll(getSdcardRootPath(), "");
			int dotPos = relativePath.lastIndexOf('.');
			// A dot after the first character marks a file: "data/a.txt" is exported directly,
			// while "data" or ".hidden" is listed as a directory.
			if (dotPos > 0) {
				exportResourceFile(path, overWrite);
			} else {
				String[] pathList = assetManager.list(relativePath);
				// Children are visited depth-first and the first failing child returns false; an
				// empty listing is exported as a single file. Only an IOException makes this
				// false, since exportResourceFile's result is not checked.
				if (pathList.length > 0) {
					for (String subPath : pathList) {
						if (!recursivelyExportAssetFiles(path + "/" + subPath, overWrite)) {
							return false;
						}
					}
				} else { // no file under the dir?
					exportResourceFile(path, overWrite);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static boolean exportResourceDirectory(String path, boolean overWrite) {
		// Drops one trailing slash, so "data/" becomes "data" and child paths join as "data/sub"
		// rather than "data//sub".
		if (path.endsWith("/")) {
			int lastSlash = path.lastIndexOf('/');
			path = path.substring(0, lastSlash);
		}
		return recursivelyExportAssetFiles(path, overWrite);
	}
}

/*
 * Collects device, app and environment facts into one lazily created shared instance, which is
 * filled once by init(Context) and read back through getters. init stores a random UUID and a
 * first-start timestamp in private SharedPreferences so they survive restarts. It then queries
 * PackageManager, TelephonyManager, Wi-Fi or a spawned process, Build, Settings.Secure and display
 * metrics, and finally picks soleId from the first non-empty identifier. Text constants such as
 * preference keys, permission names and log tags come from a string table unmasked once in the
 * static initializer. Field getters return null or zero until init has run, and setters overwrite
 * values without touching the stored preferences.
 */
package cn.jiguang.share.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jiguang.share.android.net.ReflectionHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DeviceInfo {
    /**
     * Unmasked constants indexed by position; every lookup elsewhere uses a fixed index, so
     * reordering entries changes which key, permission or tag each call uses.
     */
    private static final String[] stringTable;

    static {
        // Each entry is stored masked with a repeating five-value XOR key and unmasked here once
        String[] encoded = new String[]{
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // The key cycles by character position, so for a six-character entry positions 0
                // to 5 use keys 70, 18, 101, 62, 82 and then 70 again.
                switch (pos % 5) {
                    case 0:
                        key = 70;
                        break;
                    case 1:
                        key = 18;
                        break;
                    case 2:
                        key = 101;
                        break;
                    case 3:
                        key = 62;
                        break;
                    default:
                        key = 82;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interned so identical constants share one String instance.
            decoded[index] = new String(chars).intern();
        }
        stringTable = decoded;
    }

    /**
     * Created on the first getInstance call; its fields stay at their defaults until init runs on
     * it.
     */
    private static DeviceInfo sInstance = null;
    private String imei;
    private String mac_address;
    private String android_id;
    private String soleId;
    private int width;
    private int height;
    private String pkgname;
    private Context context;
    private String os;
    private String timezone;
    private String language;
    private String model;
    private String device;
    private String installTime;
    private String firstStartTime;
    private String baseband;

    private String osVersion;
    private String appname;
    private int versionCode;
    private String versionName;
    private String uuid;
    private String signature;
    private String osRelease;
    private SharedPreferences preferences;
    private String netType;
    /**
     * Set only as the last step of init, so an exception midway leaves it false and a later init
     * call repeats the whole collection.
     */
    private transient AtomicBoolean initialized = new AtomicBoolean(false);

    private DeviceInfo() {
    }

    /**
     * Returns null after logging when the package manager doesn't know the calling package; init
     * then leaves appname unset.
     */
    private static ApplicationInfo loadApplicationInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(stringTable[2], stringTable[5], e);
        }
        return null;
    }

    /**
     * Prefers the MAC address, then IMEI, then Android ID, and falls back to the UUID; for
     * example, with an empty MAC and IMEI but an Android ID present, the Android ID is returned.
     * Because init stores a non-empty UUID before calling this, the result in init is never empty.
     */
    private String pickDeviceId() {
        if (!TextUtils.isEmpty(mac_address))
            return mac_address;
        if (!TextUtils.isEmpty(imei))
            return imei;
        if (!TextUtils.isEmpty(android_id))
            return android_id;
        return uuid;
    }

    /**
     * Loads a class by name through the context's class loader and calls its two-String-argument
     * method with key and fallback, passing the class object as receiver. Any failure except
     * IllegalArgumentException returns defaultValue, while IllegalArgumentException reaches the
     * caller.
     */
    private static String readReflectedString(Context context, String key, String defaultValue) {
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> cls = cl.loadClass(stringTable[1]);
            Method get = cls.getMethod(stringTable[0], String.class, String.class);

            return (String) get.invoke(cls, key, defaultValue);
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception ignored) {/*获取时异常不做处理*/}

        return defaultValue;
    }

    /**
     * Hashes only the low byte of each char, so characters above 0xFF lose their high bits before
     * digesting; each digest byte is then appended as lowercase hex, and any failure is logged and
     * yields an empty string.
     */
    private static String hexDigest(String str) {
        try {
            MessageDigest algorithm = MessageDigest.getInstance(stringTable[12]);

            char[] chars = str.toCharArray();
            byte[] barr = new byte[chars.length];

            int i, j;
            for (j = 0; j < chars.length; j++)
                barr[j] = (byte) chars[j];

            byte[] digest = algorithm.digest(barr);
            StringBuffer hexString = new StringBuffer();
            for (i = 0; i < digest.length; i++) {
                j = 0xFF & digest[i];
                if (j < 16)
                    hexString.append("");
                hexString.append(Integer.toHexString(j));
            }
            return hexString.toString();
        } catch (Exception e) {
            Log.d(stringTable[2], stringTable[13]);
        }
        return "";
    }

    /**
     * Asks PackageManager about this app's own package and returns true only on
     * PERMISSION_GRANTED.
     */
    private static boolean hasPermission(Context context, String name) {
        int p = context.getPackageManager().checkPermission(name, context.getPackageName());
        return p == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Below Android 6.0 the MAC comes from the Wi-Fi connection info, and only when a permission
     * check passes; otherwise defaultValue is returned unchanged. From 6.0 on, defaultValue is
     * ignored: the result starts empty and becomes the trimmed first line printed by a spawned
     * process, so a failed command yields an empty string.
     */
    private static String readMacAddress(Context context, String defaultValue) {
        String mac = defaultValue;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (hasPermission(context, stringTable[16])) {
                try {
                    WifiManager wm = (WifiManager) context.getSystemService(stringTable[15]);
                    WifiInfo info = wm.getConnectionInfo();
                    mac = info.getMacAddress();
                } catch (Exception e) {
                }
                // A null or empty address from the Wi-Fi service falls back to the default.
                if (TextUtils.isEmpty(mac)) {
                    mac = defaultValue;
                }
            }
        } else {
            mac = "";
            InputStreamReader ir = null;
            LineNumberReader input = null;
            Process proc = null;
            try {
                proc = Runtime.getRuntime().exec(stringTable[14]);
                ir = new InputStreamReader(proc.getInputStream());
                input = new LineNumberReader(ir);
                String line = input.readLine();
                if (!TextUtils.isEmpty(line))
                    mac = line.trim();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (ir != null) {
                    try {
                        ir.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (proc != null)
                    proc.destroy();
            }
        }
        return mac;
    }

    /**
     * Reads version code, version name and first-install time in milliseconds as a decimal string.
     * Version names longer than 30 characters keep only their first 30; for example, a
     * 35-character name keeps characters 0 to 29. An exception is logged and leaves the remaining
     * fields as they were.
     */
    private void loadPackageInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            this.versionCode = info.versionCode;
            this.versionName = info.versionName;
            this.installTime = ("" + info.firstInstallTime);
            if (this.versionName.length() > 30)
                this.versionName = this.versionName.substring(0, 30);
        } catch (Exception e) {
            Logger.d(stringTable[2], stringTable[3]);
        }
    }

    /**
     * Scans every installed package, with signatures, for the one whose name matches this app and
     * returns its first signature as a char string; returns null when none matches.
     */
    private String readSignature(Context context) {
        PackageManager pManager = context.getPackageManager();

        List<PackageInfo> appList = pManager
                .getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (int i = 0; i < appList.size(); i++) {
            PackageInfo sysPackage = appList.get(i);
            if (sysPackage.packageName.equals(context.getPackageName()))
                return appList.get(i).signatures[0]
                        .toCharsString();
        }
        return null;
    }

    /**
     * Gates getImei so TelephonyManager is queried only when this package holds the permission at
     * index 43.
     */
    private static boolean canReadDeviceId(Context context) {
        return context.getPackageManager().checkPermission(stringTable[43], context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Removes every match of the table's regular expression from name; null or empty input returns
     * an empty string rather than null.
     */
    public static String filterSpecialCharacter(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        Pattern p = Pattern.compile(stringTable[4]);
        Matcher m = p.matcher(name);
        return m.replaceAll("");
    }

    /**
     * Returns the telephony device id, or an empty string when the permission check fails, the id
     * is null, or the platform throws SecurityException.
     */
    public static String getImei(Context context) {
        if (canReadDeviceId(context)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(stringTable[44]);
            try {
                String imei = tm.getDeviceId();
                if (imei != null)
                    return imei;
            } catch (SecurityException e) {
                // Android 10 refuses the device id to apps targeting it, even with permission.
            }
        }
        return "";
    }

    /**
     * Lazily creates the single instance; callers still need init(Context) before the field
     * getters return collected values.
     */
    public static DeviceInfo getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfo();
        }
        return sInstance;
    }

    /**
     * Requires init first, since both branches use the stored context. On Android 6.0 and later
     * the check goes through ReflectionHelper, invoking a method on the context by name, and any
     * Throwable is logged and leaves the result at PERMISSION_DENIED. Earlier versions ask
     * PackageManager with the stored package name.
     */
    public boolean checkPermission(String permission) {
        int p = PackageManager.PERMISSION_DENIED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            try {
                ReflectionHelper.load(stringTable[46]);

                Integer result = (Integer) ReflectionHelper.invoke(this.context, stringTable[45], new Object[]{permission});
                if (result != null)
                    p = result;
            } catch (Throwable e) {
                Logger.d(stringTable[2], stringTable[47] + e.getMessage());
            }
        else {
            p = this.context.getPackageManager().checkPermission(permission, getPkgname());
        }
        return p == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Writes asynchronously through apply; before init sets preferences the call does nothing.
     */
    public void commitString(String key, String value) {
        if (this.preferences != null) {
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public String getAndroid_id() {
        return this.android_id;
    }

    public String getAppname() {
        return this.appname;
    }

    public String getBaseband() {
        return this.baseband;
    }

    public String getDevice() {
        return this.device;
    }

    public String getFirstStartTime() {
        return this.firstStartTime;
    }

    public int getHeight() {
        return this.height;
    }

    public String getImei() {
        return this.imei;
    }

    public String getInstallTime() {
        return this.installTime;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getMac_address() {
        return this.mac_address;
    }

    public String getModel() {
        return this.model;
    }

    public String getNetType() {
        return netType;
    }

    public String getOs() {
        return this.os;
    }

    public String getOsRelease() {
        return this.osRelease;
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    public String getPkgname() {
        return this.pkgname;
    }

    /**
     * Queries Environment on each call rather than a stored field, so it doesn't depend on init.
     */
    public String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * True only when the storage permission check passes and the external storage state equals the
     * table value; any Throwable from either check is logged and gives false.
     */
    public boolean getSdcardState() {
        try {
            return checkPermission(stringTable[19]) && stringTable[17].equals(Environment.getExternalStorageState());
        } catch (Throwable e) {
            Logger.w(stringTable[2], stringTable[18] + e.getMessage());
        }
        return false;
    }

    public String getSignature() {
        return this.signature;
    }

    public String getSoleId() {
        return this.soleId;
    }

    public String getTimezone() {
        return this.timezone;
    }

    public String getUuid() {
        return this.uuid;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public int getWidth() {
        return this.width;
    }

    public SharedPreferences getmSharedPreferences() {
        return this.preferences;
    }

    /**
     * A null context or an earlier completed run makes this return at once. The UUID and
     * first-start time reuse their stored values on later launches and are written only when
     * missing. soleId is picked after the MAC, IMEI, Android ID and UUID are all gathered, and the
     * flag is set last.
     */
    public void init(Context context) {
        if ((this.initialized.get()) || (context == null)) {
            return;
        }
        this.context = context;
        // The preference file name reuses the log tag entry at index 2, so changing that entry
        // also moves the stored UUID and first-start time.
        this.preferences = this.context.getSharedPreferences(stringTable[2], Context.MODE_PRIVATE);
        this.uuid = this.preferences.getString(stringTable[11], "");
        if (TextUtils.isEmpty(this.uuid)) {
            this.uuid = UUID.randomUUID().toString();
            commitString(stringTable[11], this.uuid);
        }
        this.firstStartTime = this.preferences.getString(stringTable[6], "");
        if (TextUtils.isEmpty(this.firstStartTime)) {
            // Milliseconds since the epoch as a decimal string, kept from the first run.
            this.firstStartTime = ("" + System.currentTimeMillis());
            commitString(stringTable[6], this.firstStartTime);
        }
        ApplicationInfo appInfo = loadApplicationInfo(context);
        if (appInfo != null) {
            // Only set when the application info lookup succeeded; otherwise appname stays as it
            // was.
            this.appname = context.getPackageManager().getApplicationLabel(appInfo).toString();
        }
        loadPackageInfo(context);

        // Stored as empty, never null, when the device id can't be read.
        this.imei = getImei(context);

        // With an empty default, pre-6.0 devices without the permission report an empty MAC, which
        // lets pickDeviceId move on to the next identifier.
        this.mac_address = readMacAddress(context, "");
        String sigData = readSignature(context);
        // Only a hex digest of the raw signature chars is stored; when no signature is found the
        // field stays null.
        if (!TextUtils.isEmpty(sigData)) {
            this.signature = hexDigest(sigData);
        }
        this.pkgname = context.getPackageName();

        this.osRelease = Build.VERSION.RELEASE;

        this.language = context.getResources().getConfiguration().locale.getLanguage();

        // Short display name for standard time, ignoring daylight saving even when it is in
        // effect.
        this.timezone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);

        this.osVersion = ("" + Build.VERSION.SDK_INT);

        this.os = stringTable[8];

        this.model = Build.MODEL;

        this.device = Build.DEVICE;

        // Falls back to the table default when the reflective lookup fails.
        this.baseband = readReflectedString(context, stringTable[10], stringTable[7]);
        try {
            ContentResolver resolver = context.getContentResolver();
            this.android_id = Settings.Secure.getString(resolver, stringTable[9]);
        } catch (Exception e) {
        }
        // Turns a null or failed lookup into an empty string so pickDeviceId treats it like a
        // missing id.
        if (TextUtils.isEmpty(this.android_id)) {
            this.android_id = "";
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width and height stay 0 when no display metrics are available.
        if (dm != null) {
            this.width = dm.widthPixels;
            this.height = dm.heightPixels;
        }
        this.soleId = pickDeviceId();
        this.initialized.set(true);
    }

    public boolean isInit() {
        return this.initialized.get();
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setBaseband(String baseband) {
        this.baseband = baseband;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setFirstStartTime(String firstStartTime) {
        this.firstStartTime = firstStartTime;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * Setting false lets the next init call collect everything again, overwriting values given
     * through setters.
     */
    public void setInit(boolean init) {
        this.initialized.set(init);
    }

    public void setInstallTime(String installTime) {
        this.installTime = installTime;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMac_address(String mac_address) {
        this.mac_address = mac_address;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsRelease(String osRelease) {
        this.osRelease = osRelease;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSoleId(String soleId) {
        this.soleId = soleId;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setmSharedPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public JSONObject toJson() {
        return new JSONObject();
    }

    public Map<String, String> toMap() {
        return new HashMap<>();
    }

    @Override
    public String toString() {
        // Joins labelled fields in a fixed order; null fields print as the text null and unset
        // numbers as 0.
        return stringTable[41] + this.appname + stringTable[21] + this.pkgname + stringTable[40]
                + this.signature + stringTable[29] + this.osRelease + stringTable[42] + this.model
                + stringTable[25] + this.baseband + stringTable[26] + this.device + stringTable[36]
                + this.width + stringTable[39] + this.height + stringTable[35] + this.android_id
                + stringTable[31] + this.imei + stringTable[37] + this.mac_address + stringTable[27]
                + this.netType + stringTable[22] + this.versionCode + stringTable[23] + this.versionName
                + stringTable[28] + this.uuid + stringTable[20] + this.soleId + stringTable[34] + this.os
                + stringTable[38] + this.osVersion + stringTable[24] + this.timezone + stringTable[33]
                + this.language + stringTable[32] + this.installTime + stringTable[30] + this.firstStartTime;
    }
}

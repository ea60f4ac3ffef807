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
            decoded[index] = new String(chars).intern();
        }
        stringTable = decoded;
    }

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
    private transient AtomicBoolean initialized = new AtomicBoolean(false);

    private DeviceInfo() {
    }

    private static ApplicationInfo loadApplicationInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
            String[] arrayOfString = stringTable;
            String str1 = arrayOfString[2];
            String str2 = arrayOfString[5];
            Log.e(str1, str2, localNameNotFoundException);
        }
        return null;
    }

    private String pickDeviceId() {
        if (!TextUtils.isEmpty(mac_address))
            return mac_address;
        if (!TextUtils.isEmpty(imei))
            return imei;
        if (!TextUtils.isEmpty(android_id))
            return android_id;
        return uuid;
    }

    private static String readReflectedString(Context context, String key, String defaultValue) {
        try {
            ClassLoader cl = context.getClassLoader();
            String[] arrayOfString = stringTable;
            String str1 = arrayOfString[1];
            Class localClass = cl.loadClass(str1);
            String str2 = arrayOfString[0];
            Class[] arrayOfClass = new Class[2];
            Class localClass1 = String.class;
            arrayOfClass[0] = localClass1;
            Class localClass2 = String.class;
            arrayOfClass[1] = localClass2;
            Method get = localClass.getMethod(str2, arrayOfClass);

            Object[] arrayOfObject = new Object[2];
            String localObject1 = new String(key);
            arrayOfObject[0] = localObject1;
            String localObject2 = new String(defaultValue);
            arrayOfObject[1] = localObject2;
            return (String) get.invoke(localClass, arrayOfObject);
        } catch (IllegalArgumentException localexception) {
            throw localexception;
        } catch (Exception ignored) {/*获取时异常不做处理*/}

        return defaultValue;
    }

    private static String hexDigest(String str) {
        try {
            MessageDigest algorithm;
            algorithm = MessageDigest.getInstance(stringTable[12]);

            char[] arrayOfChar = str.toCharArray();
            byte[] barr = new byte[arrayOfChar.length];

            int i, j;
            for (j = 0; j < arrayOfChar.length; j++)
                barr[j] = (byte) arrayOfChar[j];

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
            String[] arrayOfString = stringTable;
            String str1 = arrayOfString[2];
            String str2 = arrayOfString[13];
            Log.d(str1, str2);
        }
        return "";
    }

    private static boolean hasPermission(Context context, String name) {
        int p = context.getPackageManager().checkPermission(name, context.getPackageName());
        return p == PackageManager.PERMISSION_GRANTED;
    }

    private static String readMacAddress(Context context, String defaultValue) {
        String mac = defaultValue;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String[] arrayOfString = stringTable;
            String str2 = arrayOfString[16];
            if (hasPermission(context, str2)) {
                try {
                    WifiManager wm;
                    WifiInfo info;

                    String str3 = arrayOfString[15];
                    wm = (WifiManager) context.getSystemService(str3);
                    info = wm.getConnectionInfo();
                    mac = info.getMacAddress();
                } catch (Exception localException) {
                }
                if (TextUtils.isEmpty(mac)) {
                    mac = defaultValue;
                }
            }
        } else {
            mac = "";
            InputStreamReader ir = null;
            Object input = null;
            Process proc = null;
            try {
                String str1;
                proc = Runtime.getRuntime().exec(stringTable[14]);
                ir = new InputStreamReader(proc.getInputStream());
                input = new LineNumberReader(ir);
                str1 = ((LineNumberReader) input).readLine();
                if (!TextUtils.isEmpty(str1))
                    mac = str1.trim();
            } catch (Exception localException2) {
                localException2.printStackTrace();
            } finally {
                if (ir != null) {
                    try {
                        ir.close();
                    } catch (IOException localIOException2) {
                        localIOException2.printStackTrace();
                    }
                }
                if (input != null) {
                    try {
                        ((LineNumberReader) input).close();
                    } catch (IOException localIOException1) {
                        localIOException1.printStackTrace();
                    }
                }
                if (proc != null)
                    proc.destroy();
            }
        }
        return mac;
    }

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
            String[] arrayOfString = stringTable;
            String str1 = arrayOfString[2];
            String str2 = arrayOfString[3];
            Logger.d(str1, str2);
        }
    }

    private String readSignature(Context context) {
        PackageManager pManager = context.getPackageManager();

        List<PackageInfo> appList = pManager
                .getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (int i = 0; i < appList.size(); i++) {
            PackageInfo sysPackage = (PackageInfo) appList.get(i);
            if (sysPackage.packageName.equals(context.getPackageName()))
                return ((PackageInfo) appList.get(i)).signatures[0]
                        .toCharsString();
        }
        return null;
    }

    private static boolean canReadDeviceId(Context context) {
        return context.getPackageManager().checkPermission(stringTable[43], context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    public static String filterSpecialCharacter(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String c = stringTable[4];
        Pattern p = Pattern.compile(c);
        Matcher m = p.matcher(name);
        return m.replaceAll("");
    }

    public static String getImei(Context context) {
        if (canReadDeviceId(context)) {
            String str1 = stringTable[44];
            TelephonyManager tm = (TelephonyManager) context.getSystemService(str1);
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

    public static DeviceInfo getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfo();
        }
        return sInstance;
    }

    public boolean checkPermission(String permission) {
        int p = PackageManager.PERMISSION_DENIED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            try {
                String str1 = stringTable[46];
                String str2 = "" + str1;
                ReflectionHelper.load(str2);

                String str3 = stringTable[45];
                String str4 = "" + str3;
                Integer localObject = (Integer) ReflectionHelper.invoke(this.context, str4, new Object[]{permission});
                if (localObject != null)
                    p = ((Integer) localObject).intValue();
            } catch (Throwable e) {
                String[] arrayOfString = stringTable;
                String str5 = arrayOfString[2];
                String str6 = arrayOfString[47];
                String str7 = e.getMessage();
                String str8 = str6 + str7;
                Logger.d(str5, str8);
            }
        else {
            p = this.context.getPackageManager().checkPermission(permission, getPkgname());
        }
        return p == PackageManager.PERMISSION_GRANTED;
    }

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

    public String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public boolean getSdcardState() {
        try {
            String str1 = stringTable[19];
            boolean bool = false;
            if ((checkPermission(str1)) && (stringTable[17].equals(Environment.getExternalStorageState()))) {
                bool = true;
            }
            return bool;
        } catch (Throwable e) {
            String[] arrayOfString = stringTable;
            String str2 = arrayOfString[2];
            String str3 = arrayOfString[18];
            String str4 = e.getMessage();
            String str5 = str3 + str4;
            Logger.w(str2, str5);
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

    public void init(Context context) {
        if ((this.initialized.get()) || (context == null)) {
            return;
        }
        this.context = context;
        this.preferences = this.context.getSharedPreferences(stringTable[2], 0);
        this.uuid = this.preferences.getString(stringTable[11], "");
        if (TextUtils.isEmpty(this.uuid)) {
            this.uuid = UUID.randomUUID().toString();
            commitString(stringTable[11], this.uuid);
        }
        this.firstStartTime = this.preferences.getString(stringTable[6], "");
        if (TextUtils.isEmpty(this.firstStartTime)) {
            this.firstStartTime = ("" + System.currentTimeMillis());
            commitString(stringTable[6], this.firstStartTime);
        }
        ApplicationInfo appInfo = loadApplicationInfo(context);
        if (appInfo != null) {
            this.appname = context.getPackageManager().getApplicationLabel(appInfo).toString();
        }
        loadPackageInfo(context);

        this.imei = getImei(context);

        this.mac_address = readMacAddress(context, "");
        String sigData = readSignature(context);
        if (!TextUtils.isEmpty(sigData)) {
            this.signature = hexDigest(sigData);
        }
        this.pkgname = context.getPackageName();

        this.osRelease = Build.VERSION.RELEASE;

        this.language = context.getResources().getConfiguration().locale.getLanguage();

        this.timezone = TimeZone.getDefault().getDisplayName(false, 0);

        this.osVersion = ("" + Build.VERSION.SDK_INT);

        String[] arrayOfString = stringTable;
        String str1 = arrayOfString[8];
        this.os = str1;

        this.model = Build.MODEL;

        this.device = Build.DEVICE;

        String str2 = stringTable[10];
        String str3 = stringTable[7];
        this.baseband = readReflectedString(context, str2, str3);
        try {
            ContentResolver resolver = context.getContentResolver();
            String str4 = stringTable[9];
            this.android_id = Settings.Secure.getString(resolver, str4);
        } catch (Exception localException1) {
        }
        if (TextUtils.isEmpty(this.android_id)) {
            this.android_id = "";
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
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
        JSONObject json = new JSONObject();
        return json;
    }

    public Map<String, String> toMap() {
        Map map = new HashMap();
        return map;
    }

    @Override
    public String toString() {
        String[] arrayOfString = stringTable;
        String str1 = arrayOfString[41];
        String str2 = this.appname + "" + arrayOfString[21];
        String str3 = str2 + this.pkgname + "" + arrayOfString[40];
        String str4 = str3 + this.signature + "" + arrayOfString[29];
        String str5 = str4 + this.osRelease + "" + arrayOfString[42];
        String str6 = str5 + this.model + "" + arrayOfString[25];
        String str7 = str6 + this.baseband + "" + arrayOfString[26];
        String str8 = str7 + this.device + "" + arrayOfString[36];
        String str9 = str8 + this.width + arrayOfString[39];
        String str10 = str9 + this.height + arrayOfString[35];
        String str11 = str10 + this.android_id + "" + arrayOfString[31];
        String str12 = str11 + this.imei + "" + arrayOfString[37];
        String str13 = str12 + this.mac_address + "" + arrayOfString[27];
        String str14 = str13 + this.netType + "" + arrayOfString[22];
        String str15 = str14 + this.versionCode + arrayOfString[23];
        String str16 = str15 + this.versionName + "" + arrayOfString[28];
        String str17 = str16 + this.uuid + "" + arrayOfString[20];
        String str18 = str17 + this.soleId + "" + arrayOfString[34];
        String str19 = str18 + this.os + "" + arrayOfString[38];
        String str20 = str19 + this.osVersion + "" + arrayOfString[24];
        String str21 = str20 + this.timezone + "" + arrayOfString[33];
        String str22 = str21 + this.language + "" + arrayOfString[32];
        String str23 = str22 + this.installTime + "" + arrayOfString[30];
        String str24 = str23 + this.firstStartTime + "";
        return str1 + str24;
    }
}

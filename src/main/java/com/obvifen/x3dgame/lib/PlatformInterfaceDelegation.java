/*
 * Connects numeric and string keys in the PlatformInterfaceManager registry to Android-side
 * handlers that the game script invokes. Init must run first: it stores the Context that the
 * app-version handler reads, then RegistPlatform registers every handler in a fixed sequence. Each
 * handler receives the script's data string and a callback key. Most handlers return a string at
 * once. The image-share handlers instead pass the data to ShareHelper and return null, and the
 * outcome reaches the script later through ShareHelper's listener.
 */
package com.obvifen.x3dgame.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformInterfaceDelegation
{
    /**
     * Set by the key-32 handler from the script's JSON, and stays false until such a call parses a
     * flag.
     */
    public static boolean exit_flag = false;

    /**
     * Held for the life of the process and null until Init runs, so the app-version handler
     * depends on Init having been called.
     */
    private static Context mContext = null;

    public static void Init(Context context)
    {
        mContext = context;
        // Registering after the Context assignment keeps handlers that read mContext from seeing
        // null when they are first called.
        RegistPlatform();
    }

    /**
     * Each registration is a HashMap put, so a later registration under the same key replaces an
     * earlier one. Calling this again simply re-registers the same handlers.
     */
    public static void RegistPlatform()
    {
        RegistGetNetWorkType();
        RegistGetAppVersion();
        RegistGetChannelId();
        RegistMiPushSetAcceptTime();
        RegistAndroidTest();
        RegistIsSvipPacket();
        RegistIsWebus230();
        RegistGetWebusStatus();
        RegistExitFlag();
        RegistShareWebpage();
        Registedthreesix();
        AntiRegist();
        RegistWechatImageShare();
        RegistWechatMomentsImageShare();
        RegistQQImageShare();
        RegistQZoneImageShare();
        RegistSinWeiboImageShare();
    }

    public static void RegistExitFlag()
    {
        PlatformInterfaceManager.Instance().RegistPlatformFunc(32, new PlatformInterface() {
            public String PlatformFunc(String data, int callback) {
                try {
                    // Expects data like {"flag":true}. Malformed JSON or a missing or non-boolean
                    // flag throws JSONException and leaves exit_flag unchanged.
                    exit_flag = new JSONObject(data).getBoolean("flag");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The caller sees the change only through exit_flag, because this handler returns
                // null in both the success and the failure path.
                return null;
            }
        });
    }

    public static void RegistAndroidTest()
    {
        PlatformInterfaceManager.Instance().RegistPlatformStringFunc("android_test", new PlatformInterfaceString() {
            public String PlatformFunc(String data, String callback) {
                // Echoes the data back through the script callback named by callback: data "hi"
                // arrives as "Android --> hi", while the direct return value is "Success".
                PlatformInterfaceManager.Instance().CallScriptStringFunc(callback, "Android --> " + data);
                return "Success";
            }
        });
    }

    public static void AntiRegist()
    {
        PlatformInterfaceManager.Instance().RegistPlatformStringFunc("anti_addiction", new PlatformInterfaceString() {
            public String PlatformFunc(String data, String callback) {
                // Returns "true" whatever data or callback holds.
                return "true";
            }
        });
    }


    public static void RegistGetNetWorkType()
    {
        PlatformInterfaceManager.Instance().RegistPlatformFunc(1, new PlatformInterface() {
            public String PlatformFunc(String data, int callback) {

                return Unity3DHelper.GetNetWorkType();
            }
        });
    }

    public static void RegistGetAppVersion()
    {
        PlatformInterfaceManager.Instance().RegistPlatformFunc(2, new PlatformInterface() {
            public String PlatformFunc(String data, int callback) {

                PackageManager manager = mContext.getPackageManager();
                String version = null;
                try {
                    // Flags 0 asks for no extra package details, since only versionName is read.
                    PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
                    version = info.versionName;
                    if (null != version) {
                        return version;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Reached when the package lookup fails or versionName is null. The script then
                // gets null rather than the empty string the manager returns for an unregistered
                // key.
                return null;
            }
        });
    }

    public static void RegistGetChannelId()
    {
        PlatformInterfaceManager.Instance().RegistPlatformFunc(3, new PlatformInterface() {
            public String PlatformFunc(String data, int callback) {

                return PlatformHelper.getChannelId();
            }
        });
    }

    public static void RegistMiPushSetAcceptTime()
    {
        PlatformInterfaceManager.Instance().RegistPlatformFunc(5, new PlatformInterface() {
            public String PlatformFunc(String data, int callback) {

                try
                {
                    // Expects an object with the four integer fields read below. If any field is
                    // missing or not an int, JSONException skips the SetAcceptTime call, and the
                    // handler still returns null.
                    JSONObject jsonObject = new JSONObject(data);

                    int startHour = jsonObject.getInt("startHour");
                    int startMin = jsonObject.getInt("startMin");
                    int endHour = jsonObject.getInt("endHour");
                    int endMin = jsonObject.getInt("endMin");

                    Log.e("Mipush SetTime", "startHour: " + startHour +
                            "startMin: " + startMin + "endHour: " + endHour +
                            "endMin: " + endMin);

                    // Hours and minutes pass through without range checks; for example
                    // {startHour:8,startMin:0,endHour:22,endMin:30} becomes SetAcceptTime(8, 0,
                    // 22, 30).
                    MiPushHelper.SetAcceptTime(startHour, startMin, endHour, endMin);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }
        });
    }

    public static void RegistIsSvipPacket()
    {
        PlatformInterfaceManager.Instance().RegistPlatformFunc(31, new PlatformInterface() {
            public String PlatformFunc(String data, int callback) {

                // Fixed answer; data and callback are ignored.
                return "true";
            }
        });
    }

    public static void RegistIsWebus230()
    {
        PlatformInterfaceManager.Instance().RegistPlatformFunc(32, new PlatformInterface() {
            public String PlatformFunc(String data, int callback) {

                return "true";
            }
        });
    }

    public static void RegistGetWebusStatus()
    {
        PlatformInterfaceManager.Instance().RegistPlatformFunc(45, new PlatformInterface() {
            public String PlatformFunc(String data, int callback) {
                Log.e("Webus", "status is: " + PlatformHelper.getWebusStatus());
                // getWebusStatus is called again here, separately from the log line. Concatenating
                // with "" turns its result into the string the script receives.
                return "" + PlatformHelper.getWebusStatus();
            }
        });
    }

    public static void Registedthreesix()
    {
        PlatformInterfaceManager.Instance().RegistPlatformFunc(36, new PlatformInterface() {
            public String PlatformFunc(String data, int callback) {

                return "true";
            }
        });
    }

    public static void RegistShareWebpage()
    {
    }


    public static void RegistWechatImageShare()
    {
        PlatformInterfaceManager.Instance().RegistPlatformStringFunc("WechatImageShare", new PlatformInterfaceString() {
            public String PlatformFunc(String data, String callback) {
                // data is taken as the image path. Sharing runs asynchronously on the UI thread,
                // so null returns before any result, and a success later reaches the script as the
                // "ImageShare" callback.
                ShareHelper.WeChatImageShare(data);
                return null;
            }
        });
    }

    public static void RegistWechatMomentsImageShare()
    {
        PlatformInterfaceManager.Instance().RegistPlatformStringFunc("WechatMomentsImageShare", new PlatformInterfaceString() {
            public String PlatformFunc(String data, String callback) {
                // Same pattern as the WeChat handler, with WeChat Moments as the target.
                ShareHelper.WechatMomentsImageShare(data);
                return null;
            }
        });
    }

    public static void RegistQQImageShare()
    {
        PlatformInterfaceManager.Instance().RegistPlatformStringFunc("QQImageShare", new PlatformInterfaceString() {
            public String PlatformFunc(String data, String callback) {
                ShareHelper.QQImageShare(data);
                return null;
            }
        });
    }

    public static void RegistQZoneImageShare()
    {
        PlatformInterfaceManager.Instance().RegistPlatformStringFunc("QZoneImageShare", new PlatformInterfaceString() {
            public String PlatformFunc(String data, String callback) {
                ShareHelper.QZoneImageShare(data);
                return null;
            }
        });
    }

    public static void RegistSinWeiboImageShare()
    {
        PlatformInterfaceManager.Instance().RegistPlatformStringFunc("SinaWeiboImageShare", new PlatformInterfaceString() {
            public String PlatformFunc(String data, String callback) {
                ShareHelper.SinWeiboImageShare(data);
                return null;
            }
        });
    }
}

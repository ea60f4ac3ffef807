/*
 * Routes game calls to a platform SDK object set by init and routes SDK results back to Unity.
 * Each forwarding method checks mSdk and does nothing, or returns a fixed fallback, until init has
 * stored one. Results come back through loginResult, which sends extra key and value pairs to the
 * Unity object GameMain as JSON, and through logoutCallback and showExitDialog, which call
 * PlatformInterfaceManager. callScriptFunc hands a callback handle and argument to native code.
 */
package com.obvifen.x3dgame.lib;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformHelper
{
    private final static String TAG = PlatformHelper.class.getName();
    /**
     * Null until init; every forwarding method tests it, so calls made before init are dropped.
     */
    private static IQdSDKAbstract mSdk = null;
    private static Context mContext = null;
    /**
     * Maps a callback name to its handle; put replaces any earlier handle stored under the same
     * name.
     */
    private static HashMap<String, Integer> CallbackList = new HashMap<String, Integer>();

    /**
     * May be called again to swap in another SDK, since later calls read the field each time.
     */
    public static void init(IQdSDKAbstract sdk, Context context)
    {
        Log.d(TAG, "init");
        mSdk = sdk;
        mContext = context;
    }
    
    // 打开登录界面
    public static void openLogin()
    {
        Log.d(TAG, "openLogin");
        if (mSdk != null)
            mSdk._QdopenLogin();
    }

    public static void openYYBLogin(int LoginByWhat)
    {
        Log.d(TAG,"openYYBLogin");
        if (mSdk != null)
            mSdk._QdopenYYBLogin(LoginByWhat);
    }

    // 判断是否已经退出SDK
    public static boolean isSdkExit()
    {
        Log.d(TAG, "isSdkExit");
        if (mSdk != null)
        {
            Log.d(TAG, "doSdkQuit");
            return mSdk._QdisSdkQuit();
        }
        return false;
    }

    // 获取网站服务器状态
    public static int getWebusStatus()
    {
        Log.d(TAG, "getWebusStatus");
        if (mSdk != null)
            return mSdk._QdgetWebusStatus();
        // Without an SDK the status is WEBUS_NOT_READY, not an error.
        return IQdSDKAbstract.WEBUS_NOT_READY;
    }

    // 执行SDK退出，并传入退出的回调.
    public static void doSdkQuit(final Runnable run)
    {
        Log.d(TAG, "doSdkQuit");
        if (mSdk != null)
        {
            Log.d(TAG, "doSdkQuit");
            // The Runnable goes to the SDK unchanged; when mSdk is null it is never run.
            mSdk._QddoSdkQuit(run);
        }
    }

    // 恢复SDK
    public static void onResume()
    {
        if (mSdk != null)
        {
            mSdk._QdonResume();
        }
    }

    // 暂停SDK
    public static void onPause()
    {
        if (mSdk != null)
        {
            mSdk._QdonPause();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (mSdk != null)
        {
            mSdk._QdonActivityResult(requestCode, resultCode, data);
        }
    }

    // 提示框
    public static void showDialog(final String pTitle, final String pMessage)
    {
        if (mSdk != null)
        {
            mSdk._QdshowDialog(pTitle, pMessage);
        }
    }

    //执行调用SDK支付
    public static void openPay(int uniqueIndex, int price, int amount, int uid, int sid, int cid, String channelUserId, String nickName, String gameName, String ratio, float coinRMB, String propId, String propValue, String remark0, String remark1, String remark2)
    {
        if (mSdk != null)
        {
            mSdk._QdopenPay(uniqueIndex, price, amount, uid, sid, cid, channelUserId, nickName, gameName, ratio, coinRMB, propId, propValue, remark0, remark1, remark2);
        }
    }

    //打开用户中心
    public static void openUserPanel()
    {
        if (mSdk != null)
        {
            mSdk._QdopenUserPanel();
        }
    }

    // SDK相关数据统计
    public static void sendSDKStatistic(int eventType, String ext1)
    {
        if (mSdk != null)
        {
            mSdk._QdSendStatistic(eventType, ext1);
        }
    }

    // 设置用户相关数据
    public static void setUserInfo(int uid,int sid,int cid,String channelUserId,String nickName,String gameName,String roleName,int roleLevel,String extra)
    {
        if(mSdk != null)
        {
            mSdk._QdsetUserInfo(uid,sid,cid,channelUserId,nickName,gameName,roleName,roleLevel,extra);
        }
    }

    // 登陆
    public static void login(String customer, String pwd, String login_mode, Object callback)
    {
        Log.d(TAG, "login");
        if (mSdk != null)
            mSdk._Qdlogin(customer, pwd, login_mode, callback);
    }

    // 注销
    public static void logout(String uuid)
    {
        Log.d(TAG, "logout");
        if (mSdk != null)
            mSdk._Qdlogout(uuid);
    }

    // 退出
    public static void exit()
    {
        Log.d(TAG, "exit");
        if (mSdk != null)
            mSdk._Qdexit();
    }

    // 开始
    public static void onStart()
    {
        Log.d(TAG, "onStart");
        if (mSdk != null)
            mSdk._QdonStart();
    }

    // 停止
    public static void onStop()
    {
        Log.d(TAG, "onStop");
        if (mSdk != null)
            mSdk._QdonStop();
    }

    // 重启
    public static void onRestart()
    {
        Log.d(TAG, "onRestart");
        if (mSdk != null)
            mSdk._QdonRestart();
    }

    // 返回键
    public static void onBackPressed()
    {
        Log.d(TAG, "onBackPressed");
        if (mSdk != null)
            mSdk._QdonBackPressed();
    }

    // 新Intent
    public static void onNewIntent(Intent intent)
    {
        Log.d(TAG, "onNewIntent");
        if (mSdk != null)
            mSdk._QdonNewIntent(intent);
    }

    // 销毁
    public static void onDestory()
    {
        Log.d(TAG, "onDestory");
        if (mSdk != null)
            mSdk._QdonDestory();
    }

    // 获取登录状态
    public static int getLoginState(String uuid)
    {
        Log.d(TAG, "getLoginState");
        if (mSdk != null)
            return mSdk._QdgetLoginState(uuid);
        // LOGIN_STATE_NOT_INIT tells callers the SDK was never set, as distinct from any state the
        // SDK reports.
        return IQdSDKAbstract.LOGIN_STATE_NOT_INIT;
    }
    
    public static String getError(String pUuid)
    {
        Log.d(TAG, "getError");
        if (mSdk != null)
            return mSdk._QdgetError(pUuid);
        // Returns a message, not null, so callers always get a printable string; getChannelId and
        // getPlatformAppId return the same text when the SDK is absent.
        return "[FATAL ERROR] Platform SDK is not inited yet.";
    }
    
    public static String getChannelId()
    {
        Log.d(TAG, "getChannelId");
        if (mSdk != null)
            return mSdk._QdgetChannelId();
        return "[FATAL ERROR] Platform SDK is not inited yet.";
    }
    
    public static String getPlatformAppId()
    {
        Log.d(TAG, "getPlatformAppId");
        if (mSdk != null)
            return mSdk._QdgetPlatformAppId();
        return "[FATAL ERROR] Platform SDK is not inited yet.";
    }

    // 播放动画
    public static void playAnimation()
    {
        Log.d(TAG, "playAnimation");
        if (mSdk != null)
            mSdk._QdplayAnimation();
    }

    // 登陆完成后的回调
    public static void loginResult(int LoginState, String uuid, String platformid, String token,
                                   String[] ExtraValueArray)
    {
        Log.d(TAG, "native loginResult");
        // Only ExtraValueArray reaches Unity; LoginState, uuid, platformid and token are passed
        // along but not put into the JSON.
        nativeLoginCallback(LoginState, uuid, platformid, token, ExtraValueArray);
    }

    // 注销完成的回调
    public static void logoutCallback()
    {
        Log.d(TAG, "native logoutCallback");
        nativeLogoutCallback();
    }

    private static void nativeLogoutCallback()
    {
        Log.e("x3dgame","nativeLogoutCallback call");
        // Sends a null argument, so the script side gets no data with the logout.
        PlatformInterfaceManager.Instance().CallScriptFunc(17,null);
    }
    
    // 额外参数按 key, value 成对排列，转成 JSON 发给 Unity
    private static void nativeLoginCallback(int LoginState, final String uuid, final String platformid, final String token, final String[] ExtraValueArray)
    {
        JSONObject obj = new JSONObject();
        try
        {
            // Reads entries two at a time as key then value, so {"a","1","b","2"} becomes
            // {"a":"1","b":"2"}; a repeated key keeps its last value.
            for(int i = 0;i < ExtraValueArray.length;i+=2)
                obj.put(ExtraValueArray[i], ExtraValueArray[i+1]);
           
            // Sent only if every put succeeded; a JSONException skips the message and is only
            // printed.
            UnityPlayer.UnitySendMessage("GameMain", "LoginResult", obj.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public static void callSdkFunc(int funcNameHandle,String arg, int callbackHandle)
    {
        // The handles come from the script side and are passed through to the SDK unchanged.
        if (mSdk != null)
            mSdk._QdCallSdkFuncFromLua(funcNameHandle, arg, callbackHandle);
    }
    
    public static void callScriptFunc(final int callbackHandle, final String arg)
    {
        // Runs on the caller's thread; no thread switch happens before the native call.
        nativeCallScriptFunc(callbackHandle, arg);
    }
    
    public static void SetLuaCallback(String callbackname, int callbackHandle)
    {
        CallbackList.put(callbackname, callbackHandle);
    }
    
    /**
     * Implemented in native code; the library defining it must be loaded before callScriptFunc
     * runs.
     */
    private static native void nativeCallScriptFunc(final int callbackHandle, final String arg);

    public static void showExitDialog(String ver)
    {
        // The version string goes to the script function as its argument.
        PlatformInterfaceManager.Instance().CallScriptFunc(4,ver);
    }
}

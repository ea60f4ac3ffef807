/*
 * Shares a local image file to one of five social platforms through the JShare SDK and reports
 * completion to the game script. Before any share call, InitJShare must initialise the SDK with
 * the Application and Init must store the game activity. Each share method checks that the target
 * client is usable, then builds the share parameters on the UI thread and hands them to JShare
 * with the shared listener. On completion, that listener notifies the script through the manager's
 * string callback.
 */
package com.obvifen.x3dgame.lib;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;
import cn.jiguang.share.weibo.SinaWeibo;

import com.obvifen.x3dgame.X3DGameActivity;

import java.util.HashMap;

public class ShareHelper {

    /**
     * Cast to X3DGameActivity by every share method once its client check passes, so Init must
     * receive that activity or the cast fails.
     */
    private static Context sContext;
    private static String TAG = "JSHARE";
    /**
     * One listener instance serves all five platforms. Only onComplete reaches the script, while
     * errors and cancellations are just logged.
     */
    private static PlatActionListener mPlatActionListener = new PlatActionListener() {

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {

            Log.e(TAG, "JShare " + platform.getName() + " imgae share success");
            // The script receives callback "ImageShare" with the platform's name as data, which
            // lets one script handler tell the targets apart.
            PlatformInterfaceManager.Instance().CallScriptStringFunc("ImageShare", platform.getName());
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
            Log.e(TAG, "JShare " + platform.getName() + " imgae share success");
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Log.e(TAG, "JShare " + platform.getName() + " imgae share success");
        }
    };

    public ShareHelper() {
    }

    public static void Init(Context context)
    {
        sContext = context;
    }

    /**
     * 初始化JShare
     */
    public static void InitJShare(Application application) {
        // Debug mode is switched on unconditionally before init.
        JShareInterface.setDebugMode(true);
        JShareInterface.init(application);
    }

    //分享图片到微信好友(JShare)
    public static void WeChatImageShare(final String imagePath)
    {
        // When the client check fails nothing is shared and no message goes to the script, so the
        // script gets neither success nor failure.
        if(JShareInterface.isClientValid(Wechat.Name))
        {
            ((X3DGameActivity) (sContext)).runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    ShareParams shareParams = new ShareParams();
                    // Share type 2 and the image-path setup are repeated identically in all five
                    // methods.
                    shareParams.setShareType(2);
                    shareParams.setImagePath(imagePath);
                    JShareInterface.share(Wechat.Name, shareParams, mPlatActionListener);
                    // Logged right after share returns, before the listener has reported any
                    // outcome.
                    Log.e(TAG, "JShare Wechat imgae share success");
                }
            });
        }
        else
        {
            Log.e(TAG, "JShare Wechat imgae share failed, Wechat is client invalid");
        }
    }

    //分享图片到微信朋友圈(JShare)
    public static void WechatMomentsImageShare(final String imagePath)
    {
        // Same flow as WeChatImageShare with the WechatMoments target; imagePath is final so the
        // Runnable can capture it.
        if(JShareInterface.isClientValid(WechatMoments.Name))
        {
            ((X3DGameActivity) (sContext)).runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    ShareParams shareParams = new ShareParams();
                    shareParams.setShareType(2);
                    shareParams.setImagePath(imagePath);
                    JShareInterface.share(WechatMoments.Name, shareParams, mPlatActionListener);
                    Log.e(TAG, "JShare WechatMoments imgae share success");
                }
            });
        }
        else
        {
            Log.e(TAG, "JShare WechatMoments imgae share failed, WechatMoments is client invalid");
        }
    }

    //分享图片到qq好友(JShare)
    public static void QQImageShare(final String imagePath)
    {
        // Same flow with the QQ target.
        if(JShareInterface.isClientValid(QQ.Name))
        {
            ((X3DGameActivity) (sContext)).runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    ShareParams shareParams = new ShareParams();
                    shareParams.setShareType(2);
                    shareParams.setImagePath(imagePath);
                    JShareInterface.share(QQ.Name, shareParams, mPlatActionListener);
                    Log.e(TAG, "JShare QQ imgae share success");
                }
            });
        }
        else
        {
            Log.e(TAG, "JShare QQ imgae share failed, QQ is client invalid");
        }
    }

    //分享图片到qq空间(JShare)
    public static void QZoneImageShare(final String imagePath)
    {
        // Same flow with the QZone target.
        if(JShareInterface.isClientValid(QZone.Name))
        {
            ((X3DGameActivity) (sContext)).runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    ShareParams shareParams = new ShareParams();
                    shareParams.setShareType(2);
                    shareParams.setImagePath(imagePath);
                    JShareInterface.share(QZone.Name, shareParams, mPlatActionListener);
                    Log.e(TAG, "JShare QZone imgae share success");
                }
            });
        }
        else
        {
            Log.e(TAG, "JShare QZone imgae share failed, QZone is client invalid");
        }
    }

    //分享图片到微博(JShare)
    public static void SinWeiboImageShare(final String imagePath)
    {
        // Same flow with the SinaWeibo target.
        if(JShareInterface.isClientValid(SinaWeibo.Name))
        {
            ((X3DGameActivity) (sContext)).runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    ShareParams shareParams = new ShareParams();
                    shareParams.setShareType(2);
                    shareParams.setImagePath(imagePath);
                    JShareInterface.share(SinaWeibo.Name, shareParams, mPlatActionListener);
                    Log.e(TAG, "JShare SinaWeibo imgae share success");
                }
            });
        }
        else
        {
            Log.e(TAG, "JShare SinaWeibo imgae share failed, SinaWeibo is client invalid");
        }
    }
}

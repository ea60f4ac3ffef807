/*
 * Hosts the Unity player and exposes public methods that the game calls to reach device services,
 * platform SDK login and payment, push, notifications, photos, voice, location, brightness and the
 * clipboard. Most of these methods pass straight through to static helper classes that onCreate
 * initialises with this activity. Lifecycle callbacks are forwarded both to the Unity object
 * "GameMain" through UnitySendMessage and to PlatformHelper. Work that builds dialogs, toasts or
 * window changes is moved onto the UI thread, either with runOnUiThread or by checking the thread
 * captured in onCreate. In debuggable builds, push configuration problems are collected in
 * checkPushParamLog and shown in a dialog that ends the process.
 */
package com.obvifen.x3dgame;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.obvifen.lib.PermissionCallback;
import com.obvifen.lib.PermissionHelper;
import com.obvifen.platform.PlatformSdk;
import com.obvifen.x3dgame.lib.BatteryReceiver;
import com.obvifen.x3dgame.lib.DoNetRequest;
import com.obvifen.x3dgame.lib.IflytekSoundRecorderHelper;
import com.obvifen.x3dgame.lib.ImagePicker;
import com.obvifen.x3dgame.lib.ImagePickerHelper;
import com.obvifen.x3dgame.lib.JpushHelper;
import com.obvifen.x3dgame.lib.LocationHelper;
import com.obvifen.x3dgame.lib.MiPushHelper;
import com.obvifen.x3dgame.lib.NotificationHelper;
import com.obvifen.x3dgame.lib.PlatformHelper;
import com.obvifen.x3dgame.lib.PlatformInterface;
import com.obvifen.x3dgame.lib.PlatformInterfaceDelegation;
import com.obvifen.x3dgame.lib.PlatformInterfaceManager;
import com.obvifen.x3dgame.lib.ShareHelper;
import com.obvifen.x3dgame.lib.SoundRecorderHelper;
import com.obvifen.x3dgame.lib.Unity3DHelper;
import com.obvifen.x3dgame.lib.WebViewHelper;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class X3DGameActivity extends UnityPlayerActivity{

    /**
     * Log tag shared by most log calls in this class; some calls pass the same literal directly
     * instead.
     */
    private static String TAG = "x3dgame";
    private Context mContext = null;
    /**
     * Static, so it is shared across activity instances; onCreate assigns it while registering and
     * onDestroy unregisters it and sets it back to null.
     */
    private static BatteryReceiver batteryReceiver;
    private static ServiceConnection mPushServiceConnection;
    /**
     * Set in onCreate to the thread that runs it, which is the main thread; isInUIThread compares
     * against it, so it returns false before onCreate has run.
     */
    private Thread m_uiThread;
    /**
     * Error text shown by checkPushParamHandler. isPushParamValid appends to it, while the push
     * registration ID getters replace it outright.
     */
    private String checkPushParamLog = "";

    /**
     * Order matters here: every helper is initialised with this activity before any game call can
     * reach it, and the saved state is stored on PlatformSdk before the PlatformSdk is built and
     * passed to PlatformHelper.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Log.v(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        mContext = this;
        m_uiThread = Thread.currentThread();

        ImagePickerHelper.init(X3DGameActivity.this);
        Unity3DHelper.init(X3DGameActivity.this);

        SoundRecorderHelper.init(X3DGameActivity.this);
        LocationHelper.init(X3DGameActivity.this);
        JpushHelper.init(X3DGameActivity.this);
        MiPushHelper.init(X3DGameActivity.this);
        DoNetRequest.init(X3DGameActivity.this);
        IflytekSoundRecorderHelper.init(X3DGameActivity.this);
        ShareHelper.Init(X3DGameActivity.this);
        ShareHelper.InitJShare(getApplication());
        PlatformSdk.ActivityInstanceState = savedInstanceState;
        PlatformHelper.init(new PlatformSdk(this), this);
        PermissionHelper.init(this);
        // Read once at startup and kept as the brightness that ResetLight restores; it stays 0
        // when the system setting cannot be read.
        defaultLigt = getSystemBrightness(); //获取系统亮度
        // The service is both started and bound, so it keeps running after onDestroy unbinds it.
        // The extra carries this class's package name.
        Intent serviceIntent = new Intent(this, PushService.class);
        serviceIntent.putExtra("Name", X3DGameActivity.class.getPackage().getName());
        startService(serviceIntent);
        bindService(serviceIntent, mPushServiceConnection = new ServiceConnection() {
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Clears the binder held by NotificationHelper so notification calls stop using a
				// disconnected service.
				NotificationHelper.setNotificationService(name, null);
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				NotificationHelper.setNotificationService(name, service);
				NotificationHelper.setForgroundProcName("com.obvifen.x3dgame");
			}

		}, Context.BIND_AUTO_CREATE);

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the current
        // battery state as soon as it is registered.
        IntentFilter filter =  new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver = new BatteryReceiver(), filter);

        PlatformInterfaceDelegation.Init(X3DGameActivity.this);

        // Registers handler 16, which CallPlatformFunc(16, ...) reaches. It returns null in every
        // case, and when a listed package is found running it shows a blocking dialog that ends
        // the process.
        PlatformInterfaceManager.Instance().RegistPlatformFunc(16,new PlatformInterface()
        {

            @Override
            public String PlatformFunc(String str,int nCallbackFuncID)
            {
                //str为包名，多个包名之间用#连接
                if (isRunningIllegalApp(str))
                {
                    // The dialog must be built on the UI thread, so it runs directly when already
                    // there and is posted otherwise.
                    if (isInUIThread())
                    {
                        FindIllegalAppHandler.run();
                    }
                    else
                    {
                        runOnUiThread(FindIllegalAppHandler);
                    }
                }
                return null;
            }
        });
		// Only debuggable builds check the push metadata; a failed check shows a non-cancelable
		// dialog whose only button calls System.exit.
		if(isApkDebugable(mContext)){
			Log.e(TAG, "running debug mode, try to check push params");
			if(!isPushParamValid()){
				if(isInUIThread()){
					checkPushParamHandler.run();
				}else{
					runOnUiThread(checkPushParamHandler);
				}
			}
		}else{
			Log.e(TAG, "running release mode");
		}
    }

    /**
     * Returns true only on the thread that ran onCreate.
     */
    public boolean isInUIThread()
    {
        return (m_uiThread == Thread.currentThread());
    }
    
    public String getOsType(){
        return Unity3DHelper.getDeviceId();
    }

    public String getDeviceModel(){
        return Unity3DHelper.getDeviceModelWithManu();
    }

    public void DoGetRequest(final String GetParams)
    {
        Log.e("x3dgame", "DoGetRequest url = " + GetParams);
        DoNetRequest.DoGetRequest(GetParams);
    }

    public void OpenLogin()
    {
        PlatformHelper.openLogin();
    }

    public void OpenYYBLogin(int loginType)
    {
        PlatformHelper.openYYBLogin(loginType);
    }

    public void Logout(String platformUserId)
    {
        PlatformHelper.logout(platformUserId);
    }

    public void SendStatistic(final int flag, final String extra)
    {
        PlatformHelper.sendSDKStatistic(flag, extra);
    }

    public void OpenUserPanel()
    {
        PlatformHelper.openUserPanel();
    }

    public void OpenPay(int chargeId, int currency, int money, int zoneId, int serverId, int roleId,
						String platformUserId, String itemName, String productName, String itemId, float exchangeRate,
						String desc, String desc2, String desc3, String desc4, String desc5) {
		PlatformHelper.openPay(chargeId, currency, money, zoneId, serverId, roleId, platformUserId, itemName, productName, itemId, exchangeRate, desc, desc2, desc3, desc4, desc5);
	}

	public void setUserInfo(final int zoneId, final int serverId, final int roleId,
							final String platformUserId, final String platformUserName, final String roleName,
							final String VIPLevel, final int OfficialRank, final String GuildName) {
		PlatformHelper.setUserInfo(zoneId, serverId, roleId, platformUserId, platformUserName, roleName, VIPLevel, OfficialRank, GuildName);
    }

    public String getChannelId()
    {
        return PlatformHelper.getChannelId();
    }

    public void RebootApplication()
    {
        // Gets the launch intent for this package and starts it with CLEAR_TOP, then ends the
        // current process with System.exit(0) straight away.
        Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        System.exit(0);
    }

	/**
	 * Asks the player to confirm quitting. Confirm sends QuitGame to Unity and then exits the
	 * process; cancel only closes the dialog.
	 */
	private Runnable exitDialogHandler = new Runnable() {
        @Override
        public void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("是否确认退出游戏？");
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Log.e("x3dgame","GameMain -- > QuitGame");
                    // The message is sent before System.exit(0), which ends the process right
                    // after it.
                    UnityPlayer.UnitySendMessage("GameMain", "QuitGame", "quit");
                    System.exit(0);
                }
            });
            builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Chooses one of three quit paths in order: the platform SDK handles quitting and QuitGame is
     * sent from its callback; otherwise, when exit_flag is set, PlatformHelper shows its own exit
     * dialog; otherwise this class's confirm dialog is shown on the UI thread.
     */
    public void exitDialog() {
        Log.d("Jave diaoyong", "exitdialog");
        if(PlatformHelper.isSdkExit()){
            PlatformHelper.doSdkQuit(new Runnable(){
                @Override
                public void run() {
                    UnityPlayer.UnitySendMessage("GameMain","QuitGame","quit");
                }
            });
		}else{
            if(PlatformInterfaceDelegation.exit_flag){
                PlatformHelper.showExitDialog("");
            }else{
                if (isInUIThread()){
                    exitDialogHandler.run();
                }else{
                    runOnUiThread(exitDialogHandler);
                }
            }
        }
    }

    public void scheduleNotification(int idx, int delay_minute, String desp, String extra, int period_day){
    	NotificationHelper.scheduleNotification(idx, delay_minute, desp, extra, period_day);
    }

    public void unscheduleNotification(int idx){
    	NotificationHelper.unscheduleNotification(idx);
    }

    public void unscheduleAllNotifications() {
		NotificationHelper.unscheduleAllNotifications();
    }

    public void readyForNotificationService(){
    	NotificationHelper.readyForNotificationService();
    }
    
    /**
     * The argument is passed to the ImagePicker activity as the "type" extra; the activity is
     * started without waiting for a result.
     */
    public void TakePhoto(final String outputImagePath){
    	Log.e("x3dgame", "takePhoto begin and type = " + outputImagePath);
        Intent intent = new Intent(mContext, ImagePicker.class);
        intent.putExtra("type", outputImagePath);
        startActivity(intent);
    }
    
	// 从相册选择上传图片
    public void openPhotoLibrary() {
		Log.d("_________", "HELLO -> openPhotoLibrary");
		ImagePickerHelper.openPhotoLibrary();
	}

    // 调用相机拍照
	public void openCamera() {
		Log.d("_________", "HELLO -> openCamera");
		ImagePickerHelper.openCamera();
	}
	
	// 拍照/选择后调整照片大小
	public boolean resizeJpegImage(String src_jpeg_file_path, String dest_jpeg_file_path, int max_w, int max_h, int quality){
		Log.d("_________", "HELLO -> resizeJpegImage");
		Log.d("____", "HELLO ->"+src_jpeg_file_path+"   "+dest_jpeg_file_path);
		return ImagePickerHelper.resizeJpegImage(src_jpeg_file_path, dest_jpeg_file_path, max_w, max_h, quality);
	}

	public void VoiceSetPath(String path){
		IflytekSoundRecorderHelper.SetPath(path);
	}

	public void VoiceStart(){
		IflytekSoundRecorderHelper.VoiceStart();
	}

	public void VoiceStop(){
		IflytekSoundRecorderHelper.VoiceStop();
	}

	public void VoiceCancel(){
		IflytekSoundRecorderHelper.VoiceCancel();
	}

	public void startRecord(String fileName){
		SoundRecorderHelper.startRecord(fileName);
	}

	public void stopRecord(){
		SoundRecorderHelper.stopRecord();
	}
	
	public void playRecord(String msg,String fileName){
		SoundRecorderHelper.playRecord(msg, fileName);
	}
	
	public void endRecord() {
	  	SoundRecorderHelper.endRecord();
	}

	/**
	 * Holds the system brightness on the 0 to 255 scale read in onCreate; SetLight and ResetLight
	 * replace 0 with 200 before using it.
	 */
	private int defaultLigt = 0;

	/**
	 * The level argument is not used. The target is always 30 percent of the stored brightness,
	 * applied to this window and also written to the system setting on the UI thread.
	 */
	public void SetLight(int level) {
	    if (defaultLigt == 0){
	        defaultLigt = 200;
        }
	    // Example: a stored brightness of 200 gives (int)(200 * 0.3) = 60, which the window
	    // receives as 60 / 255, about 0.235.
	    int settingLight = (int)(defaultLigt * 0.3);
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				ContentResolver cr = getContentResolver();
				setBrightnesss(settingLight);
				saveBrightness(cr, settingLight);
			}
			
		});
		
	}
	/**
	 * Restores the stored brightness, or 200 when none was read, to both this window and the
	 * system setting.
	 */
	public void ResetLight() {
        if (defaultLigt == 0){
            defaultLigt = 200;
        }
        final int settingLight = defaultLigt;
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                ContentResolver cr = getContentResolver();
                setBrightnesss(settingLight);
                saveBrightness(cr, settingLight);
            }

        });
    }
	/**
	 * Returns 0 when the setting does not exist, and callers treat 0 as "unknown".
	 */
	public int getSystemBrightness() {
	        int systemBrightness = 0;
	        try {
	                //获取系统亮度
	                systemBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
	        } catch (Settings.SettingNotFoundException e) {
	                e.printStackTrace();
	        }
	        return systemBrightness;
	}

	/**
	 * Converts a 0 to 255 value to the 0.0 to 1.0 scale of
	 * WindowManager.LayoutParams.screenBrightness and affects only this window.
	 */
	public void setBrightnesss(int brightness) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A value of 0 or 1 leaves the window unchanged, but callers still write it to the system
        // setting through saveBrightness.
        if (brightness <= 1){
            return;
        }
        // Example: 255 gives 1.0f (full brightness) and 128 gives about 0.502f.
        lp.screenBrightness = (brightness / 255.0f);
        getWindow().setAttributes(lp);
    }

	/**
	 * Writes the system-wide brightness setting, which requires the write-settings permission, and
	 * then notifies observers of that setting's URI so they see the new value.
	 */
	public static void saveBrightness(ContentResolver resolver, int brightness) {
    	Uri uri = android.provider.Settings.System.getUriFor("screen_brightness");
    	Settings.System.putInt(resolver, "screen_brightness", brightness);
    	resolver.notifyChange(uri, null);
    }

	public void startUpdatingLocation(){
		LocationHelper.startUpdatingLocation();
	}
	
	public void stopUpdatingLocation(){
		LocationHelper.stopUpdatingLocation();
	}
	
	public double getLatitude(){
		return LocationHelper.getLatitude();
	}
	
	public double getLongitude(){
		return LocationHelper.getLongitude();
	}
	
	public boolean isPendingUpdate(){
		return LocationHelper.isPendingUpdate();
	}
	
	public void setPendingUpdate(boolean isPending){
		LocationHelper.setPendingUpdate(isPending);
	}
	public double calcGPSDistance(float fLatX, float fLonX, float fLatY, float fLonY)
	{
		return LocationHelper.calcGPSDistance(fLatX,fLonX,fLatY,fLonY);
	}

	/**
	 * Results for the two image picker request codes go to ImagePickerHelper; every other request
	 * code is assumed to belong to the platform SDK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ImagePickerHelper.INTENT_TAKE_PICTURE || requestCode == ImagePickerHelper.INTENT_GET_PHOTO) {
			Log.d(requestCode + " " + resultCode, ">>>>> onActivityResult");
			ImagePickerHelper.onPickFinish(requestCode, resultCode, data);
		}else{
			PlatformHelper.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes every permission result to PermissionCallback, along with this activity.
		PermissionCallback.getPermissions(this, requestCode, permissions, grantResults);
	}

	/*
	 * 获取设备的CPU核心数
	 * */
	public int getNumberOfCPUCores(){
		return Unity3DHelper.getNumberOfCPUCores();
	}
	
	/*
	 * 获取设备的CPU最大主频(KHz)
	 * */
	public int getCPUMaxFreqKHz(){
		return Unity3DHelper.getCPUMaxFreqKHz();
	}
	
	public long getNativeHeapAllocateSize(){
		return Unity3DHelper.getNativeHeapAllocateSize();
	}
	
	public long getNativeHeapSize(){
		return Unity3DHelper.getNativeHeapSize();
	}
	
	public long getNativeHeapFreeSize(){
		return Unity3DHelper.getNativeHeapFreeSize();
	}
	
	/*
	 * 获取sdcard根目录
	 * */
	public String getSdcardRootPath(){
		return Unity3DHelper.getSdcardRootPath();
	}

	public byte[] readBytesFromAssets(String fileName){
		return Unity3DHelper.readBytesFromAssets(fileName);
	}
	
	public long getSDCardAvailaleSize(){
		return Unity3DHelper.getSDCardAvailaleSize();
	}
	
	public boolean checkSDCardUsable(){
		return Unity3DHelper.checkSDCardUsable();
	}
	
	public long getVailMemory(){
		return Unity3DHelper.getVailMemory();
	}
	
	public boolean exportResourceFile2OtherPath(String assetFileName, String destPathFileName, boolean isCover){
		return Unity3DHelper.exportResourceFile2OtherPath(assetFileName, destPathFileName, isCover);
	}
	
	public boolean exportResourceFile(String filename, boolean isCover){
		return Unity3DHelper.exportResourceFile(filename, isCover);
	}
	
	public boolean exportResourceDirectory(String dirname, boolean isCover){
		return Unity3DHelper.exportResourceDirectory(dirname, isCover);
	}
	
	public float getScreenWidth(){
		return Unity3DHelper.getScreenWidth();
	}
	
	public float getScreenHeight(){
		return Unity3DHelper.getScreenHeight();
	}
	
	public float getScreenMetricsWidth(){
		return Unity3DHelper.getScreenMetricsWidth();
	}
	
	public float getScreenMetricsHeight(){
		return Unity3DHelper.getScreenMetricsHeight();
	}
	
	public float getScreenInches(){
		return Unity3DHelper.getScreenInches();
	}
	
	public int getDPI(){
		return Unity3DHelper.getDPI();
	}
	
	public String getLocalIpAddress(){
		return Unity3DHelper.getLocalIpAddress();
	}
	
	public String getMacAddress(){
		return Unity3DHelper.getMacAddress();
	}
	
	public void openLink(String url){
		Unity3DHelper.openLink(url);
	}
	
	public boolean isWifiConnected(){
		return Unity3DHelper.isWifiConnected();
	}
	
	public boolean is3GConnected(){
		return Unity3DHelper.is3GConnected();
	}
	
	
	public boolean is2GConnected(){
		return Unity3DHelper.is2GConnected();
	}
	public boolean is4GConnected(){
		return Unity3DHelper.is4GConnected();
	}
	public boolean isInternetConnected(){
		return Unity3DHelper.isInternetConnected();
	}
	
	public String getSdkVersion(){
		return Unity3DHelper.getSdkVersion();
	}
	
	public String getAndroidVersion(){
		return Unity3DHelper.getAndroidVersion();
	}

	/**
	 * Returns false when the File constructor or exists() throws, for example when the path is
	 * null, and otherwise returns whatever exists() reports.
	 */
	public boolean IsFileExist(String strFile)
	{
		boolean exists;
		try
		{
			exists = new File(strFile).exists();
		}
		catch(Exception ex)
		{
			return false;
		}

		if (!exists)
		{
			return false;
		}

		return true;
	}
	
	/**
	 * Looks up the handler registered under FuncType, for example 16 from onCreate, and returns
	 * its result to the caller.
	 */
	public String CallPlatformFunc(int FuncType, String str, int nCallbackFuncID)
	{
		return PlatformInterfaceManager.Instance().CallPlatformFunc(FuncType, str,nCallbackFuncID );
	}
	public String CallPlatformStringFunc(String FuncType, String str, String nCallbackFuncID)
	{
		return PlatformInterfaceManager.Instance().CallPlatformStringFunc(FuncType, str,nCallbackFuncID );
	}

	public void Jpush_Init(){
		JpushHelper.initJpush();
	}
	
	public void Jpush_Stop(){
		JpushHelper.stopJpush();
	}
	
	public void Jpush_Resume(){
		JpushHelper.resumeJpush();
	}
	
	public String Jpush_GetRegistationID(){
		// In debuggable builds a null or empty ID replaces checkPushParamLog with a JPush error
		// and shows the dialog that exits the process; the ID is returned either way.
		String regId = JpushHelper.getRegistationID();
		if(isApkDebugable(mContext)){
			Log.e(TAG, "running debug mode, try to check push params");
			if(regId == null || regId.isEmpty()){
				checkPushParamLog = "Jpush初始化失败，请检查对应的权限和参数是否正确";
				if(isInUIThread()){
					checkPushParamHandler.run();
				}else{
					runOnUiThread(checkPushParamHandler);
				}
			}
		}else{
			Log.e(TAG, "running release mode");
		}
		return regId;
		
	}
	
	public void Jpush_SetTag(String mTag){
		JpushHelper.setTag(mTag);
	}
	
	public void Jpush_SetAlias(String mAlias){
		JpushHelper.setAlias(mAlias);
	}


	public void Jpush_SetPushTime(String m_days, String m_startTime,
								  String m_endTime){
		JpushHelper.setPushTime(m_days, m_startTime, m_endTime);
	}

	/**
	 * 加入本地通知
	 */
	public void CreateJPushLocalNotification(long _style, String alert,String title,long _id,long TriggerDate)
	{
		JpushHelper.CreateJPushLocalNotification(_style, alert, title, _id, TriggerDate);
	}
	public void RemoveLocalNotificationById(long _id)
	{
		JpushHelper.RemoveLocalNotificationById(_id);
	}
	public void ClearLocalNotification()
	{
		JpushHelper.ClearLocalNotification();
	}


	public void MiPush_Init(){
		MiPushHelper.initMipush();
	}

	public void MiPush_Close(){
		MiPushHelper.closeMipush();
	}

	public void MiPush_Pause(){
		MiPushHelper.pauseMipush();
	}

	public void MiPush_Resume(){
		MiPushHelper.resumeMipush();
	}

	public void MiPush_SetAlias(String alias){
		MiPushHelper.setAlias(alias);
	}

	public void MiPush_UnSetAlias(String alias){
		MiPushHelper.unSetAlias(alias);
	}

	public void MiPush_SetUserAccount(String userAccount){
		MiPushHelper.setUserAccount(userAccount);
	}

	public void MiPush_UnSetUserAccount(String userAccount){
		MiPushHelper.unSetUserAccount(userAccount);
	}

    //返回该设备的 MiPush id
    public String MiPush_GetRegID(){
    	// Same debug check as Jpush_GetRegistationID: an empty or null MiPush ID replaces the log
    	// text and shows the dialog that exits the process.
    	String regID = MiPushHelper.getRegID();
		if(isApkDebugable(mContext)){
			Log.e(TAG, "running debug mode, try to check push params");
			if(regID == null || regID.isEmpty()){
				checkPushParamLog = "Mipush初始化失败，请检查对应的权限和参数是否正确";
				if(isInUIThread()){
					checkPushParamHandler.run();
				}else{
					runOnUiThread(checkPushParamHandler);
				}
			}
		}else{
			Log.e(TAG, "running release mode");
		}
    	return regID;
	}

	// 获取应用包名
	public String getPkgName(){
		// Returns null only if the package manager cannot find this app's own package; the
		// NameNotFoundException is printed and not rethrown.
		try{
			PackageInfo info = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			return info.packageName;
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return null;
	}

    public void showProgress(String Title){
        Unity3DHelper.showProgress(Title);
    }

    public void closeProgress(){
       Unity3DHelper.closeProgress();
    }

    public String getManufacturer(){
    	return Build.MANUFACTURER;
    }

	@Override
	protected void onStart() {
		Log.v(TAG, "OnStart");
		super.onStart();
		UnityPlayer.UnitySendMessage("GameMain", "OnStart", "");
        PlatformHelper.onStart();
	}
	
	@Override
	protected void onPause() {
		Log.v(TAG, "OnPause");
		super.onPause();
        // JPush pause and resume are forwarded only after JPush has been initialised, so these
        // callbacks are safe to run before Jpush_Init.
        if(JpushHelper.HasInit()){
            JpushHelper.jpush_onPause();
        }
		UnityPlayer.UnitySendMessage("GameMain", "OnPause", "");
        PlatformHelper.onPause();
	}
	
	@Override
	protected void onStop() {
		Log.v(TAG, "OnStop");
		super.onStop();
		UnityPlayer.UnitySendMessage("GameMain", "OnStop", "");
        PlatformHelper.onStop();
	}
	
	@Override
	protected void onRestart() {
		Log.v(TAG, "OnRestart");
		super.onRestart();
		UnityPlayer.UnitySendMessage("GameMain", "OnRestart", "");
        PlatformHelper.onRestart();
	}

    /**
     * Tracks the last focus state reported to this activity; onResume reads it.
     */
    private boolean m_hasFocus = false;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.m_hasFocus = hasFocus;
    }

	@Override
	protected void onResume() {
		Log.v(TAG, "OnResume");
		super.onResume();
        if(JpushHelper.HasInit()) {
            JpushHelper.jpush_onResume();
        }
		UnityPlayer.UnitySendMessage("GameMain", "OnResume", "");
		PermissionHelper.permissionResumeInit(this);
        // When the window has no focus on resume, the Unity parent is given a focus-gained event
        // followed by the real state. Both calls go to super, so m_hasFocus is not changed by
        // them.
        if(!this.m_hasFocus) {
            super.onWindowFocusChanged(true);
            super.onWindowFocusChanged(this.m_hasFocus);
        }
        PlatformHelper.onResume();
	}

	/**
	 * The text is copied into a final local so the Runnable can capture it, and the clipboard is
	 * written on the UI thread.
	 */
	public void copyToClipBoard(String text){
	    Log.d("x3dgame", "copyToClipBoard text = " + text);
        final String tmpText = text;
	    runOnUiThread(new Runnable(){
			@Override
			public void run() {
                ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(tmpText);
			}
		});

    }

    /**
     * This returns null and shows a toast, posted to the UI thread, when there is no clip.
     * Otherwise the text of all items is joined with no separator, and coerceToText turns non-text
     * items into text.
     */
    public String getTextFormClipBoard(){
        Log.d("x3dgame", "getTextFormClipBoard");
        ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (!clip.hasPrimaryClip()) {
            runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    Toast.makeText(mContext, "剪贴板为空", Toast.LENGTH_SHORT).show();
                }
            });
            return null;
        } else {
            // Gets the ClipData from the ClipboardManager
            ClipData clipData = clip.getPrimaryClip();
            // Gets the number of data items in the ClipData
            int itemCount = clipData.getItemCount();
            String copyText = "";
            for (int idx = 0; idx < itemCount; idx++) {
                ClipData.Item item = clipData.getItemAt(idx);
                copyText += item.coerceToText(mContext);
            }
            return copyText;
        }
    }

    public int GetBatteryLevel()
    {
    	return Unity3DHelper.getLevel();
    }

    /**
     * Shows the update dialog on the UI thread, calling it directly when the caller is already on
     * that thread.
     */
    public void popUpdateAlertView(final String title, final String message, final String okBtnTitle,
                                   final String cancelBtnTitle, final String download_url)
    {
        if(isInUIThread()){
            Unity3DHelper.popUpdateAlertView(title,message,okBtnTitle,cancelBtnTitle,download_url);
        }else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Unity3DHelper.popUpdateAlertView(title,message,okBtnTitle,cancelBtnTitle,download_url);
                }
            });
        }
    }

    public void openCrashReport(){
    }

    /**
     * Consumes the Back key and sends it to exitDialog; every other key goes to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch(keycode) {
            case KeyEvent.KEYCODE_BACK:
                exitDialog();
                return true;
        }
        return super.onKeyDown(keycode, e);
    }
	
	/**
	 * Tears down what onCreate set up: it unregisters the battery receiver, lets
	 * NotificationHelper release its service before this activity unbinds the push connection,
	 * then shuts down the platform SDK. The null checks keep repeated calls from unregistering
	 * twice.
	 */
	@Override
    protected void onDestroy() {
		Log.v(TAG, "onDestroy");
		if(batteryReceiver != null){
			unregisterReceiver(batteryReceiver);
			batteryReceiver = null;
		}
		NotificationHelper.unbindService();
		if(mPushServiceConnection != null){
			unbindService(mPushServiceConnection);
			mPushServiceConnection = null;
		}
        PlatformHelper.exit();
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.v(TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		PlatformHelper.onBackPressed();

	}

    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        PlatformHelper.onNewIntent(intent);
	}

    /**
     * 更新系统相册
     */
    public void updatePhoto(final String path){
        // Loads the image file (which also deletes it), inserts it into the media store as
        // "myPhoto", broadcasts a media scan for the returned URI and shows a toast. The work is
        // posted to the UI thread.
        Log.e(TAG, "updatephoto : " + path);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 保存到相册
                Bitmap bmp = getDiskBitmap(path);
                // A missing or undecodable file yields null and nothing is saved.
                if (bmp != null) {
                    String url = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bmp, "myPhoto", "");
                    Log.e(TAG, "save to library url : " + url);
                    // insertImage returns null when the insert fails; in that case the scan
                    // broadcast and the toast are skipped.
                    if (url == null) {
                        return;
                    }
                    // 最后通知图库更新
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.parse(url);
                    mediaScanIntent.setData(contentUri);
                    mContext.sendBroadcast(mediaScanIntent);
                    Toast.makeText(mContext, "截图已保存到相册中", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取文件真实路径
     */
    private String getFilePathByContentResolver(Context context, Uri uri) {

        // Returns null for a null URI and throws IllegalArgumentException when the query returns
        // no cursor.
        if (null == uri) {
            return null;
        }
        Cursor c = context.getContentResolver().query(uri, null, null, null, null);
        String filePath = null;
        if (null == c) {
            throw new IllegalArgumentException("Query on " + uri + " returns null result.");
        }
        try {
            // A path is read only when exactly one row matches; zero rows or several rows give
            // null. The cursor is closed in every case by the finally block.
            if (c.getCount() == 1 && c.moveToFirst()) {
                filePath = c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } finally {
            c.close();
        }
        return filePath;
    }

    /**
     * 加载本地图片，读取后删除该文件
     *
     * @param pathString 图片路径
     * @return 图片，文件不存在或读取失败时为null
     */
    private android.graphics.Bitmap getDiskBitmap(String pathString) {
        // Any exception while decoding or deleting is printed, and the method returns whatever
        // bitmap was decoded up to that point, or null.
        android.graphics.Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(pathString);
                // The file is deleted after any decode attempt, so it is removed even when
                // decodeFile returned null.
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    
    /**
     * Opens the URL inside the in-app WebViewHelper activity; the intent is built on the calling
     * thread and started on the UI thread.
     */
    public void OpenBowser(String url){
        Log.e("openBrowser", "url = " + url);
        Intent intent = new Intent(X3DGameActivity.this, WebViewHelper.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);
        runOnUiThread(new Runnable(){
			@Override
			public void run() {
				X3DGameActivity.this.startActivity(intent);
			}
		});
    }

    /**
     * Non-cancelable dialog: its only button ends the process, so the game cannot continue past
     * it.
     */
    private Runnable FindIllegalAppHandler = new Runnable() {

        @Override
        public void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("检测到您的手机上正在运行外挂程序，请关闭后再运行游戏？");
            builder.setCancelable(false);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    System.exit(0);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * The argument is a list of names joined by '#'. Each entry is tested as a substring of every
     * running process name and running service process name, so "abc" matches "com.abc.tool". Any
     * match returns true, and an exception during the scan leaves the result as it was at that
     * point.
     */
    public boolean isRunningIllegalApp(String str){
    	String[] msg = str.split("#");
    	boolean isRun = false;
    	try{
	    	if(msg.length > 0){
	    		List<String> tempList = new ArrayList<String>();
				ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
				if (procList != null)
				{
					for(int i = 0; i < procList.size(); i++) {
						String processName = procList.get(i).processName;
						tempList.add(processName);
						Log.d(TAG, "runningProcess : " + processName);
					}
				}
				// Asks for at most 64 running services.
				List<ActivityManager.RunningServiceInfo> servList = activityManager.getRunningServices(64);
				if(servList != null){
					for(int i = 0; i < servList.size(); i++){
						String processName = servList.get(i).process;
						tempList.add(processName);
						Log.d(TAG, "runningService : " + processName);
					}
				}
	    		for(int j = 0; j < msg.length; j++){
					String gamePkgname = msg[j];
					for(int k = 0; k < tempList.size(); k++){
						if(tempList.get(k).contains(gamePkgname)){
							isRun = true;
							break;
						}
					}
	    		}
	    	}
    	}catch(Exception e){
    		Log.e(TAG, "error : " + e.getStackTrace());
    	}
   		return isRun;
    }
    
    /**
     * Reads the FLAG_DEBUGGABLE bit from the application flags; it returns false if reading them
     * throws.
     */
    public boolean isApkDebugable(Context context) {  
	    try {  
	        ApplicationInfo info= context.getApplicationInfo();  
	        return (info.flags&ApplicationInfo.FLAG_DEBUGGABLE)!=0;  
	    } catch (Exception e) {  
	    }  
    	return false;  
	}
    
    /**
     * Checks the MiPush and JPush metadata in the manifest against fixed strings. Each problem
     * found adds a sentence to checkPushParamLog and makes the method return false.
     */
    public boolean isPushParamValid(){
    	boolean hasAll = true;
    	try{
    		ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
    		// A missing metadata bundle or a missing key leads to a NullPointerException, which
    		// the catch block reports as "not configured".
    		String MIPUSH_APPID = info.metaData.getString("MIPUSH_APPID");
    		String MIPUSH_TOKEN = info.metaData.getString("MIPUSH_TOKEN");
    		if(MIPUSH_APPID.equals("Obvifen_AAA")){
    			checkPushParamLog += "mipush_appid参数不正确. ";
    			hasAll = false;
    		}
    		if(MIPUSH_TOKEN.equals("Obvifen_BBB")){
    			checkPushParamLog += "mipush_token参数不正确. ";
    			hasAll = false;
    		}
    	}catch(Exception e){
			checkPushParamLog += "mipush参数未配置到AndroidMainfest.xml. ";
			hasAll = false;
			Log.e(TAG, "isPushParamValid error : " + e.getStackTrace());
			
		}
		// The JPush check has its own try block, so it still runs and adds its message when the
		// MiPush check failed.
		try{
			ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			String JPUSH_APPKEY = info.metaData.getString("JPUSH_APPKEY");
			if(JPUSH_APPKEY.equals("XXX")){
				checkPushParamLog += "jpush_appid参数不正确. ";
				hasAll = false;
			}
		}catch(Exception e){
			checkPushParamLog += "jpush_appid参数未配置到AndroidMainfest.xml. ";
			hasAll = false;
			Log.e(TAG, "isPushParamValid error : " + e.getStackTrace());
		}
    	return hasAll;

    }
    /**
     * Shows whatever checkPushParamLog contains when it runs; confirming the dialog ends the
     * process.
     */
    private Runnable checkPushParamHandler = new Runnable() {
        @Override
        public void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(checkPushParamLog);
            builder.setCancelable(false);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    System.exit(0);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    public void setWXKey(String str){
    }
}

/*
 * Bridges the game's platform layer to a common login/payment SDK and to a customer-service SDK
 * (`QDWebusSdk`), forwarding game calls and activity lifecycle events as numbered `doCallFunc`
 * requests, usually posted to the UI thread. Results come back through the single `callback`,
 * which switches on a function id. It turns login data into a key/value array for
 * `PlatformHelper`, sends some events to Unity's `GameMain` object, and clears session state on
 * logout. Role data from the game builds up in `userInfoMap`. `doStatistic` reports snapshots of
 * that map to both SDKs. The `canenterserver` and `haveMessage` flags decide which reports may be
 * sent in the current session.
 */
package com.obvifen.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.obvifen.commonsdk.CommonSdkFactory;
import com.obvifen.commonsdk.ICommonCallback;
import com.obvifen.commonsdk.QdPlatInfo;
import com.obvifen.x3dgame.lib.IQdSDKAbstract;
import com.obvifen.x3dgame.lib.PlatformHelper;
import com.obvifen.x3dgame.lib.PlatformInterfaceDelegation;
import com.obvifen.x3dgame.lib.PlatformInterfaceManager;
import com.unity3d.player.UnityPlayer;
import com.webus.sdk.QDWebusSdk;
import com.webus.sdk.utils.USListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each override below maps one game request or lifecycle event to a numeric function id understood
 * by the common SDK.
 */
public class PlatformSdk extends IQdSDKAbstract {
	private static final String TAG = PlatformSdk.class.getName();

	/**
	 * Static and public so the activity can store its saved state before the constructor runs;
	 * `_Qdinit` hands it to the common SDK, so it must be set first.
	 */
	static public Bundle ActivityInstanceState;
	static public boolean isSdkExit=false;
	private Activity mContext = null;
	/**
	 * Set to success by callback ids 110/115 and reset by 120; `_QdgetLoginState` does not read
	 * it.
	 */
	private int mLoginState = LOGIN_STATE_NOT_LOGIN;

	/**
	 * Created lazily by `_QdsetUserInfo` or `_QdSendStatistic`, and set back to null on SDK
	 * logout. Null means "no role data yet", which makes `doStatistic` a no-op.
	 */
	private Map<String,Object> userInfoMap = null;//数据上报
	private boolean mEnterServerSendStatic = false;//进入游戏
	private boolean mCreateRoleSendStatic = false;//创建角色
	private boolean mLevelChangeSendStatic = false;//角色等级
	private boolean hasCTimeDirty = false;
	private String userCTime = "";

	/**
	 * Filled in on the UI thread during `_Qdinit`, then sent with the common SDK's init request
	 * and passed to the customer-service SDK core.
	 */
	private String CommonSDK_AppID = null;
	private String CommonSDK_AppKey = null;

	//webus

	private static QDWebusSdk webusSDK;//客服模块

	/**
	 * Static, so every instance shares the directory resolved in the most recent `_Qdinit`;
	 * `showQuesPage` passes it on.
	 */
	private static String logPath;

	/**
	 * All setup happens in `_Qdinit`, so the activity must be fully usable when this object is
	 * built.
	 */
	public PlatformSdk(Activity activity) {
		super();
		_Qdinit(activity);
	}

	/**
	 * Every diagnostic from this class goes through here at error level, so it shows up even with
	 * verbose logging filtered out.
	 */
	private void print(String s){
		Log.e("GamePlatform", "" + s);
	}

	private boolean createhaveInfo=false;
	/**
	 * Set only by `_QdsetUserInfo` and cleared by SDK logout; the create-role report is sent only
	 * while it is true.
	 */
	private boolean haveMessage = false;

	/**
	 * Stores the activity, registers the saved instance state, reads the app credentials and
	 * starts the common SDK on the UI thread. It then builds the customer-service SDK with its two
	 * listeners.
	 */
	@Override
	public void _Qdinit(final Activity activity) {
		mContext = activity;
		Log.d(TAG, "qd init call.");

		// `getSdk` is called with the same context and callback everywhere, so each later request
		// reaches the SDK that was configured here.
		CommonSdkFactory.getSdk(mContext, callback).setActivityInstance(ActivityInstanceState);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					ApplicationInfo appInfo =
							mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);

					CommonSDK_AppID = appInfo.metaData.getString("CommonSDK_AppID");
					// Drops the first eight characters of the meta-data value; the key is handled
					// the same way below.
					CommonSDK_AppID = CommonSDK_AppID.substring(8);

					CommonSDK_AppKey = appInfo.metaData.getString("CommonSDK_AppKey");
					CommonSDK_AppKey = CommonSDK_AppKey.substring(8);

					Log.e("x3dgame", "CommonSDK_AppID : " + CommonSDK_AppID);
				} catch (PackageManager.NameNotFoundException e) {
					Log.e(TAG, "Can't Read the appid and token from mainfest");
					e.printStackTrace();
				}

				// Function id 1 is the init request. If the manifest lookup failed, the map
				// carries whatever values the fields still hold.
				Map<String, Object> map =  new HashMap<>();
				map.put("appid", CommonSDK_AppID);
				map.put("appkey", CommonSDK_AppKey);
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1, null, map, null);
			}
		});

		Log.d("Webus", "客服模块初始化");
		// Resolves an app-specific external directory named "x3dgame.log"; it is used as a path,
		// not opened as a file.
		logPath = mContext.getExternalFilesDir("x3dgame.log").toString();

		USListener switchListener = new USListener() {
			public void qdServiceCallFunc() {
				Log.d("Webus","Webus is ready");
			}
		};

		// Sends the unread message count to Unity as JSON, for example {"callback":30,"data":"3"}
		// when three messages are waiting.
		USListener messageListener = new USListener() {
			public void qdServiceCallFunc() {
				String msgNum = "" + webusSDK.getMsgNum();
				try {
					Log.d(TAG, "CallScriptFunc 30");
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("callback", 30);
					jsonObject.put("data", msgNum);
					UnityPlayer.UnitySendMessage("GameMain","CallScriptFunc",jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		webusSDK = new QDWebusSdk();
		webusSDK.setSwitchListener(switchListener);
		webusSDK.setMessageListener(messageListener);

		// Uses the trimmed channel id from the shared platform info as the customer-service
		// channel.
		String channel = QdPlatInfo.getInstance().getDitchId().trim();
		webusSDK.initCore(mContext, CommonSDK_AppID, channel);
	}

	/**
	 * 在这里处理登录回调的内容
	 */
	ICommonCallback callback = new ICommonCallback() {
		// Dispatches on `funcId`; `status` is only consulted for login signing, and `extras` is
		// dereferenced without a null check in the login and 5100 branches.
		public void commonCallFunc(int funcId, int status, String message, Bundle extras) {
			print("common Call Func ");
			switch (funcId) {
				case 100:
					print("sdk do init success");
					break;
				case 101:
					print("sdk do init fail");
					break;
				case 110:
				// Both login-success ids share this path: the extras are flattened into
				// alternating key/value entries in sorted key order.
				case 115:
					print("sdk do login success");
					mLoginState = LOGIN_STATE_SUCCESS;

					List<String> sortList = new ArrayList<String>();
					List<String> result = new ArrayList<String>();

					for (String key : extras.keySet()) {
						sortList.add(key);
					}

					// Sorting keys lexicographically fixes the order both for the result array and
					// for the string that gets signed.
					Collections.sort(sortList);

					// Concatenates only the values, in sorted key order. For example, extras
					// {uid:"7", token:"ab"} sort to [token, uid], giving "ab7" and a result of
					// [token, ab, uid, 7].
					String stringK = "";
					for (int i = 0; i < sortList.size(); i++) {
						String key = sortList.get(i);
						String val = (String) extras.get(key);
						print(key + " : " + val);
						stringK = stringK + val;
						result.add(key);
						result.add(val);
					}

					print(stringK);

					// 状态为10时附加签名
					if (status == 10) {
						// With status 10, a "sign" entry is appended whose value is the MD5 hex
						// digest of the concatenated values, such as `Md5("ab7")` in the example
						// above.
						result.add("sign");
						result.add(Md5(stringK));
					}
					// Entries always come in pairs, so the loop below can step by two and read
					// `j+1` safely.
					String[] resultArray = result.toArray(new String[result.size()]);

					for (int j = 0; j < resultArray.length; j += 2) {
						print(resultArray[j] + " :  " + resultArray[j+1]);
					}

					// The three empty strings are fixed arguments; all login data travels in the
					// array.
					PlatformHelper.loginResult(mLoginState, "", "", "", resultArray);
					break;
				case 113:
					print("sdk do login cancel");
					break;
				case 111:
					print("sdk do login fail");
					break;

				case 120:
					print("sdk do logout success");
					// Clears the session state, so the next `_QdsetUserInfo` reports an
					// enter-server event again and create-role reports wait for fresh user info.
					mLoginState = LOGIN_STATE_NOT_LOGIN;
					userInfoMap = null;
                    canenterserver = true;
					haveMessage = false;
					Logout();
					break;
				case 121:
					print("sdk do logout fail");
					break;
				case 142:
					print("sdk do game exit");
					// Tells the common SDK to exit, then finishes the activity and kills the
					// process.
					_Qdexit();
					exit();
					break;
				case 143:
					print("sdk do game exit cancel");
					break;
				case 144:
					print("sdk do game exit confirm");
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// When the delegation's exit flag is set, the platform helper shows
							// its own dialog; otherwise a local confirm/cancel dialog is built.
							if(PlatformInterfaceDelegation.exit_flag){
								PlatformHelper.showExitDialog("");
							}
							else{
								AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
								builder.setMessage("是否确认退出游戏");
								builder.setTitle("提示");
								builder.setPositiveButton("确认",new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										Log.e("x3dgame", "GameMain -- > QuitGame");
										UnityPlayer.UnitySendMessage("GameMain","QuitGame", "quit");
										_Qdexit();
										// Unity is told to quit and the SDK exit request is issued
										// before the process is killed, so both requests are sent
										// while the process is still running.
										System.exit(0);
									}
								});
								builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});

								builder.create().show();
							}
						}
					});
					break;

				// Repackages the login parameters from `extras` as JSON and forwards them to the
				// game script.
				case 5100:
					Log.e(TAG, "game call Do_9377_Login_Way,params=" + extras.keySet());

					JSONObject LoginInfo = new JSONObject();

					try {
						LoginInfo.put("channel", extras.getString("channel"));
						LoginInfo.put("appid", extras.getString("appid"));
						LoginInfo.put("appkey", extras.getString("appkey"));
						LoginInfo.put("openid", extras.getString("openid"));
						LoginInfo.put("openkey", extras.getString("openkey"));
						LoginInfo.put("roleid", extras.getString("roleid"));
						LoginInfo.put("partition", extras.getString("partition"));
						Log.e(TAG, "game call Do_9377_Login_Way,info=" + LoginInfo.names());

					} catch (JSONException e) {
						e.printStackTrace();
					}

					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("callback", "Login_Way");
						// `data` holds the login object as a JSON string, not as a nested object,
						// so the script has to parse it a second time.
						jsonObject.put("data", LoginInfo.toString());

						Log.e(TAG, "game call Do_9377_Login_Way,jsonObject=" + jsonObject.names());

						UnityPlayer.UnitySendMessage("GameMain","CallScriptFunc",jsonObject.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2001:

					// A null bundle is only logged; otherwise the "canselect" value is passed to
					// the script under id 36.
					if (extras==null){
						Log.e("SELECTS", "game call Do_Can_Select_Server is null");
						break;
					} else {
						Log.e("SELECTS", "game call Do_Can_Select_Server:"+extras.toString());

						String cs = extras.getString("canselect");

						PlatformInterfaceManager.Instance().CallScriptFunc(36, cs);
					}

					break;
				case 5001:
					if (extras==null){
						Log.e("SELECTS", "game call Do_Retuen_Anti_Sign is null");
						break;
					} else {
						Log.e("SELECTS", "game call Do_Retuen_Anti_Sign:"+extras.toString());

						// Forwards the SDK's "user_type" value to the script under id 38.
						String realName = extras.getString("user_type");

						PlatformInterfaceManager.Instance().CallScriptFunc(38, realName);

					}
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Finishing the activity before `System.exit` lets it start closing, but the process ends
	 * immediately afterwards.
	 */
	private void exit(){
		mContext.finish();
		System.exit(0);
	}

	/**
	 * Lets the platform helper run its logout handling after the SDK reports a successful logout.
	 */
	private void Logout(){
		PlatformHelper.logoutCallback();

		// 获得登出接口， 必须回调接口
	}
	
	/**
	 * The queued UI runnables hand the SDK userInfo, a copy of userInfoMap taken here, so the game
	 * thread's later changes never reach a map the SDK is reading. Nothing is reported before any
	 * user info exists.
	 */
	private synchronized void doStatistic(String statickey){
		if(this.userInfoMap==null) return;
		final Map<String,Object> userInfo = new HashMap<String,Object>(userInfoMap);
		
		// Create-role reports use SDK id 2001 and are sent only after `_QdsetUserInfo` has run in
		// this session, since the snapshot needs its role fields.
		if(statickey!=null && statickey.equals("createRole")){

			if (haveMessage) {
				print("createRole-doStatistic");
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CommonSdkFactory.getSdk(mContext, callback).doCallFunc(2001, null, userInfo, null);
						setWebusOnLevelUp(userInfo);
					}
				});
			}
		}else if(statickey!=null && statickey.equals("levelChange")){

			// Level changes use SDK id 2002 and also push the new level to the customer-service
			// SDK.
			print("levelChange-doStatistic");
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CommonSdkFactory.getSdk(mContext,callback).doCallFunc(2002, null,userInfo, null);
					setWebusOnLevelUp(userInfo);
				}
			});

		}else if(statickey!=null && statickey.equals("enterServer")){

			// Enter-server reports use SDK id 2101, then register the player with the
			// customer-service SDK.
			print("enterServer-doStatistic");
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CommonSdkFactory.getSdk(mContext,callback).doCallFunc(2101, null,userInfo, null);
					setWebusOnEnterServer(userInfo);
				}
			});

		}
	}

	/**
	 * 进入服务器时，需要上报webus服务器玩家信息
	 * @param arg1
	 */
	private void setWebusOnEnterServer(Map<String, Object> arg1) {

		// Needs "sid", "rid", "platformUserId", "roleLevel" and "roleName"; `_QdsetUserInfo` puts
		// all five before it triggers this path.
		String strServerId = arg1.get("sid").toString().trim();
		String strRoleId = arg1.get("rid").toString().trim();
		String strUserId = arg1.get("platformUserId").toString().trim();
		String strLevel = arg1.get("roleLevel").toString().trim();
		String strUserName = arg1.get("roleName").toString().trim();

		Map<String, String> playerInfo =  new HashMap<>();
		playerInfo.put("serverid",strServerId);
		playerInfo.put("uid",strUserId);
		playerInfo.put("username",strUserName);
		playerInfo.put("roleid", strRoleId);
		playerInfo.put("level", strLevel);

		webusSDK.setParams(playerInfo);

		// Parameters are set on the calling thread, and entering the server is posted to the UI
		// thread afterwards.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webusSDK.enterServer(mContext);
			}
		});
	}

	/**
	 * 等级变化时，需要上报webus服务器玩家等级
	 * @param arg1
	 */
	private void setWebusOnLevelUp(Map<String, Object> arg1) {
		// Only "roleLevel" is needed; both `_QdSendStatistic` case 1 and `_QdsetUserInfo` store it
		// before a report.
		String strLevel = arg1.get("roleLevel").toString().trim();
		webusSDK.setSingleParam("level", strLevel);
	}

	/**
	 *  启动答题界面
	 */

	private void showQuesPage(String arg1) {
		// Expects JSON with "Charge", "VipLevel" and "UserName". If parsing fails, the page still
		// opens, with whatever parameters were set earlier.
		try {
			JSONObject jsonObject = new JSONObject(arg1);
			String charge = jsonObject.getString("Charge");
			String vip = jsonObject.getString("VipLevel");
			String userName = jsonObject.getString("UserName");
			webusSDK.setSingleParam("charge", charge);
			webusSDK.setSingleParam("vip",vip);
			webusSDK.setSingleParam("username", userName);
		} catch (JSONException e) {
			Log.e(TAG, "sendSDKStatistic fatal error: msg of case 20 is no json string");
		}
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webusSDK.startQuesPage(mContext, logPath);
			}
		});
	}

	/**
	 * 	启动SVIP界面
	 * @param arg1
	 */
	private void showSVIPPage(String arg1) {
		try {
			JSONObject jsonObject = new JSONObject(arg1);
			String charge = jsonObject.getString("Charge");
			String vip = jsonObject.getString("VipLevel");
			String userName = jsonObject.getString("UserName");
			webusSDK.setSingleParam("charge", charge);
			webusSDK.setSingleParam("vip", vip);
			webusSDK.setSingleParam("username", userName);
		} catch (JSONException e) {
			Log.e(TAG, "sendSDKStatistic fatal error: msg of case 23 is no json string");
		}

		// Fields are parsed as in `showQuesPage`, but no log path is passed when this page is
		// opened.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webusSDK.startSVIPPage(mContext);
			}
		});
	}

	// 开关客服模块
	private void webusSwitch(String arg1) {
		// "1" turns the service on, any other non-null value turns it off, and null leaves it
		// unchanged.
		if(arg1 != null){
			if(arg1.equals("1")){
				webusSDK.setOn(true);
			}else{
				webusSDK.setOn(false);
			}
		}
	}

	// 显示聊天界面
	private void showChatView(String arg1) {
		// "0" opens the chat view with false; any other value, after trimming, opens it with true.
		String temp = arg1.trim();
		if(temp.equals("0")){
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webusSDK.startChatView(mContext , false);
				}
			});
		} else {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webusSDK.startChatView(mContext, true);
				}
			});
		}
	}

	// 显示玩家后台客服界面
	private void showChatPage() {
		// Opens the customer-service page with no parameters from the game.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webusSDK.startChatPage(mContext);
			}
		});
	}

	// 客服状态
	@Override
	public int _QdgetWebusStatus(){
		// Reads the customer-service SDK's status synchronously from the shared static instance.
		return webusSDK.getStatus();
	}


	// 1 createrole/levelup 12 rolectime 20 ques 23 call vip 24 open&close 40 chatview 41 chatpage
	// 48 49 50 转发给sdk 55 user center
	@Override
	public void _QdSendStatistic(int type, String arg1) {
		// Dispatches on the game's statistic type code; codes not listed fall to the default
		// branch and do nothing.
		print("game call SendStatistic");

		switch (type) {
		case 1:
			// A level of "1" counts as role creation; any other non-null value counts as a
			// level-up, and null is ignored. In both cases the level is stored as the raw string.
			if(arg1 != null && arg1.equals("1")){
				print("game call createrole");
                if(userInfoMap!=null){
                    userInfoMap.put("roleLevel", arg1);
                }else{
                    this.userInfoMap = new HashMap<String, Object>();
                    this.userInfoMap.put("roleLevel", arg1);
                }
				doStatistic("createRole");
			}
			else if(arg1 != null && !arg1.equals("1")){
				print("game call leveup");
				if(userInfoMap!=null){
                    userInfoMap.put("roleLevel", arg1);
                }else{
                    this.userInfoMap = new HashMap<String, Object>();
                    this.userInfoMap.put("roleLevel", arg1);
                }
                doStatistic("levelChange");
			}
			
			break;
		// Only records the role creation time in the map; no report is sent until a later
		// statistic or `_QdsetUserInfo`.
		case 12:
            if (userInfoMap != null) {
				userInfoMap.put("roleCTime",arg1);
            } else {
                userInfoMap = new HashMap<String, Object>();
                userInfoMap.put("roleCTime",arg1);
            }
			break;
		case 20:
			showQuesPage(arg1);
			break;
		case 23:
			showSVIPPage(arg1);
			break;
		case 24:
			webusSwitch(arg1);
			break;
		case 40:
			showChatView(arg1);
			break;
		case 41:
			showChatPage();
			break;
		case 55://用户中心入口
			Log.e("SKDSTATIC", "55 user center");
			// Types 55, 48, 49 and 50 carry no data and map directly to SDK ids 60, 4001, 4002 and
			// 4003.
			CommonSdkFactory.getSdk(mContext, callback).doCallFunc(60, null, null, null);
			break;
		case 48:

			Log.e("SKDSTATIC", "48 com in.gogo");
			CommonSdkFactory.getSdk(mContext, callback).doCallFunc(4001, null, null, null);

			break;
		case 49:

			Log.e("SKDSTATIC", "49 com in.gogo");
			CommonSdkFactory.getSdk(mContext, callback).doCallFunc(4002, null, null, null);

			break;
		case 50:

			Log.e("SKDSTATIC", "50 com in.gogo");
			CommonSdkFactory.getSdk(mContext, callback).doCallFunc(4003, null, null, null);

			break;
		default:
			break;
		}
		
	}
	
	@Override
	public String _QdgetChannelId() {
		// Returns an empty string rather than querying either SDK.
		return "";
	}

	@Override
	public void _Qdexit() {
		print("game call sdk exit");
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(11, null, null, null);
	}

    /**
     * Hashes the string's bytes in the platform default charset. Returns an empty string if MD5 is
     * unavailable.
     */
    private static String Md5(String string){
        byte[] hash;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes());
            hash = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }

        StringBuffer hex = new StringBuffer();

        for (int i = 0; i < hash.length; ++i){
            // Pads single-digit bytes so each byte takes two lowercase hex characters; for
            // example, byte 0x0A becomes "0a" rather than "a", giving 32 characters in all.
            if (Integer.toHexString(0xFF & hash[i]).length() == 1){
                hex.append("0").append(Integer.toHexString(0xFF & hash[i]));
            } else {
                hex.append(Integer.toHexString(0xFF & hash[i]));
            }
        }
        return hex.toString();
    }
	
	@Override
	public void _QdshowDialog(String pTitle, String pMessage) {
		
	}

	@Override
	public boolean _QdisSdkQuit() {
		// Always reports true.
		return true;
	}
	
	@Override
	public void _QdplayAnimation() {
		
	}

	@Override
	public void _QdonStart() {
		print("game call sdk onStart");
		super._QdonStart();
		// Each lifecycle override calls the superclass first, then forwards the event under its
		// own id: 1005 start, 1006 stop, 1007 restart, 1009 back, 1000 resume, 1001 pause.
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1005, null, null, null);
	}

	@Override
	public void _QdonStop() {
		print("game call sdk onStop");
		super._QdonStop();
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1006, null, null, null);
	}

	@Override
	public void _QdonRestart() {
		print("game call sdk onRestart");
		super._QdonRestart();
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1007, null, null, null);
	}
	
	@Override
	public void _QdonBackPressed() {
		print("game call sdk onBackPressed");
		super._QdonBackPressed();
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1009, null, null, null);
		Log.d(TAG, "_QdonBackPressed end");
	}

	@Override
	public void _QdonNewIntent(Intent intent) {
		print("game call sdk onNewIntent");
		super._QdonNewIntent(intent);

		// The intent is passed in a map under "intent" with SDK id 1008.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("intent", intent);
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1008, null, map, null);

	}

	@Override
	public void _QdonResume() {
		print("game call sdk onResume");
		super._QdonResume();
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1000, null, null, null);
		Log.d(TAG, "_QdonResume end");
	}

	@Override
	public void _QdonPause() {
		print("game call sdk onPause");
		super._QdonPause();
		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1001, null, null, null);
	}

	@Override
	public void _QddoSdkQuit(final Runnable pDoQuitAction) {
		print("game call sdk quit");

		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The game's quit action goes to the SDK as the fourth argument, so the SDK
				// decides when or whether to run it.
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(17, null, null, pDoQuitAction);
			}
		});
	}

	@Override
	public void _QdonDestory() {
		// SDK destroy (1002) and customer-service teardown run together on the UI thread.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1002, null, null, null);
				webusSDK.onDestory();
			}
		});
	}

	@Override
	public void _QdonActivityResult(int requestCode, int resultCode, Intent data) {
		super._QdonActivityResult(requestCode, resultCode, data);
		print("game call sdk on activity result");

		// The result code, request code and data intent are boxed into a map and passed with SDK
		// id 1003.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("requestCode", requestCode);
		map.put("resultCode", resultCode);
		map.put("data", data);

		CommonSdkFactory.getSdk(mContext, callback).doCallFunc(1003, null, map, null);
	}

	@Override
	public void _QdopenLogin() {
		// Opens the SDK's login UI (id 18) on the UI thread.
		print("game call sdk openlogin");
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(18, null, null , null);
			}
		});
	}

	@Override
	public void _Qdlogin(final String username, final String password, final String stringParam,
						 final Object objParam) {
		print("game call sdk login");
		// Credentials and extra parameters are captured in a final map so the posted runnable can
		// send them as SDK id 2.
		final Map<String,Object> map = new HashMap<String,Object>();
		map.put("username", username);
		map.put("passwd", password);
		map.put("strparam", stringParam);
		map.put("objparam", objParam);

		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(2, null, map, null);
			}
		});
	}

	@Override
	public String _QdgetError(String username) {
		return null;
	}

	@Override
	public void _Qdlogout(String username) {
		print("game call sdk logout");
		// Clears the enter-server guard right away, before the SDK confirms logout, so the next
		// user info is reported again.
		canenterserver = true;
		final Map<String,Object> map = new HashMap<String,Object>();
		map.put("username", username);
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(10, null, map, null);
				//关闭客服聊天
				webusSDK.logout();
			}
		});
	}

	@Override
	public int _QdgetLoginState(String username) {
		print("game call sdk login state");
		
		// The state query (id 12) is posted to the UI thread and its answer is not awaited; the
		// return value is always `LOGIN_STATE_NOT_LOGIN`.
		final Map<String,Object> map = new HashMap<String,Object>();
		map.put("username", username);
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(12, null, map, null);
			}
		});

		return LOGIN_STATE_NOT_LOGIN;
	}

	@Override
	public void _QdopenUserPanel() {
		print("game call openUserPanel");
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Opens the SDK user panel (id 9) on the UI thread.
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(9, null, null, null);
			}
		});
	}

	@Override
	public void _QdopenPay(int chargeId, int amount, int price, int pid, int sid, int rid,
						   String platformUserId, String platformUserName, String serverName,
						   String moneyName, float exchange, String roleName, String extra,
						   String ext1, String ext2, String ext3) {

		print("game call sdk open pay");
		
		// Numbers are converted to strings before being sent as SDK id 7; string arguments go in
		// as given, and null is allowed.
		final Map<String,Object> map = new HashMap<String,Object>();
		map.put("pid", String.valueOf(pid));
		Log.i("testPay==", " pid is: " + pid);

		map.put("chargeId", String.valueOf(chargeId));
		Log.i("testPay==", " chargeId is: " + chargeId);

		map.put("price", String.valueOf(price));//商品的总金额
		Log.i("testPay==", " price is: " + price);

		map.put("amount", String.valueOf(amount));//商品数量
		Log.i("testPay==", " amount is: " + amount);

		map.put("rid", String.valueOf(rid));//角色id
		Log.i("testPay==", " rid is: " + rid);

		map.put("platformUserId", platformUserId);
		Log.i("testPay==", " platformUserId is: " + platformUserId);

		map.put("platformUserName", platformUserName);
		Log.i("testPay==", " platformUserName is: " + platformUserName);

		map.put("sid", String.valueOf(sid));
		Log.i("testPay==", " sid is: " + sid);

		map.put("serverName", serverName);
		Log.i("testPay==", " serverName is: " + serverName);

		map.put("moneyName", moneyName);
		Log.i("testPay==", " moneyName is: " + moneyName);

		map.put("exchange", String.valueOf(exchange));
		Log.i("testPay==", " exchange is: " + exchange);

		map.put("roleName", roleName);
		Log.i("testPay==", " roleName is: " + roleName);

		// Joins the amount and currency name, for example 60 and "元宝" give "60元宝".
		map.put("description", amount + moneyName);

		map.put("extra", extra);
		Log.i("testPay==", " extra is: " + extra);

		map.put("ext1", ext1);
		Log.i("testPay==", " ext1 is: " + ext1);

		map.put("ext2", ext2);
		Log.i("testPay==", " ext2 is: " + ext2);

		map.put("ext3", ext3);
		Log.i("testPay==", " ext3 is: " + ext3);

		map.put("gameName", "紫青双剑");
		
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CommonSdkFactory.getSdk(mContext, callback).doCallFunc(7, null, map, null);
			}
		});
	}

	/**
	 * True until the first `_QdsetUserInfo` of a session sends the enter-server report; both
	 * logout paths set it back to true.
	 */
	private boolean canenterserver = true;
	@Override
	public void _QdsetUserInfo(int pid, int sid, int rid, String platformUserId,
							   String platformUserName, String serverName, String roleName,
							   int roleLevel, String extraInfo) {
		print("game call sdk set User Info");
		// Existing entries such as "roleCTime" survive, because the map is reused rather than
		// replaced.
		if(this.userInfoMap==null) this.userInfoMap = new HashMap<String, Object>();
		
		String _tempServerName = serverName;
		
		// A null or empty server name is replaced by the server id plus "服", for example sid 12
		// gives "12服".
		if(serverName==null || serverName.length()==0){
			_tempServerName = sid + "服";
		}else{
			_tempServerName = serverName;
		}
		
		userInfoMap.put("pid", String.valueOf(pid));//游戏ID
		userInfoMap.put("rid", String.valueOf(rid));//角色ID
		userInfoMap.put("platformUserId", String.valueOf(platformUserId)); //userID
		userInfoMap.put("platformUserName", String.valueOf(platformUserName));//UserName
		userInfoMap.put("sid", String.valueOf(sid));//serverID
		userInfoMap.put("serverName", String.valueOf(_tempServerName));//服务器名称
		userInfoMap.put("roleName", String.valueOf(roleName));//角色名称
		userInfoMap.put("roleLevel", String.valueOf(roleLevel));//角色等级

		// Marks that role data exists, which permits later create-role reports.
		haveMessage = true;

		// Only the first call after startup or logout reports entering the server; later calls
		// only update the map.
		if(canenterserver){
			doStatistic("enterServer");
			canenterserver = false;
		}

	}

	/**
	 * Returns an empty string rather than the app id read from the manifest.
	 */
	@Override
	public String _QdgetPlatformAppId() {
		return "";
	}
}

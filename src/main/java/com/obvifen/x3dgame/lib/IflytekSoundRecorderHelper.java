/*
 * Runs cloud speech recognition through the iFlytek SDK and reports volume, text and errors to the
 * game's GameMain object. init must run first to create the shared recognizer. SetPath then
 * switches it to recording mode, in which audio is saved as PCM and each finished utterance is
 * converted to a numbered AMR file. VoiceStart and VoiceStop post their work to the UI thread of
 * the X3DGameActivity given to init, and the static listener collects partial results keyed by sn
 * until the last one arrives. Without a successful SetPath, results go to the WXVoiceHelper
 * handlers instead of the IflytekVoiceHelper ones.
 */
package com.obvifen.x3dgame.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AmrInputStream;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.obvifen.x3dgame.X3DGameActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class IflytekSoundRecorderHelper {
    protected static final String TAG = IflytekSoundRecorderHelper.class
            .getCanonicalName();
    public static SpeechRecognizer mIat;
    private static Context sContext;
    /**
     * Insertion order keeps the pieces in arrival order when GetResult joins them; VoiceStart
     * clears the map for each session.
     */
    public static HashMap<String, String> mIatResults = new LinkedHashMap<>();

    private static String mCurPath = "";//用于标记使用的语音文件
    /**
     * Only grows and starts at 0 in each process, so names repeat across runs and older files are
     * overwritten; it also advances on results outside recording mode.
     */
    private static int mRandomCount = 0;
    /**
     * Whole seconds since the epoch; their difference is the duration sent to the game.
     */
    private static int mLastStartSecond=0,mLastStopSecond=0;
    /**
     * Set only by a successful SetPath and never cleared; it decides which game handlers receive
     * every callback.
     */
    private static boolean mIsRecord = false;
    private static String pathName = null;
    
    public static RecognizerListener mRecoListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] data) {

            if(mIsRecord)
            {
            	UnityPlayer.UnitySendMessage("GameMain", "IflytekVoiceHelper_OnVolumeChange",String.valueOf(volume));
            }else{
            	UnityPlayer.UnitySendMessage("GameMain", "WXVoiceHelper_OnVolumeChange",String.valueOf(volume));
            }
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            String s = GetResult(results);

            if(isLast) {
                mLastStopSecond = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
            	// Measured from VoiceStart to the last result: a start at 1000 s and a last result
            	// at 1007 s give 7.
            	int keepsecond = mLastStopSecond - mLastStartSecond;

                mCurPath = String.format("record_android_%s.amr", mRandomCount++);
                if(mIsRecord) {
                    try {
                        // If conversion throws, the new file is missing or cut short, so the game
                        // gets the same "error" as from onError.
                        PcmToAmr(pathName + File.separator + "record_android.pcm", pathName + File.separator + mCurPath);
                    } catch (IOException exception) {
                        UnityPlayer.UnitySendMessage("GameMain", "IflytekVoiceHelper_OnVoiceFinish", "error");
                        return;
                    }
                    // Sent as file@seconds@text, for example record_android_0.amr@7@ followed by
                    // the recognized text.
                    UnityPlayer.UnitySendMessage("GameMain", "IflytekVoiceHelper_OnVoiceFinish", mCurPath + "@" + keepsecond + "@" +s);
                }else
                    UnityPlayer.UnitySendMessage("GameMain", "WXVoiceHelper_OnVoiceFinish", s);
            }
        }

        @Override
        public void onError(SpeechError error) {
            // Recording mode reports "error" and the other mode reports an empty string, matching
            // what each handler gets on success.
            if(mIsRecord)
                UnityPlayer.UnitySendMessage("GameMain", "IflytekVoiceHelper_OnVoiceFinish", "error");
            else
                UnityPlayer.UnitySendMessage("GameMain", "WXVoiceHelper_OnVoiceFinish", "");
        }

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}

		@Override
		public void onBeginOfSpeech() {	
		}

		@Override
		public void onEndOfSpeech() {	
		}
    };

    public static void init(Context context) {
        sContext = context;
        
        String xfKey = "";
		try {
			PackageManager pkgManager = context.getPackageManager();
			ApplicationInfo appInfo = pkgManager.getApplicationInfo(
					sContext.getPackageName(),
					PackageManager.GET_META_DATA);
			// Makes createUtility receive appid=<XF_KEY value from the application's manifest
			// meta-data>; if the package lookup fails, the literal in the catch block is used
			// instead.
			xfKey = "=" + appInfo.metaData.getString("XF_KEY");

		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Can't Read the xf key from mainfest");
			e.printStackTrace();
			xfKey = "=YOUR_XF_APPID";
		}

        // The recognizer created next is shared by every other method, so init must run before
        // SetPath or any Voice call.
        SpeechUtility.createUtility(sContext, "appid" + xfKey);

        // 1.创建SpeechRecognizer对象，第2个参数：本地听写时传InitListener
        mIat = SpeechRecognizer.createRecognizer(sContext, null);
        // 2.设置听写参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");
        //语言
        mIat.setParameter("language", "zh_cn");

        //地区，该参数只对中文有效，可选择普通话mandarin和粤语cantonese。   默认mandarin
        mIat.setParameter("accent", "mandarin");

        //静音超时时间，即用户多长时间不说话则当做超时处理 ,取值范围:> 0 、-1（关闭）  单位：ms。默认值：4000
        mIat.setParameter("vad_bos", "4000");

        //后端点静音时常 取值范围：> 0 、-1（关闭）  单位：ms  默认值：700
        mIat.setParameter("vad_eos", "3000");
        
        //是否返回标点符号，默认0返回标点，设置为1则返回结果不带标点。
        mIat.setParameter("asr_ptt", "1");
    }
    
    public static void SetPath(String path) {
    	// Only the first call takes effect. pathName is set before the directory check, so a
    	// failed mkdirs also blocks later calls and leaves recording mode off.
    	if(pathName == null){
    		// For a base path p this gives p/record/local, and the PCM file
    		// p/record/local/record_android.pcm is reused by every recording.
    		pathName = path + File.separator + "record" + File.separator + "local";
            File file = new File(pathName);
            if (!file.exists() && !file.mkdirs())
            	return;
	    	mIat.setParameter("audio_format", "pcm");
	    	mIat.setParameter("asr_audio_path",
	    	pathName + File.separator + "record_android.pcm");
	    	// 8000 Hz matches the 8 kHz PCM input that AmrInputStream encodes in PcmToAmr.
	    	mIat.setParameter("sample_rate", "8000");
	    	mIsRecord = true;
    	}
    }

    /**
     * Casts sContext, so init must have been given an X3DGameActivity.
     */
    public static void VoiceStart() {
    	
    	((X3DGameActivity)sContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
	                // Clearing first keeps text from the previous session out of this one's
	                // result.
	                mIatResults.clear();
	        		
	        		mLastStartSecond = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
                   
	                int ret = mIat.startListening(mRecoListener);
	                // A nonzero code is only logged; nothing here sends a message to the game for
	                // it.
	                if (ret != 0) {
	                    Log.d(TAG, "xfvoice fail at start");
	                }
	            } catch (Exception ex) {
	                Log.d(TAG, "xfvoice exception at start");
	            }
			}
		});
    }

    public static void VoiceStop() {
    	((X3DGameActivity)sContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					mIat.stopListening();
				} catch (Exception ex) {
	                Log.d(TAG, "xfvoice exception at stop");
	            }
			}
		});
    }

    public static void VoiceCancel() {
        try {
            // Runs on the calling thread, unlike VoiceStart and VoiceStop.
            mIat.cancel();
        } catch (Exception ex) {
            Log.d(TAG, "xfvoice exception at cancel");
        }
    }

    /**
     * Expects JSON shaped like {"ws":[{"cw":[{"w":...}]}]} and joins the first candidate of each
     * word, so words 你 and 好 give 你好. A parse error stops the loop and returns whatever was joined
     * up to that point.
     */
    public static String parseIatResult(String json) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);

            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 每个词只取第一个候选结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret.toString();
    }


    public static String GetResult(RecognizerResult results) {

            String text = parseIatResult(results.getResultString());

            String sn = null;
        	
            try {
                JSONObject resultJson = new JSONObject(results.getResultString());
                // optString gives "" when sn is missing; if parsing fails, sn stays null and is
                // still used as a map key.
                sn = resultJson.optString("sn");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A repeated sn replaces its text but keeps its original position in the map.
            mIatResults.put(sn, text);

            StringBuffer resultBuffer = new StringBuffer();
            for (String key : mIatResults.keySet()) {
                resultBuffer.append(mIatResults.get(key));
            }

            // Returns all the text gathered so far, not just this piece: sn 1 你好 followed by sn 2
            // 世界 gives 你好世界.
            return resultBuffer.toString();
    }

    /**
     * Writes the six-byte AMR header, then copies the encoded frames. Both files are closed even
     * when a step throws.
     */
    public static void PcmToAmr(String pcm, String amr) throws IOException {
        FileInputStream pcmStream = new FileInputStream(pcm);
        AmrInputStream amrStream = new AmrInputStream(pcmStream);
        OutputStream amrFile = null;
        try {
            File file = new File(amr);
            // The return value is ignored; FileOutputStream truncates an existing file, so a
            // reused name is overwritten.
            file.createNewFile();

            amrFile = new FileOutputStream(file);
            byte[] buffer = new byte[4096];

            // AMR 文件头 "#!AMR\n"
            amrFile.write('#');
            amrFile.write('!');
            amrFile.write('A');
            amrFile.write('M');
            amrFile.write('R');
            amrFile.write('\n');

            int n;
            // read returns 0 while the encoder has no output ready yet; -1 is the end.
            while ((n = amrStream.read(buffer)) != -1) {
                amrFile.write(buffer, 0, n);

            }
        } finally {
            if (amrFile != null) {
                amrFile.close();
            }
            amrStream.close();
        }
    }

}

/*
 * Records microphone audio to AMR files, reports live volume levels and each finished clip to the
 * game, and plays clips back. init must receive an X3DGameActivity before any other call, because
 * every operation casts that Context and posts its work to the UI thread. startRecord opens the
 * recorder and starts a self-rescheduling volume poll that runs while mRecorder is non-null.
 * stopRecord releases the recorder, which ends the poll, and sends the file name and duration to
 * GameMain. Playback uses a separate MediaPlayer that each playRecord replaces.
 */
package com.obvifen.x3dgame.lib;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;

import com.obvifen.x3dgame.X3DGameActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Calendar;

public class SoundRecorderHelper {

    private static Context sContext;
    private static MediaRecorder mRecorder;
    private static MediaRecorder mrRecorder;
    private static MediaPlayer mPlayer;
    private static final String TAG = SoundRecorderHelper.class.getName();
    /**
     * Created at class load; the volume poll posts to it every SPACE milliseconds.
     */
    private static final Handler mHandler = new Handler();
    private static Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };
    private static File soundFile;// 录音文件
    private static String sTempFileName;
    private static String sTempFilePath;

    /**
     * Whole-second timestamps whose difference is the duration reported to the game.
     */
    private static int mLastStartSecond = 0;
    private static int mLastStopSecond = 0;
    /**
     * Never reset by init, so file names keep counting up for the life of the process.
     */
    private static int mRandomCount = 0;

    private static String mCurPath = "";
    private static final int mMicNum = 8;
    /**
     * Amplitude divisor: a getMaxAmplitude value below 1200 gives a ratio of at most 1 and
     * therefore level 0, while 1200 gives ratio 2, about 6 dB, and level 1.
     */
    private static int BASE = 600;
    private static int SPACE = 200;// 间隔取样时间
    /**
     * Last level sent. It is kept across recordings, so a new recording reports its first level
     * only if it differs from this one.
     */
    private static int pre_db = 0;

    private native static void nativeOnRecordFinish(boolean result, String record_url, int time);

    public static void init(Context context) {
        sContext = context;
        mCurPath = "";
    }

    public static boolean startRecord(final String filePath) {

        ((Activity) sContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    mRecorder = new MediaRecorder();
                    // The first call yields record_android_0.amr and the next
                    // record_android_1.amr. The counter advances even if the directory step below
                    // fails.
                    mCurPath = String.format("record_android_%s.amr", mRandomCount++);

                    File destDir = new File(filePath + File.separator + "record" + File.separator + "local");
                    if (!destDir.exists()) {
                        // If the record/local directory can't be created, the recorder is released
                        // and nothing is recorded.
                        if (!destDir.mkdirs()) {
                            mRecorder.release();
                            mRecorder = null;
                            return;
                        }
                    }
                    soundFile = new File(filePath + File.separator + "record" + File.separator + "local" + File.separator + mCurPath);
                    // MediaRecorder needs source, then format, then encoder and output file before
                    // prepare. Changing this order makes prepare or start throw, and the catch
                    // below only logs that.
                    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    mRecorder.setOutputFile(soundFile.getAbsolutePath());
                    mRecorder.prepare();
                    mRecorder.start();

                    mLastStartSecond = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
                    // Called directly to send the first level now; it then reposts itself every
                    // 200 ms.
                    updateMicStatus();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Returns true immediately, because the recording work only runs later on the UI thread
        // and its success is not known here.
        return true;
    }

    public static void stopRecord() {

        ((X3DGameActivity) sContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mRecorder != null) {

                        try {
                            mRecorder.stop();
                        } finally {
                            // Released even when stop throws, so the next recording starts clean.
                            mRecorder.release();
                            mRecorder = null;
                        }

                        // Duration is in whole seconds; for example, starting at 100.9 s and
                        // stopping at 101.1 s reports 1 although only 0.2 s elapsed.
                        mLastStopSecond = (int) (Calendar.getInstance().getTimeInMillis() / 1000);

                        // Sends a message like record_android_0.amr@5: the file name, then @, then
                        // the duration in seconds.
                        UnityPlayer.UnitySendMessage("GameMain", "SoundRecorderHelper_OnRecordFinish", mCurPath + "@" + (mLastStopSecond - mLastStartSecond));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public static int getRecordSecond() {
        // Keeps the last completed recording's value while a new recording is in progress.
        return mLastStopSecond - mLastStartSecond;
    }

    // Samples the recorder volume as a level 0..7 and reports changes to the game
    private static void updateMicStatus() {
        if (mRecorder != null) {
            int tempdplevel = 0;
            try {
                // Integer division: amplitude 6000 gives ratio 10, then 20*log10(10) = 20 dB, and
                // 20/4 gives level 5. The cast applies to db before the division.
                int ratio = mRecorder.getMaxAmplitude() / BASE;
                if (ratio > 1) {
                    double db = 20 * Math.log10(ratio);
                    tempdplevel = (int) db/4;
                }
                if(tempdplevel<0){
                    tempdplevel = 0;
                }
                // Clamps to mMicNum-1: full-scale amplitude 32767 gives ratio 54, about 34.6 dB,
                // and 34/4 = 8, which is reported as 7.
                if(tempdplevel>=mMicNum){
                    tempdplevel = mMicNum-1;
                }
                if(pre_db != tempdplevel){
                    pre_db = tempdplevel;
                    UnityPlayer.UnitySendMessage("GameMain","SoundRecorderHelper_VolumeChanged",String.valueOf(tempdplevel));
                }
                // Reposting continues until stopRecord sets mRecorder to null. An exception above
                // skips this repost and ends polling for the current recording.
                mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void playRecord(final String recordName, final String recordPath) {

        ((X3DGameActivity) sContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mPlayer != null) {
                        // Releasing the previous player first means a new clip cuts off one that
                        // is still playing.
                        mPlayer.release();
                    }
                    mPlayer = new MediaPlayer();
                    // Joined as directory plus file name, matching how startRecord places files in
                    // record/local under names sent in the finish message.
                    String fullPath = recordPath + File.separator + recordName;

                    mPlayer.setDataSource(fullPath);
                    mPlayer.prepare();
                    mPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void endRecord() {
        ((X3DGameActivity) sContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only stops playback; the player stays allocated until the next playRecord
                    // releases it.
                    if (mPlayer.isPlaying()) {

                        mPlayer.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

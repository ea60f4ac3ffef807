/*
 * Drives the game's speech, recording, playback, brightness and location calls under Robolectric.
 * It checks what each call sends to GameMain through the Unity log, or leaves on disk and in
 * settings. Speech results are fed straight into the listener that the recognizer helper exposes,
 * so no speech service runs.
 */
package com.obvifen.x3dgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaFormat;
import android.provider.Settings;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.obvifen.x3dgame.lib.IflytekSoundRecorderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    private static String last(List<String> lines) {
        // Reads the newest message; an empty list throws, which fails the test.
        return lines.get(lines.size() - 1);
    }

    /** The cloud's answer for one chunk of speech. */
    private static RecognizerResult chunk(int sn, String word) {
        // Each chunk is the JSON that the listener parses: a sequence number sn and one word under
        // ws, cw, w.
        return new RecognizerResult("{\"sn\":" + sn + ",\"ws\":[{\"cw\":[{\"w\":\"" + word + "\"}]}]}");
    }

    @Test
    public void dictationSendsTheTextAndWithAPathTheRecording() throws IOException {
        X3DGameActivity activity = Game.launch();
        RecognizerListener listener = IflytekSoundRecorderHelper.mRecoListener;
        activity.VoiceStart();
        listener.onResult(chunk(1, "你"), false);
        listener.onResult(chunk(2, "好"), false);
        listener.onResult(chunk(3, "啊"), true);
        // Chunks are joined in order once the chunk flagged last arrives, so 你, 好, 啊 give 你好啊.
        // Before a path is set, the message carries only the text, under
        // WXVoiceHelper_OnVoiceFinish.
        assertEquals("GameMain.WXVoiceHelper_OnVoiceFinish: 你好啊", last(Game.unity()));
        activity.VoiceStop();

        File dir = activity.getFilesDir();
        activity.VoiceSetPath(dir.getPath());
        assertTrue(new File(dir, "record/local").isDirectory());
        // The device's AMR encoder, and the audio the SDK saves at its asr_audio_path.
        MediaFormat amr = MediaFormat.createAudioFormat("audio/3gpp", 8000, 1);
        amr.setInteger(MediaFormat.KEY_BIT_RATE, 12200);
        // An AMR-NB encoder at 8000 Hz, one channel and 12200 bit/s is registered so the saved PCM
        // can be encoded to .amr. The 3200 zero bytes are written where that PCM is read from.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("amrnb").setIsEncoder(true).setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(amr).setIsEncoder(true).build()).build());
        Files.write(new File(dir, "record/local/record_android.pcm").toPath(), new byte[3200]);
        activity.VoiceStart();
        listener.onVolumeChanged(12, new byte[0]);
        assertEquals("GameMain.IflytekVoiceHelper_OnVolumeChange: 12", last(Game.unity()));
        listener.onResult(chunk(1, "开"), false);
        listener.onResult(chunk(2, "始"), true);
        // With a path set, the message is file@length@text, so splitting on ": " or "@" puts the
        // file name at index 1.
        assertTrue(last(Game.unity()).matches("GameMain.IflytekVoiceHelper_OnVoiceFinish: record_android_\\d+\\.amr@\\d+@开始"));
        String saved = last(Game.unity()).split(": |@")[1];
        // An .amr file begins with a six-byte header, so a longer file holds encoded audio as
        // well.
        assertTrue(new File(dir, "record/local/" + saved).length() > 6);

        activity.VoiceStart();
        // An error ends the session, with the text "error" in place of a result.
        listener.onError(new SpeechError(10118));
        assertEquals("GameMain.IflytekVoiceHelper_OnVoiceFinish: error", last(Game.unity()));
        activity.VoiceCancel();
    }

    @Test
    public void recordingReportsItsFileAndLength() {
        X3DGameActivity activity = Game.launch();
        // Playing and ending a file that does not exist must not throw.
        activity.playRecord("none.amr", activity.getFilesDir().getPath());
        activity.endRecord();

        // Playing a second recording lets go of the first player.
        String clip = new File(activity.getFilesDir(), "clip.amr").getPath();
        // Registering the clip with a 1000 ms duration and no preparation delay lets the shadow
        // player start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        activity.playRecord("clip.amr", activity.getFilesDir().getPath());
        activity.playRecord("clip.amr", activity.getFilesDir().getPath());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        activity.endRecord();
        activity.startRecord(activity.getFilesDir().getPath());
        assertTrue(new File(activity.getFilesDir(), "record/local").isDirectory());
        activity.stopRecord();
        // Stopping reports file@length under SoundRecorderHelper_OnRecordFinish.
        assertTrue(last(Game.unity()).matches("GameMain.SoundRecorderHelper_OnRecordFinish: record_android_\\d+\\.amr@\\d+"));
    }

    @Test
    public void setLightDimsAndResetLightRestores() throws Exception {
        X3DGameActivity activity = Game.launch();
        activity.SetLight(5);
        // Level 5 gives 60 on the 0 to 255 scale, set both on the window and in system settings;
        // ResetLight puts both back to 200.
        assertEquals(60 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(60, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        activity.ResetLight();
        assertEquals(200 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(200, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void locationFollowsTheFixesAndThePendingFlag() {
        X3DGameActivity activity = Game.launch();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // The fix is placed before updates start, so startUpdatingLocation reads it at once and
        // marks an update pending.
        shadowOf(lm).simulateLocation(fix(31.23, 121.47));

        activity.startUpdatingLocation();
        assertEquals(31.23, activity.getLatitude(), 1e-6);
        assertEquals(121.47, activity.getLongitude(), 1e-6);
        assertTrue(activity.isPendingUpdate());
        activity.setPendingUpdate(false);
        assertFalse(activity.isPendingUpdate());

        shadowOf(lm).simulateLocation(fix(39.9, 116.4));
        // A later fix reaches the listener only once the main looper runs; that raises the pending
        // flag again and moves the latitude.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isPendingUpdate());
        assertEquals(39.9, activity.getLatitude(), 1e-6);

        activity.stopUpdatingLocation();
        // Stopping resets the stored position to 0 and clears the pending flag.
        assertEquals(0.0, activity.getLatitude(), 0.0);
        assertFalse(activity.isPendingUpdate());
        // Points one degree apart from (0, 0) are about 111.3 km apart, checked to within a metre.
        assertEquals(111319.5, activity.calcGPSDistance(0f, 0f, 0f, 1f), 1.0);
    }
}

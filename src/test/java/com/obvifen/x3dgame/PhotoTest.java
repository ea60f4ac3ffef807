/*
 * Checks the photo paths on the game activity: camera capture through ImagePicker, direct camera
 * and library picks, JPEG resizing, saving a screenshot to the gallery, and opening a URL in
 * WebViewHelper. MediaProvider is registered for the MediaStore authority before each test. Its
 * files map, keyed by the last segment of each content uri it hands out, leads from a uri back to
 * its file. Native graphics mode encodes and decodes real bitmaps, so the sizes read back are
 * actual pixel dimensions. Pick results are the last GameMain.ImagePicker_OnPickFinish line from
 * Game.unity().
 */
package com.obvifen.x3dgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obvifen.x3dgame.lib.ImagePicker;
import com.obvifen.x3dgame.lib.WebViewHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

    @Before
    public void mediaProvider() {
        // Registered before every test; the gallery test later replaces it partway through with a
        // provider that refuses inserts.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Returns the file so a call can write the image and pass its path in one expression.
     */
    private static File jpeg(File file, int width, int height) throws IOException {
        jpeg(Uri.fromFile(file), width, height);
        return file;
    }

    /** Writes an image as the camera does, through the uri it was handed. */
    private static void jpeg(Uri uri, int width, int height) throws IOException {
        // The content resolver opens both file: uris and the provider's content: uris, so one
        // helper serves both cases.
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            // A blank bitmap is enough, since only the dimensions are checked.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static String lastPick() {
        List<String> messages = Game.unity();
        // Throws on an empty list, so call it only after a pick has answered.
        return messages.get(messages.size() - 1);
    }

    @Test
    public void takePhotoStartsImagePickerAndReportsTheCameraResult() throws IOException {
        X3DGameActivity activity = Game.launch();
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        // The path given here is where the capture must end up; the picker's output uri maps back
        // to this same file.
        activity.TakePhoto(photo.getPath());

        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePicker.class.getName(), start.getComponent().getClassName());
        ImagePicker picker = Robolectric.buildActivity(ImagePicker.class, start).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(photo, MediaProvider.files.get(output.getLastPathSegment()));

        jpeg(output, 8, 8);
        // A null data intent is what a camera returns after writing to EXTRA_OUTPUT; the picker
        // reports only the file name, then finishes.
        shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals("GameMain.ImagePicker_OnPickFinish: photo.jpg", lastPick());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void cameraAndLibraryResultsReachGameMain() throws IOException {
        X3DGameActivity activity = Game.launch();
        // Fakes the camera feature and an activity that resolves ACTION_IMAGE_CAPTURE, for
        // openCamera to use.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        activity.openCamera();
        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(output, 8, 8);
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // The direct camera path reports the name of the file the provider made for the output
        // uri.
        assertEquals("GameMain.ImagePicker_OnPickFinish: " + MediaProvider.files.get(output.getLastPathSegment()).getName(), lastPick());

        activity.openPhotoLibrary();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picked = jpeg(new File(activity.getFilesDir(), "picked.jpg"), 20, 10);
        // A library pick returns a file: uri; the activity copies it under getSdcardRootPath as
        // imagepicker_ plus digits and reports that name.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        String name = lastPick().substring("GameMain.ImagePicker_OnPickFinish: ".length());
        assertTrue(name.matches("imagepicker_\\d+\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(activity.getSdcardRootPath() + name);
        // A width of 20 shows the copy kept the picked image's size.
        assertEquals(20, saved.getWidth());

        activity.openPhotoLibrary();
        // A cancelled pick still answers, with an empty name after the colon.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("GameMain.ImagePicker_OnPickFinish: ", lastPick());
    }

    @Test
    public void resizeJpegImageKeepsTheAspectWithinTheBounds() throws IOException {
        X3DGameActivity activity = Game.launch();
        File dir = activity.getCacheDir();
        String out = new File(dir, "out.jpg").getPath();

        // 400x300 into a 100x100 box: the width limits at a 0.25 scale, giving 100x75.
        assertTrue(activity.resizeJpegImage(jpeg(new File(dir, "wide.jpg"), 400, 300).getPath(), out, 100, 100, 80));
        Bitmap wide = BitmapFactory.decodeFile(out);
        assertEquals(100, wide.getWidth());
        assertEquals(75, wide.getHeight());

        // 300x400 gives 75x100, limited by height.
        assertTrue(activity.resizeJpegImage(jpeg(new File(dir, "tall.jpg"), 300, 400).getPath(), out, 100, 100, 80));
        Bitmap tall = BitmapFactory.decodeFile(out);
        assertEquals(75, tall.getWidth());
        assertEquals(100, tall.getHeight());

        // An image already inside the box is not enlarged.
        assertTrue(activity.resizeJpegImage(jpeg(new File(dir, "small.jpg"), 50, 40).getPath(), out, 100, 100, 80));
        assertEquals(50, BitmapFactory.decodeFile(out).getWidth());

        // A wide, short box limits a landscape photo by its height.
        assertTrue(activity.resizeJpegImage(new File(dir, "wide.jpg").getPath(), out, 200, 100, 80));
        Bitmap banner = BitmapFactory.decodeFile(out);
        // 400x300 into 200x100: the width scale is 0.5 and the height scale 1/3; the smaller wins,
        // and 400/3 = 133.3 gives 133.
        assertEquals(133, banner.getWidth());
        assertEquals(100, banner.getHeight());

        // A missing source and an output in a directory that does not exist both return false
        // rather than throwing.
        assertFalse(activity.resizeJpegImage(new File(dir, "missing.jpg").getPath(), out, 100, 100, 80));
        assertFalse(activity.resizeJpegImage(new File(dir, "wide.jpg").getPath(), new File(dir, "no/dir/out.jpg").getPath(), 100, 100, 80));
    }

    @Test
    public void updatePhotoSavesTheImageToTheGalleryAndDeletesTheFile() throws IOException {
        X3DGameActivity activity = Game.launch();
        File shot = jpeg(new File(activity.getCacheDir(), "shot.jpg"), 16, 16);
        activity.updatePhoto(shot.getPath());

        // The source file is removed once the gallery copy is written.
        assertFalse(shot.exists());
        // The first insert got id "1", so the files map holds the gallery copy under that key.
        assertEquals(16, BitmapFactory.decodeFile(MediaProvider.files.get("1").getPath()).getWidth());
        // Saving also broadcasts a media scan for the new image.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
        assertEquals("截图已保存到相册中", ShadowToast.getTextOfLatestToast());

        // A gallery that takes no more images: nothing is announced.
        Robolectric.setupContentProvider(FullMediaProvider.class, MediaStore.AUTHORITY);
        activity.updatePhoto(jpeg(new File(activity.getCacheDir(), "shot2.jpg"), 16, 16).getPath());
        // The counts are unchanged from the first save: a refused insert sends no scan and shows
        // no toast.
        assertEquals(1, shadowOf(activity.getApplication()).getBroadcastIntents().size());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** A media provider whose storage is full. */
    public static class FullMediaProvider extends MediaProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A null uri is how a refused insert reaches a ContentResolver.insert caller.
            return null;
        }
    }

    @Test
    public void openBowserShowsTheUrlInWebViewHelper() {
        X3DGameActivity activity = Game.launch();
        activity.OpenBowser("https://example.com/notice");

        Intent start = shadowOf(activity).getNextStartedActivity();
        WebViewHelper browser = Robolectric.buildActivity(WebViewHelper.class, start).setup().get();
        // WebViewHelper's WebView is the first child of the content frame.
        WebView webView = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/notice", shadowOf(webView).getLastLoadedUrl());
    }
}

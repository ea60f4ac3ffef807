package com.obvifen.x3dgame.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.obvifen.x3dgame.X3DGameActivity;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Static bridge between Unity and the system image pickers. The outcome is always reported to
 * Unity through onPickFinish as a file name inside the sdcard cache directory. An empty name means
 * no image.
 */
public class ImagePickerHelper
{
    private static final String TAG = ImagePickerHelper.class.getName();
    private static Context sContext = null;
    /**
     * These two fields are written on the UI thread by openCamera and read later in onPickFinish.
     * Each openCamera call clears them first.
     */
    private static String sTempFilePath = null;
    private static String sTempFileName = null;
    
    /**
     * The identifier used to start activity to get photo
     */
    public static final int INTENT_GET_PHOTO = 1002;

    /**
     * The identifier used to start activity to take picture
     */
    public static final int INTENT_TAKE_PICTURE = 1001;

    /**
     * Detects whether the given intent descriptor is available in this system or not
     * 
     * @param context The context
     * @param intentDescriptor The name of the descriptor.
     * @return true if intent descriptor is available; otherwise false.
     */
    public static boolean isIntentAvailable(Context context, String intentDescriptor)
    {
        // This counts only activities that accept the default category, because that is what
        // startActivity would resolve.
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(intentDescriptor);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Call this before anything else. The methods below cast the context to Activity, and
     * openPhotoLibrary casts it to X3DGameActivity.
     */
    public static void init(Context context)
    {
        sContext = context;
    }

    /**
     * Opens photo library.<br>
     * 
     * Be sure to call {@link #onPickFinish} when user picks photo finished.
     * 
     * @return true if success to open photo library; otherwise false.
     */
    public static boolean openPhotoLibrary()
    {
        ((X3DGameActivity) sContext).runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // to get photo
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                ((Activity) sContext).startActivityForResult(intent, INTENT_GET_PHOTO);
            }
        });
        
        // The result is always true, because the picker is only posted to the UI thread here and
        // any later failure is not seen.
        return true;
    }

    /**
     * Opens camera.<br>
     * 
     * Be sure to call {@link #onPickFinish} when user takes pictures finished.
     * 
     * @return false if device does not have camera hardware or no activity can take pictures; otherwise true.
     */
    public static boolean openCamera()
    {
        if (!sContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) return false;

        // Cleared before posting so that a path from an earlier capture is not reported if this
        // request never sets new ones.
        sTempFilePath = null;
        sTempFileName = null;

        boolean rlt = false;
        if (sContext != null && isIntentAvailable(sContext, MediaStore.ACTION_IMAGE_CAPTURE))
        {
            ((Activity) sContext).runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The name uses whole seconds. For example, 1700000000123 ms becomes
                    // "imagepicker_1700000000.jpg", so two requests within the same second share
                    // one file name.
                    String imageFileName = String.format("imagepicker_%s.jpg", System.currentTimeMillis() / 1000);
                    String dstFilePath = Unity3DHelper.getSdcardCachePath() + File.separator + imageFileName;
                    Uri uri = Uri.fromFile(new File(dstFilePath));
                    sTempFilePath = dstFilePath;
                    sTempFileName = imageFileName;
                    Log.d("_____", "HELLO ->" + sTempFilePath + " " + sTempFileName);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    ((Activity) sContext).startActivityForResult(intent, INTENT_TAKE_PICTURE);
                }
            });

            // True means the capture request was posted, not that the camera activity started.
            rlt = true;
        }

        return rlt;
    }

    /**
     * Sets the photo that a camera request started elsewhere (ImagePicker) writes, so onPickFinish
     * reports it as it does for openCamera.
     */
    static void setTempFile(File file)
    {
        sTempFilePath = file.getPath();
        sTempFileName = file.getName();
    }

    /**
     * To notify the picker is finished
     * 
     * @param requestCode
     * @param resultCode
     */
    public static void onPickFinish(int requestCode, int resultCode, Intent data)
    {
        // This stays empty on cancel or any failure, and Unity is still sent a message below.
        String fileName = "";
        if (resultCode == Activity.RESULT_OK)
        {
            Bitmap bitmap = null;

            if (requestCode == INTENT_TAKE_PICTURE)
            {
                if (sTempFilePath != null && sTempFileName != null)
                {
                    File tempFile = new File(sTempFilePath);
                    if (tempFile.exists())
                    {
                        // The camera app wrote straight to EXTRA_OUTPUT, so only the existence of
                        // the file is checked and only its name is passed on.
                        fileName = sTempFileName;
                    }
                    else
                    {
                        Log.e(TAG, "file " + sTempFilePath + " does not exist");
                    }
                }
                else
                {
                    Log.e(TAG, "uri and file name is null");
                }
            }
            else if (requestCode == INTENT_GET_PHOTO)
            {
                Uri pickedImage = data.getData();

                InputStream imageStream;
                try
                {
                    imageStream = sContext.getContentResolver().openInputStream(pickedImage);
                    try 
                    { 
                        // OutOfMemoryError is caught so that an image too large to decode leaves
                        // bitmap null instead of ending the process.
                        bitmap = BitmapFactory.decodeStream(imageStream);
                    }
                    catch (OutOfMemoryError e)
                    {
                        e.printStackTrace();
                    }
                    imageStream.close();
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                
                if (bitmap != null)
                {
                    // to save picture into the sdcard cache directory
                    {
                        // The picked image is re-encoded as a JPEG at quality 100 into the cache
                        // directory, under the same naming scheme as camera shots.
                        String imageFileName = String.format("imagepicker_%s.jpg", System.currentTimeMillis() / 1000);
                        // fileName is set before the write and cleared if compress or the stream
                        // throws, so Unity then gets the empty name of a failed pick.
                        fileName = imageFileName;
                        String dstFilePath = Unity3DHelper.getSdcardCachePath() + File.separator + imageFileName;

                        Log.d("___","HELLO -> onpickfinish ->" + dstFilePath);
                        File dstImageFile = new File(dstFilePath);
                        try (BufferedOutputStream out = new BufferedOutputStream(
                                new FileOutputStream(dstImageFile)))
                        {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            fileName = "";
                        }
                    }
                }
                else
                {
                    Log.e(TAG, "onPickFinish bitmap is null!!!");
                }
            }
        }
        else
        {
            Log.e(TAG, "resultCode = " + resultCode);
        }
        Log.d("______","HELLO ->" +fileName);
        // Sent on every path, so Unity always receives exactly one callback per finished request.
        UnityPlayer.UnitySendMessage("GameMain", "ImagePicker_OnPickFinish", fileName);
    }

    /**
     * Scales a JPEG down to fit max_width by max_height and re-encodes it at quality, which
     * goes straight to compress (range 0 to 100). Returns false when decoding or scaling gives
     * null or the write fails.
     */
    public static boolean resizeJpegImage(String src_jpeg_file_path, String dest_jpeg_file_path,
                                          int max_width, int max_height, int quality) {
        Bitmap bitmap = null;
        try { bitmap = BitmapFactory.decodeFile(src_jpeg_file_path); }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }

        if (null == bitmap) {
            Log.d("__","HELLO -> bitmap is null");
            return false;
        }

        final int originalWidth = bitmap.getWidth();
        final int originalHeight = bitmap.getHeight();

        int destinationWidth = max_width;
        int destinationHeight = max_height;

        // Keep aspect ratio
        if( originalWidth <= max_width && originalHeight <= max_height ) {
            destinationWidth = originalWidth;
            destinationHeight = originalHeight;
        }
        else if( originalWidth * max_height > originalHeight * max_width ) {
            // Images wider than the box's shape are fitted by width. For example, 4000x3000 with
            // max 1024x1024 gives 1024x768, with the integer division truncating.
            destinationHeight = originalHeight * max_width / originalWidth;
        }
        else {
            // The others are fitted by height. For example, 3000x4000 with max 1024x1024 gives
            // 768x1024, and 400x300 with max 200x100 gives 133x100.
            destinationWidth = originalWidth * max_height / originalHeight;
        }

        // filter=false means nearest-neighbour sampling with no smoothing.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, destinationWidth, destinationHeight, false);
        if (null == resizedBitmap) {
            Log.d("__","HELLO -> resize bitmap is null");
            return false;
        }

        File dstImageFile = new File(dest_jpeg_file_path);

        try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(dstImageFile)))
        {
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG , quality, out);
            out.flush();

        }
        catch (Exception e) {
            Log.d("__","HELLO -> exception");
            e.printStackTrace();
            return false;
        }

        return true;
    }
}

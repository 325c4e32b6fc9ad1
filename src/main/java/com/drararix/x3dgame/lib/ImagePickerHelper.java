/*
 * Connects the system camera and gallery to Unity. A pick is started either for the game activity
 * (openCamera, openPhotoLibrary) or for ImagePicker (startCamera, startGallery). The result, or a
 * failed start, ends in onPickFinish, which decodes the image, writes a JPEG with a timestamp in
 * its name and sends GameMain exactly one message, either the path or an empty string.
 * resizeJpegImage is a separate helper that shrinks an existing image file to fit a box.
 */
package com.drararix.x3dgame.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera (request 9001) or picks one from the gallery (request 9002) and
 * saves it as a JPEG file, whose path is sent to Unity's GameMain as
 * ImagePickerHelper_OnPickFinish; a cancelled or failed pick sends an empty path. The game
 * activity hands its 9001/9002 results to onPickFinish; ImagePicker does the same for its own.
 */
public class ImagePickerHelper {
    private static final String TAG = ImagePickerHelper.class.getName();
    public static final int CAMERA_REQUEST_CODE = 9001;
    public static final int GALLERY_REQUEST_CODE = 9002;
    /**
     * onPickFinish uses this for the content resolver and the folders even when the result came to
     * ImagePicker, so init must have run first.
     */
    private static Activity sActivity = null;

    public static void init( Activity activity )
    {
        sActivity = activity;
    }

    public static void openCamera() {
        startCamera(sActivity);
    }

    public static void openPhotoLibrary() {
        startGallery(sActivity);
    }

    /** Without EXTRA_OUTPUT the camera answers a small bitmap in the "data" extra. */
    static boolean startCamera(Activity activity) {
        return startPick(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST_CODE);
    }

    static boolean startGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        return startPick(activity, intent, GALLERY_REQUEST_CODE);
    }

    private static boolean startPick(Activity activity, Intent intent, int requestCode) {
        try {
            // True once the intent is handed over; the outcome comes later through that activity's
            // onActivityResult.
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no activity for " + intent.getAction());
            // No app can handle the intent, so the game gets its one answer, an empty path,
            // straight away.
            onPickFinish(requestCode, Activity.RESULT_CANCELED, null);
            return false;
        }
    }

    /**
     * The image comes as a content or file uri (gallery, some cameras) or as the camera's "data"
     * bitmap. It is written at full quality under the app's files folder.
     */
    public static void onPickFinish(int requestCode, int resultCode, Intent intent) {
        String path = "";
        // Any result other than RESULT_OK, or a missing intent, keeps the empty path.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            try {
                Bitmap bitmap = null;
                Uri uri = intent.getData();
                Bundle extras = intent.getExtras();
                // A uri is used in preference to the data bitmap when both are present.
                if (uri != null) {
                    InputStream in = sActivity.getContentResolver().openInputStream(uri);
                    try {
                        // decodeStream returns null for data it cannot decode, which leaves the
                        // path empty.
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } else if (extras != null && extras.get("data") instanceof Bitmap) {
                    bitmap = (Bitmap) extras.get("data");
                }
                if (bitmap != null) {
                    File dir = sActivity.getExternalFilesDir(null);
                    // Falls back to internal storage when external storage is unavailable.
                    if (dir == null) {
                        dir = sActivity.getFilesDir();
                    }
                    // The millisecond timestamp in the name puts each pick in a new file.
                    File file = new File(dir, "ImagePicker_" + System.currentTimeMillis() + ".jpg");
                    if (writeJpeg(bitmap, file, 100)) {
                        path = file.getAbsolutePath();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "onPickFinish " + requestCode + " " + resultCode + " -> " + path);
        UnityPlayer.UnitySendMessage("GameMain", "ImagePickerHelper_OnPickFinish", path);
    }

    /**
     * Scales the image down, keeping its proportions, to fit within maxWidth x maxHeight (a
     * smaller image keeps its size) and writes it as a JPEG of the given quality (0-100). False
     * when the input cannot be decoded or the output cannot be written.
     */
    public static boolean resizeJpegImage(String inPath, String outPath, int maxWidth, int maxHeight, int quality) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size and loads no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(inPath, options);
            int width = options.outWidth;
            int height = options.outHeight;
            if (width <= 0 || height <= 0) {
                return false;
            }
            // Capped at 1, so images only shrink. Fitting 4000x3000 into 1024x1024 gives
            // min(0.256, 0.341) = 0.256, which makes 1024x768.
            float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
            // max(1) stops a very thin image from rounding down to zero pixels.
            int outWidth = Math.max(1, Math.round(width * scale));
            int outHeight = Math.max(1, Math.round(height * scale));

            // Decode at the largest power-of-two reduction still no smaller than the result.
            options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // For 4000x3000 down to 1024x768: 2000 >= 1024 and 1500 >= 768 give a sample size of
            // 2. Then 1000 < 1024 stops the loop, so the file is decoded at 2000x1500.
            while (width / (options.inSampleSize * 2) >= outWidth && height / (options.inSampleSize * 2) >= outHeight) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(inPath, options);
            if (bitmap == null) {
                return false;
            }
            if (bitmap.getWidth() != outWidth || bitmap.getHeight() != outHeight) {
                // Reaches the exact size by filtered scaling of the subsampled bitmap.
                bitmap = Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, true);
            }
            File outFile = new File(outPath);
            if (outFile.getParentFile() != null) {
                // Creates any missing folders. mkdirs returns false when the folder already
                // exists, and that result is ignored.
                outFile.getParentFile().mkdirs();
            }
            return writeJpeg(bitmap, outFile, quality);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean writeJpeg(Bitmap bitmap, File file, int quality) throws Exception {
        // The stream is closed even if compress throws. A failure to open the file throws out to
        // the caller's catch.
        OutputStream out = new FileOutputStream(file);
        try {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
    }
}

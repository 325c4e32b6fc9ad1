/*
 * A step activity that starts the system camera or gallery for the game, asking for the camera
 * permission first when needed. It passes the single result to ImagePickerHelper and then closes.
 * Apart from a recreated instance, it finishes on every path: a result, a refused permission or a
 * failed start.
 */
package com.drararix.x3dgame.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * Started by the game's TakePhoto with a "type" extra: "camera" takes a photo (asking for the
 * camera permission first when needed), any other type picks from the gallery. The result goes
 * through ImagePickerHelper.onPickFinish to GameMain, then this activity finishes.
 */
public class ImagePicker extends Activity {
    private static final int CAMERA_PERMISSION_CODE = 4122;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated picker is already waiting for its result.
        if (savedInstanceState != null) {
            return;
        }
        boolean started;
        if ("camera".equalsIgnoreCase(getIntent().getStringExtra("type"))) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                started = ImagePickerHelper.startCamera(this);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
                // Counted as started, so the activity stays open for the permission answer.
                started = true;
            }
        } else {
            started = ImagePickerHelper.startGallery(this);
        }
        if (!started) {
            // A failed start has already sent the empty path through startPick, so finishing is
            // all that remains.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != CAMERA_PERMISSION_CODE) {
            return;
        }
        // A refusal, or an empty result array as when the dialog is interrupted, closes the
        // picker. A failed camera start also closes it, after startPick has reported it.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED || !ImagePickerHelper.startCamera(this)) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request and result codes pass through unchanged, so GameMain gets the path for either
        // 9001 or 9002.
        ImagePickerHelper.onPickFinish(requestCode, resultCode, intent);
        finish();
    }
}

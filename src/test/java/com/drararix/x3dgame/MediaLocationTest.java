/*
 * Drives X3DGameActivity's camera, gallery, resize, recording, voice and location calls and checks
 * what reaches GameMain through Host.sent or what Robolectric's shadows record. Each test launches
 * its own activity, so log-based counts start from zero. Permission flows set the shadow
 * application's permissions before launch, then feed onRequestPermissionsResult by hand with the
 * granted or denied arrays. Picked images are checked by reading only the JPEG header of the path
 * sent to GameMain.
 */
package com.drararix.x3dgame;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.drararix.x3dgame.lib.ImagePicker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaLocationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Grant results for onRequestPermissionsResult: 0 is PackageManager.PERMISSION_GRANTED and -1
     * is PERMISSION_DENIED.
     */
    private final int[] granted = {0}, denied = {-1};

    /**
     * Writes a blank w by h JPEG at quality 90 into a temp file, used as the gallery's picked
     * image and as resize input.
     */
    private static File jpeg(int w, int h) throws Exception {
        File f = File.createTempFile("img", ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /**
     * inJustDecodeBounds makes decodeFile read only the header, so outWidth and outHeight are set
     * without decoding pixels.
     */
    private static BitmapFactory.Options size(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return o;
    }

    private static String lastPick() {
        List<String> paths = Host.sent("ImagePickerHelper_OnPickFinish");
        return paths.isEmpty() ? null : paths.get(paths.size() - 1);
    }

    @Test
    public void cameraAndGalleryResultsReachGameMainAsJpegFiles() throws Exception {
        // With CAMERA denied, openCamera has to ask for it before any capture starts.
        shadowOf(app).denyPermissions(CAMERA);
        X3DGameActivity a = Host.launch().get();
        ShadowActivity sa = shadowOf(a);
        a.openCamera();
        assertEquals(4122, sa.getLastRequestedPermission().requestCode);
        // The request started so far is not the capture (9001), which waits for the permission
        // result.
        assertNotEquals(9001, sa.getNextStartedActivityForResult().requestCode);
        a.onRequestPermissionsResult(4122, new String[]{CAMERA}, denied);
        assertNull(sa.getNextStartedActivityForResult());

        a.onRequestPermissionsResult(4122, new String[]{CAMERA}, granted);
        ShadowActivity.IntentForResult camera = sa.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(9001, camera.requestCode);
        // The camera returns a 40 by 30 thumbnail in the data extra; the activity saves it as a
        // JPEG and sends the path, whose width reads back as 40.
        sa.receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        assertEquals(40, size(lastPick()).outWidth);

        a.openPhotoLibrary();
        ShadowActivity.IntentForResult gallery = sa.getNextStartedActivityForResult();
        assertEquals(9002, gallery.requestCode);
        // A gallery result carries a file Uri to a 64 by 48 JPEG; the path sent to GameMain
        // decodes to height 48.
        sa.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(64, 48))));
        assertEquals(48, size(lastPick()).outHeight);
        sa.receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        // A cancel still sends a message, an empty path; lastPick would return the earlier gallery
        // path if nothing new were sent.
        assertEquals("", lastPick());
    }

    @Test
    public void takePhotoStartsPickerThatTakesThePhoto() throws Exception {
        shadowOf(app).grantPermissions(CAMERA);
        X3DGameActivity a = Host.launch().get();
        // TakePhoto does not open the camera itself: it starts ImagePicker, passing its argument
        // as the type extra.
        a.TakePhoto("camera");
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ImagePicker.class.getName(), started.getComponent().getClassName());
        assertEquals("camera", started.getStringExtra("type"));

        // Building the picker from the started intent gives it that extra; setup runs its
        // onCreate, which starts the 9001 capture.
        ImagePicker picker = Robolectric.buildActivity(ImagePicker.class, started).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(9001, camera.requestCode);
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888)));
        assertEquals(20, size(lastPick()).outWidth);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void resizeJpegImageFitsTheBoundsOrFails() throws Exception {
        X3DGameActivity a = Host.launch().get();
        String out = new File(app.getCacheDir(), "out/small.jpg").getPath();
        // Fitting 800x600 into 400x150 keeps the aspect ratio: the scale is min(400/800, 150/600)
        // = 0.25, so the output is 200x150 and the height is the limit.
        assertTrue(a.resizeJpegImage(jpeg(800, 600).getPath(), out, 400, 150, 80));
        BitmapFactory.Options o = size(out);
        assertEquals(200, o.outWidth);
        assertEquals(150, o.outHeight);

        // As on a device: data that is no image decodes to nothing.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File text = File.createTempFile("bad", ".jpg");
        java.nio.file.Files.write(text.toPath(), "not an image".getBytes());
        // Undecodable data and a missing source both make resizeJpegImage return false rather than
        // throw.
        assertFalse(a.resizeJpegImage(text.getPath(), out + "2", 200, 200, 80));
        assertFalse(a.resizeJpegImage(text.getPath() + "-missing", out + "3", 200, 200, 80));
    }

    @Test
    public void recordThenPlay() throws Exception {
        X3DGameActivity a = Host.launch().get();
        String dir = app.getFilesDir().getPath();
        a.startRecord(dir);
        // One start and stop send one finish message: a name record_android_<digits>.amr, then @
        // and more digits.
        a.stopRecord();
        List<String> done = Host.sent("SoundRecorderHelper_OnRecordFinish");
        assertEquals(1, done.size());
        assertTrue(done.get(0), done.get(0).matches("record_android_\\d+\\.amr@\\d+"));

        DataSource file = DataSource.toDataSource(dir + "/record/local/a.amr");
        // ShadowMediaPlayer only plays sources it has media info for; this gives a.amr a duration
        // of 1000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(file, new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Each new player's shadow overwrites player[0], so after a playRecord it holds the player
        // that call created.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = shadow);
        // playRecord joins folder and file name with a slash, giving the path registered above,
        // and starts playback at once.
        a.playRecord(dir + "/record/local", "a.amr");
        assertEquals(file, player[0].getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());

        // Playing again frees the first player; ending frees the second.
        ShadowMediaPlayer first = player[0];
        a.playRecord(dir + "/record/local", "a.amr");
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        a.endRecord();
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
    }

    /** A recorder whose stop fails, as a real one does when stopped before it has any data. */
    @Implements(MediaRecorder.class)
    public static class StopFails extends ShadowMediaRecorder {
        /**
         * Set in start, so the test can reach the recorder the activity created.
         */
        static StopFails last;

        @Implementation
        protected void start() {
            super.start();
            last = this;
        }

        @Implementation
        protected void stop() {
            // Every stop throws; the test then checks that the activity released the recorder
            // regardless.
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = StopFails.class)
    public void aFailedStopStillReleasesTheRecorder() throws Exception {
        X3DGameActivity a = Host.launch().get();
        a.startRecord(app.getFilesDir().getPath());
        a.stopRecord();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, StopFails.last.getState());
    }

    @Test
    public void voiceAsksForMicThenSendsRecognitionAtStopOnly() throws Exception {
        shadowOf(app).denyPermissions(RECORD_AUDIO);
        X3DGameActivity a = Host.launch().get();
        a.VoiceSetPath(new File(app.getFilesDir(), "voice/v.amr").getPath());
        a.VoiceStart();
        // VoiceStart asks for RECORD_AUDIO with request code 4123 while it is denied.
        assertEquals(4123, shadowOf(a).getLastRequestedPermission().requestCode);

        // Granted in the shadow application as well as in the result array, so a later permission
        // check by the activity also passes.
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        a.onRequestPermissionsResult(4123, new String[]{RECORD_AUDIO}, granted);
        a.VoiceStop();
        // Results are posted to the main looper, so it is idled before reading; after stop exactly
        // one result, an empty string, has been sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(""), Host.sent("IflytekSoundRecorderHelper_OnResult"));

        a.VoiceStart();
        // A cancelled session sends no second result and no error.
        a.VoiceCancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Host.sent("IflytekSoundRecorderHelper_OnResult").size());
        assertTrue(Host.sent("IflytekSoundRecorderHelper_OnError").isEmpty());
    }

    @Test
    public void locationFollowsFixesUnlessPendingAndDistanceIsInMetres() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        X3DGameActivity a = Host.launch().get();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        a.startUpdatingLocation();
        // The fix reaches the activity's listener through the main looper, hence the idle before
        // reading.
        shadowOf(lm).simulateLocation(fix(116.4, 39.9));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(116.4, a.getLongitude(), 1e-9);
        assertEquals(39.9, a.getLatitude(), 1e-9);

        a.setPendingUpdate(true);
        assertTrue(a.isPendingUpdate());
        // While an update is pending the fix is ignored and longitude stays 116.4.
        shadowOf(lm).simulateLocation(fix(100, 20));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(116.4, a.getLongitude(), 1e-9);

        a.setPendingUpdate(false);
        shadowOf(lm).simulateLocation(fix(121.5, 31.2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31.2, a.getLatitude(), 1e-9);

        // One degree of longitude on the equator is 111,319.5 m on the WGS84 ellipsoid.
        assertEquals(111319.5, a.calcGPSDistance(0f, 0f, 1f, 0f), 1);
    }

    private long seconds;

    private Location fix(double lon, double lat) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(lon);
        l.setLatitude(lat);
        // Each fix is stamped 2 s after the previous one (2 s, 4 s, 6 s of elapsed realtime), so
        // no two fixes share or reverse a timestamp.
        l.setElapsedRealtimeNanos((seconds += 2) * 1_000_000_000L);
        return l;
    }
}

/*
 * Robolectric tests for the activity's device helpers: build facts and device IDs, battery, assets
 * and packages, network kind, screen metrics and immersive mode, a GET request reported back to
 * the game, the browser, the update and progress dialogs, the clipboard and photo saving, and the
 * SPUtil and DynamicResource utilities. Each test launches the activity through Host and sets
 * device state through Robolectric shadows or an installed provider before calling a helper, so
 * every result comes from that state and not from the machine running the test.
 */
package com.drararix.x3dgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drararix.platform.SPUtil;
import com.drararix.x3dgame.lib.WebViewHelper;
import com.ixnofen.sdk.utils.DynamicResource;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {

    @Test
    public void deviceFactsBatteryAssetsAndPackages() throws Exception {
        // Build fields are set before the helpers read them. getDeviceModel joins the manufacturer
        // and the model with a space, giving "Acme Z1".
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Z1");
        ShadowBuild.setVersionRelease("15");
        X3DGameActivity a = Host.launch().get();
        assertEquals("15", a.getAndroidVersion());
        assertEquals("Acme Z1", a.getDeviceModel());
        // The test sets no SDK level, so "35" comes from the API level the test runs under.
        assertEquals("35", a.getSdkVersion());
        assertFalse(a.isSimulator());
        // This emulator-style fingerprint turns isSimulator true where the plain build gave false.
        ShadowBuild.setFingerprint("generic/sdk_gphone/emu:15");
        assertTrue(a.isSimulator());

        // Without the phone-state permission, both ID getters return ANDROID_ID.
        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", a.getSingleOsType());
        assertEquals("a1b2", a.getOsType());
        // After READ_PHONE_STATE is granted, getOsType returns the telephony device id instead of
        // ANDROID_ID.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(a.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        assertEquals("356938035643809", a.getOsType());

        // A level of 37 on a scale of 100 gives 37. The main looper is idled so the battery
        // receiver runs before the value is read.
        a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 37).putExtra("scale", 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(37, a.GetBatteryLevel());

        // The asset is compared byte for byte with the file in the source tree. A missing asset
        // gives null instead of throwing.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/jzsdk.properties")),
                a.readBytesFromAssets("jzsdk.properties"));
        assertNull(a.readBytesFromAssets("no/such.bin"));
        // The app's own package counts as installed, and an absent package name does not.
        assertTrue(a.isInstall(a.getPackageName()));
        assertFalse(a.isInstall("org.example.absent"));
    }

    /**
     * With connected false, the active network is cleared entirely. Otherwise a connected
     * NetworkInfo of the given type and subtype becomes active.
     */
    private static void net(int type, int subtype, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(!connected ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void networkKinds() throws Exception {
        X3DGameActivity a = Host.launch().get();
        net(ConnectivityManager.TYPE_WIFI, 0, true);
        assertTrue(a.isWifiConnected() && a.isInternetConnected());
        assertFalse(a.is2GConnected() || a.is3GConnected() || a.is4GConnected());
        // Platform function 1 names the network kind; these cases check WIFI, 4G and NONE.
        assertEquals("WIFI", a.CallPlatformFunc(1, "", 0));

        // An LTE subtype on a mobile network counts as 4G and as no other kind.
        net(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
        assertTrue(a.is4GConnected() && a.isInternetConnected());
        assertFalse(a.is2GConnected() || a.is3GConnected() || a.isWifiConnected());
        assertEquals("4G", a.CallPlatformFunc(1, "", 0));

        net(0, 0, false);
        assertFalse(a.isInternetConnected() || a.isWifiConnected() || a.is4GConnected());
        assertEquals("NONE", a.CallPlatformFunc(1, "", 0));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void screenFollowsTheDisplay() throws Exception {
        X3DGameActivity a = Host.launch().get();
        assertEquals(320, a.getDPI());
        assertEquals(720f, a.getScreenWidth(), 0f);
        assertEquals(1280f, a.getScreenHeight(), 0f);
        assertEquals(720f, a.getScreenMetricsWidth(), 0f);
        // The diagonal is sqrt(720² + 1280²) ≈ 1468.6 px, and 1468.6 / 320 dpi ≈ 4.59 inches.
        assertEquals(4.59f, a.getScreenInches(), 0.01f);
        // Gaining focus must set the immersive-sticky, hide-navigation and fullscreen flags. The
        // mask ignores any other visibility bits.
        a.onWindowFocusChanged(true);
        int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        assertEquals(flags, a.getWindow().getDecorView().getSystemUiVisibility() & flags);
    }

    @Test
    public void getRequestReachesTheServerAndReportsToTheGame() throws Exception {
        List<String> seen = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Records the method and the raw URI so the test can check that the query string
            // arrived intact.
            seen.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            byte[] body = "pong".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ping?x=1";
        X3DGameActivity a = Host.launch().get();
        a.DoGetRequest(url);
        Host.waitFor(() -> Host.sent("DoNetRequest_OnGetFinish").size() == 1);
        server.stop(0);
        // Exactly one GET reached the server, with its query kept.
        assertEquals("[GET /ping?x=1]", seen.toString());
        JSONObject r = new JSONObject(Host.sent("DoNetRequest_OnGetFinish").get(0));
        assertEquals(url, r.getString("url"));
        assertEquals(200, r.getInt("code"));
        assertEquals("pong", r.getString("data"));

        // The server is already stopped, so this request fails and the game receives code -1
        // instead of an HTTP status.
        a.DoGetRequest(url);
        Host.waitFor(() -> Host.sent("DoNetRequest_OnGetFinish").size() == 2);
        assertEquals(-1, new JSONObject(Host.sent("DoNetRequest_OnGetFinish").get(1)).getInt("code"));
    }

    @Test
    public void browserUpdateDialogAndProgress() throws Exception {
        X3DGameActivity a = Host.launch().get();
        // Must start WebViewHelper. The activity is then built from the captured intent to check
        // that the URL reaches its WebView, the first child of the content view.
        a.OpenBowser("http://127.0.0.1/notice");
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewHelper.class.getName(), started.getComponent().getClassName());
        WebViewHelper browser = Robolectric.buildActivity(WebViewHelper.class, started).setup().get();
        WebView web = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1/notice", shadowOf(web).getLastLoadedUrl());

        a.popUpdateAlertView("Update", "New version", "OK", "Later", "http://127.0.0.1/app.apk");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button opens the APK link as an ACTION_VIEW intent and closes the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://127.0.0.1/app.apk", started.getDataString());
        assertFalse(dialog.isShowing());

        // showProgress shows a ProgressDialog, and closeProgress hides that same dialog.
        a.showProgress("Loading");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        a.closeProgress();
        assertFalse(progress.isShowing());
    }

    @Test
    public void clipboardAndPhoto() throws Exception {
        X3DGameActivity a = Host.launch().get();
        // An empty clipboard gives null, not an empty string.
        assertNull(a.getTextFormClipBoard());
        a.copyToClipBoard("code-42");
        assertEquals("code-42", a.getTextFormClipBoard());

        // Writes a real 4x4 PNG into the cache directory so updatePhoto has an actual image file
        // to save.
        File shot = new File(a.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.updatePhoto(shot.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        // Saving deletes the source file, and the first broadcast is a media scan of the new
        // media-store entry.
        assertFalse(shot.exists());
        Intent scan = shadowOf(a.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(scan.getDataString().startsWith("content://media/external/images/media/"));

        // A media store that refuses the image: nothing is announced, and the game goes on.
        Robolectric.setupContentProvider(RefusingMediaStore.class, MediaStore.AUTHORITY);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.updatePhoto(shot.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        // The count includes every broadcast since the test began, so 1 is the scan from the
        // earlier save.
        assertEquals(1, shadowOf(a.getApplication()).getBroadcastIntents().size());
    }

    /**
     * Registered under MediaStore's authority. insert returns null, and query returns no cursor.
     */
    public static class RefusingMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void spUtilAndDynamicResource() throws Exception {
        X3DGameActivity a = Host.launch().get();
        // Calling getInstance before init throws NullPointerException, so init must come first.
        assertThrows(NullPointerException.class, SPUtil::getInstance);
        SPUtil.init(a);
        SPUtil.getInstance().putString("name", "v");
        SPUtil.getInstance().putBoolean("flag", true);
        assertEquals("v", SPUtil.getInstance().getString("name"));
        assertTrue(SPUtil.getInstance().getBoolean("flag"));
        // Resolves a string resource by name to its id, and gives 0 for an unknown name.
        assertEquals(R.string.app_name, DynamicResource.string(a, "app_name"));
        assertEquals(0, DynamicResource.string(a, "no_such_name"));
    }
}

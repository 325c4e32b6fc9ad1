/*
 * Static helpers that answer the game scripts' queries by reading Build fields, system services,
 * /sys files and display metrics, plus a few dialogs and intents. Almost every method reads
 * sActivity, so a call made before init fails with a NullPointerException. The network queries
 * share getActiveNetwork, which treats a network that is present but not connected as none, and
 * getMobileGeneration, which maps the mobile subtype to a generation. The screen queries share
 * getRealMetrics, and showProgress and closeProgress touch sProgress only on the UI thread.
 */
package com.drararix.x3dgame.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device, network, screen, storage and small UI services for the game scripts, called through
 * X3DGameActivity. init must receive the game's activity before any other call. Sizes of memory
 * and storage are in bytes, screen sizes in pixels.
 */
public class Unity3DHelper {
    private static final String TAG = Unity3DHelper.class.getName();
    private static Activity sActivity = null;
    /**
     * Created lazily by showProgress and cleared by closeProgress or init; null means no dialog is
     * up.
     */
    private static ProgressDialog sProgress = null;

    public static void init(Activity activity) {
        sActivity = activity;
        // A dialog left from an earlier activity belongs to that window.
        sProgress = null;
    }

    /* Device */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModelWithManu() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static int getLevel() {
        return BatteryReceiver.getLevel();
    }

    /**
     * The activity exposes this as getOsType and getSingleDeviceId as getSingleOsType: both name
     * the device to the game. getDeviceId is the telephony device id (IMEI/MEID) when this app may
     * read it, and otherwise, as on Android 10 and later, the same id as getSingleDeviceId.
     */
    public static String getDeviceId() {
        try {
            // getSystemService can answer null, e.g. on a device without telephony, and a null
            // manager falls through to the Android id.
            TelephonyManager tm = (TelephonyManager) sActivity.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            // An empty id counts as missing just like null, so both fall back to
            // getSingleDeviceId.
            if (id != null && id.length() > 0) {
                return id;
            }
        } catch (SecurityException e) {
            // A denied permission is logged and not rethrown, so the caller still gets the
            // fallback id.
            Log.w(TAG, "telephony device id not readable: " + e.getMessage());
        }
        return getSingleDeviceId();
    }

    /**
     * The one id every device has without a permission: Settings.Secure.ANDROID_ID.
     */
    public static String getSingleDeviceId() {
        return Settings.Secure.getString(sActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSdkVersion() {
        // The API level as a decimal string, e.g. 29 becomes "29".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Android 6 and later answer the fixed 02:00:00:00:00:00 here. "" when Wi-Fi is unavailable.
     */
    public static String getMacAddress() {
        WifiManager wm = (WifiManager) sActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info == null ? "" : info.getMacAddress();
    }

    /**
     * The first IPv4 address of an interface that is not loopback, or "" when there is none.
     */
    public static String getLocalIpAddress() {
        try {
            // Interfaces and addresses come in the order the system lists them, so with several
            // networks up the result is whichever IPv4 address is reached first.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    // IPv6 addresses are skipped even when they are the only ones, which then ends
                    // in "".
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a null enumeration handed to Collections.list, is logged and
            // the method answers "".
            Log.e(TAG, "getLocalIpAddress: " + e);
        }
        return "";
    }

    public static boolean isSimulator() {
        // Pure string tests on Build fields: a single match is enough, and only the last test
        // needs two fields, brand and device both starting with generic.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }

    public static boolean isInstall(String packageName) {
        try {
            // Flag 0 asks for no extra package data; all that matters is whether the lookup throws
            // NameNotFoundException.
            sActivity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns null when the asset is missing or cannot be read.
     */
    public static byte[] readBytesFromAssets(String path) {
        try {
            // readAll closes the asset stream whether the read succeeds or fails.
            return readAll(sActivity.getAssets().open(path));
        } catch (IOException e) {
            Log.e(TAG, "readBytesFromAssets " + path + ": " + e);
            return null;
        }
    }

    /**
     * Reads in to its end and closes it.
     */
    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The output grows to hold the whole content, so the full asset sits in memory at once
            // as a single array.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                // Copies only the n bytes each read filled, e.g. a 10000-byte stream takes one
                // full 8192-byte read and then one of 1808.
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closing in finally closes the caller's stream on both paths; an exception from close
            // replaces one thrown while reading.
            in.close();
        }
    }

    /* CPU and memory */

    /**
     * Counts every cpuN under /sys, offline cores included, which availableProcessors leaves out.
     */
    public static int getNumberOfCPUCores() {
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles();
        int count = 0;
        if (cpus != null) {
            for (File f : cpus) {
                // Matches names like cpu0 or cpu12 but not cpufreq or cpuidle, which sit in the
                // same folder.
                if (f.getName().matches("cpu[0-9]+")) {
                    count++;
                }
            }
        }
        // When the folder cannot be listed or holds no cpuN entry, the count the JVM reports is
        // used instead.
        return count > 0 ? count : Runtime.getRuntime().availableProcessors();
    }

    /**
     * The highest cpuinfo_max_freq over all cores, or -1 when the kernel does not publish it.
     */
    public static int getCPUMaxFreqKHz() {
        int max = -1;
        // Probes cpu0 up to cpuN-1 for the count above; a core whose file is missing or unreadable
        // is skipped.
        int cores = getNumberOfCPUCores();
        for (int i = 0; i < cores; i++) {
            File f = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            if (!f.canRead()) {
                continue;
            }
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(f));
                // Each file holds one number in kHz; e.g. cores reporting 1800000 and 2400000
                // leave 2400000. An empty file makes readLine null and trim throw, which, like a
                // non-number, is logged and that core skipped.
                max = Math.max(max, Integer.parseInt(reader.readLine().trim()));
            } catch (Exception e) {
                Log.w(TAG, "getCPUMaxFreqKHz " + f + ": " + e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return max;
    }

    public static long getVailMemory() {
        ActivityManager am = (ActivityManager) sActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills mi in place; availMem is the free memory of the whole system in
        // bytes, not of this process.
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    public static long getNativeHeapAllocateSize() {
        // The three native-heap values describe this process's C/C++ heap, in bytes, as
        // android.os.Debug reports them.
        return Debug.getNativeHeapAllocatedSize();
    }

    public static long getNativeHeapFreeSize() {
        return Debug.getNativeHeapFreeSize();
    }

    public static long getNativeHeapSize() {
        return Debug.getNativeHeapSize();
    }

    /* Storage */
    public static boolean checkSDCardUsable() {
        // Only the fully mounted state counts; mounted read-only and every other state give false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free bytes on external storage, 0 when it is not mounted.
     */
    public static long getSDCardAvailaleSize() {
        if (!checkSDCardUsable()) {
            return 0;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Free blocks times block size in long arithmetic, e.g. 1,000,000 blocks of 4096 bytes
        // give 4,096,000,000, more than an int holds.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static String getSdcardRootPath() {
        // Answered whether or not storage is mounted; checkSDCardUsable tells whether the path can
        // be used.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /* Network */
    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) sActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected, e.g. one still connecting, is returned as
        // null, so every network query here then reports offline.
        return info != null && info.isConnected() ? info : null;
    }

    /**
     * 2, 3, 4 or 5 for a connected mobile network of that generation; 0 for anything else,
     * including a mobile subtype not listed.
     */
    private static int getMobileGeneration() {
        NetworkInfo info = getActiveNetwork();
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        // The subtype constants name radio technologies; this switch groups them into generations.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, mobile service carried over a WLAN, is counted with LTE as 4.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            default:
                return 0;
        }
    }

    public static boolean is2GConnected() {
        return getMobileGeneration() == 2;
    }

    public static boolean is3GConnected() {
        return getMobileGeneration() == 3;
    }

    public static boolean is4GConnected() {
        // There is no 5G counterpart here; a generation of 5 is reported only by GetNetWorkType.
        return getMobileGeneration() == 4;
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = getActiveNetwork();
        // Only the active network is checked, so a Wi-Fi link that is up while another network is
        // active reads false.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isInternetConnected() {
        // True for any connected type, mobile, Wi-Fi, Ethernet or others.
        return getActiveNetwork() != null;
    }

    /**
     * Platform func 1: "WIFI", "2G", "3G", "4G", "5G", "NONE" when nothing is connected, and
     * "UNKNOWN" for any other connection.
     */
    public static String GetNetWorkType() {
        NetworkInfo info = getActiveNetwork();
        if (info == null) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // getMobileGeneration looks up the active network again; a generation of 4 becomes "4G",
        // while a connected type that is neither Wi-Fi nor mobile gives 0 and so "UNKNOWN".
        int generation = getMobileGeneration();
        return generation > 0 ? generation + "G" : "UNKNOWN";
    }

    /* Screen */

    // The whole display, system bars included.
    private static DisplayMetrics getRealMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        sActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    public static float getScreenWidth() {
        // Width and height follow the current rotation, so turning the device swaps them.
        return getRealMetrics().widthPixels;
    }

    public static float getScreenHeight() {
        return getRealMetrics().heightPixels;
    }

    // The area the app's resources are laid out in, without the system bars.
    public static float getScreenMetricsWidth() {
        // These two read the resources' metrics, which leave out the system bars that
        // getScreenWidth and getScreenHeight include.
        return sActivity.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getScreenMetricsHeight() {
        return sActivity.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDPI() {
        // The density bucket, e.g. 480 for xxhdpi, not the panel's measured pixels per inch held
        // in xdpi and ydpi.
        return sActivity.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * The display's diagonal in inches, from its size in pixels and its physical pixels per inch.
     */
    public static float getScreenInches() {
        DisplayMetrics dm = getRealMetrics();
        // Pixels over pixels per inch give inches along each side, e.g. 1080 px at 400 dpi is 2.7
        // in and 2340 px at 400 dpi is 5.85 in, so the diagonal is about 6.44 in.
        double w = dm.widthPixels / dm.xdpi;
        double h = dm.heightPixels / dm.ydpi;
        return (float) Math.sqrt(w * w + h * h);
    }

    /* UI */

    /**
     * Must run on the UI thread (the activity sees to it). Accept opens url in the browser;
     * cancel only closes the dialog. A button whose text is empty is not shown.
     */
    public static void popUpdateAlertView(String title, String content, String acceptStr, String cancelStr, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(acceptStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Dismissed before the link opens, so the dialog is gone whatever openLink then
                // does.
                dialog.dismiss();
                openLink(url);
            }
        });
        builder.setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog stays cancelable, so Back also just closes it without opening the url.
        builder.create().show();
    }

    /**
     * Shows a spinner with message until closeProgress; a second call only changes the message.
     * The user cannot dismiss it.
     */
    public static void showProgress(final String message) {
        // The work is posted to the UI thread, so this returns at once and the dialog appears
        // later; posted calls run in the order they were made.
        sActivity.runOnUiThread(new Runnable() {
            public void run() {
                // An existing dialog is reused, so repeated calls update one dialog instead of
                // stacking several.
                if (sProgress == null) {
                    sProgress = new ProgressDialog(sActivity);
                    sProgress.setCancelable(false);
                }
                sProgress.setMessage(message);
                sProgress.show();
            }
        });
    }

    public static void closeProgress() {
        sActivity.runOnUiThread(new Runnable() {
            public void run() {
                // A close with no dialog up, or a second close, does nothing.
                if (sProgress != null) {
                    sProgress.dismiss();
                    // Cleared so the next showProgress builds a fresh dialog.
                    sProgress = null;
                }
            }
        });
    }

    /**
     * Opens urlString in whichever app handles it, usually the browser.
     */
    public static void openLink(String urlString) {
        // Uri.parse does not validate the text; a string that no installed app handles fails at
        // startActivity and is only logged.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
        try {
            sActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "openLink: nothing opens " + urlString);
        }
    }
}

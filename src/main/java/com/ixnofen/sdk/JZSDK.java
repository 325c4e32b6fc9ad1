/*
 * A lazily created singleton holding the game activity, the settings loaded into SDKParams, one
 * optional lifecycle callback and six optional result notifiers. init must come first: it stores
 * the activity and params that newPlugin and the getters read, then asks JZUser, JZPay and JZRole
 * to init, which can create plugins through newPlugin. Lifecycle calls from the activity and
 * results from the plugins pass straight on to whatever callback or notifier is set, and are
 * dropped when none is.
 */
package com.ixnofen.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ixnofen.sdk.notifier.ExitNotifier;
import com.ixnofen.sdk.notifier.InitNotifier;
import com.ixnofen.sdk.notifier.LoginNotifier;
import com.ixnofen.sdk.notifier.LogoutNotifier;
import com.ixnofen.sdk.notifier.PayNofitier;
import com.ixnofen.sdk.notifier.SwitchAccountNotifier;
import com.ixnofen.sdk.plugin.JZPay;
import com.ixnofen.sdk.plugin.JZRole;
import com.ixnofen.sdk.plugin.JZUser;
import com.ixnofen.sdk.user.UserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The SDK's entry point. init reads the settings file from the assets and creates the channel's
 * user, pay and role plugins it names; the plugins report back through the on* calls, which reach
 * the game's notifiers. Everything here runs on the main thread.
 */
public class JZSDK {

    private static final String TAG = "JZSDK";

    /** The settings file in the app's assets. */
    public static final String SETTINGS_FILE = "jzsdk.properties";

    /**
     * Made on the first getInstance and kept for the process; init resets its state instead of a
     * new instance being made.
     */
    private static JZSDK instance;

    private Activity context;
    /**
     * Built from empty Properties so the field is never null, even before init runs.
     */
    private SDKParams sdkParams = new SDKParams(new Properties());
    /**
     * Holds at most one callback; a second setActivityCallback replaces the first.
     */
    private ActivityCallbackAdapter activityCallback;

    private InitNotifier initNotifier;
    private LoginNotifier loginNotifier;
    private LogoutNotifier logoutNotifier;
    private SwitchAccountNotifier switchAccountNotifier;
    private PayNofitier payNotifier;
    private ExitNotifier exitNotifier;

    private JZSDK() {
    }

    /**
     * synchronized makes sure only one instance is created even when two threads call this at the
     * same time.
     */
    public static synchronized JZSDK getInstance() {
        if (instance == null) {
            instance = new JZSDK();
        }
        return instance;
    }

    /**
     * Runs on each launch of the game activity: reads the settings again and creates the plugins
     * anew with this activity. The user plugin is created first, as it registers the channel's
     * lifecycle callbacks.
     */
    public void init(Activity activity) {
        context = activity;
        // Cleared before the plugins are made again, so only a callback set during this init
        // receives events.
        activityCallback = null;
        Properties properties = new Properties();
        // try-with-resources closes the asset stream; a missing or unreadable file is logged and
        // init carries on with whatever was loaded, nothing if opening failed.
        try (InputStream in = activity.getAssets().open(SETTINGS_FILE)) {
            // Read as UTF-8 through a Reader; Properties.load on a raw stream would decode
            // ISO-8859-1, so non-Latin values would come out garbled.
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + SETTINGS_FILE, e);
        }
        // Replaced rather than merged, so keys from an earlier launch do not survive.
        sdkParams = new SDKParams(properties);
        JZUser.getInstance().init();
        JZPay.getInstance().init();
        JZRole.getInstance().init();
    }

    /**
     * Creates the plugin whose class the settings name under key, through its constructor taking
     * an Activity; null when the key is missing or the class cannot be made.
     */
    public Object newPlugin(String key) {
        String className = sdkParams.getString(key);
        // An empty value is treated like a missing key.
        if (className == null || className.isEmpty()) {
            Log.w(TAG, "no plugin configured for " + key);
            return null;
        }
        try {
            // getConstructor matches parameter types exactly, so the class needs a public
            // constructor declared with an Activity parameter; it receives the activity stored by
            // init.
            return Class.forName(className).getConstructor(Activity.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot create plugin " + className, e);
            return null;
        }
    }

    public Activity getContext() {
        // The activity from the latest init, the same one handed to the plugins newPlugin built.
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public String getOrientation() {
        // Each getter here reads one fixed settings key as stored, so renaming a key in the file
        // means changing it here too.
        return sdkParams.getString("orientation");
    }

    public String getAppID() {
        return sdkParams.getString("jzAppId");
    }

    public String getAppKey() {
        return sdkParams.getString("jzAppKey");
    }

    public String getADChannel() {
        return sdkParams.getString("jzChannel");
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        // Every later lifecycle event goes only to this callback; null stops forwarding.
        activityCallback = callback;
    }

    public void setInitNotifier(InitNotifier notifier) {
        // Each notifier slot holds one listener; setting it again replaces the old one, and null
        // leaves those results only in the log.
        initNotifier = notifier;
    }

    public void setLoginNotifier(LoginNotifier notifier) {
        loginNotifier = notifier;
    }

    public void setLogoutNotifier(LogoutNotifier notifier) {
        logoutNotifier = notifier;
    }

    public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        switchAccountNotifier = notifier;
    }

    public void setPayNotifier(PayNofitier notifier) {
        payNotifier = notifier;
    }

    public void setExitNotifier(ExitNotifier notifier) {
        exitNotifier = notifier;
    }

    /* Activity lifecycle, forwarded to the channel. */

    public void onCreate() {
        // Forwarded only when a callback is set; events that arrive before setActivityCallback are
        // lost, not queued.
        if (activityCallback != null) activityCallback.onCreate();
    }

    public void onStart() {
        if (activityCallback != null) activityCallback.onStart();
    }

    public void onResume() {
        if (activityCallback != null) activityCallback.onResume();
    }

    public void onPause() {
        if (activityCallback != null) activityCallback.onPause();
    }

    public void onStop() {
        if (activityCallback != null) activityCallback.onStop();
    }

    public void onRestart() {
        if (activityCallback != null) activityCallback.onRestart();
    }

    public void onDestroy() {
        if (activityCallback != null) activityCallback.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) activityCallback.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) activityCallback.onActivityResult(requestCode, resultCode, data);
    }

    /* Results from the channel plugin, passed on to the game's notifiers. */

    public void onInitSuccess() {
        // Every result is logged before the notifier check, so it shows in the log even when no
        // notifier is set.
        Log.i(TAG, "onInitSuccess");
        if (initNotifier != null) initNotifier.onSuccess();
    }

    public void onInitFailed(String errorCode, String errorMessage) {
        Log.i(TAG, "onInitFailed " + errorCode + " " + errorMessage);
        if (initNotifier != null) initNotifier.onFailed(errorCode, errorMessage);
    }

    public void onLoginSuccess(UserInfo userInfo) {
        // The UserInfo is logged through its toString.
        Log.i(TAG, "onLoginSuccess " + userInfo);
        if (loginNotifier != null) loginNotifier.onSuccess(userInfo);
    }

    public void onLoginFailed(String errorCode, String errorMessage) {
        Log.i(TAG, "onLoginFailed " + errorCode + " " + errorMessage);
        if (loginNotifier != null) loginNotifier.onFailed(errorCode, errorMessage);
    }

    public void onLoginCancel() {
        Log.i(TAG, "onLoginCancel");
        if (loginNotifier != null) loginNotifier.onCancel();
    }

    public void onLogoutSuccess() {
        Log.i(TAG, "onLogoutSuccess");
        if (logoutNotifier != null) logoutNotifier.onSuccess();
    }

    public void onPaySuccess(String sdkOrderId, String cpOrderId, String extension) {
        // Only the two order ids are logged; the extension goes to the notifier but not to the
        // log.
        Log.i(TAG, "onPaySuccess " + sdkOrderId + " " + cpOrderId);
        if (payNotifier != null) payNotifier.onSuccess(sdkOrderId, cpOrderId, extension);
    }

    public void onPayFailed(String cpOrderId, String errorMessage, String errorDetail) {
        Log.i(TAG, "onPayFailed " + cpOrderId + " " + errorMessage + " " + errorDetail);
        if (payNotifier != null) payNotifier.onFailed(cpOrderId, errorMessage, errorDetail);
    }

    public void onPayCancle(String cpOrderId) {
        Log.i(TAG, "onPayCancle " + cpOrderId);
        // A cancel carries only the game's order id.
        if (payNotifier != null) payNotifier.onCancel(cpOrderId);
    }

    public void onExitSuccess() {
        Log.i(TAG, "onExitSuccess");
        if (exitNotifier != null) exitNotifier.onSuccess();
    }
}

/*
 * Thin static wrappers over MiPushClient, all aimed at the one activity that init stores. Every
 * wrapper passes sActivity as the context, so init must run first; until then each call hands the
 * SDK null. The pause, resume, alias, account and accept-time calls all pass null as their last
 * argument, the category.
 */
package com.drararix.x3dgame.lib;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Drives the MiPush SDK for the game. init only keeps the activity; the game registers with
 * initMipush. Aliases and accounts go without a category.
 */
public class MiPushHelper {
    private static final String TAG = MiPushHelper.class.getName();
    // The game's MiPush app id and key, as the MiPush console gives them.
    private static final String APP_ID = "";
    private static final String APP_KEY = "";
    /**
     * Set by init and read by every wrapper; as a static it keeps the activity referenced for as
     * long as the class stays loaded.
     */
    private static Activity sActivity = null;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static void initMipush() {
        MiPushClient.registerPush(sActivity, APP_ID, APP_KEY);
    }

    public static void resumeMipush() {
        // Pause and resume take no ids, so they act on the whole registration that initMipush
        // made.
        MiPushClient.resumePush(sActivity, null);
    }

    public static void pauseMipush() {
        MiPushClient.pausePush(sActivity, null);
    }

    public static void closeMipush() {
        MiPushClient.unregisterPush(sActivity);
    }

    public static String getRegID() {
        return MiPushClient.getRegId(sActivity);
    }

    public static void setAlias(String alias) {
        MiPushClient.setAlias(sActivity, alias, null);
    }

    public static void unSetAlias(String alias) {
        MiPushClient.unsetAlias(sActivity, alias, null);
    }

    public static void setUserAccount(String account) {
        MiPushClient.setUserAccount(sActivity, account, null);
    }

    public static void unSetUserAccount(String account) {
        MiPushClient.unsetUserAccount(sActivity, account, null);
    }

    /**
     * Push messages are accepted daily from startHour:startMin to endHour:endMin.
     */
    public static void SetAcceptTime(int startHour, int startMin, int endHour, int endMin) {
        Log.d(TAG, "SetAcceptTime " + startHour + ":" + startMin + "-" + endHour + ":" + endMin);
        // The four numbers go to the SDK exactly as given, with no range check here; the trailing
        // null is the category.
        MiPushClient.setAcceptTime(sActivity, startHour, startMin, endHour, endMin, null);
    }
}

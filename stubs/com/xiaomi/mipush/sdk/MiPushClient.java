/*
 * Stand-in for the MiPush push SDK's client (push service, not rebuilt here). It keeps what
 * MiPushHelper sets (app id and key, aliases, user accounts, accept time, paused state) and lets
 * it be read back; registerPush hands out a fresh random registration id, unregisterPush drops it.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MiPushClient {
    private static final String TAG = "MiPush";
    private static String appId = null;
    private static String appKey = null;
    private static String regId = null;
    private static boolean paused = false;
    private static int[] acceptTime = null;
    private static final List<String> aliases = new ArrayList<String>();
    private static final List<String> accounts = new ArrayList<String>();

    public static void registerPush(Context context, String newAppId, String newAppKey) {
        appId = newAppId;
        appKey = newAppKey;
        regId = UUID.randomUUID().toString();
        paused = false;
        Log.i(TAG, "registerPush " + newAppId + ", reg id " + regId);
    }

    public static void unregisterPush(Context context) {
        regId = null;
        aliases.clear();
        accounts.clear();
    }

    public static String getRegId(Context context) {
        return regId;
    }

    public static void setAlias(Context context, String alias, String category) {
        if (!aliases.contains(alias)) {
            aliases.add(alias);
        }
    }

    public static void unsetAlias(Context context, String alias, String category) {
        aliases.remove(alias);
    }

    public static List<String> getAllAlias(Context context) {
        return new ArrayList<String>(aliases);
    }

    public static void setUserAccount(Context context, String account, String category) {
        if (!accounts.contains(account)) {
            accounts.add(account);
        }
    }

    public static void unsetUserAccount(Context context, String account, String category) {
        accounts.remove(account);
    }

    public static List<String> getAllUserAccount(Context context) {
        return new ArrayList<String>(accounts);
    }

    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) {
        acceptTime = new int[] {startHour, startMin, endHour, endMin};
    }

    public static void pausePush(Context context, String category) {
        paused = true;
    }

    public static void resumePush(Context context, String category) {
        paused = false;
    }

    // Read-back for tests: what the helper last set.
    public static int[] getAcceptTime() {
        return acceptTime;
    }

    public static boolean isPaused() {
        return paused;
    }
}

/*
 * Forwards the game's push calls to JPushInterface, always with the activity given to init, which
 * must come first. init also clears the started flag, so after a new init HasInit reports false
 * until initJpush runs again. Tag and alias calls each take a fresh sequence number from one
 * shared counter. String inputs from the game are split and trimmed here before they reach the
 * SDK.
 */
package com.drararix.x3dgame.lib;

import android.app.Activity;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Drives the JPush SDK for the game. init only keeps the activity; the SDK starts at initJpush,
 * and HasInit tells the activity's pause and resume hooks whether it has. Lists from the game are
 * comma-separated; times are in whole hours and delays in seconds.
 */
public class JpushHelper {
    private static final String TAG = JpushHelper.class.getName();
    private static Activity sActivity = null;
    /**
     * Set only by initJpush; stopJpush does not clear it.
     */
    private static boolean sHasInit = false;
    // Sequence number of each tag or alias request, as the SDK asks for one.
    private static int sSequence = 0;

    public static void init(Activity activity) {
        sActivity = activity;
        sHasInit = false;
    }

    public static void initJpush() {
        JPushInterface.init(sActivity);
        sHasInit = true;
    }

    public static boolean HasInit() {
        return sHasInit;
    }

    public static void stopJpush() {
        JPushInterface.stopPush(sActivity);
    }

    public static void resumeJpush() {
        JPushInterface.resumePush(sActivity);
    }

    public static String getRegistationID() {
        return JPushInterface.getRegistrationID(sActivity);
    }

    /**
     * tags: comma-separated, e.g. "vip,server_3"; blanks are dropped.
     */
    public static void setTag(String tags) {
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String tag : tags.split(",")) {
            // Blank pieces are skipped: " vip, ,server_3" gives {vip, server_3}, and an empty
            // string sends an empty set.
            if (tag.trim().length() > 0) {
                tagSet.add(tag.trim());
            }
        }
        // Pre-increment, so the first request uses 1 and each later one the next number.
        JPushInterface.setTags(sActivity, ++sSequence, tagSet);
    }

    public static void setAlias(String alias) {
        JPushInterface.setAlias(sActivity, ++sSequence, alias);
    }

    /**
     * days: comma-separated week days, 0 being Sunday, e.g. "1,2,3,4,5"; startTime and endTime:
     * hours 0-23. Anything that is not a number sets nothing.
     */
    public static void setPushTime(String days, String startTime, String endTime) {
        try {
            Set<Integer> daySet = new LinkedHashSet<Integer>();
            for (String day : days.split(",")) {
                if (day.trim().length() > 0) {
                    // Duplicates collapse in the set, while the order of first appearance is kept.
                    daySet.add(Integer.valueOf(day.trim()));
                }
            }
            // One bad piece, as in "1,x", throws before this call, so the SDK is not called at
            // all.
            JPushInterface.setPushTime(sActivity, daySet, Integer.parseInt(startTime.trim()), Integer.parseInt(endTime.trim()));
        } catch (NumberFormatException e) {
            Log.e(TAG, "setPushTime: " + days + " " + startTime + "-" + endTime, e);
        }
    }

    /**
     * Shown delayTime seconds from now. bigTextStyle is the id of the notification builder
     * (style) to use; extra is the game's own number for this notification, the id that
     * RemoveLocalNotificationById later takes. A new one under the same id replaces the old.
     */
    public static void CreateJPushLocalNotification(long delayTime, String title, String content, long bigTextStyle, long extra) {
        JPushLocalNotification notification = new JPushLocalNotification();
        notification.setBuilderId(bigTextStyle);
        notification.setNotificationId(extra);
        notification.setTitle(title);
        notification.setContent(content);
        // Converts seconds to an absolute time: a delayTime of 3600 shows the notification one
        // hour after this call.
        notification.setBroadcastTime(System.currentTimeMillis() + delayTime * 1000L);
        JPushInterface.addLocalNotification(sActivity, notification);
    }

    public static void ClearLocalNotification() {
        JPushInterface.clearLocalNotifications(sActivity);
    }

    public static void RemoveLocalNotificationById(long notificationId) {
        JPushInterface.removeLocalNotification(sActivity, notificationId);
    }

    public static void jpush_onPause() {
        JPushInterface.onPause(sActivity);
    }

    public static void jpush_onResume() {
        JPushInterface.onResume(sActivity);
    }
}

/*
 * Stand-in for the JPush push SDK's entry point (push service, not rebuilt here). It keeps what
 * JpushHelper sets (tags, alias, push time, local notifications, stopped and resumed state) and
 * lets it be read back; init hands out a fresh random registration id.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    private static final String TAG = "JPush";
    private static String registrationId = "";
    private static boolean stopped = false;
    private static boolean resumed = false;
    private static Set<String> tags = null;
    private static String alias = null;
    private static Set<Integer> pushDays = null;
    private static int pushStartHour = -1;
    private static int pushEndHour = -1;
    private static final List<JPushLocalNotification> localNotifications = new ArrayList<JPushLocalNotification>();

    /**
     * The real SDK gets the registration id from its server, so getRegistrationID can be empty
     * until registration ends; this stub makes a random 18-character id at once.
     */
    public static void init(Context context) {
        registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
        stopped = false;
        Log.i(TAG, "init, registration id " + registrationId);
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    /**
     * The real SDK applies tags asynchronously and reports the result by callback; this stub
     * stores them at once.
     */
    public static void setTags(Context context, int sequence, Set<String> newTags) {
        tags = newTags;
        Log.i(TAG, "setTags #" + sequence + ": " + newTags);
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        Log.i(TAG, "setAlias #" + sequence + ": " + newAlias);
    }

    public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
        pushDays = weekDays;
        pushStartHour = startHour;
        pushEndHour = endHour;
    }

    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        removeLocalNotification(context, notification.getNotificationId());
        localNotifications.add(notification);
    }

    public static void removeLocalNotification(Context context, long notificationId) {
        Iterator<JPushLocalNotification> it = localNotifications.iterator();
        while (it.hasNext()) {
            if (it.next().getNotificationId() == notificationId) {
                it.remove();
            }
        }
    }

    public static void clearLocalNotifications(Context context) {
        localNotifications.clear();
    }

    public static void onResume(Context context) {
        resumed = true;
    }

    public static void onPause(Context context) {
        resumed = false;
    }

    // Read-back for tests: what the helper last set.
    public static Set<String> getTags() {
        return tags;
    }

    public static String getAlias() {
        return alias;
    }

    public static Set<Integer> getPushDays() {
        return pushDays;
    }

    public static int getPushStartHour() {
        return pushStartHour;
    }

    public static int getPushEndHour() {
        return pushEndHour;
    }

    public static List<JPushLocalNotification> getLocalNotifications() {
        return localNotifications;
    }

    public static boolean isResumed() {
        return resumed;
    }
}

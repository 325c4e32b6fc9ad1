/*
 * Keeps the bound service's binder, its component name and the foreground process name and pid in
 * static fields. Every call to the service goes through getService, which unwraps the binder to
 * the PushService object. The name and pid setters only store values and nothing reaches the
 * service until readyForNotificationService, so they must be set before it is called.
 * unbindService clears the binder, after which every call logs an error and does nothing.
 */
package com.drararix.x3dgame.lib;

import android.content.ComponentName;
import android.os.IBinder;
import android.util.Log;

import com.drararix.x3dgame.PushService;

/**
 * Game-side handle on PushService, through the binder the activity hands over once the service is
 * connected. readyForNotificationService gives the service the game's foreground process name and
 * pid; from then on it holds back notifications that fall due while that process is in front;
 * until then every due notification is shown. Calls made while no service is bound are dropped.
 */
public class NotificationHelper {
    private static final String TAG = NotificationHelper.class.getName();
    /**
     * Kept only for the error line in getService, so a log shows which service was expected.
     */
    private static ComponentName sServiceName = null;
    private static IBinder sService = null;
    private static String sForgroundProcName = null;
    /**
     * 0 until setForgroundProcPid runs; readyForNotificationService passes whatever pair is stored
     * at the moment it is called.
     */
    private static int sForgroundProcPid = 0;

    public static void setNotificationService(ComponentName name, IBinder service) {
        sServiceName = name;
        sService = service;
    }

    public static void setForgroundProcName(String procName) {
        sForgroundProcName = procName;
    }

    public static void setForgroundProcPid(int pid) {
        sForgroundProcPid = pid;
    }

    public static void unbindService() {
        sService = null;
        sServiceName = null;
    }

    public static void readyForNotificationService() {
        PushService service = getService();
        if (service != null) {
            service.setForegroundProcess(sForgroundProcName, sForgroundProcPid);
        }
    }

    /**
     * delay in seconds; value is the notification's id; a non-zero sound plays the default sound.
     */
    public static void scheduleNotification(int delay, int value, String title, String content, int sound) {
        PushService service = getService();
        if (service != null) {
            // delay, value, title and content pass through unchanged; only the int sound flag is
            // turned into a boolean, e.g. 1 or -1 give true and 0 gives false.
            service.schedule(delay, value, title, content, sound != 0);
        }
    }

    public static void unscheduleNotification(int id) {
        PushService service = getService();
        if (service != null) {
            service.unschedule(id);
        }
    }

    public static void unscheduleAllNotifications() {
        PushService service = getService();
        if (service != null) {
            service.unscheduleAll();
        }
    }

    private static PushService getService() {
        // instanceof is false for null, so a cleared binder reaches the error branch, and so does
        // any binder that is not a PushBinder.
        if (sService instanceof PushService.PushBinder) {
            return ((PushService.PushBinder) sService).getService();
        }
        Log.e(TAG, "notification service not bound: " + sServiceName);
        return null;
    }
}

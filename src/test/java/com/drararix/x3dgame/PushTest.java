/*
 * Tests the push paths of X3DGameActivity: timed local notifications shown through
 * NotificationManager, and the JPush and MiPush calls, checked by reading back what JPushInterface
 * and MiPushClient hold. Time is moved with the main looper's idleFor rather than waited for, so
 * 60 s delays run at once. Whether the game is in front is controlled through the ActivityManager
 * shadow's process list.
 */
package com.drararix.x3dgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * idleFor advances the main looper's clock by that many seconds and runs every task falling
     * due within it.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Gives "title/text" of the notification posted with this id, or null if none is showing.
     */
    private static String shown(Context c, int id) {
        Notification n = shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TITLE) + "/" + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    @Test
    public void notificationsPostAfterTheDelayUnlessUnscheduledOrTheGameIsInFront() throws Exception {
        X3DGameActivity a = Host.launch().get();
        a.scheduleNotification(60, 1, "T1", "C1", 1);
        a.scheduleNotification(60, 2, "T2", "C2", 0);
        a.scheduleNotification(60, 3, "T3", "C3", 0);
        // Id 2 is cancelled before its 60 s are up.
        a.unscheduleNotification(2);
        idle(59);
        assertNull(shown(a, 1));
        // At 61 s ids 1 and 3 are shown and the cancelled 2 is not; the fifth argument, 1 or 0,
        // does not change that here.
        idle(2);
        assertEquals("T1/C1", shown(a, 1));
        assertNull(shown(a, 2));
        assertEquals("T3/C3", shown(a, 3));
        a.scheduleNotification(5, 4, "T4", "C4", 0);
        a.scheduleNotification(9, 5, "T5", "C5", 0);
        // Both pending ones, due at 5 s and 9 s, are cancelled, so idling 10 s shows neither.
        a.unscheduleAllNotifications();
        idle(10);
        assertNull(shown(a, 4));
        assertNull(shown(a, 5));

        // Once the game is ready, one falling due while its process is in front is held back.
        a.readyForNotificationService();
        a.scheduleNotification(5, 6, "T6", "C6", 0);
        // With the default process list the game counts as in front, so 6 is not shown.
        idle(6);
        assertNull(shown(a, 6));
        // A process entry named after the package with IMPORTANCE_CACHED puts the game in the
        // background, so 7 is posted.
        RunningAppProcessInfo p = new RunningAppProcessInfo("com.drararix.x3dgame", Process.myPid(), null);
        p.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
        a.scheduleNotification(5, 7, "T7", "C7", 0);
        idle(6);
        assertEquals("T7/C7", shown(a, 7));
    }

    @Test
    public void jpushGetsWhatTheHelperComputedAndItsHooksRunOnlyAfterInit() throws Exception {
        ActivityController<X3DGameActivity> c = Host.launch();
        X3DGameActivity a = c.get();
        a.Jpush_Init();
        assertEquals(JPushInterface.getRegistrationID(a), a.Jpush_GetRegistationID());
        assertFalse(a.Jpush_GetRegistationID().isEmpty());
        // The tag string is split on commas, trimmed, and the empty piece after the trailing comma
        // dropped, giving {vip, s3}.
        a.Jpush_SetTag("vip, s3,");
        assertEquals(new HashSet<>(Arrays.asList("vip", "s3")), JPushInterface.getTags());
        a.Jpush_SetAlias("hero");
        assertEquals("hero", JPushInterface.getAlias());
        a.Jpush_SetPushTime("1,2,5", "8", "22");
        // A non-numeric hour rejects the whole call: days stay 1, 2, 5 rather than 3, and hours
        // stay 8 to 22.
        a.Jpush_SetPushTime("3", "x", "23");
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 5)), JPushInterface.getPushDays());
        assertEquals(8, JPushInterface.getPushStartHour());
        assertEquals(22, JPushInterface.getPushEndHour());
        a.Jpush_Stop();
        assertTrue(JPushInterface.isPushStopped(a));
        a.Jpush_Resume();
        assertFalse(JPushInterface.isPushStopped(a));

        a.ClearLocalNotification();
        long before = System.currentTimeMillis();
        // The arguments map to delay in seconds, title, content, builder id and notification id,
        // so the broadcast time lands 30000 ms after the call.
        a.CreateJPushLocalNotification(30, "t", "c", 2, 77);
        a.CreateJPushLocalNotification(40, "u", "d", 0, 78);
        a.RemoveLocalNotificationById(78);
        List<JPushLocalNotification> ns = JPushInterface.getLocalNotifications();
        assertEquals(1, ns.size());
        JPushLocalNotification n = ns.get(0);
        assertEquals("t/c/2/77", n.getTitle() + "/" + n.getContent() + "/" + n.getBuilderId() + "/" + n.getNotificationId());
        assertTrue(n.getBroadcastTime() >= before + 30000 && n.getBroadcastTime() <= System.currentTimeMillis() + 30000);

        // Activity pause and resume reach JPushInterface's onPause and onResume once Jpush_Init
        // has run.
        c.pause();
        assertFalse(JPushInterface.isResumed());
        c.resume();
        assertTrue(JPushInterface.isResumed());
        c.pause();
        Host.launch(); // a new game activity: its onResume comes before its Jpush_Init
        // The new activity's onResume ran before its init, so it did not flip the flag that the
        // earlier pause set false.
        assertFalse(JPushInterface.isResumed());
    }

    @Test
    public void miPushCallsAndAcceptTimeOnlyWithAllFourFields() throws Exception {
        X3DGameActivity a = Host.launch().get();
        a.MiPush_Init();
        assertNotNull(a.MiPush_GetRegID());
        assertEquals(MiPushClient.getRegId(a), a.MiPush_GetRegID());
        a.MiPush_SetAlias("al");
        a.MiPush_SetUserAccount("ac");
        assertEquals(Arrays.asList("al"), MiPushClient.getAllAlias(a));
        assertEquals(Arrays.asList("ac"), MiPushClient.getAllUserAccount(a));
        a.MiPush_UnSetAlias("al");
        a.MiPush_UnSetUserAccount("ac");
        assertTrue(MiPushClient.getAllAlias(a).isEmpty() && MiPushClient.getAllUserAccount(a).isEmpty());
        a.MiPush_Pause();
        assertTrue(MiPushClient.isPaused());
        a.MiPush_Resume();
        assertFalse(MiPushClient.isPaused());

        // Function 5 with all four fields sets the accept time 8:00 to 22:30 and returns null.
        assertNull(a.CallPlatformFunc(5, "{\"startHour\":8,\"startMin\":0,\"endHour\":22,\"endMin\":30}", 0));
        assertArrayEquals(new int[] {8, 0, 22, 30}, MiPushClient.getAcceptTime());
        // Without endMin the call changes nothing, and the earlier accept time stays.
        assertNull(a.CallPlatformFunc(5, "{\"startHour\":9,\"startMin\":0,\"endHour\":21}", 0));
        assertArrayEquals(new int[] {8, 0, 22, 30}, MiPushClient.getAcceptTime());
        a.MiPush_Close();
        // After MiPush_Close the registration id reads null.
        assertNull(a.MiPush_GetRegID());
    }
}

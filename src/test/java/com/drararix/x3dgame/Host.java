/*
 * Sets up and inspects a launched game activity for tests. launch starts the SDK server, clears
 * ShadowLog and registers a created PushService's binder for bindService before building the
 * activity, so the activity's bind finds it. sent and logged then search only the log entries made
 * since that clear.
 */
package com.drararix.x3dgame;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/**
 * The host's part for tests: starts the SDK server stand-in on the settings' port, lets Android's
 * bindService reach PushService, launches the game activity, and reads what reaches GameMain.
 */
public final class Host {
    private Host() {
    }

    public static ActivityController<X3DGameActivity> launch() throws IOException {
        SdkServer.start(SdkServer.DEFAULT_PORT);
        // Clearing here makes sent and logged count only this launch's entries, which lets a test
        // expect exactly one onStart.
        ShadowLog.clear();
        Application app = RuntimeEnvironment.getApplication();
        Intent service = new Intent(app, PushService.class);
        // Robolectric runs no real bind, so the service is built and created here and its onBind
        // binder is registered for PushService's component; this must precede buildActivity, whose
        // setup runs the activity's lifecycle.
        IBinder binder = Robolectric.buildService(PushService.class, service).create().get().onBind(service);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class), binder);
        return Robolectric.buildActivity(X3DGameActivity.class).setup();
    }

    /** The messages sent to GameMain.method, oldest first. */
    public static List<String> sent(String method) {
        String prefix = "GameMain." + method + ": ";
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            // For method onStart the prefix is "GameMain.onStart: "; an entry that is only the
            // prefix yields an empty string.
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg.substring(prefix.length()));
            }
        }
        return messages;
    }

    public static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds, as worker threads post their results. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of wall-clock time; the sleep lets worker threads progress between idles,
        // and fail throws an AssertionError that ends the test.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}

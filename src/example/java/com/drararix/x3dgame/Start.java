/*
 * Drives the game activity from start to end under Robolectric. It launches the activity through
 * Host and waits for the SDK's init line under the dq_zcq tag. It then logs in, sets the role,
 * starts a pay and presses back, waiting after each step for a visible effect before going on. The
 * filtered log printed at the end is the output of the run.
 */
package com.drararix.x3dgame;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/**
 * The start: does the host's part (the SDK server stand-in, Android launching the game activity
 * under Robolectric and binding PushService), calls the activity as the game's scripts do, and
 * prints every message that reaches GameMain and the SDK's own log of the pay outcome.
 * Run with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        X3DGameActivity game = Host.launch().get();
        Host.waitFor(() -> Host.logged("dq_zcq", "初始化成功"));

        game.OpenLogin();
        Host.waitFor(() -> !Host.sent("LoginResult").isEmpty());

        game.setUserInfo(0, 1, 1001, "", "", "S1", "Hero", 0, "enter_game");
        game.OpenPay(0, 1, 600, 1, 1, 1001, "", "", "S1", "60 gold", 1f, "Hero", "order-1", "60 gold", "", "");
        // The pay counts as done once the SDK server has received a /paystate request.
        Host.waitFor(() -> !SdkServer.requests("/paystate").isEmpty());

        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.waitFor(game::isFinishing);
        System.out.println("GameMain messages and the SDK's log:");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("Unity") || item.tag.equals("dq_zcq") || item.tag.equals("JZSDK")) {
                System.out.println("  [" + item.tag + "] " + item.msg);
            }
        }
        // Stopped last, after the back key has finished the activity and the log has been printed.
        SdkServer.stop();
    }
}

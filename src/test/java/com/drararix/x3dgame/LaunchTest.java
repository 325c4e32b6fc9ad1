/*
 * Checks that one launch sends GameMain exactly one onStart and one OnResume, then waits for the
 * dq_zcq init log from a worker thread and expects one /init request.
 */
package com.drararix.x3dgame;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchTellsGameMainAndInitsTheSdkThroughTheChannelAndTheServer() throws Exception {
        Host.launch();

        assertEquals(1, Host.sent("onStart").size());
        assertEquals(1, Host.sent("OnResume").size());
        Host.waitFor(() -> Host.logged("dq_zcq", "初始化成功"));
        assertEquals(1, SdkServer.requests("/init").size());
    }
}

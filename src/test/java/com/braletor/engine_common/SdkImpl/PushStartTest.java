/*
 * Starts the host with the launch property hasPushPermission=true, set before the class runs and
 * cleared after it so later test classes start plainly. The test expects the first message sent to
 * the game at start to be a push token, and expects that token to equal what registerPush returns
 * afterwards.
 */
package com.braletor.engine_common.SdkImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import host.HostTestBase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PushStartTest extends HostTestBase {

    @BeforeClass
    public static void launchWithPushPermission() {
        System.setProperty("host.launch", "hasPushPermission=true");
    }

    @AfterClass
    public static void launchPlain() {
        System.clearProperty("host.launch");
    }

    @Test
    public void aStartWithPushPermissionRegistersPush() throws Exception {
        String start = UnityPlayer.messages.get(0);
        assertTrue(start.matches("JKSdk.pushToken [0-9a-f]{32}"));
        assertEquals(start, "JKSdk.pushToken " + message(run("registerPush"), "pushToken"));
    }
}

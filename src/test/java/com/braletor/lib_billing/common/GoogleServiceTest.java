/*
 * Checks that googleConnectService answers the game on googleServiceCallBack with the connection's
 * code and message: code 3, "billing unavailable", at first, and code 0, "connected", once
 * setPaid(true) has been called.
 */
package com.braletor.lib_billing.common;

import static org.junit.Assert.assertEquals;

import host.HostTestBase;

import org.junit.Test;

public class GoogleServiceTest extends HostTestBase {

    @Test
    public void theConnectionsCodeAndMessageReachTheGame() throws Exception {
        run("addGoogleServiceListener");
        assertEquals("{\"code\":3,\"message\":\"billing unavailable\"}",
                message(run("googleConnectService"), "googleServiceCallBack"));
        setPaid(true);
        assertEquals("{\"code\":0,\"message\":\"connected\"}", message(run("googleConnectService"), "googleServiceCallBack"));
    }
}

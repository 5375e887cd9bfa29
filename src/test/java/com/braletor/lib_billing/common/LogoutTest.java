/*
 * After a guest login, logout is expected to answer logoutSuccess and to clear the activity's
 * login flag and the access token and open id held by OAuthManager. A launchPay made afterwards
 * answers with loginSuccess and leaves a new token in place.
 */
package com.braletor.lib_billing.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.evlato.sdk.oauth.OAuthManager;

import host.HostTestBase;

import org.junit.Test;

public class LogoutTest extends HostTestBase {

    @Test
    public void logoutEndsTheLoginAndAPurchaseAsksForItAgain() throws Exception {
        // checkCanLogout returns true, shown as a "=> true" line.
        assertEquals("[=> true]", run("checkCanLogout").toString());
        run("showLogin");
        assertEquals("logoutSuccess", message(run("logout"), "logoutSuccess"));
        assertFalse(host.mainActivity().isLoginSuccess);
        assertNull(OAuthManager.getInstance().getAccessToken());
        assertNull(OAuthManager.getInstance().getOpenId());

        assertNotNull(message(run("launchPay gem_pack_small cp1 x 99 USD 1 r1 o1 hero 0 1 0 Gems"), "loginSuccess"));
        assertNotNull(OAuthManager.getInstance().getAccessToken());
    }
}

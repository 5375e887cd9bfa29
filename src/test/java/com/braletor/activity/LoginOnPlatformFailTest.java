/*
 * Checks the bradedex_login_on_platform_fail flag. With it set to 1, a third-account login gives
 * no loginError message, and exactly one event arrives on 1108. A later bind switches the login
 * type without any loginSuccess until showLogin asks.
 */
package com.braletor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.evlato.sdk.oauth.OAuthManager;

import host.HostTestBase;

import org.junit.Test;

import java.util.List;

public class LoginOnPlatformFailTest extends HostTestBase {

    @Test
    public void withTheFlagOnlyARequestedLoginIsAnsweredAndNoFailure() throws Exception {
        setConfig("bradedex_login_on_platform_fail", "1");
        List<String> failures = listen(1108);
        // The argument is a JSON string whose extra_str field holds an empty JSON object. It is
        // escaped twice, once for Java and once for the command parser.
        List<String> out = run("loginThirdAccount \"{\\\"extra_str\\\":\\\"{}\\\"}\"");
        assertNull(message(out, "loginError"));
        assertEquals(1, failures.size());

        // A bind is not a requested login: the account changes but the game is not told.
        run("bindLoginType 2");
        // The nanoTime suffix gives every run a distinct uid; 9001 is GoogleLoginer's request
        // code.
        assertNull(message(run("result 9001 -1 uid=g" + System.nanoTime()), "loginSuccess"));
        assertEquals(10005, OAuthManager.getInstance().getLoginType());
        // showLogin is a requested login, so it now answers with loginSuccess.
        assertNotNull(message(run("showLogin"), "loginSuccess"));
    }
}

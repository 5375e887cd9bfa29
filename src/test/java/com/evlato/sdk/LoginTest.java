/*
 * Covers guest login, sign-ins with login types 2 and 3, account binding, centralised login and a
 * login the server refuses, all against the host's test server, whose accounts and events the
 * tests read back. login runs its lines in order and returns the loginSuccess JSON of the last
 * one, failing if that line gave none. Sign-ins of types 2 and 3 are completed by a result line
 * for 9001 or 64206 carrying a uid. Building uids from System.nanoTime gives each run fresh
 * accounts on the server.
 */
package com.evlato.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evlato.sdk.oauth.OAuthManager;

import host.HostTestBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LoginTest extends HostTestBase {

    /** The centralised login's listener must not outlive its test. */
    @After
    public void dropTheLoginListener() {
        // The cast selects the LoginListener overload of setLoginListener for the null argument.
        Initialization.setLoginListener((com.evlato.sdk.oauth.LoginListener) null);
    }

    private JSONObject login(String... lines) throws Exception {
        String success = null;
        for (String line : lines) {
            // Each line overwrites success, so a loginSuccess from an earlier line doesn't count
            // if the last line gave none.
            success = message(run(line), "loginSuccess");
        }
        assertNotNull(success);
        return new JSONObject(success);
    }

    @Test
    public void guestLoginKeepsItsPlayerAndIsFirstOnlyOnce() throws Exception {
        List<String> serverReplies = listen(1105);
        List<String> first = run("showLogin");
        JSONObject success = new JSONObject(message(first, "loginSuccess"));
        assertEquals(0, success.getInt("code"));
        assertEquals(1, success.getInt("account_type"));
        // The answer's token and open id match what OAuthManager now holds.
        assertEquals(OAuthManager.getInstance().getAccessToken(), success.getString("access_token"));
        assertEquals(OAuthManager.getInstance().getOpenId(), success.getString("open_id"));
        assertTrue(host.mainActivity().isLoginSuccess);
        // 1105 reached the purchase manager, whose product query answered.
        assertNotNull(message(first, "getProductList"));

        JSONObject again = login("showLogin");
        assertEquals(success.getString("open_id"), again.getString("open_id"));
        // A second guest login keeps the open id but gets a fresh access token.
        assertNotEquals(success.getString("access_token"), again.getString("access_token"));
        List<Boolean> firsts = new ArrayList<>();
        for (String reply : serverReplies) {
            if (reply.contains("is_first_login")) {
                firsts.add(new JSONObject(reply).getBoolean("is_first_login"));
            }
        }
        // Only replies carrying is_first_login are collected: true for the first login and false
        // for the second.
        assertEquals("[true, false]", firsts.toString());
    }

    @Test
    public void googleAndFacebookSignInsLogInOrReportTheirError() throws Exception {
        String google = "g" + System.nanoTime();
        run("showLogin 2");
        // host.outside holds the intents sent outside the app, in the order they were sent.
        assertEquals("com.google.android.gms.auth.SIGN_IN", host.outside.get(0).getAction());
        JSONObject success = login("result 9001 -1 uid=" + google);
        assertEquals(2, success.getInt("account_type"));
        // OAuthManager stores this sign-in as login type 10005, while the answer reports
        // account_type 2.
        assertEquals(10005, OAuthManager.getInstance().getLoginType());

        run("showLogin 3");
        assertEquals("com.facebook.LOGIN", host.outside.get(1).getAction());
        // Result code 0 answers loginError with code 12501 and "cancel"; result code 2 is passed
        // through as the error code, together with the message from the result line.
        assertEquals("{\"code\":12501,\"message\":\"cancel\"}", message(run("result 64206 0"), "loginError"));
        run("showLogin 3");
        assertEquals("{\"code\":2,\"message\":\"no network\"}",
                message(run("result 64206 2 uid=f1 message=\"no network\""), "loginError"));
        assertFalse(host.mainActivity().isLoginSuccess);
    }

    @Test
    public void bindingAttachesThePlatformAccountToThePlayer() throws Exception {
        String google = "g" + System.nanoTime();
        String player = login("showLogin").getString("open_id");
        // Binding while logged in keeps the same player and records the uid under login type 2 on
        // the server.
        assertEquals(player, login("bindLoginType 2", "result 9001 -1 uid=" + google).getString("open_id"));
        assertEquals(google, host.server.accounts.get(player).thirdIds.get(2));
        run("logout");
        // After logout, signing in with the bound uid returns the first player.
        assertEquals(player, login("showLogin 2", "result 9001 -1 uid=" + google).getString("open_id"));

        // Logging in with a new Facebook account binds nothing: it is a player of its own, ...
        String other = login("showLogin 3", "result 64206 -1 uid=f" + google).getString("open_id");
        assertNotEquals(player, other);
        // ... which can't take the first player's Google account, nor a second one once it has one.
        run("bindLoginType 2");
        assertEquals("{\"code\":1104,\"message\":\"" + google + " is bound to another player\"}",
                message(run("result 9001 -1 uid=" + google), "loginError"));
        // A fresh uid does bind to the second player; a further type-2 bind is then refused with
        // code 1105.
        assertEquals(other, login("bindLoginType 2", "result 9001 -1 uid=x" + google).getString("open_id"));
        run("bindLoginType 2");
        assertEquals(1105, new JSONObject(message(run("result 9001 -1 uid=y" + google), "loginError")).getInt("code"));
    }

    @Test
    public void centralisedLoginIsAGuestLoginOnTheServer() throws Exception {
        setConfig("single", "1");
        run("DeviceUtil.doRestart 0");
        JSONObject success = login("showLogin");
        // With single set to 1 and the app restarted, showLogin answers with mode "guest".
        assertEquals("guest", success.getString("mode"));
        assertEquals(1, success.getInt("account_type"));
        JSONObject again = login("showLogin");
        assertEquals(success.getString("open_id"), again.getString("open_id"));
        assertEquals(again.getString("access_token"), OAuthManager.getInstance().getAccessToken());

        assertEquals("logoutSuccess", message(run("logout"), "logoutSuccess"));
        assertNull(OAuthManager.getInstance().getAccessToken());
    }

    @Test
    public void aRefusedLoginReportsTheServersCodeAndMessage() throws Exception {
        List<String> failures = listen(1108);
        String extra = "{\"uid\":\"g1\",\"loginType\":\"2\",\"idToken\":\"idt.someone-else.1\"}";
        String account = new JSONObject().put("extra_str", extra).put("account_type", 10008).toString();
        // Escaping is done twice: extra_str is already text inside account, and then backslashes
        // are doubled before quotes are escaped, so that the backslashes added for quotes aren't
        // doubled again when run parses the quoted argument.
        List<String> out = run("loginThirdAccount \"" + account.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
        // The server refuses an id token not issued for g1 with code 1102 and its message, and the
        // same message reaches what listen(1108) collects.
        assertEquals("{\"code\":1102,\"message\":\"id token does not belong to user g1\"}", message(out, "loginError"));
        assertEquals("[id token does not belong to user g1]", failures.toString());
        assertNull(message(out, "loginSuccess"));
        // The refusal is also logged on the server as an event whose first field is 182.
        assertTrue(host.server.events.toString().contains("\"fields\":[182,"));
    }
}

/*
 * Checks how showLogin's type argument chooses the sign-in. Type 1 logs in at once as account type
 * 1, type 2 opens the Google sign-in screen for request 9001 and its result logs in as type 2, and
 * type 7 prints nothing. accountType reads account_type from the loginSuccess JSON a command
 * produces.
 */
package com.braletor.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.HostTestBase;

import org.json.JSONObject;
import org.junit.Test;

public class LoongCheerLoginTest extends HostTestBase {

    private int accountType(String line) throws Exception {
        return new JSONObject(message(run(line), "loginSuccess")).getInt("account_type");
    }

    @Test
    public void theLoginTypePicksTheSignIn() throws Exception {
        assertTrue(run("showLogin 7").isEmpty());
        // bindLoginType prints nothing by itself.
        assertTrue(run("bindLoginType 1").isEmpty());
        assertEquals(1, accountType("showLogin 1"));
        // A type-1 login leaves host.outside empty.
        assertTrue(host.outside.isEmpty());
        assertEquals("[-- opened com.google.android.gms.auth.SIGN_IN for result 9001]", run("showLogin 2").toString());
        assertEquals(2, accountType("result 9001 -1 uid=g" + System.nanoTime()));
        run("logout");
        // A plain login is a guest login again.
        assertEquals(1, accountType("showLogin"));
    }

    @Test
    public void aRefusedIdTokenIsAnAuthErrorWithCode3() throws Exception {
        run("showLogin 3");
        // 64206 is FacebookLoginer's request code; a result with disabled=true answers loginError
        // with code 3 and auth_error.
        assertEquals("{\"code\":3,\"message\":\"auth_error\"}",
                message(run("result 64206 -1 uid=f1 disabled=true"), "loginError"));
    }
}

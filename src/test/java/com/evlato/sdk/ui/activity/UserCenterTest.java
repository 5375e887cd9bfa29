/*
 * Drives the user center screen through the command runner. It covers opening the screen from the
 * SDK or the float button, the rows and masked names shown for the account, and binding, switching
 * and logging out. Platform sign-ins start an outside intent recorded in host.outside, and a
 * result command answers it with the uid and name; the test server's accounts show what got bound.
 * Preferences, the Facebook token and the network shadow are shared with the code under test, and
 * the token is cleared after each test.
 */
package com.evlato.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braletor.engine_common.event.EventBus;
import com.evlato.sdk.R;
import com.evlato.sdk.oauth.OAuthManager;
import com.evlato.sdk.utils.PreferenceUtils;
import com.facebook.AccessToken;

import host.HostTestBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCenterTest extends HostTestBase {
    /**
     * These are all the platform rows the screen can show; rows() filters the seen lines down to
     * them.
     */
    private static final List<String> ROWS = Arrays.asList("-- Google", "-- Facebook", "-- Twitter", "-- LINE", "-- Email");
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void signOutOfFacebook() {
        AccessToken.setCurrentAccessToken(null);
    }

    private String login(String... lines) throws Exception {
        String success = null;
        for (String line : lines) {
            // Only the last line's loginSuccess is kept, so the last line must be the one that
            // completes the login.
            success = message(run(line), "loginSuccess");
        }
        return new JSONObject(success).getString("open_id");
    }

    /** The platform rows the screen shows. */
    private static List<String> rows(List<String> seen) {
        List<String> rows = new ArrayList<>(seen);
        // retainAll keeps the seen order and any repeats, so a comparison checks both which rows
        // appear and their order.
        rows.retainAll(ROWS);
        return rows;
    }

    @Test
    public void opensWithTheAccountAndKeepsTheBindPromptChoice() throws Exception {
        run("showLogin");
        // A stored true shows as an unchecked remind-me box, and tapping it turns the preference
        // to false. A guest gets only the Google and Facebook rows.
        PreferenceUtils.putBoolean(app, "mobile_bind_no_propmt", true);
        assertTrue(run("startUserCenter").contains("-- opened ThirdUserCenterV2Activity"));
        List<String> seen = run("look");
        assertTrue(seen.containsAll(Arrays.asList("-- jk_user_name: Guest", "-- jk_login_google_bind_state: Not bound",
                "-- jk_cb_account_bind_state: [ ] Remind me to bind")));
        assertEquals("[-- Google, -- Facebook]", rows(seen).toString());
        run("tap jk_cb_account_bind_state");
        assertFalse(PreferenceUtils.getBoolean(app, "mobile_bind_no_propmt"));
        assertEquals("[-- closed ThirdUserCenterV2Activity]", run("back").toString());
    }

    @Test
    public void bindsAGoogleAccountAsThePlatformDoes() throws Exception {
        String player = login("showLogin");
        run("startUserCenter");
        run("tap jk_btn_login_google");
        assertEquals("com.google.android.gms.auth.SIGN_IN", host.outside.get(0).getAction());
        // The uid is unique to this run, so the bind cannot meet an account that already holds it.
        String uid = "g" + System.nanoTime();
        run("result 9001 -1 uid=" + uid + " user_name=Ann");
        // Names show masked, with the first and last letters kept and the inner ones starred.
        List<String> bound = Arrays.asList("-- jk_user_name: A*n", "-- jk_login_google_username: A*n",
                "-- jk_login_google_bind_state: Bound");
        assertTrue(run("look").containsAll(bound));
        // The Google bind is stored under key 2 of the player's third-party ids on the server.
        assertEquals(uid, host.server.accounts.get(player).thirdIds.get(2));
        run("back");
        run("startUserCenter");
        assertTrue(run("look").containsAll(bound));
        run("back");
        run("logout");
        // Signing in with the bound uid through the second login choice leads back to the same
        // player.
        assertEquals(player, login("showLogin 2", "result 9001 -1 uid=" + uid));
        run("startUserCenter");
        assertTrue(run("look").containsAll(bound));
    }

    @Test
    public void anotherPlayersAccountCanBeSwitchedToOrLeft() throws Exception {
        String uid = "f" + System.nanoTime();
        // The Facebook uid first gets its own player through the third login choice.
        String owner = login("showLogin 3", "result 64206 -1 uid=" + uid);
        run("logout");
        String guest = login("showLogin");
        run("startUserCenter");
        run("tap jk_btn_login_facebook");
        assertEquals("com.facebook.LOGIN", host.outside.get(1).getAction());
        run("result 64206 -1 uid=" + uid + " user_name=Bob");
        assertTrue(run("look").contains("-- jk_confirm_message: This Facebook account belongs to another player. Switch to it?"));
        run("tap jk_confirm_cancel");
        // Cancelling signs out of Facebook and keeps the guest, with login type 1 and the guest's
        // open id.
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(1, OAuthManager.getInstance().getLoginType());
        assertEquals(guest, OAuthManager.getInstance().getOpenId());

        run("tap jk_btn_login_facebook");
        run("result 64206 -1 uid=" + uid + " user_name=Bob");
        // Confirming logs in as the account's owner and shows its masked name in the Facebook row.
        assertEquals(owner, new JSONObject(message(run("tap jk_confirm_ok"), "loginSuccess")).getString("open_id"));
        assertEquals(owner, OAuthManager.getInstance().getOpenId());
        assertTrue(run("look").contains("-- jk_login_facebook_username: B*b"));
    }

    @Test
    public void aSignInErrorOrARefusedBindIsShownAndSignsThePlatformOut() throws Exception {
        run("startUserCenter");
        run("tap jk_btn_login_google");
        // Result code 1 with a message is a failed sign-in, shown in a one-button dialog.
        run("result 9001 1 message=offline");
        assertTrue(run("look").contains("-- jk_confirm_message: Sign-in failed. Please try again."));
        run("tap jk_confirm_single");
        run("tap jk_btn_login_facebook");
        // No player is logged in to bind it to.
        assertTrue(run("result 64206 -1 uid=f1").contains("-- toast: Binding failed."));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void logoutAsksThenEndsTheLoginUnlessOffline() throws Exception {
        run("showLogin");
        run("startUserCenter");
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // The active network is saved, then removed so that no connection is seen.
        shadowOf(manager).setActiveNetworkInfo(null);
        run("tap jk_user_logout");
        assertTrue(run("tap jk_confirm_ok").contains("-- toast: No network connection."));
        // While offline, confirming only shows a toast and the access token stays.
        assertNotNull(OAuthManager.getInstance().getAccessToken());

        // Restoring the saved network lets logout go through. The first tap only opens the
        // confirmation and prints nothing.
        shadowOf(manager).setActiveNetworkInfo(network);
        assertTrue(run("tap jk_user_logout").isEmpty());
        List<String> out = run("tap jk_confirm_ok");
        assertEquals("logoutSuccess", message(out, "logoutSuccess"));
        assertTrue(out.contains("-- closed ThirdUserCenterV2Activity"));
        assertNull(OAuthManager.getInstance().getAccessToken());
        // The logout reaches the game as logoutSuccess, closes the screen, clears the token and
        // clears the main activity's login flag.
        assertFalse(host.mainActivity().isLoginSuccess);
    }

    @Test
    public void bindsAnEmailAndOpensTheHelpPage() throws Exception {
        // The game's own login with an email account (login type 4) gives the email row.
        String player = login("setLoginListener", "setThirdLoginListener",
                "loginThirdAccount \"{\\\"extra_str\\\":\\\"{\\\\\\\"uid\\\\\\\":\\\\\\\"ann@example.org\\\\\\\",\\\\\\\"loginType\\\\\\\":4,\\\\\\\"idToken\\\\\\\":\\\\\\\"idt.ann@example.org.1\\\\\\\"}\\\"}\"");
        run("startUserCenter");
        run("tap jk_login_container_email");
        run("type jk_bind_email_input ann");
        // An input with no domain part is refused with a toast.
        assertTrue(run("tap jk_bind_email_ok").contains("-- toast: Please enter a valid email address."));
        String email = "ann" + System.nanoTime() + "@example.com";
        run("type jk_bind_email_input " + email);
        run("tap jk_bind_email_ok");
        List<String> seen = run("look");
        assertTrue(seen.contains("-- jk_login_email_bind_state: Bound"));
        // The email shows masked: the first letter, then stars, then the last digit before the
        // domain.
        assertTrue(seen.toString().matches(".*-- jk_login_email_username: a\\*+\\d@example\\.com[,\\]].*"));
        assertEquals(email, host.server.accounts.get(player).email);

        run("tap jk_user_get_help");
        // The help page opens on the test server, with the app id as its query.
        assertTrue(host.outside.get(0).getDataString().matches("http://127.0.0.1:\\d+/help\\?app_id=1001"));
    }

    @Test
    public void theFloatButtonOpensTheUserCenterWhereItIsPut() throws Exception {
        run("showFloatView");
        run("setFloatViewLocation 1 10 200");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) host.mainActivity().findViewById(R.id.jk_float_view).getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.RIGHT, params.gravity);
        assertEquals(10, params.rightMargin);
        // With only a side given, the view moves to the top left and keeps the earlier top margin
        // of 200. Once hidden, it can no longer be tapped.
        run("setFloatViewLocation 0");
        params = (FrameLayout.LayoutParams) host.mainActivity().findViewById(R.id.jk_float_view).getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.LEFT, params.gravity);
        assertEquals(200, params.topMargin);
        assertTrue(run("tap jk_float_view").contains("-- opened ThirdUserCenterV2Activity"));
        run("back");
        run("hiddenFloatView");
        assertEquals("[-- nothing to tap: jk_float_view]", run("tap jk_float_view").toString());
    }

    @Test
    public void eachBoundPlatformShowsOnlyItsOwnRow() throws Exception {
        // The stored third_login_info decides which row shows. For example, account id 6 leaves
        // only the Facebook row, and the stored name appears masked as the user name.
        String[][] cases = {{"6", "Facebook"}, {"10003", "Twitter"}, {"10004", "LINE"}, {"10005", "Google"}};
        for (String[] bound : cases) {
            PreferenceUtils.putString(app, "third_login_info",
                    "{\"third_login_account_id\":" + bound[0] + ",\"third_login_account_name\":\"Bob\"}");
            run("startUserCenter");
            List<String> seen = run("look");
            assertEquals("[-- " + bound[1] + "]", rows(seen).toString());
            assertTrue(seen.contains("-- jk_user_name: B*b"));
            run("back");
        }
    }

    @Test
    public void theBillingLoginResultTakesStringOrIntegerCodes() throws Exception {
        String player = login("showLogin");
        run("startUserCenter");
        Map<String, Object> result = new HashMap<>();
        // The code arrives as a string here and as an int below: -2 shows no toast, while 5 shows
        // one.
        result.put("respone_code", "-2");
        EventBus.getInstance().fireEvent(2004, result);
        assertEquals(0, ShadowToast.shownToastCount());
        result.put("respone_code", 5);
        EventBus.getInstance().fireEvent(2004, result);
        assertEquals(1, ShadowToast.shownToastCount());

        String uid = "h" + System.nanoTime();
        result.put("respone_code", "0");
        // A 0 code with login id 316 binds the uid under key 316 of the player's account. That
        // platform's bind state reads Bound once host.settle() has run.
        result.put("login_id", 316);
        result.put("user_name", "Hua");
        result.put("open_id", uid);
        result.put("token", "huawei." + uid);
        EventBus.getInstance().fireEvent(2004, result);
        host.settle();
        assertEquals(uid, host.server.accounts.get(player).thirdIds.get(316));
        TextView state = host.top().findViewById(R.id.jk_login_huawei_bind_state);
        assertEquals("Bound", state.getText().toString());
    }
}

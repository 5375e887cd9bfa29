/*
 * Runs the web, store, settings, restart, notch and player-size commands and checks the activities
 * they open, the dialog they show and the values they return. The first test follows goToWebDialog
 * into the latest dialog and reads the URL its WebView loaded. The second places a display cutout
 * on the window's insets state through Robolectric's reflection helpers, so that getPhoneNotchInfo
 * reports a notch.
 */
package com.braletor.unityCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.webkit.WebView;

import com.braletor.activity.MainActivity;
import com.evlato.sdk.R;

import host.HostTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class WebAndSystemTest extends HostTestBase {
    private static final String PACKAGE = "com.bradedex.mergeAnimal";

    @Test
    public void pagesStoreSettingsAndRestartOpenWhatTheGameAsks() throws Exception {
        assertTrue(run("goToWeb https://example.com/news 100").contains("-- opened android.intent.action.VIEW https://example.com/news"));
        run("goToWebDialog https://example.com/ad 42");
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = dialog.findViewById(R.id.jk_web_page);
        // The second argument is appended to the page URL as the account_id query parameter.
        assertEquals("https://example.com/ad?account_id=42", shadowOf(page).getLastLoadedUrl());
        run("tap jk_web_close");
        // Tapping the close button dismisses the dialog.
        assertFalse(dialog.isShowing());
        assertTrue(run("gotoMarket").contains("-- opened android.intent.action.VIEW market://details?id=" + PACKAGE));
        assertTrue(run("setPermissionsManagement").contains(
                "-- opened android.settings.APPLICATION_DETAILS_SETTINGS package:" + PACKAGE));
        MainActivity first = host.mainActivity();
        assertTrue(run("restartApp").contains("-- opened MainActivity"));
        // restartApp replaces the main activity, so the host hands back a different instance.
        assertNotSame(first, host.mainActivity());
    }

    @Test
    public void notchInfoIsJsonAndThePlayerViewTakesTheNewSize() throws Exception {
        // substring(3) strips the leading "=> " from the returned line.
        JSONObject notch = new JSONObject(run("getPhoneNotchInfo").get(0).substring(3));
        assertFalse(notch.getBoolean("has_notch"));
        assertEquals(0, notch.getInt("notch_height"));
        // A display with a 90 px cutout at the top, as the window manager would report it.
        Object root = host.mainActivity().getWindow().getDecorView().getViewRootImpl();
        // Reaches the root view's insets controller and its state through reflection.
        Object state = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callInstanceMethod(root, "getInsetsController"), "getState");
        // The cutout's top inset is 90 and its bounding rect spans x 400 to 680 in the top 90
        // rows; notch_height is expected to equal that 90.
        ReflectionHelpers.callInstanceMethod(state, "setDisplayCutout", ClassParameter.from(DisplayCutout.class,
                new DisplayCutout(Insets.of(0, 90, 0, 0), null, new Rect(400, 0, 680, 90), null, null)));
        // Dropping the cached insets makes the next query build them from the changed state
        // instead of returning the earlier ones without a notch.
        ReflectionHelpers.setField(root, "mLastWindowInsets", null);
        assertEquals("[=> {\"has_notch\":true,\"notch_height\":90}]", run("getPhoneNotchInfo").toString());
        run("setUnityPlayerViewHeight 300");
        run("setUnityPlayerViewWidth 200");
        // The sizes that were set are read back as returned lines.
        assertTrue(run("getUnityPlayerViewHeight").contains("=> 300"));
        assertTrue(run("getUnityPlayerViewWidth").contains("=> 200"));
    }
}

/*
 * Tests two paths for permission requests. A game's requestPermission is echoed back as
 * permissionRequestResult and also sent as a server event whose fields begin with 193 and carry
 * the reason. showPermissions instead asks for the phone-state and storage permissions and records
 * refusals in CheckPermissionUtils.denyPermissions. Later permission requests from login and pay
 * errors are checked by whether they publish event 1100.
 */
package com.braletor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.braletor.utils.CheckPermissionUtils;

import host.HostTestBase;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class PermissionTest extends HostTestBase {
    private static final String PHONE = "android.permission.READ_PHONE_STATE";
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    @Before
    public void noneDenied() {
        // denyPermissions is static and outlives a single test, so it is emptied first to keep one
        // test's refusals out of the next.
        CheckPermissionUtils.denyPermissions.clear();
    }

    @Test
    public void theGamesRequestIsEchoedAndCanBeChecked() throws Exception {
        // -1 is the value of PackageManager.PERMISSION_DENIED, the result expected for a refusal.
        String denied = "{\"permission\":\"android.permission.CAMERA\",\"result\":-1}";
        run("requestPermission android.permission.CAMERA");
        assertEquals(denied, message(run("permit no"), "permissionRequestResult"));
        assertTrue(host.server.events.toString().contains("\"fields\":[193,\"{\\\"reason\\\":\\\"android.permission.CAMERA"));
        // checkPermissionGranted returns the same JSON that the echo carried, so the refused
        // camera permission reads back as result -1.
        assertTrue(run("checkPermissionGranted android.permission.CAMERA").contains("=> " + denied));
    }

    @Test
    public void showPermissionsAsksForTheSdkPermissionsAndKeepsTheDeniedOnes() throws Exception {
        // The first output line lists both SDK permissions, phone state first.
        assertTrue(run("showPermissions").get(0).contains("[" + PHONE + ", " + STORAGE + "]"));
        // Not the game's request: nothing is echoed.
        assertNull(message(run("permit no"), "permissionRequestResult"));
        // Refusing keeps both permissions, in request order.
        assertEquals(Arrays.asList(PHONE, STORAGE), CheckPermissionUtils.denyPermissions);
        run("showPermissions");
        run("permit yes");
        assertTrue(CheckPermissionUtils.denyPermissions.isEmpty());
        // With nothing denied, showPermissions asks for nothing and prints no line.
        assertTrue(run("showPermissions").isEmpty());
    }

    @Test
    public void onlyAPayRequestThatLeavesNothingDeniedLogsInAgain() throws Exception {
        List<String> logins = listen(1100);
        run("showPermissions");
        run("permit no");
        host.mainActivity().showLoginErrorWithoutPermission("no phone state");
        run("permit no");
        host.mainActivity().showPayErrorWithoutPermission("no phone state");
        run("permit no");
        // Neither the refused login request nor the refused pay request publishes 1100.
        assertTrue(logins.isEmpty());
        host.mainActivity().showPayErrorWithoutPermission("no phone state");
        run("permit yes");
        // Only the pay request that is granted in full publishes 1100, and exactly once.
        assertEquals(1, logins.size());
    }
}

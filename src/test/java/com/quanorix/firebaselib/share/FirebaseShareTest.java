/*
 * Exercises Facebook, Google and Twitter sharing through console commands. It reads which activity
 * each command opens from "-- opened" output lines and feeds back activity results as "result
 * <request code> <result code>". Each outcome reaches the game as a shareSuccess, shareCancel or
 * shareFail message. Before each test a small image file is written to the cache directory and the
 * share listener is set; after each test the Twitter upload receiver is unregistered.
 */
package com.quanorix.firebaselib.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.braletor.engine_common.SdkImpl.UserCenterImpl;

import host.HostTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

public class FirebaseShareTest extends HostTestBase {
    private String image;

    @Before
    public void listen() throws Exception {
        // Only a few bytes are written; the shares need the path to exist, as the missing-image
        // test shows.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "zoo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        image = file.getPath();
        // Without this listener the share outcomes would not be sent to the game.
        run("setOnShareListener");
    }

    /** The upload receiver is static in FirebaseShare; the app drops it when its activity goes. */
    @After
    public void dropReceiver() {
        UserCenterImpl.getInstance().unregisterBroadcastReceiver();
    }

    /**
     * Matches by prefix, so a caller can check just the leading part of an opened intent.
     */
    private static boolean opened(List<String> lines, String start) {
        for (String line : lines) {
            if (line.startsWith("-- opened " + start)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void facebookSignsInFirstThenTheShareDialogAnswers() throws Exception {
        // The first Facebook share, made before any sign-in, opens the login rather than the share
        // dialog.
        assertTrue(opened(run("facebookShare \"Come play\" https://example.com/game"), "com.facebook.LOGIN"));
        run("result 64206 -1 uid=fb1");
        // An image share passes the photo as a content URI from the media store.
        assertTrue(opened(run("facebookShare " + image), "com.facebook.SHARE photo=content://media/"));
        // Result code -1 gives success, 0 gives cancel, and any other code (1 here, 7 for Google)
        // gives fail.
        assertEquals("share success", message(run("result 64207 -1"), "shareSuccess"));
        assertTrue(opened(run("facebookShare \"Come play\" https://example.com/game"),
                "com.facebook.SHARE url=https://example.com/game quote=Come play for result 64207"));
        assertEquals("share cancel", message(run("result 64207 0"), "shareCancel"));
        run("facebookShare " + image);
        assertEquals("share fail", message(run("result 64207 1 message=offline"), "shareFail"));
    }

    @Test
    public void googleShareAnswersRequest666ByResultCode() throws Exception {
        String share = "googleShare \"Merge with me\" " + image + " https://example.com/game";
        List<String> out = run(share);
        assertTrue(out.toString(), opened(out, "android.intent.action.SEND android.intent.extra.TEXT=Merge with me\nhttps://example.com/game"));
        // The first output line is the opened share intent, requested for result 666.
        assertTrue(out.get(0).endsWith("for result 666"));
        assertEquals("share success", message(run("result 666 -1"), "shareSuccess"));
        run(share);
        assertEquals("share cancel", message(run("result 666 0"), "shareCancel"));
        run(share);
        assertEquals("share fail", message(run("result 666 7"), "shareFail"));
        // A result for any other request code produces no output.
        assertEquals(Collections.emptyList(), run("result 665 -1"));
    }

    @Test
    public void twitterSignsInThenTheComposerUploadGivesTheOutcomeThroughOneReceiver() throws Exception {
        String share = "twitterShare \"Merge with me\" " + image + " https://example.com/game";
        // Twitter signs in first, through its own login opened for result 140.
        assertTrue(opened(run(share), "com.twitter.sdk.android.LOGIN for result 140"));
        run("result 140 -1 uid=tw1 user_name=Tom");
        assertTrue(run(share).contains("-- opened ComposerActivity"));
        assertEquals(Collections.singletonList("share success"), messages(run("tap android:button1"), "shareSuccess"));
        run(share);
        // Typing 281 characters into the composer makes the upload fail.
        run("type android:edit \"" + new String(new char[281]).replace('\0', 'x') + "\"");
        assertEquals(Collections.singletonList("share fail"), messages(run("tap android:button1"), "shareFail"));
        // Two shares in the same activity still leave a single upload receiver registered.
        assertEquals(1, uploadReceivers());
        // A destroyed activity drops its receiver; the new activity's first share registers one again.
        run("DeviceUtil.doRestart 0");
        assertEquals(0, uploadReceivers());
        run(share);
        assertEquals(1, uploadReceivers());
        assertEquals(Collections.singletonList("share success"), messages(run("tap android:button1"), "shareSuccess"));
    }

    @Test
    public void aMissingImageDoesNothing() throws Exception {
        String missing = image + ".gone";
        // A path that does not exist makes all three shares produce no output at all.
        assertEquals(Collections.emptyList(), run("facebookShare " + missing));
        assertEquals(Collections.emptyList(), run("googleShare hi " + missing + " https://example.com/game"));
        assertEquals(Collections.emptyList(), run("twitterShare hi " + missing + " https://example.com/game"));
    }

    /**
     * Counts registered receivers whose intent filter includes the Twitter upload-success action.
     */
    private static int uploadReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS")) {
                count++;
            }
        }
        return count;
    }
}

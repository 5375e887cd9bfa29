package com.braletor.engine_common.SdkImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.HostTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

public class ShareImplTest extends HostTestBase {

    @Test
    public void theShareSheetAnswersTheGameWithResultAndType() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "zoo.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Two bytes are enough for the file to exist when the share looks for it.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8});
        }
        List<String> out = run("share 2 \"Merge Animal\" \"My zoo\" " + image + " https://example.com/game \"\" \"\" cb");
        assertTrue(out.toString(), out.get(0).startsWith("-- opened android.intent.action.CHOOSER"));
        assertTrue(out.get(0).contains("typ=image/*") && out.get(0).endsWith("for result 1010"));
        assertEquals("{\"result\":0,\"type\":2}", message(run("result 1010 -1"), "UNITY_SHARE_CALLBACK"));

        // Without the image file the sheet shares the text alone; a second answer is not heard.
        assertTrue(run("share 3 Title Text " + image + ".gone \"\" \"\" \"\" cb").get(0).contains("typ=text/plain"));
        assertEquals("{\"result\":1,\"type\":3}", message(run("result 1010 0"), "UNITY_SHARE_CALLBACK"));
        assertEquals(Collections.emptyList(), run("result 1010 -1"));
    }
}

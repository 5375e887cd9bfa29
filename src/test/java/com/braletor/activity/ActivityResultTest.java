/*
 * Checks that an activity result for request 102 reaches O7SdkImpl as 999 only while config
 * platform_id is 330. The test scans the LogUtils-tagged log lines for the code after the colon,
 * which gives one entry per run in call order.
 */
package com.braletor.activity;

import static org.junit.Assert.assertEquals;

import host.HostTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class ActivityResultTest extends HostTestBase {

    @Test
    public void onlyPlatform330GivesTheO7SdkRequest102As999() throws Exception {
        run("result 102 -1");
        setConfig("platform_id", "330");
        run("result 102 -1");
        run("result 103 -1");
        setConfig("platform_id", null);
        run("result 102 -1");
        List<String> codes = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogUtils")) {
            if (item.msg.startsWith("O7SdkImpl--onActivityResult:")) {
                codes.add(item.msg.substring(item.msg.indexOf(':') + 1));
            }
        }
        // 102 passes unchanged before 330 is set and after platform_id is cleared, and 103 is
        // never changed, even under 330.
        assertEquals("[102, 999, 103, 102]", codes.toString());
    }
}

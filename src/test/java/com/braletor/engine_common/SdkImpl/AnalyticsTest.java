/*
 * Runs analytics commands through run and checks what each analytics wrapper recorded. Purchase
 * and custom events are read from the event list that AppsflyerInit keeps, and the other sinks are
 * read from log lines captured by Robolectric's ShadowLog. traces clears the shadow log before its
 * one line runs, so its result covers only that line. It matches an entry either by log tag or by
 * a message that starts with the sink name and a space, which it then strips. The tests also cover
 * how game JSON is converted, the uninitialised Aliyun case, a pay result reaching GDT, and the
 * log file that setLogFileEnable switches on and off.
 */
package com.braletor.engine_common.SdkImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evlato.sdk.oauth.order.PayOrderManager;
import com.loongcheer.appsflyersdk.init.AppsflyerInit;

import host.HostTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AnalyticsTest extends HostTestBase {

    /** The log lines of an analytics sink ("<sdk> " prefix, or a tag) the line left. */
    private List<String> traces(String line, String sink) throws Exception {
        // ShadowLog keeps collecting across runs, so without this clear, lines from earlier
        // commands in the same test would be counted as this line's output.
        ShadowLog.clear();
        run(line);
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(sink)) {
                found.add(item.msg);
            } else if (item.msg.startsWith(sink + " ")) {
                // A message such as "Facebook tutorial {...}" is matched by its prefix and stored
                // as "tutorial {...}"; the +1 drops the space after the name as well.
                found.add(item.msg.substring(sink.length() + 1));
            }
        }
        return found;
    }

    private static String last(List<String> list) {
        // Throws on an empty list; callers read it right after running an event, so the newest
        // entry is that event.
        return list.get(list.size() - 1);
    }

    @Test
    public void eachEventLeavesItsWrapperWithItsNameAndValues() throws Exception {
        run("appflyerCustomEvent level_up \"{\\\"level\\\":3}\"");
        assertEquals("level_up {\"level\":3}", last(AppsflyerInit.getEvents()));
        run("appsflyerPurchase 199 USD gems store A7");
        // The command's 199 appears as revenue 1.99 in the recorded purchase.
        assertTrue(last(AppsflyerInit.getEvents()).matches("purchase \\{.*\"revenue\":1.99.*"));

        assertEquals("[level_up {\"level\":3,\"hero\":\"cat\"}]",
                traces("firebaseAnalyticsCustomEvent level_up \"{\\\"level\\\":3,\\\"hero\\\":\\\"cat\\\"}\"", "FirebaseAnalytics").toString());
        assertEquals("[tutorial {\"step\":2}]", traces("facebookCustomEvent tutorial \"{\\\"step\\\":2}\"", "Facebook").toString());
        assertEquals("[achieved_level {\"description\":\"level 3\"}]", traces("logAchievedLevelEvent \"level 3\"", "Facebook").toString());

        // Before initAliyunParameter the sink logs that the entry was dropped. Afterwards the same
        // command logs the three init arguments joined by slashes, followed by the five values
        // keyed account_id, server_id, role_name, level and ext_info.
        assertEquals("[not initialised, log dropped]", traces("sendAliyun 7 s2 Cat 3 x", "Aliyun").toString());
        run("initAliyunParameter log.example.com merge events");
        assertEquals("[log.example.com/merge/events {\"account_id\":\"7\",\"server_id\":\"s2\",\"role_name\":\"Cat\",\"level\":\"3\",\"ext_info\":\"x\"}]",
                traces("sendAliyun 7 s2 Cat 3 x", "Aliyun").toString());
    }

    @Test
    public void gameJsonBecomesValuesNestedAsTextNullsAndBrokenJsonLeftOut() throws Exception {
        // Numbers and booleans keep their JSON types, the nested object and array arrive as their
        // JSON text, and the z key, whose value is null, is absent.
        assertEquals("[e {\"n\":1.5,\"ok\":false,\"s\":\"a\",\"o\":\"{\\\"k\\\":1}\",\"a\":\"[1,2]\"}]",
                traces("firebaseAnalyticsCustomEvent e \"{\\\"n\\\":1.5,\\\"ok\\\":false,\\\"s\\\":\\\"a\\\",\\\"o\\\":{\\\"k\\\":1},\\\"a\\\":[1,2],\\\"z\\\":null}\"",
                        "FirebaseAnalytics").toString());
        // Text that isn't JSON and empty text both still send the event, with an empty set of
        // values.
        assertEquals("[e {}]", traces("facebookCustomEvent e \"not json\"", "Facebook").toString());
        assertEquals("[e {}]", traces("facebookCustomEvent e \"\"", "Facebook").toString());
    }

    @Test
    public void o7EventPointTakesEmptyTextAsNullAndNumbersAsNumbers() throws Exception {
        // Of the two empty arguments, content_id becomes null while latitude stays "". view_time
        // 1500 and longitude 33 go out as numbers, and position "1" stays text.
        assertEquals("[home {\"block\":\"banner\",\"position\":\"1\",\"content_type\":\"img\",\"content_id\":null,"
                + "\"view_time\":1500,\"latitude\":\"\",\"longitude\":33,\"im_id\":\"im9\",\"is_sensitive\":false}]",
                traces("o7AddEventPoint home banner 1 img \"\" 1500 \"\" 33 im9 false", "O7").toString());
        // "soon" sits where a number is parsed. run turns the thrown NumberFormatException into a
        // "-- ... threw" line instead of failing the test.
        assertEquals("[-- o7AddEventPoint threw java.lang.NumberFormatException: For input string: \"soon\"]",
                run("o7AddEventPoint home banner 1 img 5 soon 1 2 im9 false").toString());
    }

    @Test
    public void aPaySuccessReachesGdtWithTheAmount() throws Exception {
        run("setPayListener");
        run("paySuccess 7 s2 16 1999 2 acc 1999 g7 gacc gems 0");
        ShadowLog.clear();
        // Calls the pay manager's result callback directly, with result code 0 and the order's
        // JSON.
        PayOrderManager.getInstance(host.mainActivity()).notifyPayResult(0, 0, "{\"iap_id\":\"gems\",\"order_id\":\"A7\"}");
        // traces clears the log again before "wait 0", so only lines written while the wait runs
        // count. The replace drops a start_app entry if one lands in that window, leaving the
        // purchase carrying the 1999 from paySuccess.
        assertEquals("[purchase {\"value\":1999}]", traces("wait 0", "GDT").toString().replace("start_app {}, ", ""));
    }

    @Test
    public void logFileKeepsTheLinesWhileEnabled() throws Exception {
        run("setLogFileEnable true 7");
        run("customizeEvent 101");
        run("setLogFileEnable false 7");
        run("customizeEvent 102");
        // Enable, log, disable, log is expected to leave exactly one file in the logs directory.
        File[] files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs").listFiles();
        assertEquals(1, files.length);
        String text = new String(java.nio.file.Files.readAllBytes(files[0].toPath()));
        assertTrue(text.contains(" D UnityCallImpl--customizeEvent\n"));
        // With limit -1 the split keeps trailing empty parts, so the part count minus one is the
        // number of occurrences. Event 101, logged while enabled, gives one; event 102, logged
        // after disabling, adds none.
        assertEquals(1, text.split("UnityCallImpl--customizeEvent\n", -1).length - 1);
    }
}

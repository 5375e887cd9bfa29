/*
 * Checks that event commands reach the host's test server as records with an event name and a
 * fields array, and that custom events also reach the messages collected by listen(1012). logged
 * notes the server's event count first, so it returns only events sent while its own lines run,
 * each formatted as name plus fields JSON. Custom events 142 and 145 are logged as
 * adCustomizeEvent, while 101, 141 and 146 stay customizeEvent. The second test fixes the field
 * order of the role, task, pay, currency, crash, operate and Aliyun events, and the time carried
 * by accountAuthEnd.
 */
package com.evlato.sdk;

import static org.junit.Assert.assertEquals;


import host.HostTestBase;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class EventReporterTest extends HostTestBase {

    /** "event fields" of each event the server logged while the lines ran. */
    private List<String> logged(String... lines) throws Exception {
        // Taking the size first keeps events from setup or earlier lines out of the result.
        int before = host.server.events.size();
        for (String line : lines) {
            run(line);
        }
        List<String> found = new ArrayList<>();
        for (JSONObject event : host.server.events.subList(before, host.server.events.size())) {
            found.add(event.getString("event") + " " + event.getJSONArray("fields"));
        }
        return found;
    }

    @Test
    public void customEventsReachTheEventLogAndTheBusAdIdsGoAsAdEvents() throws Exception {
        List<String> bus = listen(1012);
        List<String> events = logged("customizeEvent 101 \"{\\\"level\\\":3}\"", "customizeEvent 141",
                "customizeEvent 142", "customizeEvent 145 \"{}\"", "customizeEvent 146");
        // The JSON argument stays text inside fields; events given without one carry only the id.
        assertEquals("[customizeEvent [101,\"{\\\"level\\\":3}\"], customizeEvent [141], adCustomizeEvent [142], "
                + "adCustomizeEvent [145,\"{}\"], customizeEvent [146]]", events.toString());
        // On 1012 the event's JSON keys arrive merged with its event_id, and an event without JSON
        // carries only its id, as bus.get(2) shows for 142.
        assertEquals(3, new JSONObject(bus.get(0)).getInt("level"));
        assertEquals(101, new JSONObject(bus.get(0)).getInt("event_id"));
        assertEquals("{\"event_id\":142}", bus.get(2));
        // One message for each of the five events.
        assertEquals(5, bus.size());
    }

    @Test
    public void roleTaskPayAndLogEventsReachTheEventLogWithTheirFieldsInOrder() throws Exception {
        List<String> events = logged("roleLogin 7 r1 Cat 3 1 2 100 50 1 0 Mage 1",
                "taskProcessing 11 Intro 1 2 3 2", "stepEnd 7 r1 3",
                "paySuccess 7 s2 16 1999 2 acc 1999 g7 gacc gems 0",
                "alterCurrency 7 s2 g7 10 quest 110 0 0 0 -5 shop 95 buy",
                "postCrashLog \"NPE at Board.merge\"", "operateFinal 3 https://example.org/op",
                "customizeEventToALiYun 1700000000 s2");
        // taskProcessing is logged as processingTask and stepEnd as finishStep. Numbers stay
        // numbers, text is quoted, and the URL's slashes come out escaped as \/ in the JSON array.
        assertEquals("[roleLogin [7,\"r1\",\"Cat\",3,1,2,100,50,1,0,\"Mage\",1], "
                + "processingTask [11,\"Intro\",1,2,3,2], finishStep [7,\"r1\",3], "
                + "paySuccess [7,\"s2\",16,1999,2,\"acc\",1999,\"g7\",\"gacc\",\"gems\",0], "
                + "alterCurrency [7,\"s2\",\"g7\",10,\"quest\",110,0,0,0,-5,\"shop\",95,\"buy\"], "
                + "postCrashLog [\"NPE at Board.merge\"], operateFinal [3,\"https:\\/\\/example.org\\/op\"], "
                + "customizeEventToALiYun [1700000000,\"s2\"]]", events.toString());

        // The clock is taken in seconds because accountAuthEnd's field is compared with it, within
        // a 2-second margin.
        long before = System.currentTimeMillis() / 1000;
        String auth = logged("accountAuthToGameTime").get(0);
        assertEquals("accountAuthEnd", auth.split(" ")[0]);
        // The single field is read from between the brackets of the "name [fields]" text.
        long time = Long.parseLong(auth.substring(auth.indexOf('[') + 1, auth.indexOf(']')));
        assertEquals(before, time, 2);
    }
}

/*
 * Exercises sensor, vibration and location commands by feeding fake readings with the "sensor" and
 * "location" commands and reading what reaches the game. A reading is reported only after the
 * matching start command. Location fixes need initMap, a map_key in the config and the fine
 * location permission. Fixes then keep flowing until stopLocation, or stop after the first one
 * when the once flag is true.
 */
package com.braletor.engine_common.SdkImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import host.HostTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SensorsAndLocationTest extends HostTestBase {
    /**
     * The %s fills the fifth argument, which the tests use as the once flag: false keeps fixes
     * coming, true stops after one.
     */
    private static final String START = "startLocation 1 false 2 1 %s false false 1 true true true 30000";

    @Test
    public void startedSensorsReportEachChangeAndVibrationLastsTheAskedTime() throws Exception {
        run("setSensorListener");
        // With the listener set but the sensor not started, a reading produces no output.
        assertTrue(run("sensor gravity 0 9.8 0").isEmpty());
        run("startGravitySensor");
        assertEquals("{\"x\":0.5,\"y\":9.7,\"z\":0.1}", message(run("sensor gravity 0.5 9.7 0.1"), "gravityMsg"));
        assertTrue(run("sensor gyroscope 1 2 3").isEmpty());
        run("startGyroscopeSensor");
        assertEquals("{\"x\":0.01,\"y\":-0.02,\"z\":0.3}", message(run("sensor gyroscope 0.01 -0.02 0.3"), "gyroscopeMsg"));

        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        run("startVibrate 200");
        // The shadow vibrator records the duration asked for, here 200 ms.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void withoutMapKeyNothingStarts() throws Exception {
        // With map_key removed from the config, neither start nor a fix produces output, even with
        // the permission granted.
        setConfig("map_key", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        run("initMap");
        assertTrue(run(String.format(START, false)).isEmpty());
        assertTrue(run("location 52.52 13.405 8").isEmpty());
    }

    @Test
    public void fixesGoToTheGameUntilStoppedOrAfterTheFirstWhenOnce() throws Exception {
        run("initMap");
        // Without the permission, start answers on locationMsg with an error JSON.
        assertEquals("{\"error\":\"location permission denied\"}", message(run(String.format(START, false)), "locationMsg"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        run(String.format(START, false));
        JSONObject fix = new JSONObject(message(run("location 52.52 13.405 8"), "locationMsg"));
        assertEquals(52.52, fix.getDouble("latitude"), 1e-9);
        assertEquals(13.405, fix.getDouble("longitude"), 1e-9);
        assertEquals(8, fix.getInt("accuracy"));
        // time comes from the clock, so it is only checked to be positive.
        assertTrue(fix.getLong("time") > 0);
        run("wait 1");
        // While running, each location command yields one fix.
        assertEquals(1, messages(run("location 52.53 13.41 5"), "locationMsg").size());
        run("stopLocation");
        run("wait 1");
        // After stopLocation a fix produces no output.
        assertTrue(run("location 52.54 13.42 5").isEmpty());

        run(String.format(START, true));
        assertEquals(1, messages(run("location 48.85 2.35 12"), "locationMsg").size());
        run("wait 1");
        assertTrue(run("location 48.86 2.36 12").isEmpty());
    }
}

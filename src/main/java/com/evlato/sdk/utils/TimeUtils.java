package com.evlato.sdk.utils;

public class TimeUtils {
    /**
     * Current time in seconds.
     */
    public static long getServerTime() {
        return System.currentTimeMillis() / 1000;
    }
}

package com.evlato.sdk.eventbus;

/**
 * Thread a subscriber method is called on: POSTING on the poster's thread, MAIN on the main looper.
 */
public enum ThreadMode {
    POSTING,
    MAIN
}

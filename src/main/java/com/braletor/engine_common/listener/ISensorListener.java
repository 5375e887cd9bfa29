package com.braletor.engine_common.listener;

/**
 * Callback that receives gravity and gyroscope readings, each as one string.
 */
public interface ISensorListener {
    void onGravity(String info);

    void onGyroscope(String info);
}

/*
 * Callback told, as a boolean, whether this is the first run.
 */
package com.braletor.engine_common.listener;

public interface IIsFirstRunListener {
    void onFirstRunNotify(boolean isFirstRun);
}

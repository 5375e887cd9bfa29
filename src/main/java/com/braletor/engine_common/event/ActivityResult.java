/*
 * Holds one activity result's request code, result code and Intent in final fields, which the
 * getters return unchanged to EventBus listeners that receive it.
 */
package com.braletor.engine_common.event;

import android.content.Intent;

/**
 * An activity result as rebroadcast on the EventBus (event -9).
 */
public class ActivityResult {
    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public ActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}

/*
 * Delivers a typed result, or a failure code and reason, each with extras.
 */
package com.quanorix.android.game.core.network;

import android.os.Bundle;

public interface NetworkCallback<T> {
    void onSuccess(T result, Bundle extras);

    void onFailure(int code, String reason, Bundle extras);
}

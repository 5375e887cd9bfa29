/*
 * Callback for a payment's four outcomes (success, failure, cancel or still processing), each with
 * a code and message.
 */
package com.braletor.engine_common.listener;

public interface IPayListener {
    void onSuccess(int code, String message);

    void onFail(int code, String message);

    void onCancel(int code, String message);

    void onProcessing(int code, String message);
}

/*
 * A pair of callbacks for an order-creation attempt, each given a code and a message.
 */
package com.evlato.sdk;

public interface CreateOrderListener {
    void onSuccess(int code, String msg);

    void onFail(int code, String msg);
}

/*
 * Receives the whole subscription list as a single string.
 */
package com.evlato.sdk;

public interface SubscribeListener {
    void getSubscriptionList(String list);
}

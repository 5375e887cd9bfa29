/*
 * Callback that receives the subscription list as one string.
 */
package com.braletor.engine_common.listener;

public interface ISubscribeListener {
    void getSubscriptionList(String iapListStr);
}

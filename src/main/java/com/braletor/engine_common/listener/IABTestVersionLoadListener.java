/*
 * Callback that receives the AB test version info as one string.
 */
package com.braletor.engine_common.listener;

public interface IABTestVersionLoadListener {
    void getABTestVersionCallBack(String info);
}

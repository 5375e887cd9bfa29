/*
 * Callback that receives the hot update config as one string.
 */
package com.braletor.engine_common.listener;

public interface IHotUpdateLoadListener {
    void getHotUpdateConfigCallBack(String info);
}

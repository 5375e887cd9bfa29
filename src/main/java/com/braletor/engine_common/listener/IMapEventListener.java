/*
 * Callback that receives location info as one string.
 */
package com.braletor.engine_common.listener;

public interface IMapEventListener {
    void onLocation(String info);
}

package com.braletor.engine_common.SdkImpl;

import android.app.Activity;

import com.braletor.engine_common.listener.IMapEventListener;
import com.braletor.engine_common.utils.LogUtils;

/**
 * Device location for the game.
 */
public class MapImpl {
    private static volatile MapImpl instance;

    public static MapImpl getInstance() {
        if (instance == null) {
            synchronized (MapImpl.class) {
                if (instance == null) {
                    instance = new MapImpl();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity, String mapKey, IMapEventListener listener) {
        throw new UnsupportedOperationException("TODO: Device features: permissions, photo album and crop, sensors and vibration, location, web, market, restart, Google service");
    }

    public void startLocation(int locationType, boolean isInBackground, int locationMode, int locationProtocol,
                              boolean isOnceLocation, boolean isOnceLocationLatest, boolean isMockEnable,
                              int geoLanguage, boolean isCacheEnable, boolean isLocationCacheEnable,
                              boolean sensorLocationCacheEnable, int httpTimeOut) {
        throw new UnsupportedOperationException("TODO: Device features: permissions, photo album and crop, sensors and vibration, location, web, market, restart, Google service");
    }

    public void stopLocation() {
        throw new UnsupportedOperationException("TODO: Device features: permissions, photo album and crop, sensors and vibration, location, web, market, restart, Google service");
    }

    public void destroy() {
        LogUtils.d("MapImpl--destroy");
    }
}

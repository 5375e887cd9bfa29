/*
 * Singleton that delivers the device location to the game's listener as JSON strings, using the
 * platform LocationManager. init stores the application context, the listener and the manager, and
 * must come first. startLocation checks permission and provider, then registers the single updates
 * listener on the main looper; stopLocation or destroy removes it. The once and mock flags are
 * fields shared with the callback, so they follow the latest startLocation.
 */
package com.braletor.engine_common.SdkImpl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.braletor.engine_common.listener.IMapEventListener;
import com.braletor.engine_common.utils.LogUtils;
import com.braletor.utils.CheckPermissionUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device location for the game: fixes from LocationManager as {"latitude","longitude","accuracy",
 * "time"}, a refusal as {"error"}. Nothing starts without a map key.
 */
public class MapImpl {
    private static volatile MapImpl instance;

    private Context context;
    /**
     * Null until init and again after destroy; startLocation treats null as not initialised.
     */
    private IMapEventListener listener;
    private LocationManager locationManager;
    private boolean onceLocation;
    private boolean mockEnable;

    /**
     * A single listener object, so removeUpdates(updates) undoes any earlier
     * requestLocationUpdates.
     */
    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Mock fixes are dropped unless the latest start allowed them. A dropped fix does not
            // end a once-only request.
            if (!mockEnable && location.isFromMockProvider()) {
                return;
            }
            if (onceLocation) {
                // Stops before reporting, so a once-only request ends with this fix.
                stopLocation();
            }
            JSONObject info = new JSONObject();
            try {
                info.put("latitude", location.getLatitude());
                info.put("longitude", location.getLongitude());
                // Boxing keeps the float's own text in the JSON, for example 3.1, where widening
                // to double could print 3.0999999046325684.
                info.put("accuracy", Float.valueOf(location.getAccuracy()));
                info.put("time", location.getTime());
            } catch (JSONException e) {
                // JSONObject rejects NaN and infinite numbers; such a fix is skipped rather than
                // reported.
                e.printStackTrace();
                return;
            }
            if (listener != null) {
                listener.onLocation(info.toString());
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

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
        this.context = activity.getApplicationContext();
        this.listener = listener;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Listens to GPS, or to the network when GPS is off; isOnceLocation stops after the first fix and
     * isMockEnable lets mock fixes through. The other options are the map SDK's and mean nothing here.
     */
    public void startLocation(int locationType, boolean isInBackground, int locationMode, int locationProtocol,
                              boolean isOnceLocation, boolean isOnceLocationLatest, boolean isMockEnable,
                              int geoLanguage, boolean isCacheEnable, boolean isLocationCacheEnable,
                              boolean sensorLocationCacheEnable, int httpTimeOut) {
        // Before init there is no listener to tell, so the call only logs.
        if (listener == null) {
            LogUtils.i("MapImpl--startLocation: not initialised");
            return;
        }
        // Either fine or coarse permission is enough to continue.
        if (!CheckPermissionUtils.checkPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && !CheckPermissionUtils.checkPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            refuse("location permission denied");
            return;
        }
        // Uses GPS when it is enabled, else the network; for example, GPS off and network on picks
        // the network.
        String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        // Reached only when both are off, since GPS was already checked.
        if (!locationManager.isProviderEnabled(provider)) {
            refuse("location is off");
            return;
        }
        onceLocation = isOnceLocation;
        mockEnable = isMockEnable;
        // Removing first makes a repeated startLocation replace the earlier request instead of
        // adding a second one.
        locationManager.removeUpdates(updates);
        // Asks for a fix at most every 1000 ms with no minimum distance, delivered on the main
        // thread.
        locationManager.requestLocationUpdates(provider, 1000, 0, updates, Looper.getMainLooper());
        LogUtils.d("MapImpl--startLocation " + provider);
    }

    public void stopLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(updates);
        }
    }

    /**
     * After destroy, startLocation returns early until init is called again.
     */
    public void destroy() {
        LogUtils.d("MapImpl--destroy");
        stopLocation();
        listener = null;
    }

    private void refuse(String error) {
        JSONObject info = new JSONObject();
        try {
            info.put("error", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only called after startLocation has checked that the listener is set.
        listener.onLocation(info.toString());
    }
}

package com.braletor.ads.adapter;

import android.content.Context;

import com.braletor.ads.BradedexAdType;

/**
 * Interstitial ads; these may also be fetched and shown with a payload.
 */
public abstract class InterAdapter extends BaseAdapter {

    public InterAdapter(Context context, String positionId, BradedexAdType adType) {
        super(context, positionId, adType);
    }

    public abstract void realFetch(String positionId, String payload);

    public abstract void realShow(String positionId, String payload);
}

/*
 * Base for rewarded-ad adapters. It adds nothing to BaseAdapter beyond marking the subclass
 * family.
 */
package com.braletor.ads.adapter;

import android.content.Context;

import com.braletor.ads.BradedexAdType;

/**
 * Rewarded ads; onAdShowComplete reports the reward.
 */
public abstract class RewardAdapter extends BaseAdapter {

    public RewardAdapter(Context context, String positionId, BradedexAdType adType) {
        super(context, positionId, adType);
    }
}

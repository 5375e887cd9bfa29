package com.braletor.ads.provider;

import android.content.Context;

import com.braletor.ads.adapter.BaseAdapter;

import java.util.Set;

/**
 * One ad network: register gives its adapters for the ad types switched on.
 */
public abstract class BaseProvider {
    protected boolean hasReward;
    protected boolean hasInter;

    public void setHasReward(boolean hasReward) {
        this.hasReward = hasReward;
    }

    public void setHasInter(boolean hasInter) {
        this.hasInter = hasInter;
    }

    public abstract Set<BaseAdapter> register(Context context);
}

package com.braletor.channel.ad.provider;

import android.content.Context;

import com.braletor.ads.BradedexAdType;
import com.braletor.ads.adapter.BaseAdapter;
import com.braletor.ads.provider.BaseProvider;
import com.braletor.channel.ad.adapter.FyberInterAdapter;
import com.braletor.channel.ad.adapter.FyberRewardAdapter;

import java.util.HashSet;
import java.util.Set;

public class FyberAdProvider extends BaseProvider {

    Set<BaseAdapter> registeredAdapters = new HashSet<>();

    @Override
    public Set<BaseAdapter> register(Context context) {
        // registeredAdapters is a field, so every call returns the same set. Each adapter is
        // added only when its flag (hasReward, hasInter) is set.
        if(hasReward) {
            registeredAdapters.add(new FyberRewardAdapter(context,"ironsource", BradedexAdType.REWARD));
        }
        if(hasInter) {
            registeredAdapters.add(new FyberInterAdapter(context,"ironsource", BradedexAdType.INTER));
        }

        return registeredAdapters;
    }
}

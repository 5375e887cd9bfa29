/*
 * Base for the adapter of one ad network, one ad type and one position id. Subclasses load and
 * show ads through the real* methods and report each outcome through the onAd* callbacks. Every
 * callback writes the adapter's type value under "ad_type" into the result map it was given and
 * forwards that same map to the listener, if one is set. A show success sets the opening flag, and
 * a show failure or a close clears it.
 */
package com.braletor.ads.adapter;

import android.app.Activity;
import android.content.Context;

import com.braletor.ads.BradedexAdType;
import com.braletor.engine_common.listener.IAdListener;

import java.util.Map;

/**
 * One ad network's ads of one type. The onAd* callbacks add "ad_type" to the result and pass it
 * to the listener AdImpl set.
 */
public abstract class BaseAdapter {
    protected String positionId;
    protected BradedexAdType adType;
    /**
     * Set after construction by setAdListener. Until it is set, callbacks still stamp the map but
     * notify nobody.
     */
    private IAdListener adListener;
    private boolean opening;

    /**
     * The context is accepted here but not kept.
     */
    public BaseAdapter(Context context, String positionId, BradedexAdType adType) {
        this.positionId = positionId;
        this.adType = adType;
    }

    public String getPositionId() {
        return positionId;
    }

    public BradedexAdType getAdType() {
        return adType;
    }

    /**
     * True from show success until close or show failure, so the listener already sees it in
     * showSuccess and no longer in adClosed.
     */
    public boolean isOpening() {
        return opening;
    }

    public void setAdListener(IAdListener adListener) {
        this.adListener = adListener;
    }

    public abstract void setUp(Activity activity);

    public abstract void realFetch(String positionId);

    public abstract void realFetch(String positionId, int width, int height);

    public abstract void realShow(String positionId);

    public abstract void hide();

    public abstract void close();

    public abstract void recycle();

    /**
     * Changes the caller's map in place, so every onAd* callback needs a mutable map. It
     * overwrites any "ad_type" the network already put there; for example, a REWARD adapter writes
     * "reward".
     */
    private void stamp(Map<Object, Object> resultMap) {
        resultMap.put("ad_type", adType.getValue());
    }

    public void onAdLoadSuccess(Map<Object, Object> resultMap) {
        stamp(resultMap);
        if (adListener != null) {
            adListener.loadSuccess(resultMap);
        }
    }

    public void onAdLoadFail(Map<Object, Object> resultMap) {
        stamp(resultMap);
        if (adListener != null) {
            adListener.loadFail(resultMap);
        }
    }

    public void onAdShowSuccess(Map<Object, Object> resultMap) {
        opening = true;
        stamp(resultMap);
        if (adListener != null) {
            adListener.showSuccess(resultMap);
        }
    }

    public void onAdShowFail(Map<Object, Object> resultMap) {
        opening = false;
        stamp(resultMap);
        if (adListener != null) {
            adListener.showFail(resultMap);
        }
    }

    public void onAdClosed(Map<Object, Object> resultMap) {
        opening = false;
        stamp(resultMap);
        if (adListener != null) {
            adListener.adClosed(resultMap);
        }
    }

    public void onAdClicked(Map<Object, Object> resultMap) {
        stamp(resultMap);
        if (adListener != null) {
            adListener.adClicked(resultMap);
        }
    }

    public void onAdShowComplete(Map<Object, Object> resultMap) {
        stamp(resultMap);
        if (adListener != null) {
            adListener.showComplete(resultMap);
        }
    }
}

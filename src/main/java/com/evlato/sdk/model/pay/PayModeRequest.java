package com.evlato.sdk.model.pay;

import com.evlato.sdk.utils.DeviceUtils;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the pay-mode request, signed with the app id followed by event_time_client.
 */
public class PayModeRequest {
    @SerializedName("app_id")
    private String appId;
    @SerializedName("event_time_client")
    private long time;
    @SerializedName("signature")
    private String signature;

    public PayModeRequest() {
        appId = DeviceUtils.getAppId();
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}

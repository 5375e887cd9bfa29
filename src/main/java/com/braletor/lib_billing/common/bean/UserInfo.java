/*
 * Mutable holder of one open id. It is separate from TrackSDK.UserInfo, which reads the id from
 * OAuthManager.
 */
package com.braletor.lib_billing.common.bean;

public class UserInfo {
    private String openId;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}

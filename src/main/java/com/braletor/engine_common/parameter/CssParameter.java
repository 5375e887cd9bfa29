/*
 * Plain mutable bean of customer service settings: the account token, the role id, name and
 * server, the app id and key, a platform id and a UI flag. Nothing is checked, so each field stays
 * null, zero or false until its setter runs.
 */
package com.braletor.engine_common.parameter;

/**
 * Settings handed to the customer service SDK through CssImpl.setConfig.
 */
public class CssParameter {
    private String accessToken;
    private String roleId;
    private String roleName;
    /**
     * Held as an int, unlike the string ids beside it, and zero until it is set.
     */
    private int serverId;
    private String appId;
    private String appKey;
    private String platformId;
    /**
     * False by default, so the flag takes effect only after setUseJKCssUI(true).
     */
    private boolean useJKCssUI;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public boolean isUseJKCssUI() {
        return useJKCssUI;
    }

    public void setUseJKCssUI(boolean useJKCssUI) {
        this.useJKCssUI = useJKCssUI;
    }
}

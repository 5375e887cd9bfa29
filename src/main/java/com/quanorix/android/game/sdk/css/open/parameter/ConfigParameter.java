/*
 * Holds the customer-service settings as an immutable object built in steps. Each Builder setter
 * stores one value and returns the builder for chaining. build copies every field into a new
 * ConfigParameter, so later builder calls do not change objects already built. Nothing is checked
 * at build time: unset strings stay null, serverId stays 0 and useJKCssUI stays false.
 */
package com.quanorix.android.game.sdk.css.open.parameter;

/**
 * Customer-service settings: the app's id and key (required), the platform, and the player's
 * token and role when logged in.
 */
public class ConfigParameter {
    private final boolean useJKCssUI;
    private final String accessToken;
    private final String appId;
    private final String appKey;
    private final String platformId;
    private final String roleId;
    private final String roleName;
    private final int serverId;

    /**
     * Private, so build is the only way to make one.
     */
    private ConfigParameter(Builder builder) {
        this.useJKCssUI = builder.useJKCssUI;
        this.accessToken = builder.accessToken;
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.platformId = builder.platformId;
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
        this.serverId = builder.serverId;
    }

    public boolean isUseJKCssUI() {
        return useJKCssUI;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getServerId() {
        return serverId;
    }

    public static class Builder {
        private boolean useJKCssUI;
        private String accessToken;
        private String appId;
        private String appKey;
        private String platformId;
        private String roleId;
        private String roleName;
        private int serverId;

        /**
         * Returns this builder so calls chain, as in new
         * Builder().setAppId(id).setAppKey(key).build().
         */
        public Builder useJKCssUI(boolean useJKCssUI) {
            this.useJKCssUI = useJKCssUI;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setPlatformId(String platformId) {
            this.platformId = platformId;
            return this;
        }

        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        /**
         * 0 when never set.
         */
        public Builder setServerId(int serverId) {
            this.serverId = serverId;
            return this;
        }

        /**
         * Each call makes a new object, so one builder can yield several configs that differ only
         * in the fields set between calls.
         */
        public ConfigParameter build() {
            return new ConfigParameter(this);
        }
    }
}

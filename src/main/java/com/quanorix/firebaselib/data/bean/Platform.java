package com.quanorix.firebaselib.data.bean;

/**
 * A signed-in third-party account. name is "Google", "Facebook", "Twitter" or "Line".
 */
public class Platform {
    private final String name;
    private final String userName;
    private final String openId;
    private final String token;

    public Platform(String name, String userName, String openId, String token) {
        this.name = name;
        this.userName = userName;
        this.openId = openId;
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public String getUserName() {
        return userName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        // The token stays out of the logs.
        return "Platform{name=" + name + ", userName=" + userName + ", openId=" + openId + "}";
    }
}

/*
 * A mutable holder whose setters each return the same object, so a sign-in result can be filled in
 * one chained expression.
 */
package com.evlato.sdk.core.account.model;

/**
 * A third-party sign-in result handed from the user center to the account code.
 */
public class LoginState {
    private String userName;
    private String openId;
    private String token;
    private int loginType;
    private String extra;
    /**
     * Until set, flag stays false and loginType stays 0, as for any unset Java field.
     */
    private boolean flag;

    public String getUserName() {
        return userName;
    }

    /**
     * For example, new LoginState().setOpenId(id).setToken(token) fills two fields and yields the
     * same instance.
     */
    public LoginState setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getOpenId() {
        return openId;
    }

    public LoginState setOpenId(String openId) {
        this.openId = openId;
        return this;
    }

    public String getToken() {
        return token;
    }

    public LoginState setToken(String token) {
        this.token = token;
        return this;
    }

    public int getLoginType() {
        return loginType;
    }

    public LoginState setLoginType(int loginType) {
        this.loginType = loginType;
        return this;
    }

    public LoginState setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public LoginState setFlag(boolean flag) {
        this.flag = flag;
        return this;
    }
}

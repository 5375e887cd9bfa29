package com.evlato.sdk.oauth;

import android.app.Activity;
import android.content.Context;

import com.evlato.sdk.core.account.model.ThirdAccountInfo;
import com.evlato.sdk.utils.LogUtils;

import java.util.List;

/**
 * Holds the logged-in account: token, open id, login type (1 = guest), name, email and the bound
 * third-party accounts.
 */
public class OAuthManager {
    private static final int PAGE_BIND_EMAIL = 6;

    private static OAuthManager instance;

    private String accessToken;
    private String openId;
    private int loginType = 1;
    private String accountName;
    private String email;
    private List<ThirdAccountInfo> thirdAccounts;
    private boolean firstLogin;

    private OAuthManager() {
    }

    public static OAuthManager getInstance() {
        if (instance == null) {
            synchronized (OAuthManager.class) {
                if (instance == null) {
                    instance = new OAuthManager();
                }
            }
        }
        return instance;
    }

    public static OAuthManager with(Context context) {
        return getInstance();
    }

    /**
     * Opens an account page over the activity; PAGE_BIND_EMAIL is the email-bind dialog.
     */
    public void open(Activity activity, int page) {
        if (page == PAGE_BIND_EMAIL) {
            throw new UnsupportedOperationException("TODO: User center screen, account binding from it, and the float button");
        }
        LogUtils.i("OAuthManager open: unknown page " + page);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * True when the last login created the account.
     */
    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    /**
     * Forgets the account, as after a logout.
     */
    public void clear() {
        accessToken = null;
        openId = null;
        loginType = 1;
        accountName = null;
        email = null;
        thirdAccounts = null;
        firstLogin = false;
    }

    /**
     * May be null before the server has sent the list.
     */
    public static List<ThirdAccountInfo> getThirdAccounts() {
        return getInstance().thirdAccounts;
    }

    public static void setThirdAccounts(List<ThirdAccountInfo> accounts) {
        getInstance().thirdAccounts = accounts;
    }
}

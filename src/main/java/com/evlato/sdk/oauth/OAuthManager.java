/*
 * Keeps the current account's state in a process-wide singleton that login code fills through
 * setters and clear() resets. open() shows account pages over an activity. The email-binding
 * dialog checks the address locally, asks the server to bind it, stores the email the server
 * returns and announces success on EventCenter.
 */
package com.evlato.sdk.oauth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.evlato.sdk.R;
import com.evlato.sdk.TrackSDK;
import com.evlato.sdk.api.ApiUrls;
import com.evlato.sdk.core.account.model.ThirdAccountInfo;
import com.evlato.sdk.eventbus.EventCenter;
import com.evlato.sdk.network.ResponseCallback;
import com.evlato.sdk.utils.LogUtils;
import com.evlato.sdk.utils.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the logged-in account: token, open id, login type (1 = guest), name, email and the bound
 * third-party accounts.
 */
public class OAuthManager {
    /**
     * The only page value open() handles; any other value is logged and ignored.
     */
    public static final int PAGE_BIND_EMAIL = 6;

    private static OAuthManager instance;

    private String accessToken;
    private String openId;
    /**
     * Starts at 1, the guest type, and clear() sets it back to 1 rather than 0.
     */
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

    /**
     * The context is ignored; this returns the same singleton as getInstance.
     */
    public static OAuthManager with(Context context) {
        return getInstance();
    }

    /**
     * Opens an account page over the activity; PAGE_BIND_EMAIL is the email-bind dialog.
     */
    public void open(Activity activity, int page) {
        if (page == PAGE_BIND_EMAIL) {
            openBindEmail(activity);
            return;
        }
        LogUtils.i("OAuthManager open: unknown page " + page);
    }

    /**
     * The address typed is bound on the server, then kept and bindEmailSuccess posted.
     */
    private void openBindEmail(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.jk_bind_email_dialog);
        final EditText input = dialog.findViewById(R.id.jk_bind_email_input);
        dialog.findViewById(R.id.jk_bind_email_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = input.getText().toString().trim();
                // The trimmed text must match Android's email pattern. Otherwise a toast is shown
                // and the dialog stays open for another try.
                if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
                    ToastUtils.show(activity, R.string.jk_bind_email_invalid);
                    return;
                }
                // The trailing arguments "email" and the trimmed address are passed along with the
                // bind request.
                TrackSDK.sendToServer(ApiUrls.BIND_EMAIL, new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // The stored email is the one in the reply's data.email, not the text
                            // typed. A reply without it is logged, leaves the dialog open and
                            // posts nothing.
                            setEmail(new JSONObject(response).getJSONObject("data").getString("email"));
                        } catch (JSONException e) {
                            LogUtils.e("OAuthManager bind email reply", e);
                            return;
                        }
                        dialog.dismiss();
                        // postTag reaches only @Subscribe methods named bindEmailSuccess that take
                        // no parameters.
                        EventCenter.getInstance().postTag("bindEmailSuccess");
                    }

                    @Override
                    public void onFail(String msg, int errorCode) {
                        LogUtils.i("OAuthManager bind email refused: " + errorCode + " " + msg);
                        // The server's code and message are only logged. The user sees a generic
                        // failure toast, and the dialog stays open.
                        ToastUtils.show(activity, R.string.error_login_fail);
                    }
                }, "email", address);
            }
        });
        dialog.show();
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
        // Every field returns to its starting value, including the third-party list read through
        // the static accessors.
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
        // The static accessors go through the singleton, so they share state with the instance
        // getters and with clear().
        return getInstance().thirdAccounts;
    }

    public static void setThirdAccounts(List<ThirdAccountInfo> accounts) {
        getInstance().thirdAccounts = accounts;
    }
}

/*
 * Runs an account screen that shows which third-party account is bound and lets the user sign in
 * with Google, Facebook, Twitter, Line or Huawei, or bind an email. Sign-ins finish on two paths:
 * platform SDK callbacks reach platformActionListener, and billing-module results reach
 * billingEventListener through event 2004. Both paths fill the shared loginState and post it to
 * EventCenter under "loginThirdAccount". Results come back through the @Subscribe methods, which
 * refresh the layout, sign out a failed platform, or ask before switching accounts. onCreate
 * registers with EventCenter and EventBus, and onDestroy removes both registrations and the
 * platform listeners.
 */
package com.evlato.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.widget.LoginButton;
import com.braletor.engine_common.event.ActivityResult;
import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.event.EventListener;
import com.quanorix.firebaselib.data.bean.Platform;
import com.quanorix.firebaselib.exception.LoginException;
import com.quanorix.firebaselib.listener.PlatformActionListener;
import com.quanorix.firebaselib.login.FacebookLoginer;
import com.quanorix.firebaselib.login.GoogleLoginer;
import com.quanorix.firebaselib.login.LineLoginer;
import com.quanorix.firebaselib.login.TwitterLoginer;
import com.evlato.sdk.R;
import com.evlato.sdk.TrackSDK;
import com.evlato.sdk.config.RemoteConfig;
import com.evlato.sdk.core.account.model.LoginState;
import com.evlato.sdk.core.account.model.ThirdAccountInfo;
import com.evlato.sdk.eventbus.EventCenter;
import com.evlato.sdk.eventbus.Subscribe;
import com.evlato.sdk.eventbus.ThreadMode;
import com.evlato.sdk.network.NetworkChecker;
import com.evlato.sdk.oauth.OAuthManager;
import com.evlato.sdk.ui.widget.dialog.ConfirmDialog;
import com.evlato.sdk.ui.widget.loginv2.LoginEventUtil;
import com.evlato.sdk.utils.DensityUtils;
import com.evlato.sdk.utils.FontUtils;
import com.evlato.sdk.utils.LogUtils;
import com.evlato.sdk.utils.PreferenceUtils;
import com.evlato.sdk.utils.ResourceUtils;
import com.evlato.sdk.utils.TextMaskUtils;
import com.evlato.sdk.utils.ToastUtils;
import com.evlato.sdk.utils.WindowUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录绑定Activity(支持绑定)
 */

public class ThirdUserCenterV2Activity extends Activity {
    /**
     * Created lazily by showProgress and added over the content view, so it stays null until the
     * first call; hideProgress checks for that.
     */
    private ProgressBar progressBar;
    private LinearLayout emailLoginContainer;
    private ImageView logoImage;
    private CheckBox bindStateCheckBox;
    private TextView logoutView;

    /**
     * Per-platform rows. When that platform is the bound one, updateLoginLayout fills the username
     * view with the masked account name and the bind-state view with the "bound" string.
     */
    private TextView huaweiUsernameView, googleUsernameView, facebookUsernameView, twitterUsernameView, lineUsernameView, emailUsernameView;
    private TextView googleBindStateView, huaweiBindStateView, facebookBindStateView, twitterBindStateView, lineBindStateView, emailBindStateView;
    private TextView userNameView, bindHintView;
    private LinearLayout commonLoginContainer;
    private RelativeLayout huaweiLoginButton;
    private RelativeLayout googleLoginButton;
    private RelativeLayout facebookLoginButtonLayout;
    private LoginButton facebookLoginButton;
    private RelativeLayout twitterLoginButton;
    private RelativeLayout lineLoginButton;
    private LinearLayout customLoginContainer;
    private LinearLayout bindLoginContainer;
    /**
     * Bound to the main looper. Loginer callbacks and some subscribers repost through it before
     * touching views or dialogs.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by showLoginErrorDialog and isAccoutChangeShow and created on first use. Each use
     * sets its own message, button texts and listeners, which replace those of the previous use.
     */
    private ConfirmDialog confirmDialog;
    /**
     * One instance is reused for every attempt. A click records the platform's login type before
     * sign-in starts, and the completion paths fill in the remaining fields and post this same
     * object. loginAccountFail later reads its type to decide which platform to sign out, so a
     * second attempt overwrites what the first recorded.
     */
    private final LoginState loginState = new LoginState();

    /**
     * initLoginers assigns the Google and Facebook loginers. Every use of these four fields checks
     * for null first.
     */
    private GoogleLoginer googleLoginer;
    private FacebookLoginer facebookLoginer;
    private TwitterLoginer twitterLoginer;
    private LineLoginer lineLoginer;

    /**
     * Receives results from the platform loginers. OnComplete maps the platform name to a
     * login-type code: for example, "Twitter" becomes 10003 and an unrecognised name becomes 0.
     * These codes are the same ones the buttons set and updateLoginLayout switches on.
     */
    PlatformActionListener platformActionListener = new PlatformActionListener() {

        @Override
        public void OnComplete(final Platform platform) {
            // Reposted to the main thread because the callback thread is not fixed, and
            // showProgress and the posted state drive UI work.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i(getClass().getName() + "-->OnComplete:" + platform.toString());

                    // The progress bar stays up until loginAccountSuccess, loginAccountFail or the
                    // error dialog's button hides it.
                    showProgress();
                    int accountType;
                    switch (platform.getName()) {
                        case "Line":
                            accountType = 10004;
                            break;
                        case "Facebook":
                            accountType = 6;
                            break;
                        case "Twitter":
                            accountType = 10003;
                            break;
                        case "Google":
                            accountType = 10005;
                            break;
                        default:
                            accountType = 0;
                            break;
                    }

                    // Extra is forced to "" and flag to false for SDK logins. A subscriber outside
                    // this class handles the "loginThirdAccount" tag.
                    EventCenter.getInstance().post(loginState.setUserName(platform.getUserName())
                            .setOpenId(platform.getOpenId())
                            .setToken(platform.getToken())
                            .setLoginType(accountType)
                            .setExtra("")
                            .setFlag(false), "loginThirdAccount");
                }
            });

        }

        @Override
        public void onError(final Platform platform, final LoginException e) {
            // On an error the message is only logged. The dialog is then shown on the main thread,
            // and its button is what hides any progress.
            LogUtils.i("ThirdUserCenter:onError(" + platform.getName() + ")" + e.getMessage());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showLoginErrorDialog();
                }
            });

        }

        @Override
        public void onCancel(Platform platform) {
            // A cancel only logs. The SDK paths show no progress before OnComplete, so there is
            // nothing to hide.
            LogUtils.i("onCancel(" + platform.getName() + ")");
        }
    };


    /**
     * Lazily creates the shared dialog and shows the third-party login error with a single button.
     * Pressing that button hides the progress bar and dismisses the dialog.
     */
    private void showLoginErrorDialog() {

        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
        }


        if (!confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog.setMessage(R.string.login_third_error).setSingleButtonText(R.string.logout_sumbit).show();

        confirmDialog.setSingleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideProgress();
                confirmDialog.dismiss();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. Registering with EventCenter first lets the @Subscribe methods
        // receive events. The window attributes and content view must be set before any
        // findViewById, and initViews needs the layout in place.
        super.onCreate(savedInstanceState);
        Log.i("LogUtils", "ThirdUserCenterActivity:onCreate");

        EventCenter.getInstance().register(this);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // layoutInDisplayCutoutMode exists only from API 28, so older devices skip it and keep
        // their default cutout handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }
        getWindow().setAttributes(lp);

        // The layout is chosen once, from the orientation at creation. Both layouts must provide
        // every ID that initViews and onCreate look up.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.layout_jk_third_usercenter_land_v2);
        } else {
            setContentView(R.layout.layout_jk_third_usercenter_por_v2);
        }
        logoImage = findViewById(R.id.jk_user_logo);

        // Only the exact value "1" switches to the light background and, when a drawable named
        // "game_login_logo" can be found, to that logo. A missing, empty or different value keeps
        // the layout's own look.
        String hideLogo = RemoteConfig.getInstance().get("hide_logo");
        if (!TextUtils.isEmpty(hideLogo)) {
            if (hideLogo.equals("1")) {
                findViewById(R.id.root_contain).setBackgroundColor(getResources().getColor(R.color.cardview_light_background));

                if (ResourceUtils.getDrawable(ThirdUserCenterV2Activity.this, "game_login_logo") != null) {
                    logoImage.setImageDrawable(ResourceUtils.getDrawable(ThirdUserCenterV2Activity.this, "game_login_logo"));
                }
            }
        }

        // The click listeners set in initViews read googleLoginer and facebookLoginer only when
        // tapped, so initLoginers may run after initViews.
        initViews();
        initLoginers();
        findViewById(R.id.jk_user_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdUserCenterV2Activity.this.finish();
            }
        });
        // The logout link only posts the "showLogoutView" tag. The sign-out itself happens later
        // in logoutSumbit when that event arrives.
        logoutView = findViewById(R.id.jk_user_logout);
        logoutView.setTypeface(FontUtils.getTypeface(this));
        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCenter.getInstance().postTag("showLogoutView");
            }
        });
        ((TextView) findViewById(R.id.jk_user_bind_hint)).setTypeface(FontUtils.getTypeface(this));
        ((TextView) findViewById(R.id.jk_user_get_help)).setTypeface(FontUtils.getTypeface(this));
        // Like logout, help only posts a tag ("showHelpView"); this class does not handle that tag
        // itself.
        findViewById(R.id.jk_user_get_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCenter.getInstance().postTag("showHelpView");
            }
        });
    }

    /**
     * Reuses the loginers held by TrackSDK when they exist, so sign-in state is shared with the
     * rest of the SDK. Otherwise it creates new ones. Both loginers get the same
     * platformActionListener, which onDestroy removes again. The billing listener is an inner
     * object that holds this activity, so the removeListener call in onDestroy is what releases it
     * from the bus.
     */
    private void initLoginers() {
        if (TrackSDK.getGoogleLoginer() != null) {
            googleLoginer = TrackSDK.getGoogleLoginer();
        } else {
            googleLoginer = new GoogleLoginer();
        }

        if (TrackSDK.getFacebookLoginer() != null) {
            facebookLoginer = TrackSDK.getFacebookLoginer();
        } else {
            facebookLoginer = new FacebookLoginer();
        }

        googleLoginer.setPlatformActionListener(platformActionListener);
        facebookLoginer.setPlatformActionListener(platformActionListener);

        // 2004: login result delivered by the billing module
        EventBus.getInstance().addListener(2004, billingEventListener);
    }

    /**
     * Handles login results delivered as a Map. "respone_code" may arrive as a String or a number:
     * for example, "0" parses to 0, which is treated as success. A status of -2 only hides the
     * progress bar. Any other status shows a failure toast and then hides the progress bar.
     */
    private EventListener billingEventListener = new EventListener() {

        @Override
        public void onEvent(int eventId, Object param) {
            Log.i("LogUtils", "ThirdUserCenterV2Activity  login result from billing");
            Map<String, Object> result = (Map<String, Object>) param;
            Object responseCodeObject = result.get("respone_code");
            int status;
            if (responseCodeObject instanceof String) {
                // A non-numeric string makes parseInt throw NumberFormatException. A missing key
                // gives null, and unboxing null throws NullPointerException.
                status = Integer.parseInt((String) responseCodeObject);
            } else {
                status = (int) responseCodeObject;
            }

            Log.i("LogUtils", "ThirdUserCenterV2Activity  login result from billing  responeObject:" + status);
            if (status == 0) {
                Object loginObject = result.get("login_id");
                // The billing module supplies "login_id" itself, with the same String-or-number
                // handling. That id becomes the login type, so this path is not limited to the
                // codes used in platformActionListener.
                int loginId = loginObject instanceof String ? Integer.parseInt((String) loginObject) : (int) loginObject;

                // String.valueOf turns a missing key into the text "null", not "". Only "extra" is
                // checked for presence and falls back to "".
                EventCenter.getInstance().post(loginState.setUserName(String.valueOf(result.get("user_name")))
                        .setOpenId(String.valueOf(result.get("open_id")))
                        .setToken(String.valueOf(result.get("token")))
                        .setLoginType(loginId)
                        .setExtra(result.containsKey("extra") ? String.valueOf(result.get("extra")) : "")
                        .setFlag(false), "loginThirdAccount");
            } else if (status == -2) {
                hideProgress();
            } else {
                ToastUtils.show(ThirdUserCenterV2Activity.this, R.string.error_login_fail);
                hideProgress();
            }


        }
    };

    /**
     * Looks up every view, applies the Huawei/Google swap from remote config, and builds the
     * layout from stored login info. It then mirrors the "mobile_bind_no_propmt" preference
     * inversely in the checkbox: a stored true leaves the box unchecked.
     */
    private void initViews() {
        userNameView = findViewById(R.id.jk_user_name);
        bindHintView = findViewById(R.id.jk_user_bind_hint);
        commonLoginContainer = findViewById(R.id.jk_login_container_common);
        customLoginContainer = findViewById(R.id.jk_login_container_custom);
        emailLoginContainer = findViewById(R.id.jk_login_container_email);
        bindLoginContainer = findViewById(R.id.jk_login_container_bind);
        huaweiLoginButton = findViewById(R.id.jk_btn_login_huawei);
        googleLoginButton = findViewById(R.id.jk_btn_login_google);
        facebookLoginButtonLayout = findViewById(R.id.jk_btn_login_facebook);
        twitterLoginButton = findViewById(R.id.jk_btn_login_twitter);
        lineLoginButton = findViewById(R.id.jk_btn_login_line);

        huaweiUsernameView = findViewById(R.id.jk_login_huawei_username);
        googleUsernameView = findViewById(R.id.jk_login_google_username);
        facebookUsernameView = findViewById(R.id.jk_login_facebook_username);
        twitterUsernameView = findViewById(R.id.jk_login_twitter_username);
        lineUsernameView = findViewById(R.id.jk_login_line_username);
        emailUsernameView = findViewById(R.id.jk_login_email_username);

        bindStateCheckBox = findViewById(R.id.jk_cb_account_bind_state);
        huaweiBindStateView = findViewById(R.id.jk_login_huawei_bind_state);
        googleBindStateView = findViewById(R.id.jk_login_google_bind_state);
        facebookBindStateView = findViewById(R.id.jk_login_facebook_bind_state);
        twitterBindStateView = findViewById(R.id.jk_login_twitter_bind_state);
        lineBindStateView = findViewById(R.id.jk_login_line_bind_state);
        emailBindStateView = findViewById(R.id.jk_login_email_bind_state);

        String changeHuaweiOrGoogle = RemoteConfig.getInstance().get("change_huawei_or_google_platform");
        // Comparing against the constant is null-safe, so a missing config value simply keeps the
        // layout's default buttons.
        if ("1".equals(changeHuaweiOrGoogle)) {
            huaweiLoginButton.setVisibility(View.VISIBLE);
            googleLoginButton.setVisibility(View.GONE);
        }

        // loginAccountSuccess writes this JSON. When it is empty, updateLoginLayout falls back to
        // OAuthManager.
        String thirdLoginJson = PreferenceUtils.getString(ThirdUserCenterV2Activity.this, "third_login_info");
        updateLoginLayout(thirdLoginJson);


        if (PreferenceUtils.getBoolean(ThirdUserCenterV2Activity.this, "mobile_bind_no_propmt")) {
            bindStateCheckBox.setChecked(false);
        } else {
            bindStateCheckBox.setChecked(true);
        }

        // The listener is attached after the initial setChecked, so setting the starting state
        // does not write the preference back. Each toggle stores the inverse of the checked state.
        bindStateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PreferenceUtils.putBoolean(ThirdUserCenterV2Activity.this, "mobile_bind_no_propmt", false);
                } else {
                    PreferenceUtils.putBoolean(ThirdUserCenterV2Activity.this, "mobile_bind_no_propmt", true);
                }
            }
        });
    }

    /**
     * Two sources: an empty string falls back to the login type, account name and email held by
     * OAuthManager. Stored JSON supplies only the id and name, so bindEmail stays "" on that path.
     * A JSON parse failure leaves boundLoginType at -1, no switch case matches, and every platform
     * button gets a click listener.
     */
    private void updateLoginLayout(String thirdLoginJson) {
        // -1 matches no case below, so the layout keeps its defaults unless a source provides a
        // type.
        int boundLoginType = -1;
        String bindAccountName = "";
        String bindEmail = "";

        if (TextUtils.isEmpty(thirdLoginJson)) {
            boundLoginType = OAuthManager.getInstance().getLoginType();
            bindAccountName = OAuthManager.getInstance().getAccountName();
            bindEmail = OAuthManager.getInstance().getEmail();
        } else {

            try {
                JSONObject json = new JSONObject(thirdLoginJson);
                // optInt and optString return 0 and "" for missing keys, so a JSON object without
                // these keys also leaves the switch unmatched.
                boundLoginType = json.optInt("third_login_account_id");
                bindAccountName = json.optString("third_login_account_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        // The bound type decides which containers and buttons remain visible. For example, 6
        // (Facebook) hides the Huawei and Google buttons and the custom container, while 4 shows
        // only the email container with the unbind hint. Most branches only hide views, and a
        // later call with another type does not restore them except where a case sets VISIBLE
        // itself. There is no default, so other values change nothing here.
        switch (boundLoginType) {
            case 1:

                commonLoginContainer.setVisibility(View.VISIBLE);
                emailLoginContainer.setVisibility(View.GONE);
                twitterLoginButton.setVisibility(View.GONE);
                lineLoginButton.setVisibility(View.GONE);
                bindLoginContainer.setVisibility(View.VISIBLE);
                break;
            case 4:
                userNameView.setText(bindAccountName);
                emailLoginContainer.setVisibility(View.VISIBLE);
                commonLoginContainer.setVisibility(View.GONE);
                customLoginContainer.setVisibility(View.GONE);
                bindLoginContainer.setVisibility(View.GONE);
                bindHintView.setText(R.string.unbind_email_hint);
                break;
            case 10003:
                userNameView.setText(bindAccountName);
                emailLoginContainer.setVisibility(View.GONE);
                bindLoginContainer.setVisibility(View.GONE);
                lineLoginButton.setVisibility(View.GONE);
                commonLoginContainer.setVisibility(View.GONE);
                break;
            case 10004:
                userNameView.setText(bindAccountName);
                emailLoginContainer.setVisibility(View.GONE);
                bindLoginContainer.setVisibility(View.GONE);
                twitterLoginButton.setVisibility(View.GONE);
                commonLoginContainer.setVisibility(View.GONE);
                break;
            case 6:
                userNameView.setText(bindAccountName);
                emailLoginContainer.setVisibility(View.GONE);
                bindLoginContainer.setVisibility(View.GONE);
                huaweiLoginButton.setVisibility(View.GONE);
                googleLoginButton.setVisibility(View.GONE);
                customLoginContainer.setVisibility(View.GONE);
                break;
            case 10005:
            case 316:
                userNameView.setText(bindAccountName);
                emailLoginContainer.setVisibility(View.GONE);
                bindLoginContainer.setVisibility(View.GONE);
                facebookLoginButtonLayout.setVisibility(View.GONE);
                customLoginContainer.setVisibility(View.GONE);
                break;
        }

        // This runs after the switch, so a bound email replaces the hint that case 4 set. An empty
        // email, which is always the case on the stored-JSON path, instead makes the container
        // open the bind-email page.
        if (!TextUtils.isEmpty(bindEmail)) {
            emailUsernameView.setText(TextMaskUtils.mask(bindEmail));
            emailBindStateView.setText(R.string.jk_str_binded);
            emailLoginContainer.setClickable(false);
            bindHintView.setText(R.string.binded_email_hint);
        } else {
            emailLoginContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openEmailBind();
                }
            });
        }

        // Each platform block follows the same rule. If that platform is bound and its name is
        // non-empty, it shows the masked name in both its row and the header and becomes
        // non-clickable. Otherwise a click starts that platform's sign-in.
        if (boundLoginType == 316 && !TextUtils.isEmpty(bindAccountName)) {
            huaweiLoginButton.setClickable(false);
            huaweiUsernameView.setText(TextMaskUtils.mask(bindAccountName));
            userNameView.setText(TextMaskUtils.mask(bindAccountName));
            huaweiBindStateView.setText(R.string.jk_str_binded);
        } else {

            // Huawei sign-in is delegated to the billing module through event 2003 with this
            // activity. Its result returns through billingEventListener on event 2004, which hides
            // the progress bar shown here.
            huaweiLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("LogUtils", "mHuaweiLoginLayout:click: HUAWEI");
                    showProgress();
                    loginState.setLoginType(316);

                    Map<String, Object> params = new HashMap<>();
                    params.put("activity", ThirdUserCenterV2Activity.this);
                    // 2003: start the Huawei login in the billing module
                    EventBus.getInstance().postEvent(2003, params);
                }
            });

        }

        if ((boundLoginType == 10005) && !TextUtils.isEmpty(bindAccountName)) {
            googleLoginButton.setClickable(false);
            googleUsernameView.setText(TextMaskUtils.mask(bindAccountName));
            userNameView.setText(TextMaskUtils.mask(bindAccountName));
            googleBindStateView.setText(R.string.jk_str_binded);

        } else {

            // Recording 10005 before signIn lets loginAccountFail sign out Google if the account
            // login later fails.
            googleLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("LogUtils", "mGoogleLoginLayout:click:" + googleLoginer);
                    LoginEventUtil.logEvent(LoginEventUtil.Eve.GOOGLE_LOGIN);

                    if (googleLoginer != null) {
                        loginState.setLoginType(10005);
                        googleLoginer.signIn(ThirdUserCenterV2Activity.this);
                    }

                }
            });

        }

        if (boundLoginType == 6 && !TextUtils.isEmpty(bindAccountName)) {
            facebookLoginButtonLayout.setClickable(false);
            facebookUsernameView.setText(TextMaskUtils.mask(bindAccountName));
            userNameView.setText(TextMaskUtils.mask(bindAccountName));
            facebookBindStateView.setText(R.string.jk_str_binded);

        } else {
            // The SDK LoginButton is looked up only on this path. The visible row forwards its tap
            // to that button with performClick, which starts the Facebook SDK login flow.
            facebookLoginButton = findViewById(R.id.jk_login_facebook_btn);
            facebookLoginButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginEventUtil.logEvent(LoginEventUtil.Eve.FACEBOOK_LOGIN);
                    if (facebookLoginer != null) {
                        loginState.setLoginType(6);
                        facebookLoginButton.performClick();
                    }
                }
            });

        }

        if (boundLoginType == 10003 && !TextUtils.isEmpty(bindAccountName)) {
            twitterLoginButton.setClickable(false);
            twitterUsernameView.setText(TextMaskUtils.mask(bindAccountName));
            userNameView.setText(TextMaskUtils.mask(bindAccountName));
            twitterBindStateView.setText(R.string.jk_str_binded);

        } else {

            // Twitter works like Google: it records 10003, then calls signIn, but only when a
            // loginer is present.
            twitterLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("LogUtils", "mTwitterLoginLayout:click:" + twitterLoginer);
                    LoginEventUtil.logEvent(LoginEventUtil.Eve.TWITTER_LOGIN);

                    if (twitterLoginer != null) {
                        loginState.setLoginType(10003);
                        twitterLoginer.signIn(ThirdUserCenterV2Activity.this);
                    }
                }
            });

        }

        if (boundLoginType == 10004 && !TextUtils.isEmpty(bindAccountName)) {
            lineLoginButton.setClickable(false);
            lineUsernameView.setText(TextMaskUtils.mask(bindAccountName));
            userNameView.setText(TextMaskUtils.mask(bindAccountName));
            lineBindStateView.setText(R.string.jk_str_binded);

        } else {

            // Line records 10004 before signIn so a later failure can sign out the right platform.
            lineLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginEventUtil.logEvent(LoginEventUtil.Eve.LINE_LOGIN);
                    if (lineLoginer != null) {
                        loginState.setLoginType(10004);
                        lineLoginer.signIn(ThirdUserCenterV2Activity.this);
                    }
                }
            });

        }
    }

    /**
     * Opens OAuthManager's bind-email page. If a bindEmailSuccess event arrives afterwards, it
     * updates the email row.
     */
    private void openEmailBind() {
        OAuthManager.with(this).open(ThirdUserCenterV2Activity.this, OAuthManager.PAGE_BIND_EMAIL);
    }

    /**
     * Every loginer receives every result, and each loginer decides whether the request code is
     * its own. Each call has its own try block, so a Throwable from one loginer neither stops the
     * others nor crashes the activity. The result is then fired on the engine EventBus as event -9
     * for any other listeners.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("LogUtils", "ThirdUserCenterActivity: onActivityResult " + requestCode);


        try {
            if (googleLoginer != null) {
                googleLoginer.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Throwable e) {
            Log.i("LogUtils", "GoogleLogin onError");

        }

        try {
            if (facebookLoginer != null) {
                facebookLoginer.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Throwable e) {
            Log.i("LogUtils", "FacebookLogin onError");
        }

        try {
            if (twitterLoginer != null) {
                twitterLoginer.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Throwable e) {
            Log.i("LogUtils", "TwitterLogin onError");
        }

        try {
            if (lineLoginer != null) {
                lineLoginer.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Throwable e) {
            Log.i("LogUtils", "LineLogin onError");
        }

        EventBus.getInstance().fireEvent(-9, new ActivityResult(requestCode, resultCode, data));

    }

    /**
     * Reapplies full screen when WindowUtils asks for it, then shows a 30dp spinner centred over
     * the content. The pixel size depends on density: at a density of 2.0 it is 60px. The spinner
     * is added only on the first call; later calls just make it visible again.
     */
    public void showProgress() {
        if (WindowUtils.needsFullScreen()) {
            WindowUtils.setFullScreen(getWindow());
        }

        if (progressBar == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dp2px(this, 30.0F), DensityUtils.dp2px(this, 30.0F));
            params.gravity = Gravity.CENTER;
            progressBar = new ProgressBar(this);
            getWindow().addContentView(progressBar, params);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing before the first showProgress, because the bar does not exist until then.
     */
    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Reads the login type from OAuthManager, not from loginState, to log the completion event.
     * Types without a case, such as 316, log nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginAccountSuccess() {
        Log.i("LogUtils", "ThirdUserCenterActivity-->loginAccountSuccess");
        logoutView.setVisibility(View.VISIBLE);
        hideProgress();

        int loginType = OAuthManager.getInstance().getLoginType();

        switch (loginType) {

            case 6:

                LoginEventUtil.logEvent(LoginEventUtil.Eve.FACEBOOK_LOGIN_COMPLETE);
                break;

            case 10005:

                LoginEventUtil.logEvent(LoginEventUtil.Eve.GOOGLE_LOGIN_COMPLETE);
                break;

            case 10003:

                LoginEventUtil.logEvent(LoginEventUtil.Eve.TWITTER_LOGIN_COMPLETE);
                break;

            case 10004:

                LoginEventUtil.logEvent(LoginEventUtil.Eve.LINE_LOGIN_COMPLETE);
                break;
        }

        // Each account is written to "third_login_info" in turn and the layout is rebuilt for it.
        // With several accounts, the last one is what stays stored. A null or empty list only
        // logs, and the layout is left as it was.
        List<ThirdAccountInfo> loginAccounts = OAuthManager.getThirdAccounts();


        if (loginAccounts != null && loginAccounts.size() != 0) {

            for (ThirdAccountInfo account : loginAccounts) {

                JSONObject accountJson = new JSONObject();
                try {
                    accountJson.put("third_login_account_id", account.getAccountId());
                    accountJson.put("third_login_account_name", account.getAccountName());
                    PreferenceUtils.putString(this, "third_login_info", accountJson.toString());
                    updateLoginLayout(accountJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.e("LogUtils", "ThirdUserCenterActivity  loginAccountNamesFromServer is empty");
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginAccountFail(LoginState userInfo) {
        LogUtils.d("ThirdUserCenterActivity-->loginAccountFail");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                Toast.makeText(ThirdUserCenterV2Activity.this, R.string.error_login_fail, Toast.LENGTH_SHORT).show();

                if (loginState.getLoginType() == 10005 && googleLoginer != null) {
                    googleLoginer.signOut(ThirdUserCenterV2Activity.this);
                }
                if (loginState.getLoginType() == 6 && facebookLoginer != null) {
                    facebookLoginer.signOut(ThirdUserCenterV2Activity.this);
                }
                if (loginState.getLoginType() == 10003 && twitterLoginer != null) {
                    twitterLoginer.signOut(ThirdUserCenterV2Activity.this);
                }
                if (loginState.getLoginType() == 10004 && lineLoginer != null) {
                    lineLoginer.signOut(ThirdUserCenterV2Activity.this);
                }
                if (loginState.getLoginType() == 316) {
                    loginState.setLoginType(-1);
                }
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logoutSumbit() {
        Log.i("LogUtils", "ThirdUserCenterActivity---->logoutSumbit");
        if (!NetworkChecker.getInstance(this).isConnected()) {
            ToastUtils.show(this, R.string.not_connected);
            return;
        }


        showProgress();

        if (facebookLoginer != null) {
            facebookLoginer.signOut(ThirdUserCenterV2Activity.this);
        }

        if (googleLoginer != null) {
            googleLoginer.signOut(ThirdUserCenterV2Activity.this);
        }

        if (twitterLoginer != null) {
            twitterLoginer.signOut(ThirdUserCenterV2Activity.this);
        }

        if (lineLoginer != null) {
            lineLoginer.signOut(ThirdUserCenterV2Activity.this);
        }

        EventCenter.getInstance().postTag("logout");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logoutSuccess() {
        Log.i("LogUtils", "ThirdUserCenterActivity---->logoutSuccess");

        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isAccoutChangeShow(final LoginState userInfo) {

        LogUtils.d("ThirdUserCenterActivity---->userInfo:");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (confirmDialog == null) {
                    confirmDialog = new ConfirmDialog(ThirdUserCenterV2Activity.this);
                }


                if (!confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
                if (userInfo.getLoginType() == 6) {
                    confirmDialog.setMessage(R.string.bind_change_facebook);
                } else if (userInfo.getLoginType() == 10005) {
                    confirmDialog.setMessage(R.string.bind_change_google);
                } else {
                    confirmDialog.setMessage(R.string.bind_change_tip);
                }

                confirmDialog.setButtonTexts(R.string.logout_cancle, R.string.logout_sumbit);

                confirmDialog.show();

                // The listeners are set after show and replace those from any earlier dialog use.
                // Confirming logs the change and posts the same LoginState under
                // "accoutChangeSumbit".
                confirmDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        LoginEventUtil.logEvent(LoginEventUtil.Eve.HISTORY_ACCOUNT_CHANGE);
                        EventCenter.getInstance().post(userInfo, "accoutChangeSumbit");
                        confirmDialog.dismiss();
                    }
                });

                confirmDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling resets OAuthManager to type 1 with the default username and
                        // signs out the platform that produced the offer. The layout is not
                        // rebuilt here.
                        OAuthManager.getInstance().setLoginType(1);
                        OAuthManager.getInstance().setAccountName(getString(R.string.default_username));
                        if (userInfo.getLoginType() == 6 && facebookLoginer != null) {
                            facebookLoginer.signOut(ThirdUserCenterV2Activity.this);
                        }
                        if (userInfo.getLoginType() == 10005 && googleLoginer != null) {
                            googleLoginer.signOut(ThirdUserCenterV2Activity.this);
                        }
                        if (userInfo.getLoginType() == 10004 && lineLoginer != null) {
                            lineLoginer.signOut(ThirdUserCenterV2Activity.this);
                        }
                        if (userInfo.getLoginType() == 10003 && twitterLoginer != null) {
                            twitterLoginer.signOut(ThirdUserCenterV2Activity.this);
                        }
                        hideProgress();
                        confirmDialog.dismiss();
                    }
                });

                // This "shown" event is logged once per dialog display, whichever button is later
                // pressed.
                LoginEventUtil.logEvent(LoginEventUtil.Eve.HISTORY_ACCOUNT_SHOW);
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindEmailSuccess() {
        emailUsernameView.setText(TextMaskUtils.mask(OAuthManager.getInstance().getEmail()));
        emailBindStateView.setText(R.string.jk_str_binded);
        emailLoginContainer.setClickable(false);
    }

    /**
     * Only logs. No login state is saved or released on pause.
     */
    @Override
    protected void onPause() {
        super.onPause();

        Log.i("LogUtils", "ThirdUserCenterActivity onPause");
    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.i("LogUtils", "ThirdUserCenterActivity onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventCenter.getInstance().unregister(this);

        if (facebookLoginer != null) {
            facebookLoginer.removePlatformActionListener(platformActionListener);
        }
        if (googleLoginer != null) {
            googleLoginer.removePlatformActionListener(platformActionListener);
        }
        if (twitterLoginer != null) {
            twitterLoginer.removePlatformActionListener(platformActionListener);
        }
        if (lineLoginer != null) {
            lineLoginer.removePlatformActionListener(platformActionListener);
        }


        EventBus.getInstance().removeListener(2004, billingEventListener);
        Log.i("LogUtils", "ThirdUserCenterActivity unregister");
    }

}

/*
 * Wraps the JKCssSDK customer-service singleton behind a gate read from SdkConfig, so every public
 * method does nothing while the gate is closed. When open, listener methods adapt the app's
 * ICustomServiceListener and ICustomServiceNotificationListener callbacks into the SDK's listener
 * types, and the ticket and FAQ methods translate the app's enums into the SDK's enums before
 * forwarding. setConfig builds the SDK's ConfigParameter from a CssParameter. Calls go through
 * getInstance, which creates the single instance lazily.
 */
package com.braletor.engine_common.SdkImpl;

import android.app.Activity;

import com.braletor.engine_common.listener.ICustomServiceListener;
import com.braletor.engine_common.listener.ICustomServiceNotificationListener;
import com.braletor.engine_common.parameter.CssParameter;
import com.braletor.engine_common.utils.SdkConfig;
import com.quanorix.android.game.core.open.exception.ParametersException;
import com.quanorix.android.game.sdk.css.JKCssSDK;
import com.quanorix.android.game.sdk.css.open.listener.OnCustomServiceListener;
import com.quanorix.android.game.sdk.css.open.listener.OnPushMessageListener;
import com.quanorix.android.game.sdk.css.open.parameter.ConfigParameter;

public class CssImpl {
    public static final String TAG = "CssImpl";

    private String OPEN_CSS_SDK_FLAG = "0";

    /**
     * The service counts as enabled only when the "open_css" key equals the string "0"; any other
     * value or a missing key disables it. The value is read once, when getInstance first builds
     * the instance, so later changes to SdkConfig do not reach an existing instance.
     */
    private boolean isOpenCss = "0".equals(SdkConfig.getInstance().getKey("open_css"));

    private static volatile CssImpl _INSTANCE = null;

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock, and the second
     * null check inside the lock stops two threads that both saw null from each building an
     * instance.
     */
    public static CssImpl getInstance() {
        if (_INSTANCE == null) {
            synchronized (CssImpl.class) {
                if (_INSTANCE == null) {
                    _INSTANCE = new CssImpl();
                }
            }
        }
        return _INSTANCE;
    }

    public void addCustomServiceListener(ICustomServiceListener customServiceListener) {
        // The gate comes before the null check, so a null listener passed while the service is
        // disabled is silently ignored rather than rejected.
        if(!isOpenCss) { return; }
        // An explicit throw rather than an assert statement, so this check runs even when JVM
        // assertions are disabled.
        if (customServiceListener == null) throw new AssertionError("JK " + TAG + " addCustomServiceListener customServiceListener is null");

        // Each call registers a new wrapper with the SDK, so calling this twice with the same
        // listener gets it called twice per event.
        JKCssSDK.getInstance().addCustomServiceListener(new OnCustomServiceListener() {
            @Override
            public void onSuccess(int tag, String msg) {
                if (customServiceListener != null) {
                    customServiceListener.onSuccess(tag, msg);
                }
            }

            @Override
            public void onFailure(int tag, int code, String msg) {
                if (customServiceListener != null) {
                    customServiceListener.onFailure(tag, code, msg);
                }
            }
        });
    }

    public void addCustomServiceNotificationListener(ICustomServiceNotificationListener listener) {
        if(!isOpenCss) { return; }
        if (listener == null) throw new AssertionError("JK " + TAG + " addCustomServiceNotificationListener listener is null");
        JKCssSDK.getInstance().addPushMessageListener(new OnPushMessageListener() {
            @Override
            public void onMessaging(String msg) {
                if (listener != null) {
                    listener.onMessaging(msg);
                }
            }

            @Override
            public void onClickNotification(int id, int type) {
                if (listener != null) {
                    listener.onClickNotification(id, type);
                }
            }
        });
    }

    /**
     * The activity is not checked here; only cssParameter is, and each of its fields is copied
     * into the builder one for one.
     */
    public void setConfig(Activity activity, CssParameter cssParameter) {
        if(!isOpenCss) { return; }
        if (cssParameter == null) throw new AssertionError("JK " + TAG + " setConfig cssParameter is null");
        ConfigParameter configParameter = new ConfigParameter.Builder()
                .useJKCssUI(cssParameter.isUseJKCssUI())
                .setAccessToken(cssParameter.getAccessToken())
                .setAppId(cssParameter.getAppId())
                .setAppKey(cssParameter.getAppKey())
                .setPlatformId(cssParameter.getPlatformId())
                .setRoleId(cssParameter.getRoleId())
                .setRoleName(cssParameter.getRoleName())
                .setServerId(cssParameter.getServerId())
                .build();
        // A ParametersException from the SDK is only printed and not rethrown, so the caller gets
        // no signal that the configuration was rejected.
        try {
            JKCssSDK.getInstance().setConfig(activity, configParameter);
        } catch (ParametersException e) {
            e.printStackTrace();
        }

    }

    public void showCss(Activity activity) {
        if(!isOpenCss) { return; }
        try {
            JKCssSDK.getInstance().showCss(activity);
        } catch (ParametersException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns nothing itself; results presumably arrive through the listener registered with
     * addCustomServiceListener.
     */
    public void getFaqTypeList() {
        if(!isOpenCss) { return; }
        JKCssSDK.getInstance().getFaqTypeList();
    }

    public void faqSearchById(int faqTypeId, int page, int size) {
        if(!isOpenCss) { return; }
        JKCssSDK.getInstance().faqSearchById(faqTypeId, page, size);
    }

    public void faqSearchByContent(String keyword, int page, int size) {
        if(!isOpenCss) { return; }
        JKCssSDK.getInstance().faqSearchByContent(keyword, page, size);
    }

    public void faqEvaluate(int faqId, ICustomServiceListener.FaqEvaluation faqEvaluation) {
        if(!isOpenCss) { return; }
        // Names are compared in lower case, so only an evaluation whose name matches USEFUL maps
        // to USEFUL and every other value becomes USELESS. A null faqEvaluation throws a
        // NullPointerException at toString.
        if (OnCustomServiceListener.FaqEvaluation.USEFUL.toString().toLowerCase()
                .equals(faqEvaluation.toString().toLowerCase())) {
            JKCssSDK.getInstance().faqEvaluate(faqId, OnCustomServiceListener.FaqEvaluation.USEFUL);
        } else {
            JKCssSDK.getInstance().faqEvaluate(faqId, OnCustomServiceListener.FaqEvaluation.USELESS);
        }
    }

    public void openAlbum(Activity activity) {
        if(!isOpenCss) { return; }
        if (activity == null) throw new AssertionError("JK " + TAG + " openAlbum activity is null");
        JKCssSDK.getInstance().openAlbum(activity);
    }

    public void deleteAlbumWithFile(String path) {
        if(!isOpenCss) { return; }
        JKCssSDK.getInstance().deleteAlbumWithFile(path);
    }

    public void createTicket(ICustomServiceListener.TicketType ticketType, String description,
                             ICustomServiceListener.ContactType contactType, String contactText) {
        if(!isOpenCss) { return; }

        // A null ticketType goes to the SDK as null. A null contactType is passed to the SDK as null; a non-null
        // one is mapped by name.
        if (contactType != null) {
            OnCustomServiceListener.ContactType contact = getContactType(contactType.toString());
            // getTicketType maps by the enum's integer type, so a ticketType whose number matches
            // none of the four known values also reaches the SDK as null.
            JKCssSDK.getInstance().createTicket(ticketType == null ? null : getTicketType(ticketType.getType()), description, contact, contactText);
        } else {
            JKCssSDK.getInstance().createTicket(ticketType == null ? null : getTicketType(ticketType.getType()), description, null, contactText);
        }
    }


    /**
     * Matches the app's contact type name to the SDK's case-insensitively; for example "email" and
     * "EMAIL" both give EMAIL, and an unmatched name gives null. A null type throws here, which is
     * why createTicket checks contactType before calling.
     */
    private OnCustomServiceListener.ContactType getContactType(String type) {
        if (ICustomServiceListener.ContactType.CELLPHONE.toString().toUpperCase().equals(type.toUpperCase())) {
            return OnCustomServiceListener.ContactType.CELLPHONE;
        } else if (ICustomServiceListener.ContactType.EMAIL.toString().toUpperCase().equals(type.toUpperCase())) {
            return OnCustomServiceListener.ContactType.EMAIL;
        } else if (ICustomServiceListener.ContactType.FACEBOOK.toString().toUpperCase().equals(type.toUpperCase())) {
            return OnCustomServiceListener.ContactType.FACEBOOK;
        } else if (ICustomServiceListener.ContactType.GOOGLE.toString().toUpperCase().equals(type.toUpperCase())) {
            return OnCustomServiceListener.ContactType.GOOGLE;
        } else if (ICustomServiceListener.ContactType.TWITTER.toString().toUpperCase().equals(type.toUpperCase())) {
            return OnCustomServiceListener.ContactType.TWITTER;
        }
        return null;
    }

    /**
     * Compares the given number with each app TicketType's getType value in turn: PAYMENT, GAME,
     * BUG, REPORT. No match returns null.
     */
    private OnCustomServiceListener.TicketType getTicketType(int type) {
        if (type == ICustomServiceListener.TicketType.PAYMENT.getType()) {
            return OnCustomServiceListener.TicketType.PAYMENT;
        } else if (type == ICustomServiceListener.TicketType.GAME.getType()) {
            return OnCustomServiceListener.TicketType.GAME;
        } else if (type == ICustomServiceListener.TicketType.BUG.getType()) {
            return OnCustomServiceListener.TicketType.BUG;
        } else if (type == ICustomServiceListener.TicketType.REPORT.getType()) {
            return OnCustomServiceListener.TicketType.REPORT;
        }
        return null;
    }

    /**
     * page and size are passed through unchecked; ticketReply below likewise forwards its
     * arguments straight to the SDK.
     */
    public void getTicketList(int page, int size) {
        if(!isOpenCss) { return; }
        JKCssSDK.getInstance().getTicketList(page, size);
    }

    public void getTicketMsgList(int ticketId, int page, int size) {
        if(!isOpenCss) { return; }
        JKCssSDK.getInstance().getTicketMsgList(ticketId, page, size);
    }

    public void ticketReply(int ticketId, String content) {
        if(!isOpenCss) { return; }
        JKCssSDK.getInstance().ticketReply(ticketId,content);
    }


}

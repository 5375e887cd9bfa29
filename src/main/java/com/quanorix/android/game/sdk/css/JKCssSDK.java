package com.quanorix.android.game.sdk.css;

import android.app.Activity;
import android.text.TextUtils;

import com.quanorix.android.game.core.event.BradeDexEventSubscribe;
import com.quanorix.android.game.core.open.exception.ParametersException;
import com.quanorix.android.game.sdk.css.open.listener.OnCustomServiceListener;
import com.quanorix.android.game.sdk.css.open.listener.OnPushMessageListener;
import com.quanorix.android.game.sdk.css.open.parameter.ConfigParameter;
import com.quanorix.firebaselib.event.JKFireBaseSDKEventReceiver;

/**
 * Customer service: FAQ, tickets and the ticket screen. Results go to the listener added last.
 */
public class JKCssSDK {
    private static final String TODO = "TODO: Customer service: FAQ, tickets and the ticket screen";
    private static volatile JKCssSDK instance;
    private OnCustomServiceListener mCustomServiceListener;
    private ConfigParameter mConfig;
    private JKFireBaseSDKEventReceiver mPushReceiver;

    public static JKCssSDK getInstance() {
        if (instance == null) {
            synchronized (JKCssSDK.class) {
                if (instance == null) {
                    instance = new JKCssSDK();
                }
            }
        }
        return instance;
    }

    private JKCssSDK() {
    }

    public void addCustomServiceListener(OnCustomServiceListener listener) {
        mCustomServiceListener = listener;
    }

    /**
     * Push messages (event 10) and notification taps (event 11) go to this listener, through a
     * receiver of its own beside the messaging module's. A later listener replaces this one.
     */
    public void addPushMessageListener(final OnPushMessageListener listener) {
        if (mPushReceiver != null) {
            mPushReceiver.detach();
        }
        mPushReceiver = new JKFireBaseSDKEventReceiver() {

            @BradeDexEventSubscribe(event = 10)
            void onMessaging(String msg) {
                listener.onMessaging(msg);
            }

            @BradeDexEventSubscribe(event = 11)
            void onClickNotification(int ticketId, int state) {
                listener.onClickNotification(ticketId, state);
            }
        };
        mPushReceiver.attach();
    }

    /**
     * The app id and key are required; without them the earlier configuration stays.
     */
    public void setConfig(Activity activity, ConfigParameter config) throws ParametersException {
        if (config == null || TextUtils.isEmpty(config.getAppId()) || TextUtils.isEmpty(config.getAppKey())) {
            throw new ParametersException("app id and app key are required");
        }
        mConfig = config;
    }

    public void showCss(Activity activity) throws ParametersException {
        throw new UnsupportedOperationException(TODO);
    }

    public void getFaqTypeList() {
        throw new UnsupportedOperationException(TODO);
    }

    public void faqSearchById(int faqTypeId, int page, int size) {
        throw new UnsupportedOperationException(TODO);
    }

    public void faqSearchByContent(String keyword, int page, int size) {
        throw new UnsupportedOperationException(TODO);
    }

    public void faqEvaluate(int faqId, OnCustomServiceListener.FaqEvaluation evaluation) {
        throw new UnsupportedOperationException(TODO);
    }

    public void openAlbum(Activity activity) {
        throw new UnsupportedOperationException(TODO);
    }

    public void deleteAlbumWithFile(String path) {
        throw new UnsupportedOperationException(TODO);
    }

    /**
     * ticketType and contactType may be null.
     */
    public void createTicket(OnCustomServiceListener.TicketType ticketType, String description,
                             OnCustomServiceListener.ContactType contactType, String contactText) {
        throw new UnsupportedOperationException(TODO);
    }

    public void getTicketList(int page, int size) {
        throw new UnsupportedOperationException(TODO);
    }

    public void getTicketMsgList(int ticketId, int page, int size) {
        throw new UnsupportedOperationException(TODO);
    }

    public void ticketReply(int ticketId, String content) {
        throw new UnsupportedOperationException(TODO);
    }
}

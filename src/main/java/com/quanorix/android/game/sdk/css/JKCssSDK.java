/*
 * Drives the customer-service requests and screens through one configured singleton. Request
 * methods go through call, which checks for a configuration. post then adds the app and role
 * fields to the body and sends it with the access token through TrackSDK.post, and either the
 * answer's data object or the failure reaches the listener with the request's tag. openAlbum and
 * deleteAlbumWithFile do no network work but report through the same listener and tags. showCss
 * reports by toast instead and opens TicketDetailsActivity. Push events reach their own listener
 * through an event receiver.
 */
package com.quanorix.android.game.sdk.css;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.evlato.sdk.TrackSDK;
import com.evlato.sdk.network.ResponseCallback;
import com.quanorix.android.game.core.event.BradeDexEventSubscribe;
import com.quanorix.android.game.core.open.exception.ParametersException;
import com.quanorix.android.game.core.utils.JKCoreLog;
import com.quanorix.android.game.imagepicker.bean.ImageItem;
import com.quanorix.android.game.sdk.css.helper.ImagePickerHelper;
import com.quanorix.android.game.sdk.css.mvp.ticketdetails.TicketDetailsActivity;
import com.quanorix.android.game.sdk.css.open.listener.OnCustomServiceListener;
import com.quanorix.android.game.sdk.css.open.listener.OnPushMessageListener;
import com.quanorix.android.game.sdk.css.open.parameter.ConfigParameter;
import com.quanorix.firebaselib.event.JKFireBaseSDKEventReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Customer service: FAQ, tickets and the ticket screen. Results go to the listener added last;
 * until a setConfig succeeds every call fails with CODE_NOT_CONFIGURED.
 */
public class JKCssSDK {
    private static final String TAG = "JKCssSDK";
    /** Tags of the results, one per request kind. */
    public static final int TAG_FAQ_TYPE_LIST = 1;
    public static final int TAG_FAQ_SEARCH_BY_ID = 2;
    public static final int TAG_FAQ_SEARCH_BY_CONTENT = 3;
    public static final int TAG_FAQ_EVALUATE = 4;
    public static final int TAG_CREATE_TICKET = 5;
    public static final int TAG_TICKET_LIST = 6;
    public static final int TAG_TICKET_MSG_LIST = 7;
    public static final int TAG_TICKET_REPLY = 8;
    /**
     * These two tags mark local results, from the image picker and from file deletion, not server
     * answers.
     */
    public static final int TAG_OPEN_ALBUM = 9;
    public static final int TAG_DELETE_ALBUM_FILE = 10;
    /** Codes of failures found before any request is sent. */
    public static final int CODE_NOT_CONFIGURED = -2;
    /**
     * Used for a null ticket type, no picked image, or a path that is not a picked copy or cannot
     * be deleted. An unreadable server answer is reported with -1 instead.
     */
    public static final int CODE_BAD_ARGUMENT = -3;
    /**
     * FAQ search by type and FAQ search by keyword share one path; only the body keys tell them
     * apart.
     */
    private static final String FAQ_TYPES = "/v1/css/faq/types";
    private static final String FAQ_SEARCH = "/v1/css/faq/search";
    private static final String FAQ_EVALUATE = "/v1/css/faq/evaluate";
    private static final String TICKET_CREATE = "/v1/css/ticket/create";
    private static final String TICKET_LIST = "/v1/css/ticket/list";
    public static final String TICKET_MESSAGES = "/v1/css/ticket/messages";
    public static final String TICKET_REPLY = "/v1/css/ticket/reply";
    public static final String UPLOAD = "/v1/css/upload";
    /**
     * volatile makes a thread that sees a non-null instance also see it fully constructed, which
     * the double-checked locking below relies on.
     */
    private static volatile JKCssSDK instance;
    /**
     * Holds a single listener; each add replaces it.
     */
    private OnCustomServiceListener mCustomServiceListener;
    private ConfigParameter mConfig;
    private Context mContext;
    /**
     * Kept so that a later addPushMessageListener can detach the receiver it replaces.
     */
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
        // Passing null stops delivery, since succeed and fail skip a null listener.
        mCustomServiceListener = listener;
    }

    /**
     * Push messages (event 10) and notification taps (event 11) go to this listener, through a
     * receiver of its own beside the messaging module's. A later listener replaces this one.
     */
    public void addPushMessageListener(final OnPushMessageListener listener) {
        if (mPushReceiver != null) {
            // Detached first, so the previous listener gets no more events.
            mPushReceiver.detach();
        }
        mPushReceiver = new JKFireBaseSDKEventReceiver() {

            // Each method handles the event id named in its annotation, and its parameters must
            // accept the values sent with that event.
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
        // All checks run before any field changes, so a failed call leaves the earlier
        // configuration and context in place.
        if (config == null || TextUtils.isEmpty(config.getAppId()) || TextUtils.isEmpty(config.getAppKey())) {
            throw new ParametersException("app id and app key are required");
        }
        mConfig = config;
        // The application context is kept instead of the activity, so the singleton does not hold
        // the screen alive. deleteAlbumWithFile needs it for isCopy.
        mContext = activity.getApplicationContext();
    }

    /**
     * Opens the ticket screen on the player's latest ticket; a toast tells when there is none.
     */
    public void showCss(final Activity activity) throws ParametersException {
        // Unlike the request methods, showCss throws here instead of reporting to the listener.
        if (mConfig == null) {
            throw new ParametersException("setConfig with the app id and key comes first");
        }
        // When the game uses its own UI, this only logs and sends no request.
        if (!mConfig.isUseJKCssUI()) {
            JKCoreLog.d(TAG, "showCss: the game shows its own customer-service screen");
            return;
        }
        // Asks for a single ticket, page 1 of size 1, and opens whichever ticket the server lists
        // first.
        post(TICKET_LIST, params("page", 1, "size", 1), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Expects data.list[0].ticket_id. Any missing key or non-JSON answer throws
                    // JSONException.
                    JSONArray list = new JSONObject(response).getJSONObject("data").getJSONArray("list");
                    if (list.length() == 0) {
                        Toast.makeText(activity, R.string.jk_css_string_no_ticket, Toast.LENGTH_SHORT).show();
                    } else {
                        TicketDetailsActivity.start(activity, list.getJSONObject(0).getInt("ticket_id"));
                    }
                } catch (JSONException e) {
                    // A parse error is shown through the same failure toast, with code -1.
                    onFail(e.getMessage(), -1);
                }
            }

            @Override
            public void onFail(String msg, int errorCode) {
                // The toast text is the formatted string filled with the code and the message.
                Toast.makeText(activity, activity.getString(R.string.jk_css_string_request_failed, errorCode, msg),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void getFaqTypeList() {
        // The body starts empty; post adds the app and role fields.
        call(TAG_FAQ_TYPE_LIST, FAQ_TYPES, new JSONObject());
    }

    public void faqSearchById(int faqTypeId, int page, int size) {
        call(TAG_FAQ_SEARCH_BY_ID, FAQ_SEARCH, params("type_id", faqTypeId, "page", page, "size", size));
    }

    public void faqSearchByContent(String keyword, int page, int size) {
        call(TAG_FAQ_SEARCH_BY_CONTENT, FAQ_SEARCH, params("keyword", keyword, "page", page, "size", size));
    }

    public void faqEvaluate(int faqId, OnCustomServiceListener.FaqEvaluation evaluation) {
        // The evaluation is sent as its enum name in lower case.
        call(TAG_FAQ_EVALUATE, FAQ_EVALUATE, params("faq_id", faqId, "evaluation", evaluation.name().toLowerCase()));
    }

    /**
     * The system picker; the listener gets the path of the app's copy of the picked image.
     */
    public void openAlbum(Activity activity) {
        // Although no request is sent, the album still fails with CODE_NOT_CONFIGURED before
        // setConfig.
        if (notConfigured(TAG_OPEN_ALBUM)) {
            return;
        }
        ImagePickerHelper.getInstance().pick(activity, new ImagePickerHelper.OnPickImageListener() {
            @Override
            public void onPick(ArrayList<ImageItem> list) {
                if (list == null || list.isEmpty()) {
                    fail(TAG_OPEN_ALBUM, CODE_BAD_ARGUMENT, "no image was picked");
                } else {
                    // Only the first image's path is reported, as {"path": ...}.
                    succeed(TAG_OPEN_ALBUM, params("path", list.get(0).path));
                }
            }
        });
    }

    /**
     * Deletes a copy openAlbum made; other files are left alone.
     */
    public void deleteAlbumWithFile(String path) {
        if (notConfigured(TAG_DELETE_ALBUM_FILE)) {
            return;
        }
        // String.valueOf turns a null path into "null", because new File(null) would throw.
        File file = new File(String.valueOf(path));
        // Deletion is tried only when isCopy accepts the file. A failed delete is reported as
        // CODE_BAD_ARGUMENT, like a file that is not a copy.
        if (!ImagePickerHelper.getInstance().isCopy(mContext, file) || !file.delete()) {
            fail(TAG_DELETE_ALBUM_FILE, CODE_BAD_ARGUMENT, "no picked image at " + path);
        } else {
            succeed(TAG_DELETE_ALBUM_FILE, params("path", path));
        }
    }

    /**
     * ticketType and contactType may be null: a ticket needs a type, the contact way is optional.
     */
    public void createTicket(OnCustomServiceListener.TicketType ticketType, String description,
                             OnCustomServiceListener.ContactType contactType, String contactText) {
        // This check comes before the configuration check in call, so a null type reports
        // CODE_BAD_ARGUMENT even before setConfig.
        if (ticketType == null) {
            fail(TAG_CREATE_TICKET, CODE_BAD_ARGUMENT, "unknown ticket type");
            return;
        }
        // Enums are sent by name and a null contact type as "". A null description or contact
        // leaves that key out, because JSONObject.put with null removes the key.
        call(TAG_CREATE_TICKET, TICKET_CREATE, params("ticket_type", ticketType.name(), "description", description,
                "contact_type", contactType == null ? "" : contactType.name(), "contact", contactText));
    }

    public void getTicketList(int page, int size) {
        call(TAG_TICKET_LIST, TICKET_LIST, params("page", page, "size", size));
    }

    public void getTicketMsgList(int ticketId, int page, int size) {
        call(TAG_TICKET_MSG_LIST, TICKET_MESSAGES, params("ticket_id", ticketId, "page", page, "size", size));
    }

    public void ticketReply(int ticketId, String content) {
        call(TAG_TICKET_REPLY, TICKET_REPLY, params("ticket_id", ticketId, "content", content));
    }

    /**
     * Sends a request with the configured app, role and token; the callback runs on the main looper.
     */
    public void post(String path, JSONObject body, ResponseCallback callback) {
        try {
            // The fields are written into the caller's body, overwriting any keys of the same
            // name. If a put throws, the fields after it are missing, but the request is still
            // sent.
            body.put("app_id", mConfig.getAppId()).put("platform_id", mConfig.getPlatformId())
                    .put("role_id", mConfig.getRoleId()).put("role_name", mConfig.getRoleName())
                    .put("server_id", mConfig.getServerId());
        } catch (JSONException e) {
            JKCoreLog.e(TAG, "post " + path, e);
        }
        // The access token travels beside the body rather than inside it.
        TrackSDK.post(path, body.toString(), mConfig.getAccessToken(), callback);
    }

    /** Sends a service request; its data object goes to the listener under tag. */
    private void call(final int tag, String path, JSONObject body) {
        // Nothing is sent without a configuration; post itself does not check.
        if (notConfigured(tag)) {
            return;
        }
        post(path, body, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Only the answer's data object reaches the listener, serialized back to a
                    // JSON string.
                    succeed(tag, new JSONObject(response).getJSONObject("data"));
                } catch (JSONException e) {
                    // A non-JSON answer or a missing data object becomes code -1.
                    fail(tag, -1, "bad answer: " + e.getMessage());
                }
            }

            @Override
            public void onFail(String msg, int errorCode) {
                // Request failures keep their own code and message.
                fail(tag, errorCode, msg);
            }
        });
    }

    private boolean notConfigured(int tag) {
        // Reports the failure as a side effect. Callers must return when this gives true.
        if (mConfig == null) {
            fail(tag, CODE_NOT_CONFIGURED, "customer service is not configured");
        }
        return mConfig == null;
    }

    private void succeed(int tag, JSONObject data) {
        // Without a listener a success is dropped silently, whereas fail at least logs.
        if (mCustomServiceListener != null) {
            mCustomServiceListener.onSuccess(tag, data.toString());
        }
    }

    private void fail(int tag, int code, String msg) {
        JKCoreLog.d(TAG, "failure " + tag + ": " + code + " " + msg);
        if (mCustomServiceListener != null) {
            mCustomServiceListener.onFailure(tag, code, msg);
        }
    }

    /** A request body of the given keys and values. */
    public static JSONObject params(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            // Takes key/value pairs with String keys at even positions: params("page", 1, "size",
            // 1) gives {"page":1,"size":1}.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                // A null value leaves its key out. A JSONException stops the loop, and the pairs
                // put so far are returned.
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            JKCoreLog.e(TAG, "params", e);
        }
        return json;
    }
}

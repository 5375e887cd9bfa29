/*
 * Every named method passes its arguments, in order, to report. report turns them into a JSON
 * array and posts it, with the event name, through TrackSDK.sendToServer; the server's reply is
 * only logged. onPageStart and onPageEnd only log locally and send nothing.
 */
package com.evlato.sdk;

import android.app.Activity;

import com.evlato.sdk.api.ApiUrls;
import com.evlato.sdk.network.ResponseCallback;
import com.evlato.sdk.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reports the game's events to the server's event log.
 */
public class EventReporter {
    public static void postCrashLog(Object... args) {
        // The server receives the string literal, not the method name, so the two must be kept in
        // step by hand.
        report("postCrashLog", args);
    }

    public static void postErrorLog(Object... args) {
        report("postErrorLog", args);
    }

    public static void startStep(Object... args) {
        report("startStep", args);
    }

    public static void finishStep(Object... args) {
        report("finishStep", args);
    }

    public static void startTask(Object... args) {
        report("startTask", args);
    }

    public static void processingTask(Object... args) {
        report("processingTask", args);
    }

    public static void finishTask(Object... args) {
        report("finishTask", args);
    }

    public static void operateFinal(Object... args) {
        report("operateFinal", args);
    }

    public static void roleLogin(Object... args) {
        report("roleLogin", args);
    }

    public static void roleRegister(Object... args) {
        report("roleRegister", args);
    }

    public static void payRequest(Object... args) {
        report("payRequest", args);
    }

    public static void paySuccess(Object... args) {
        report("paySuccess", args);
    }

    public static void payFail(Object... args) {
        report("payFail", args);
    }

    public static void payCancel(Object... args) {
        report("payCancel", args);
    }

    public static void alterCurrency(Object... args) {
        report("alterCurrency", args);
    }

    public static void customizeEvent(Object... args) {
        report("customizeEvent", args);
    }

    public static void adCustomizeEvent(Object... args) {
        report("adCustomizeEvent", args);
    }

    /**
     * activity is not used; only the page name is logged.
     */
    public static void onPageStart(Activity activity, String page) {
        LogUtils.d("EventReporter onPageStart " + page);
    }

    public static void onPageEnd() {
        LogUtils.d("EventReporter onPageEnd");
    }

    /**
     * Posts one event to the server's event log: its name and its fields in the order given.
     */
    public static void report(final String event, Object... fields) {
        JSONArray array;
        try {
            // If building the array fails, the event is still sent, with an empty field list.
            array = new JSONArray(fields);
        } catch (JSONException e) {
            array = new JSONArray();
        }
        // A final copy, so the anonymous callback can capture the array.
        final JSONArray values = array;
        // sendToServer merges these two pairs into getPhoneMessages' device facts, so the body
        // carries "event" and "fields" next to os, model and the rest. Because sendToServer reads
        // OAuthManager's token, events sent before login go without the Authorization header.
        TrackSDK.sendToServer(ApiUrls.EVENT_LOG, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.d("EventReporter " + event + " " + values + " logged: " + response);
            }

            @Override
            public void onFail(String msg, int errorCode) {
                LogUtils.e("EventReporter " + event + " not logged: " + errorCode + " " + msg);
            }
        }, "event", event, "fields", values);
    }
}

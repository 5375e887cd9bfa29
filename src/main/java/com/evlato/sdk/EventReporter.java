package com.evlato.sdk;

import android.app.Activity;

import com.evlato.sdk.utils.LogUtils;

/**
 * Reports the game's events to the server's event log.
 */
public class EventReporter {
    public static void postCrashLog(Object... args) {
        LogUtils.d("EventReporter--postCrashLog");
    }

    public static void postErrorLog(Object... args) {
        LogUtils.d("EventReporter--postErrorLog");
    }

    public static void startStep(Object... args) {
        LogUtils.d("EventReporter--startStep");
    }

    public static void finishStep(Object... args) {
        LogUtils.d("EventReporter--finishStep");
    }

    public static void startTask(Object... args) {
        LogUtils.d("EventReporter--startTask");
    }

    public static void processingTask(Object... args) {
        LogUtils.d("EventReporter--processingTask");
    }

    public static void finishTask(Object... args) {
        LogUtils.d("EventReporter--finishTask");
    }

    public static void operateFinal(Object... args) {
        LogUtils.d("EventReporter--operateFinal");
    }

    public static void roleLogin(Object... args) {
        LogUtils.d("EventReporter--roleLogin");
    }

    public static void roleRegister(Object... args) {
        LogUtils.d("EventReporter--roleRegister");
    }

    public static void payRequest(Object... args) {
        LogUtils.d("EventReporter--payRequest");
    }

    public static void paySuccess(Object... args) {
        LogUtils.d("EventReporter--paySuccess");
    }

    public static void payFail(Object... args) {
        LogUtils.d("EventReporter--payFail");
    }

    public static void payCancel(Object... args) {
        LogUtils.d("EventReporter--payCancel");
    }

    public static void alterCurrency(Object... args) {
        LogUtils.d("EventReporter--alterCurrency");
    }

    public static void customizeEvent(Object... args) {
        LogUtils.d("EventReporter--customizeEvent");
    }

    public static void adCustomizeEvent(Object... args) {
        LogUtils.d("EventReporter--adCustomizeEvent");
    }

    public static void onPageStart(Activity activity, String page) {
        LogUtils.d("EventReporter onPageStart " + page);
    }

    public static void onPageEnd() {
        LogUtils.d("EventReporter onPageEnd");
    }
}

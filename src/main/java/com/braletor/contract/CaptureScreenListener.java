/*
 * Callbacks for a screen capture, one for success and one for failure, each with a message.
 */
package com.braletor.contract;

public interface CaptureScreenListener {
    void onGetCaptureScreenSucceed(String msg);

    void onGetCaptureScreenFail(String msg);
}

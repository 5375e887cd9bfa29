/*
 * Talks to the customer-service server for the ticket screen. getTicketDetails posts a page
 * request and turns data.list into TicketDetailsBean objects. ticketReply first uploads the images
 * through FileUploadManager, then posts the reply with their URLs, then reloads the first page, so
 * the callback gets the messages with the new reply. Every failure along the way goes to the
 * callback's onFailure.
 */
package com.quanorix.android.game.sdk.css.mvp.ticketdetails;

import android.app.Activity;

import com.evlato.sdk.network.ResponseCallback;
import com.quanorix.android.game.core.network.NetworkCallback;
import com.quanorix.android.game.sdk.css.JKCssSDK;
import com.quanorix.android.game.sdk.css.manager.FileUploadManager;
import com.quanorix.android.game.sdk.css.network.bean.TicketDetailsBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ticket screen's requests: the latest page of a ticket's messages, and a reply with images.
 */
public class TicketDetailsBiz implements ITicketDetailsBiz {
    @Override
    public void getTicketDetails(int status, int pageNum, int pageSize, final NetworkCallback<List<TicketDetailsBean>> cb) {
        // The status argument is sent as the ticket_id field.
        JSONObject body = JKCssSDK.params("ticket_id", status, "page", pageNum, "size", pageSize);
        JKCssSDK.getInstance().post(JKCssSDK.TICKET_MESSAGES, body, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                List<TicketDetailsBean> list = new ArrayList<>();
                try {
                    JSONArray messages = new JSONObject(response).getJSONObject("data").getJSONArray("list");
                    for (int i = 0; i < messages.length(); i++) {
                        JSONObject message = messages.getJSONObject(i);
                        list.add(new TicketDetailsBean(message.getString("sender"), message.getString("msg_type"),
                                message.getLong("create_time"), message.getString("content")));
                    }
                } catch (JSONException e) {
                    // Any missing or mistyped field fails the whole page, so no partial list is
                    // returned.
                    cb.onFailure(-1, "bad answer: " + e.getMessage(), null);
                    return;
                }
                cb.onSuccess(list, null);
            }

            @Override
            public void onFail(String msg, int errorCode) {
                cb.onFailure(errorCode, msg, null);
            }
        });
    }

    @Override
    public void ticketReply(Activity activity, final int ticketId, final String contentMsg, ArrayList<FileUploadManager.ImageFile> imageList,
                            final NetworkCallback<List<TicketDetailsBean>> cb) {
        FileUploadManager.upload(imageList, new FileUploadManager.OnUploadListener() {
            @Override
            public void onUploaded(List<String> urls) {
                // The URLs keep the order of the picked images; with no images the array is empty.
                JSONObject body = JKCssSDK.params("ticket_id", ticketId, "content", contentMsg, "images", new JSONArray(urls));
                JKCssSDK.getInstance().post(JKCssSDK.TICKET_REPLY, body, new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // The reply's own answer is not read; the fresh page from getTicketDetails
                        // is what reaches cb.
                        getTicketDetails(ticketId, 1, TicketDetailsActivity.PAGE_SIZE, cb);
                    }

                    @Override
                    public void onFail(String msg, int errorCode) {
                        cb.onFailure(errorCode, msg, null);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // An upload failure stops here, so no reply is posted without all its images.
                cb.onFailure(code, msg, null);
            }
        });
    }
}

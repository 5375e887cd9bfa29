package com.quanorix.android.game.sdk.css.mvp.ticketdetails;

import android.app.Activity;

import com.quanorix.android.game.core.network.NetworkCallback;
import com.quanorix.android.game.sdk.css.manager.FileUploadManager;
import com.quanorix.android.game.sdk.css.network.bean.TicketDetailsBean;

import java.util.ArrayList;
import java.util.List;

public interface ITicketDetailsBiz {
    /**
     * Loads one page of a ticket's messages; the first argument names the ticket.
     */
    void getTicketDetails(int status, int pageNum, int pageSize, NetworkCallback<List<TicketDetailsBean>> cb);

    /**
     * Sends a reply with its images; the callback gets the ticket's messages, the reply included.
     */
    void ticketReply(Activity activity, int ticketId, String contentMsg, ArrayList<FileUploadManager.ImageFile> imageList,
                     NetworkCallback<List<TicketDetailsBean>> cb);
}

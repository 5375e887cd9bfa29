package com.quanorix.android.game.sdk.css.mvp.ticketdetails;

import android.app.Activity;

import com.quanorix.android.game.core.network.NetworkCallback;
import com.quanorix.android.game.sdk.css.manager.FileUploadManager;
import com.quanorix.android.game.sdk.css.network.bean.TicketDetailsBean;

import java.util.ArrayList;
import java.util.List;

public class TicketDetailsBiz implements ITicketDetailsBiz {
    private static final String TODO = "TODO: Customer service: FAQ, tickets and the ticket screen";

    @Override
    public void getTicketDetails(int status, int pageNum, int pageSize, NetworkCallback<List<TicketDetailsBean>> cb) {
        throw new UnsupportedOperationException(TODO);
    }

    @Override
    public void ticketReply(Activity activity, int ticketId, String contentMsg, ArrayList<FileUploadManager.ImageFile> imageList,
                            NetworkCallback<List<TicketDetailsBean>> cb) {
        throw new UnsupportedOperationException(TODO);
    }
}

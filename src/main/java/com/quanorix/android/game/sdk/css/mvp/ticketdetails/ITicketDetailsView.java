/*
 * The screen side of the ticket page. The presenter takes the activity and the picked images from
 * it, and reports loaded messages, reply results, pick results and errors back through the show
 * methods.
 */
package com.quanorix.android.game.sdk.css.mvp.ticketdetails;

import android.app.Activity;

import com.quanorix.android.game.imagepicker.bean.ImageItem;
import com.quanorix.android.game.sdk.css.network.bean.TicketDetailsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The ticket screen as TicketDetailsPresenter drives it.
 */
public interface ITicketDetailsView {
    Activity getActivity();

    ArrayList<ImageItem> getImageList();

    void showPickResult(ArrayList<ImageItem> list);

    boolean isActivityFinishing();

    void showTicketDetailsSuccess(List<TicketDetailsBean> list);

    void showTicketDetailsFailure(int code, String reason);

    void showReplyTicketSuccess(List<TicketDetailsBean> list);

    void showReplyTicketFailure(int code, String reason);

    void showErrorTips(String tips);
}

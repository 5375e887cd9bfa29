/*
 * Binds each ticket message to a list row that holds two layouts, one for the player's own
 * messages and one for customer service replies. The sender field decides which layout is shown,
 * and the other is hidden. Within the shown layout, the message type selects either the text view
 * or the media container, and videos also show a play icon. Times arrive in seconds and are
 * formatted as a timestamp beside a label, and image or video content is a location that Glide
 * loads into the row's image view.
 */
package com.quanorix.android.game.sdk.css.mvp.ticketdetails.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.quanorix.android.game.core.utils.DateUtil;
import com.quanorix.android.game.core.widget.pullrecyclerview.BaseRecyclerAdapter;
import com.quanorix.android.game.core.widget.pullrecyclerview.BaseViewHolder;
import com.quanorix.android.game.sdk.css.R;
import com.quanorix.android.game.sdk.css.network.bean.TicketDetailsBean;

import java.util.List;

/**
 * The layoutId passed in must contain both sender layouts and every view id looked up in convert.
 */
public class TicketDetailsAdapter extends BaseRecyclerAdapter<TicketDetailsBean> {
    public TicketDetailsAdapter(Context context, int layoutId, List<TicketDetailsBean> dataList) {
        super(context, layoutId, dataList);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TicketDetailsBean ticketDetailsBean) {
        // A null item stops binding with an AssertionError that names this adapter.
        if(ticketDetailsBean == null){
            throw new AssertionError("TicketDetailsAdapter convert TicketDetailsBean is null");
        }
        String sender = ticketDetailsBean.getSender();
        String msgType = ticketDetailsBean.getMsgType();
        // Converts seconds to milliseconds for DateUtil; for example, 90 becomes 90000, and the
        // 1000L keeps the product in long arithmetic.
        long createTime = ticketDetailsBean.getCreateTime() * 1000L;
        String content = ticketDetailsBean.getContent();

        ConstraintLayout clUser = baseViewHolder.getView().findViewById(R.id.jk_css_cl_ticket_details_user);
        ConstraintLayout clCs = baseViewHolder.getView().findViewById(R.id.jk_css_cl_ticket_details_cs);
        // The sender is uppercased before it is compared with the enum name, so "player" and
        // "Player" both select the user layout.
        if(TicketDetailsBean.SenderType.PLAYER.toString().equals(sender.toUpperCase())){
            clUser.setVisibility(View.VISIBLE);
            clCs.setVisibility(View.GONE);

            TextView tvUserTime = baseViewHolder.getView().findViewById(R.id.jk_css_tv_ticket_details_user_time_user);
            // Player rows put the time first and the "me" label after it, separated by two spaces.
            tvUserTime.setText(String.format("%s  %s",DateUtil.getStringByFormat(createTime, "yyyy-MM-dd HH:mm:ss"),  mContext.getResources().getString(R.string.jk_css_string_me)));
            TextView tvContentUser = baseViewHolder.getView().findViewById(R.id.jk_css_tv_ticket_details_content_user);
            FrameLayout mediaContainer = baseViewHolder.getView().findViewById(R.id.jk_css_ll_media_container_user);
            ShapeableImageView ivMediaUser = baseViewHolder.getView().findViewById(R.id.jk_css_siv_ticket_details_media_user);
            ImageView ivPlayIcon = baseViewHolder.getView().findViewById(R.id.jk_css_iv_video_play_icon);

            // Each case sets the visibility of both the text view and the media container, so a
            // row recycled from another message type shows only the right one.
            switch (msgType) {
                case "txt":
                    tvContentUser.setText(String.valueOf(content));
                    tvContentUser.setVisibility(View.VISIBLE);
                    mediaContainer.setVisibility(View.GONE);
                    break;
                case "img":
                    Glide.with(mContext).load(content).into(ivMediaUser);
                    tvContentUser.setVisibility(View.GONE);
                    mediaContainer.setVisibility(View.VISIBLE);
                    ivPlayIcon.setVisibility(View.GONE);
                    break;
                // Videos use the same image view as images and differ only in showing the play
                // icon.
                case "video":
                    Glide.with(mContext).load(content).into(ivMediaUser);
                    tvContentUser.setVisibility(View.GONE);
                    mediaContainer.setVisibility(View.VISIBLE);
                    ivPlayIcon.setVisibility(View.VISIBLE);
                    break;
            }
        } else if (TicketDetailsBean.SenderType.CS.toString().toUpperCase().equals(sender.toUpperCase())) {
            clUser.setVisibility(View.GONE);
            clCs.setVisibility(View.VISIBLE);

            TextView tvCsTime = baseViewHolder.getView().findViewById(R.id.jk_css_tv_ticket_details_user_time_cs);
            // Customer service rows reverse the order: the label comes first, then the formatted
            // time.
            tvCsTime.setText(String.format("%s  %s", mContext.getResources().getString(R.string.jk_css_string_cs), DateUtil.getStringByFormat(createTime, "yyyy-MM-dd HH:mm:ss")));

            TextView tvContentCs = baseViewHolder.getView().findViewById(R.id.jk_css_tv_ticket_details_content_cs);
            FrameLayout mediaContainer = baseViewHolder.getView().findViewById(R.id.jk_css_ll_media_container_cs);
            ShapeableImageView ivMediaCs = baseViewHolder.getView().findViewById(R.id.jk_css_siv_ticket_details_media_cs);
            ImageView ivPlayIcon = baseViewHolder.getView().findViewById(R.id.jk_css_iv_video_play_icon);

            switch (msgType) {
                case "txt":
                    tvContentCs.setText(String.valueOf(content));
                    tvContentCs.setVisibility(View.VISIBLE);
                    // Hides the media image view too, which the img and video cases turn back on.
                    ivMediaCs.setVisibility(View.GONE);
                    mediaContainer.setVisibility(View.GONE);
                    break;
                case "img":
                    Glide.with(mContext).load(content).into(ivMediaCs);
                    // a recycled text row may have hidden the media view
                    ivMediaCs.setVisibility(View.VISIBLE);
                    tvContentCs.setVisibility(View.GONE);
                    mediaContainer.setVisibility(View.VISIBLE);
                    ivPlayIcon.setVisibility(View.GONE);
                    break;
                case "video":
                    Glide.with(mContext).load(content).into(ivMediaCs);
                    ivMediaCs.setVisibility(View.VISIBLE);
                    tvContentCs.setVisibility(View.GONE);
                    mediaContainer.setVisibility(View.VISIBLE);
                    ivPlayIcon.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}

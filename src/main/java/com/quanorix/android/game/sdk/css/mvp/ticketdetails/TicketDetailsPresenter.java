/*
 * Turns actions on the ticket details screen into calls to a ticket business object and an image
 * picker, then delivers the results back to the view. Network callbacks for loading details and
 * for sending a reply are packed into Message objects and posted to a Handler, so the view methods
 * run on the looper thread that built the presenter rather than on the callback's thread. The
 * handler reaches the presenter only through a weak reference and drops any message once the view
 * reports its activity as finishing. Image picking and preview both return the chosen items
 * through the view's showPickResult.
 */
package com.quanorix.android.game.sdk.css.mvp.ticketdetails;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.quanorix.android.game.core.network.NetworkCallback;
import com.quanorix.android.game.imagepicker.ImagePicker;
import com.quanorix.android.game.imagepicker.bean.ImageItem;
import com.quanorix.android.game.imagepicker.data.OnImagePickCompleteListener;
import com.quanorix.android.game.sdk.css.R;
import com.quanorix.android.game.sdk.css.helper.ImagePickerHelper;
import com.quanorix.android.game.sdk.css.imagepicker.style.custom.CustomImgPickerPresenter;
import com.quanorix.android.game.sdk.css.manager.FileUploadManager;
import com.quanorix.android.game.sdk.css.network.bean.TicketDetailsBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TicketDetailsPresenter {
    public static final String TAG = TicketDetailsPresenter.class.getSimpleName();

    /**
     * Performs the network requests; it is the TicketDetailsBiz created in the constructor.
     */
    private ITicketDetailsBiz mTicketDetailsBiz;
    private ITicketDetailsView mTicketDetailsView;
    /**
     * Every network result passes through this handler before it reaches the view.
     */
    private UIHandler mHandler;
    /**
     * Message.what codes shared by the callbacks and handleUIMessage; success messages carry the
     * result list in obj, and failure messages carry the error code in arg1 and the reason string
     * in obj.
     */
    public static final int FLAG_SHOW_TICKET_DETAILS_SUCCESS = 1;
    public static final int FLAG_SHOW_TICKET_DETAILS_FAILURE = 2;
    public static final int FLAG_SHOW_REPLY_TICKET_SUCCESS = 3;
    public static final int FLAG_SHOW_REPLY_TICKET_FAILURE = 4;
    private CustomImgPickerPresenter mCustomImgPickerPresenter;


    public TicketDetailsPresenter(ITicketDetailsView ticketDetailsView) {
        this.mTicketDetailsBiz = new TicketDetailsBiz();
        this.mTicketDetailsView = ticketDetailsView;
        // Handler() binds to the current thread's Looper, so the presenter must be built on a
        // thread that has one, normally the main thread, or this constructor throws.
        this.mHandler = new UIHandler(this);
        mCustomImgPickerPresenter = new CustomImgPickerPresenter();
    }

    /**
     * Requests ticket messages for the given status and paging values; nothing is returned here,
     * and the outcome arrives later at showTicketDetailsSuccess or showTicketDetailsFailure
     * through the handler.
     */
    public void getTicketDetails(int status, int pageNum, int pageSize) {
        mTicketDetailsBiz.getTicketDetails(status, pageNum, pageSize, new NetworkCallback<List<TicketDetailsBean>>() {

            @Override
            public void onSuccess(List<TicketDetailsBean> result, Bundle extras) {
                Message message = new Message();
                message.what = FLAG_SHOW_TICKET_DETAILS_SUCCESS;
                message.obj = result;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(int code, String reason, Bundle extras) {
                Message message = new Message();
                message.what = FLAG_SHOW_TICKET_DETAILS_FAILURE;
                message.arg1 = code;
                message.obj = reason;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Opens the picker from the view's activity and passes the selected items to showPickResult,
     * skipping that call if the view reference is null.
     */
    public void toImagePicker() {
        ImagePickerHelper.getInstance().pick(mTicketDetailsView.getActivity(), new ImagePickerHelper.OnPickImageListener() {
            @Override
            public void onPick(ArrayList<ImageItem> list) {
                if(mTicketDetailsView != null) {
                    mTicketDetailsView.showPickResult(list);
                }
            }
        });
    }

    /**
     * Previews the view's current image list starting at index position; the items returned when
     * the preview completes are passed back to showPickResult.
     */
    public void preImages(int position) {
        ImagePicker.preview(mTicketDetailsView.getActivity(), mCustomImgPickerPresenter, mTicketDetailsView.getImageList(), position, new OnImagePickCompleteListener() {
            @Override
            public void onImagePickComplete(ArrayList<ImageItem> items) {
                mTicketDetailsView.showPickResult(items);
            }
        });
    }

    /**
     * Sends the reply text and attached images for ticketId; results are routed the same way as in
     * getTicketDetails, but to the reply success or failure view methods.
     */
    public void replyTicket(int ticketId, String contentMsg, ArrayList<FileUploadManager.ImageFile> imageList){
        mTicketDetailsBiz.ticketReply(mTicketDetailsView.getActivity(), ticketId, contentMsg, imageList, new NetworkCallback<List<TicketDetailsBean>>() {
            @Override
            public void onSuccess(List<TicketDetailsBean> result, Bundle extras) {
                Message message = new Message();
                message.what = FLAG_SHOW_REPLY_TICKET_SUCCESS;
                message.obj = result;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(int code, String reason, Bundle extras) {
                Message message = new Message();
                message.what = FLAG_SHOW_REPLY_TICKET_FAILURE;
                message.arg1 = code;
                message.obj = reason;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Static nested class holding only a weak reference, so pending messages do not keep the
     * presenter and its view reachable.
     */
    private static class UIHandler extends Handler {
        private WeakReference<TicketDetailsPresenter> mWeakRef = null;

        public UIHandler(TicketDetailsPresenter presenter) {
            this.mWeakRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            TicketDetailsPresenter presenter = mWeakRef.get();
            if(presenter != null) {

                // A message that arrives after the activity has started finishing is logged with
                // its what code and dropped instead of updating views.
                if (!presenter.mTicketDetailsView.isActivityFinishing()) {
                    presenter.handleUIMessage(msg);
                } else {
                    Log.w(TAG, "# WW: finishing is true " + msg.what);
                }
            }
        }
    }

    /**
     * Dispatches on message.what; each cast matches what the sending callback stored in obj, and
     * an unknown code is ignored.
     */
    private void handleUIMessage(Message message) {

        switch (message.what) {
            case FLAG_SHOW_TICKET_DETAILS_SUCCESS:
                mTicketDetailsView.showTicketDetailsSuccess((List<TicketDetailsBean>) message.obj);
                break;
            case FLAG_SHOW_TICKET_DETAILS_FAILURE:
                mTicketDetailsView.showTicketDetailsFailure(message.arg1, (String) message.obj);
                break;
            case FLAG_SHOW_REPLY_TICKET_SUCCESS:
                mTicketDetailsView.showReplyTicketSuccess((List<TicketDetailsBean>) message.obj);
                break;
            case FLAG_SHOW_REPLY_TICKET_FAILURE:
                mTicketDetailsView.showReplyTicketFailure(message.arg1, (String) message.obj);
                break;
        }
    }

    /**
     * Returns false and shows the error tip from resources when contentMsg is null or empty; a
     * string of spaces such as " " passes, because TextUtils.isEmpty checks only the length.
     */
    public boolean checkSubmit(String contentMsg) {
        if(TextUtils.isEmpty(contentMsg)){
            mTicketDetailsView.showErrorTips(mTicketDetailsView.getActivity().getResources().getString(R.string.jk_css_string_check_limit_problem_desc));
            return false;
        }
        return true;
    }
}

/*
 * Shows one ticket's messages and lets the player send a reply with picked images. start passes
 * the ticket id and the caller's language tag. onCreate applies that language, builds the list and
 * buttons, and has TicketDetailsPresenter load the first page. Clicks go to the presenter, which
 * reports back through the ITicketDetailsView methods. mMessages backs the adapter, and mImages
 * holds the images chosen for the next reply.
 */
package com.quanorix.android.game.sdk.css.mvp.ticketdetails;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quanorix.android.game.imagepicker.bean.ImageItem;
import com.quanorix.android.game.sdk.css.R;
import com.quanorix.android.game.sdk.css.manager.FileUploadManager;
import com.quanorix.android.game.sdk.css.mvp.ticketdetails.adapter.TicketDetailsAdapter;
import com.quanorix.android.game.sdk.css.network.bean.TicketDetailsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The messages of one ticket, a reply box and the images picked for the reply.
 */
public class TicketDetailsActivity extends Activity implements ITicketDetailsView, View.OnClickListener {
    private static final String EXTRA_TICKET_ID = "ticket_id";
    private static final String EXTRA_LOCALE = "locale";
    /**
     * Page size for both the first load here and the reload after a reply in TicketDetailsBiz.
     */
    static final int PAGE_SIZE = 50;

    private final List<TicketDetailsBean> mMessages = new ArrayList<>();
    /**
     * The same list is handed out by getImageList and turned into upload files on send.
     */
    private final ArrayList<ImageItem> mImages = new ArrayList<>();
    private TicketDetailsPresenter mPresenter;
    private TicketDetailsAdapter mAdapter;
    private ListView mListView;
    private EditText mEtReply;
    private ImageView mIvReplyImage;
    private int mTicketId;

    /**
     * Opens the ticket in the caller's language, which setLanguage may have changed.
     */
    public static void start(Activity caller, int ticketId) {
        Intent intent = new Intent(caller, TicketDetailsActivity.class);
        intent.putExtra(EXTRA_TICKET_ID, ticketId);
        // Sent as a BCP 47 tag so the new screen can rebuild the same Locale.
        intent.putExtra(EXTRA_LOCALE, caller.getResources().getConfiguration().locale.toLanguageTag());
        caller.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setTitle and setContentView, so the title and layout strings resolve in the
        // caller's language.
        applyLocale(getIntent().getStringExtra(EXTRA_LOCALE));
        setTitle(R.string.jk_css_string_ticket_details);
        setContentView(R.layout.jk_css_activity_ticket_details);
        // 0 when the extra is missing.
        mTicketId = getIntent().getIntExtra(EXTRA_TICKET_ID, 0);

        mListView = findViewById(R.id.jk_css_lv_ticket_details);
        mEtReply = findViewById(R.id.jk_css_et_reply);
        mAdapter = new TicketDetailsAdapter(this, R.layout.jk_css_item_ticket_details, mMessages);
        mListView.setAdapter(mAdapter);
        findViewById(R.id.jk_css_btn_send).setOnClickListener(this);
        findViewById(R.id.jk_css_btn_add_image).setOnClickListener(this);
        mIvReplyImage = findViewById(R.id.jk_css_iv_reply_image);
        mIvReplyImage.setOnClickListener(this);

        mPresenter = new TicketDetailsPresenter(this);
        mPresenter.getTicketDetails(mTicketId, 1, PAGE_SIZE);
    }

    private void applyLocale(String languageTag) {
        // No tag leaves the device language in place.
        if (TextUtils.isEmpty(languageTag)) {
            return;
        }
        Configuration config = new Configuration(getResources().getConfiguration());
        config.setLocale(Locale.forLanguageTag(languageTag));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jk_css_btn_add_image) {
            mPresenter.toImagePicker();
        } else if (v.getId() == R.id.jk_css_iv_reply_image) {
            // The thumbnail shows the first picked image, so the preview starts at index 0.
            mPresenter.preImages(0);
        } else if (v.getId() == R.id.jk_css_btn_send) {
            String content = mEtReply.getText().toString().trim();
            // Only content the presenter accepts is sent; the images go as their file paths, in
            // pick order.
            if (mPresenter.checkSubmit(content)) {
                ArrayList<FileUploadManager.ImageFile> files = new ArrayList<>();
                for (ImageItem item : mImages) {
                    files.add(new FileUploadManager.ImageFile(item.path));
                }
                mPresenter.replyTicket(mTicketId, content, files);
            }
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public ArrayList<ImageItem> getImageList() {
        return mImages;
    }

    /**
     * The images going with the reply; null (nothing picked) keeps the earlier ones.
     */
    @Override
    public void showPickResult(ArrayList<ImageItem> list) {
        if (list == null) {
            return;
        }
        mImages.clear();
        mImages.addAll(list);
        // Clears the old thumbnail first, so a stale image does not stay on screen while Glide
        // loads or when the list is empty.
        mIvReplyImage.setImageDrawable(null);
        mIvReplyImage.setVisibility(mImages.isEmpty() ? View.GONE : View.VISIBLE);
        if (!mImages.isEmpty()) {
            Glide.with(this).load(mImages.get(0).path).into(mIvReplyImage);
        }
    }

    @Override
    public boolean isActivityFinishing() {
        return isFinishing();
    }

    @Override
    public void showTicketDetailsSuccess(List<TicketDetailsBean> list) {
        mMessages.clear();
        if (list != null) {
            mMessages.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
        // Jumps to the end of the list after each load or reply.
        mListView.setSelection(mAdapter.getCount() - 1);
    }

    @Override
    public void showTicketDetailsFailure(int code, String reason) {
        // The code and reason fill the placeholders of the request-failed string.
        showErrorTips(getString(R.string.jk_css_string_request_failed, code, reason));
    }

    /**
     * The reply answers with the ticket's messages, the reply included; the sent text and
     * images are cleared.
     */
    @Override
    public void showReplyTicketSuccess(List<TicketDetailsBean> list) {
        showTicketDetailsSuccess(list);
        mEtReply.setText("");
        // An empty list, not null, so showPickResult clears the sent images and hides the
        // thumbnail; null would keep them.
        showPickResult(new ArrayList<ImageItem>());
    }

    @Override
    public void showReplyTicketFailure(int code, String reason) {
        showErrorTips(getString(R.string.jk_css_string_request_failed, code, reason));
    }

    @Override
    public void showErrorTips(String tips) {
        Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
    }
}

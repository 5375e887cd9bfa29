/*
 * Builds a title-less message dialog from the jk_confirm_dialog layout, with chainable setters for
 * the message and the button texts. Each text setter also switches which buttons are visible, so
 * whichever of the two runs last decides between the single button and the pair. Click listeners
 * are set separately and replace the default dismiss.
 */
package com.evlato.sdk.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evlato.sdk.R;

/**
 * A message with either one button or a cancel/confirm pair. Every button dismisses the dialog
 * until a listener is set for it.
 */
public class ConfirmDialog extends Dialog {
    private final TextView messageView;
    private final Button cancelButton;
    private final Button confirmButton;
    private final Button singleButton;

    public ConfirmDialog(Context context) {
        super(context);
        // The window feature has to be requested before setContentView; the platform rejects a
        // feature request once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jk_confirm_dialog);
        messageView = findViewById(R.id.jk_confirm_message);
        cancelButton = findViewById(R.id.jk_confirm_cancel);
        confirmButton = findViewById(R.id.jk_confirm_ok);
        singleButton = findViewById(R.id.jk_confirm_single);
        // One shared listener gives every button the close-on-click default.
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        // Going through the public setters means that a replacement listener which should still
        // close the dialog has to call dismiss itself.
        setCancelListener(dismiss);
        setConfirmListener(dismiss);
        setSingleListener(dismiss);
    }

    public ConfirmDialog setMessage(int stringRes) {
        messageView.setText(stringRes);
        return this;
    }

    /**
     * Shows the single button only.
     */
    public ConfirmDialog setSingleButtonText(int stringRes) {
        singleButton.setText(stringRes);
        showPair(false);
        return this;
    }

    /**
     * Shows the cancel/confirm pair only.
     */
    public ConfirmDialog setButtonTexts(int cancelRes, int confirmRes) {
        cancelButton.setText(cancelRes);
        confirmButton.setText(confirmRes);
        showPair(true);
        return this;
    }

    /**
     * With pair true, cancel and confirm are VISIBLE and single is GONE; with false, the reverse.
     * GONE also frees the buttons' layout space.
     */
    private void showPair(boolean pair) {
        cancelButton.setVisibility(pair ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(pair ? View.VISIBLE : View.GONE);
        singleButton.setVisibility(pair ? View.GONE : View.VISIBLE);
    }

    /**
     * The listener setters return void, unlike the text setters, so they cannot be chained.
     */
    public void setSingleListener(View.OnClickListener listener) {
        singleButton.setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }
}

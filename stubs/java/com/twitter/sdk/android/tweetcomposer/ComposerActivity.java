// Stand-in for Twitter Kit's tweet composer: shows the tweet; Tweet (android:button1) posts it and broadcasts the upload's outcome, Back discards it.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.twitter.sdk.android.core.TwitterSession;

import java.io.InputStream;

public class ComposerActivity extends Activity {
    private static final int MAX_LENGTH = 280;

    private EditText text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        text = new EditText(this);
        text.setId(android.R.id.edit);
        text.setText(getIntent().getStringExtra("text"));
        layout.addView(text);
        Button tweet = new Button(this);
        tweet.setId(android.R.id.button1);
        tweet.setText("Tweet");
        tweet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post();
            }
        });
        layout.addView(tweet);
        setContentView(layout);
    }

    /**
     * The upload fails for a tweet over 280 characters or an image that cannot be read.
     */
    private void post() {
        Intent outcome;
        // Nothing is uploaded here: the outcome is decided on the device from the text length and
        // image alone, then broadcast at once.
        if (text.getText().length() <= MAX_LENGTH && imageReadable()) {
            outcome = new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS")
                    .putExtra("EXTRA_TWEET_ID", System.currentTimeMillis());
        } else {
            outcome = new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE")
                    .putExtra("EXTRA_RETRY_INTENT", getIntent());
        }
        sendBroadcast(outcome.setPackage(getPackageName()));
        finish();
    }

    private boolean imageReadable() {
        String image = getIntent().getStringExtra("image");
        if (image == null) {
            return true;
        }
        try (InputStream in = getContentResolver().openInputStream(Uri.parse(image))) {
            return in != null && in.read() >= 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static class Builder {
        private final Context context;
        private String text;
        private Uri image;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            // The session is ignored here, unlike Twitter Kit, which requires a non-null session
            // before it builds the intent.
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Intent createIntent() {
            Intent intent = new Intent(context, ComposerActivity.class);
            intent.putExtra("text", text);
            if (image != null) {
                intent.putExtra("image", image.toString());
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            return intent;
        }
    }
}

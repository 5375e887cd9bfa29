// Stand-in for Twitter Kit's tweet composer: its Builder makes the intent that opens the composer.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity {
    private static final String ACTION = "com.twitter.sdk.android.tweetcomposer.COMPOSE";

    public static class Builder {
        private TwitterSession session;
        private String text;
        private Uri image;

        public Builder(Context context) {
        }

        public Builder session(TwitterSession session) {
            this.session = session;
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
            Intent intent = new Intent(ACTION);
            intent.putExtra("text", text);
            if (image != null) {
                intent.putExtra("image", image.toString());
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            if (session != null) {
                intent.putExtra("uid", session.getUserId());
                intent.putExtra("user_name", session.getUserName());
            }
            return intent;
        }
    }
}

// Stand-in for Glide's request manager: starts a request for one source.
package com.bumptech.glide;

import android.graphics.drawable.Drawable;

public class RequestManager {
    RequestManager() {
    }

    public RequestBuilder<Drawable> load(String source) {
        return new RequestBuilder<>(source);
    }
}

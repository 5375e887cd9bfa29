// Stand-in for the Glide image loader: loads local image files and http(s) images into views.
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}

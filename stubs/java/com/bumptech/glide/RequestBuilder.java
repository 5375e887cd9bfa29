// Stand-in for Glide's request builder: puts an existing local file (path or file:// URI) into the view, else leaves the view as is.
package com.bumptech.glide;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;

public class RequestBuilder<T> {
    private final String source;

    RequestBuilder(String source) {
        this.source = source;
    }

    public void into(ImageView view) {
        if (source == null) {
            return;
        }
        String path = source.startsWith("file://") ? Uri.parse(source).getPath() : source;
        if (path == null || !path.startsWith("/") || !new File(path).isFile()) {
            return;
        }
        Drawable drawable = Drawable.createFromPath(path);
        if (drawable != null) {
            view.setImageDrawable(drawable);
        }
    }
}

// Stand-in for Glide's request builder: puts an existing local file (path or file:// URI), or an http(s) image fetched at once, into the view, else leaves the view as is.
package com.bumptech.glide;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class RequestBuilder<T> {
    private final String source;

    RequestBuilder(String source) {
        this.source = source;
    }

    public void into(ImageView view) {
        if (source == null) {
            return;
        }
        if (source.startsWith("http://") || source.startsWith("https://")) {
            try (InputStream in = new URL(source).openStream()) {
                Drawable drawable = Drawable.createFromStream(in, source);
                if (drawable != null) {
                    view.setImageDrawable(drawable);
                }
            } catch (IOException e) {
                // Glide leaves the view as it is when a load fails.
            }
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

/*
 * Returns Typeface.DEFAULT whatever context is passed.
 */
package com.evlato.sdk.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtils {
    public static Typeface getTypeface(Context context) {
        return Typeface.DEFAULT;
    }
}

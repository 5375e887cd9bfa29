/*
 * needsFullScreen always reports true. setFullScreen sets FLAG_FULLSCREEN on a window and does
 * nothing for a null window.
 */
package com.evlato.sdk.utils;

import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {
    public static boolean needsFullScreen() {
        return true;
    }

    public static void setFullScreen(Window window) {
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}

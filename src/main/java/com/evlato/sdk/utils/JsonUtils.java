/*
 * Makes a new Gson that writes <, > and & as they are instead of as unicode escapes.
 */
package com.evlato.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtils {
    public static Gson createGson() {
        return new GsonBuilder().disableHtmlEscaping().create();
    }
}

/*
 * Holds the media type used for JSON request bodies.
 */
package com.evlato.sdk.config;

public class RequestConfig {
    public static final String CONTENT_TYPE_JSON = "application/json";
}

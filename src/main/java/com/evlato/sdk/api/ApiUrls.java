/*
 * Holds the relative paths of the server endpoints as string constants, covering payment mode and
 * orders, remote configuration, event logging and account operations. Each path starts with a
 * slash, and all but the help page carry the v1 version segment.
 */
package com.evlato.sdk.api;

/**
 * Server paths, resolved against server_url by HttpRequest.
 */
public class ApiUrls {
    public static final String PAY_MODE_CONFIG = "/v1/pay/mode_config";
    public static final String CREATE_ORDER = "/v1/order/create";
    public static final String QUERY_ORDER = "/v1/order/query";
    public static final String VERIFY_ORDER = "/v1/order/verify";
    public static final String SUBSCRIPTIONS = "/v1/order/subscriptions";
    public static final String AB_TEST = "/v1/config/abtest";
    public static final String HOT_UPDATE = "/v1/config/hot_update";
    public static final String CHANNEL_CONFIG = "/v1/config/channel";
    public static final String EVENT_LOG = "/v1/event/log";
    /**
     * Account paths: guest sign-in, third-party sign-in, and binding an account or an email.
     */
    public static final String GUEST_LOGIN = "/v1/account/guest_login";
    public static final String THIRD_LOGIN = "/v1/account/third_login";
    public static final String BIND_ACCOUNT = "/v1/account/bind";
    public static final String BIND_EMAIL = "/v1/account/bind_email";
    /** The help page, opened in the browser. */
    public static final String HELP_PAGE = "/help";
}

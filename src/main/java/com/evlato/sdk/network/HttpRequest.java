/*
 * Describes one request built through a fluent Builder: a target URL, a content type, headers in
 * insertion order and a string body. The constructor passes the URL through resolve, so the
 * server_url config value read at build() time decides the URL the request keeps.
 */
package com.evlato.sdk.network;

import com.braletor.utils.TrackSdkConfig;
import com.evlato.sdk.utils.LogUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One server request. build() resolves the url against the configured server_url: a path is
 * appended to it, and an absolute URL on one of the maker's hosts keeps its path and takes the
 * server_url's origin. It is sent as a POST.
 */
public class HttpRequest {
    /**
     * Hosts whose absolute URLs are moved to the configured server's origin. Any other host is
     * left alone.
     */
    private static final String[] SERVER_HOSTS = {"api.payment.example", "api.billing.example"};

    private final String url;
    private final String contentType;
    private final Map<String, String> headers;
    private final String body;

    private HttpRequest(Builder builder) {
        url = resolve(builder.url);
        contentType = builder.contentType;
        headers = builder.headers;
        body = builder.body;
    }

    public String getUrl() {
        return url;
    }

    public String getContentType() {
        return contentType;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    private static String resolve(String url) {
        String server = TrackSdkConfig.getInstance().get("server_url");
        // With no URL, or no server_url configured, the URL is used unchanged.
        if (url == null || server == null || server.isEmpty()) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return server + (url.startsWith("/") ? url : "/" + url);
        }
        try {
            URI uri = new URI(url);
            for (String host : SERVER_HOSTS) {
                if (host.equals(uri.getHost())) {
                    URI base = new URI(server);
                    return base.getScheme() + "://" + base.getRawAuthority() + uri.getRawPath()
                            + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
                }
            }
        } catch (URISyntaxException e) {
            // A URL that does not parse is logged and returned unchanged.
            LogUtils.e("HttpRequest bad url " + url, e);
        }
        return url;
    }

    public static class Builder {
        private final String url;
        private String contentType;
        /**
         * LinkedHashMap keeps headers in the order they were added; adding the same name twice
         * keeps the last value.
         */
        private final Map<String, String> headers = new LinkedHashMap<>();
        private String body;

        public Builder(String url) {
            this.url = url;
        }

        public Builder setType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}

/*
 * Runs HTTP POSTs off the main thread and reports each outcome back on the main looper. send
 * counts the request as pending and queues a task on a cached pool of daemon threads. That task
 * writes the request through open, reads the reply with read, and hands the status and body to
 * deliver. deliver posts to the main looper, where the pending count is lowered and the status and
 * JSON code choose the callback. The singleton keeps only the application context.
 */
package com.evlato.sdk.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.braletor.utils.NetworkUtils;
import com.evlato.sdk.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends HttpRequests on a background executor and delivers the results on the main looper:
 * IOException -> onFail(message, -1); status other than 200 -> onFail(body, status); a JSON object
 * body whose "code" is not 0 -> onFail(message, code); else onSuccess(body).
 */
public class NetworkChecker {
    /**
     * Applies to both connecting and reading, so a server that stays silent fails the request
     * after 15 seconds of waiting at either stage.
     */
    private static final int TIMEOUT_MS = 15000;
    private static NetworkChecker instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Requests sent whose answer is not delivered yet. */
    private final AtomicInteger pending = new AtomicInteger();
    /**
     * Daemon threads do not keep the process alive. The cached pool starts a thread per concurrent
     * request and reuses idle ones.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "NetworkChecker");
            thread.setDaemon(true);
            return thread;
        }
    });

    private NetworkChecker(Context context) {
        // The application context is kept instead of the caller's, so an activity passed in is not
        // held by the singleton.
        this.context = context.getApplicationContext();
    }

    public static NetworkChecker getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkChecker.class) {
                if (instance == null) {
                    instance = new NetworkChecker(context);
                }
            }
        }
        return instance;
    }

    public boolean isConnected() {
        return NetworkUtils.isNetworkConnected(context);
    }

    public void send(final HttpRequest request, final ResponseCallback callback) {
        pending.incrementAndGet();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int status;
                String body;
                try {
                    HttpURLConnection connection = open(request);
                    status = connection.getResponseCode();
                    // Statuses of 400 and above read the error stream, so the server's error body
                    // reaches onFail instead of an exception being thrown.
                    body = read(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
                    connection.disconnect();
                } catch (IOException e) {
                    LogUtils.e("NetworkChecker " + request.getUrl() + " failed: " + e);
                    // -1 marks a transport failure rather than a real HTTP status, and the
                    // exception message takes the place of the body.
                    status = -1;
                    body = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                deliver(callback, status, body);
            }
        });
    }

    private static HttpURLConnection open(HttpRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", request.getContentType());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        // The body is sent as UTF-8, matching how read decodes the reply.
        out.write(request.getBody().getBytes(StandardCharsets.UTF_8));
        out.close();
        return connection;
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream can return null when there is no error body, and that reads as an empty
        // string.
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private void deliver(final ResponseCallback callback, final int status, final String body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                pending.decrementAndGet();
                // Any status other than 200, including 201 and 204, goes to onFail with the raw
                // body.
                if (status != 200) {
                    callback.onFail(body, status);
                    return;
                }
                int code = 0;
                String message = body;
                try {
                    JSONObject json = new JSONObject(body);
                    // A missing code counts as 0, and a missing message becomes an empty string.
                    // Example: {"code":1003,"message":"bad sign"} gives onFail("bad sign", 1003),
                    // while {"code":0} or a non-object body such as [1] gives onSuccess with the
                    // whole body.
                    code = json.optInt("code", 0);
                    message = json.optString("message");
                } catch (JSONException e) {
                    // Not a JSON object: passed on as it is.
                }
                if (code != 0) {
                    callback.onFail(message, code);
                } else {
                    callback.onSuccess(body);
                }
            }
        });
    }
}

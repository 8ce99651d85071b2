/*
 * Runs each request on a daemon thread from one shared cached pool and reports the result through
 * one of two callback styles. Callback gets every server answer through onResponse and uses
 * onFailure only for I/O errors. XCallback splits on status 200. Both styles use execute, which
 * picks the target URL, sends the headers and body, reads the whole reply into a Response and
 * always disconnects. Callbacks run on the pool thread, so a caller that touches views has to post
 * back to the main thread itself.
 */
package com.zenratra.utils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's HTTP client: each request runs on a background thread over HttpURLConnection, and its
 * callback is called on that thread.
 *
 * The system property {@value #SERVER_PROPERTY} names a server (e.g. http://127.0.0.1:8080) that
 * every request goes to instead of its own host, the fixed address included; the request's path
 * and query stay, and its own host goes along as the X-Forwarded-Host header. Without the
 * property, a request for the fixed address {@value #FIXED_HOST} fails at once.
 */
public class HttpUtils {
    public static final String SERVER_PROPERTY = "analytics.server";
    static final String FIXED_HOST = "203.0.113.10";
    private static final int TIMEOUT_MS = 15000;

    /**
     * The cached pool starts threads as needed and reuses idle ones. Daemon threads do not keep
     * the process alive just for a pending send.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void post(final String url, final HashMap<String, String> headers, final String body,
                            final Callback callback) {
        call("POST", url, headers, body, callback);
    }

    public static void get(final String url, final Callback callback) {
        call("GET", url, null, null, callback);
    }

    public static void post(final String url, final String json, final XCallback callback) {
        final HashMap<String, String> headers = new HashMap<String, String>();
        // Always sent as JSON. When json is null, execute writes no body at all.
        headers.put("content-type", "application/json;charset=UTF-8");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = execute("POST", url, headers, json);
                } catch (IOException e) {
                    // On an I/O error a fresh Response keeps responseCode at -1, so onFailure
                    // receives -1 as the status and the exception message, or "null", as the
                    // content.
                    response = new Response();
                    response.errorCode = -1;
                    response.errorMsg = String.valueOf(e.getMessage());
                    callback.onFailure(response, response.responseCode, response.errorMsg);
                    return;
                }
                if (response.responseCode == 200) {
                    callback.onResponse(response);
                } else {
                    // Every status other than 200 comes here, 3xx and 4xx alike, with the reply
                    // body decoded as UTF-8. The body is empty when no stream came back.
                    callback.onFailure(response, response.responseCode,
                            new String(response.responseContent, StandardCharsets.UTF_8));
                }
            }
        });
    }

    private static void call(final String method, final String url, final Map<String, String> headers,
                             final String body, final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = execute(method, url, headers, body);
                } catch (IOException e) {
                    // Only the method and URL are handed back with the exception, including the
                    // refusal of the fixed address.
                    callback.onFailure(new Request(method, url), e);
                    return;
                }
                callback.onResponse(response);
            }
        });
    }

    private static Response execute(String method, String url, Map<String, String> headers, String body)
            throws IOException {
        URL original = new URL(url);
        URL target = original;
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && !server.isEmpty()) {
            target = new URL(server.replaceAll("/+$", "") + original.getFile());
        } else if (FIXED_HOST.equals(original.getHost())) {
            // Thrown before any connection is opened, so no socket is made for this address.
            throw new IOException(FIXED_HOST + " is not called: the property " + SERVER_PROPERTY + " is not set");
        }
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(method);
            // Comparing references works here because target is reassigned only when the property
            // is set.
            if (target != original) {
                connection.setRequestProperty("X-Forwarded-Host", original.getHost());
            }
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            Response response = new Response();
            response.responseCode = connection.getResponseCode();
            // For statuses of 400 and up the body is on the error stream, and getInputStream would
            // throw. The error stream may be null, which leaves the content empty.
            InputStream in = response.responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    content.write(buffer, 0, n);
                }
                in.close();
                response.responseContent = content.toByteArray();
            }
            // Only 200 counts as success, so 201 or 204 also carry an errorCode and the server's
            // reason phrase.
            if (response.responseCode != 200) {
                response.errorCode = response.responseCode;
                response.errorMsg = connection.getResponseMessage();
            }
            return response;
        } finally {
            // Runs on success and on failure, after the body has been copied out.
            connection.disconnect();
        }
    }
}

package com.zenratra.utils.http;

/**
 * A request HttpUtils made: handed back to Callback.onFailure.
 */
public class Request {
    public final String method;
    public final String url;

    public Request(String method, String url) {
        this.method = method;
        this.url = url;
    }
}

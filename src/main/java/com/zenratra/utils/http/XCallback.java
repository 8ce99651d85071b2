package com.zenratra.utils.http;

/**
 * onResponse only for status 200; onFailure for any other status and for I/O errors (status -1),
 * always with a Response.
 */
public interface XCallback {
    void onFailure(Response response, int statusCode, String content);

    void onResponse(Response response);
}

package com.zenratra.utils.http;

import java.io.IOException;

/**
 * onResponse for any answer the server gives, whatever its status; onFailure when none came.
 */
public interface Callback {
    void onFailure(Request request, IOException e);

    void onResponse(Response response);
}

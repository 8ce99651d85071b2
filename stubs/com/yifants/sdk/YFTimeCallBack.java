/*
 * Stand-in for the new ad SDK's server-time callback (its server is not rebuilt here).
 */
package com.yifants.sdk;

public interface YFTimeCallBack {
    void onSuccess(String time);

    void onFail(int code, String message);
}

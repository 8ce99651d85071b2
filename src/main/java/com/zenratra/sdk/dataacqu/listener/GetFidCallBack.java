package com.zenratra.sdk.dataacqu.listener;

/**
 * The result of the login that hands out the fid (EventDataUtils.getFid).
 */
public interface GetFidCallBack {
    void onSuccess(String fid);

    void onFailed(String msg);
}

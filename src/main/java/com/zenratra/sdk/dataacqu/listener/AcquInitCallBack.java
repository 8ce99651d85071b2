package com.zenratra.sdk.dataacqu.listener;

/**
 * The result of YFDataAgent.init: success once a fid is held.
 */
public interface AcquInitCallBack {
    void onInitSuccess();

    void onInitFailed(String msg);
}

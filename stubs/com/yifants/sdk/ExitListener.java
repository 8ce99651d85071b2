/*
 * Stand-in for the new ad SDK's exit-dialog listener (the ad network is not rebuilt here).
 */
package com.yifants.sdk;

public interface ExitListener {
    void onExit();

    void onNo();
}

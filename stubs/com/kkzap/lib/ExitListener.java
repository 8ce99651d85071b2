/*
 * Stand-in for the old ad SDK's exit-dialog listener (the ad network is not rebuilt here).
 */
package com.kkzap.lib;

public interface ExitListener {
    void onExit();

    void onNo();
}

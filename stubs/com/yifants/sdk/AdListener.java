/*
 * Stand-in for the new ad SDK's ad listener (the ad network is not rebuilt here).
 */
package com.yifants.sdk;

import com.yifants.ads.model.AdBase;

public abstract class AdListener {
    public abstract void onAdShow(AdBase ad);

    public abstract void onAdError(AdBase ad, String message, Exception e);

    public abstract void onRewarded(AdBase ad);

    public abstract void onAdClosed(AdBase ad);

    public abstract void onAdNoFound(AdBase ad);

    public abstract void onAdLoadSucceeded(AdBase ad);
}

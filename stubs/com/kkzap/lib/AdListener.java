/*
 * Stand-in for the old ad SDK's ad listener (the ad network is not rebuilt here).
 */
package com.kkzap.lib;

import com.kkzap.lib.ads.model.AdBase;

public abstract class AdListener {
    public abstract void onAdLoadSucceeded(AdBase adBase);

    public abstract void onAdNoFound(AdBase adBase);

    public abstract void onAdError(AdBase adBase, String message, Exception e);

    public abstract void onRewarded(AdBase adBase);
}

/*
 * Stand-in for the old ad SDK's ad description (the ad network is not rebuilt here).
 */
package com.kkzap.lib.ads.model;

public class AdBase {
    public String type;

    public AdBase(String type) {
        this.type = type;
    }
}

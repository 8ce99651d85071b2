/*
 * Stand-in for the new ad SDK's ad description (the ad network is not rebuilt here).
 */
package com.yifants.ads.model;

public class AdBase {
    public String type;
    public String page;
    public String name;
    public String adId;

    public AdBase(String type, String page) {
        this.type = type;
        this.page = page;
    }
}

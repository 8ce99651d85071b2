/*
 * Stand-in for the Adjust SDK's attribution (its service is not rebuilt here): where the install
 * came from, read from the settings file as adjust.attribution.<field>.
 */
package com.adjust.sdk;

import standin.StandIn;

public class AdjustAttribution {
    public String trackerToken = StandIn.get("adjust.attribution.trackerToken", "");
    public String trackerName = StandIn.get("adjust.attribution.trackerName", "");
    public String network = StandIn.get("adjust.attribution.network", "");
    public String campaign = StandIn.get("adjust.attribution.campaign", "");
    public String adgroup = StandIn.get("adjust.attribution.adgroup", "");
    public String creative = StandIn.get("adjust.attribution.creative", "");
    public String clickLabel = StandIn.get("adjust.attribution.clickLabel", "");
    public String adid = StandIn.get("adjust.attribution.adid", "");
}

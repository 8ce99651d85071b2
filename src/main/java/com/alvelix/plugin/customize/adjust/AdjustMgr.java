/*
 * Singleton that reads one field of the Adjust SDK's current attribution, chosen by name, for
 * callers that pass the field as a string.
 */
package com.alvelix.plugin.customize.adjust;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;

public class AdjustMgr {
    static private AdjustMgr instance;

    public static AdjustMgr getInstance() {
        if (instance == null) {
            instance = new AdjustMgr();
        }
        return instance;
    }

    /**
     * The named field of the install's attribution, such as "network"; "" when unknown.
     */
    public String getAttribution(String field) {
        AdjustAttribution attribution = Adjust.getAttribution();
        String value = null;
        // The null check on field is needed because a switch on a null String throws
        // NullPointerException.
        if (attribution != null && field != null) {
            // A name not listed here leaves value null, so it returns "", the same as when the SDK
            // has no attribution yet.
            switch (field) {
                case "trackerToken": value = attribution.trackerToken; break;
                case "trackerName": value = attribution.trackerName; break;
                case "network": value = attribution.network; break;
                case "campaign": value = attribution.campaign; break;
                case "adgroup": value = attribution.adgroup; break;
                case "creative": value = attribution.creative; break;
                case "clickLabel": value = attribution.clickLabel; break;
                case "adid": value = attribution.adid; break;
            }
        }
        return value == null ? "" : value;
    }
}

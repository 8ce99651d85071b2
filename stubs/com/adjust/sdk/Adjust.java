/*
 * Stand-in for the Adjust SDK (its service is not rebuilt here): each tracked event is printed;
 * the install's attribution and the device's Adjust id come from the settings file
 * (adjust.attribution.<field>).
 */
package com.adjust.sdk;

import standin.StandIn;

public class Adjust {

    public static void trackEvent(AdjustEvent event) {
        StandIn.print("adjust event " + event.eventToken
                + (event.callbackParameters.isEmpty() ? "" : " " + event.callbackParameters));
    }

    public static AdjustAttribution getAttribution() {
        return new AdjustAttribution();
    }

    public static String getAdid() {
        return StandIn.get("adjust.attribution.adid", "");
    }
}

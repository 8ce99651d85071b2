/*
 * Stand-in for the Adjust SDK (its service is not rebuilt here): each tracked event is printed;
 * the install's attribution comes from the settings file (AdjustAttribution).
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
}

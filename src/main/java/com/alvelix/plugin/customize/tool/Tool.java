/*
 * Gives the game the player's language code through one shared Tool, made on first request, by
 * asking UserAnalysis with the application instance as context.
 */
package com.alvelix.plugin.customize.tool;

import org.cocos2dx.lua.GameApplication;
import org.cocos2dx.lua.UserAnalysis;

public class Tool {
    static private Tool instance;

    public static Tool getInstance() {
        if (instance == null) {
            instance = new Tool();
        }
        return instance;
    }

    /**
     * The locale's language in lower case, such as "en".
     */
    public String getUserLanguage() {
        return UserAnalysis.getUserTypeCode(GameApplication.instance);
    }
}

/*
 * Passes an Adjust event token, unchanged, to pluginHelper.SendAdjustEvent through one shared
 * instance made on first use.
 */
package com.alvelix.plugin.server;

import org.cocos2dx.lua.pluginHelper;

public class AnalyticsMgr {
    static private AnalyticsMgr instance;

    public static AnalyticsMgr getInstance() {
        if (instance == null) {
            instance = new AnalyticsMgr();
        }
        return instance;
    }

    public void adjustPostEvent(String token) {
        pluginHelper.SendAdjustEvent(token);
    }
}

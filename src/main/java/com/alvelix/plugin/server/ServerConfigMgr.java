package com.alvelix.plugin.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alvelix.plugin.customize.fineAds.FineAdsMgr;

import org.cocos2dx.lua.GameApplication;

/**
 * Configs named by the game, read from the game server's params and kept, so the last values
 * hold offline.
 */
public class ServerConfigMgr {
    static private ServerConfigMgr instance;

    public static ServerConfigMgr getInstance() {
        if (instance == null) {
            instance = new ServerConfigMgr();
        }
        return instance;
    }

    /**
     * list names the configs, comma-separated. A config the server has no value for keeps its
     * last value.
     */
    public void init(String list) {
        SharedPreferences.Editor editor = getPrefs().edit();
        for (String name : list.split(",")) {
            name = name.trim();
            String value = name.isEmpty() ? "" : FineAdsMgr.getInstance().getOnlineParam(name);
            if (!TextUtils.isEmpty(value)) {
                editor.putString(name, value);
            }
        }
        editor.apply();
    }

    public String getData(String name) {
        return getPrefs().getString(name, "");
    }

    private SharedPreferences getPrefs() {
        return GameApplication.instance.getSharedPreferences("ServerConfigMgr", Context.MODE_PRIVATE);
    }
}

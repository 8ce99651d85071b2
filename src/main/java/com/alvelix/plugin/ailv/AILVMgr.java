package com.alvelix.plugin.ailv;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvelix.plugin.customize.easPro.EASProMgr;

import org.cocos2dx.lua.GameApplication;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adaptive difficulty. The config, {"levels":[…], "actions":{name: step}}, lists the levels that
 * use it and how much each player action moves a level's difficulty; difficulties are kept.
 */
public class AILVMgr {
    static private AILVMgr instance;
    private JSONArray levels = new JSONArray();
    private JSONObject actions = new JSONObject();

    public static AILVMgr getInstance() {
        if (instance == null) {
            instance = new AILVMgr();
        }
        return instance;
    }

    public void init(JSONObject config) {
        levels = config.optJSONArray("levels") == null ? new JSONArray() : config.optJSONArray("levels");
        actions = config.optJSONObject("actions") == null ? new JSONObject() : config.optJSONObject("actions");
    }

    public boolean getIAILVEnable(int level) {
        for (int i = 0; i < levels.length(); i++) {
            if (levels.optInt(i, Integer.MIN_VALUE) == level) {
                return true;
            }
        }
        return false;
    }

    /**
     * The level's difficulty moved by the action's step (0 for an action not in the config).
     */
    public int onActionDone(String action, int level) {
        int difficulty = getDifficulty(level) + actions.optInt(action, 0);
        getPrefs().edit().putInt(String.valueOf(level), difficulty).apply();
        return difficulty;
    }

    public int getDifficulty(int level) {
        return getPrefs().getInt(String.valueOf(level), 0);
    }

    public void postEvent(String json) {
        EASProMgr.getInstance().postEvent(json);
    }

    private SharedPreferences getPrefs() {
        return GameApplication.instance.getSharedPreferences("AILVMgr", Context.MODE_PRIVATE);
    }
}

package com.alvelix.plugin.userData;

import android.content.Context;
import android.content.SharedPreferences;

import org.cocos2dx.lua.GameApplication;
import org.cocos2dx.lua.UserAnalysis;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The player's kept values (numbers such as "iapAmount") and the promotion last shown, with the
 * extra values the game adds to it.
 */
public class UserData {
    static private UserData instance;
    private SharedPreferences prefs;

    public static UserData getInstance() {
        if (instance == null) {
            instance = new UserData();
        }
        return instance;
    }

    public void init() {
        prefs = GameApplication.instance.getSharedPreferences("UserData", Context.MODE_PRIVATE);
    }

    private SharedPreferences getPrefs() {
        if (prefs == null) {
            init();
        }
        return prefs;
    }

    /**
     * False once the player has removed ads.
     */
    public boolean getCanShowAds() {
        return !UserAnalysis.getIsRemoveAds(GameApplication.instance);
    }

    public double getUserConditionValue(String name) {
        try {
            return Double.parseDouble(getUserData(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void addUserConditionValue(String name, double value) {
        getPrefs().edit().putString(name, String.valueOf(getUserConditionValue(name) + value)).apply();
    }

    public String getUserData(String key) {
        return getPrefs().getString(key, "");
    }

    /**
     * The promotion last shown, {} when none.
     */
    public JSONObject getCurrentPromotion() {
        return parse(getPrefs().getString("#promotion", "{}"));
    }

    /**
     * Makes promotion the current one; its extra values start empty.
     */
    public void setCurrentPromotion(JSONObject promotion) {
        getPrefs().edit().putString("#promotion", promotion.toString()).remove("#promotionExtra").apply();
    }

    /**
     * Merges the keys of the JSON object json into the current promotion's extra values.
     */
    public void setOPSPrmotionExtraValue(String json) {
        JSONObject extra = parse(getPrefs().getString("#promotionExtra", "{}"));
        JSONObject values = parse(json);
        try {
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, values.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getPrefs().edit().putString("#promotionExtra", extra.toString()).apply();
    }

    public String getOPSPrmotionExtraValue(String key) {
        return parse(getPrefs().getString("#promotionExtra", "{}")).optString(key, "");
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}

package com.alvelix.plugin.utility;

import org.cocos2dx.lua.MathUtility;
import org.json.JSONObject;

public class ParseUtils {

    /**
     * The value as text; "" when the key is missing or JSON null, never null.
     */
    public static String getStrFromJson(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    public static int parseInt(String text, int def) {
        return MathUtility.parseInt(text, def);
    }

    public static boolean isBlankString(String text) {
        return text == null || text.trim().isEmpty();
    }
}

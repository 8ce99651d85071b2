package com.alvelix.plugin.operation;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alvelix.plugin.customize.easPro.EASProMgr;
import com.alvelix.plugin.customize.iap.IAPUtils;
import com.alvelix.plugin.server.ServerConfigMgr;
import com.alvelix.plugin.userData.UserData;

import org.cocos2dx.lua.GameApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Promotions by node (a place in the game). The server config "OPS_STRATEGY" maps each node to a
 * list of promotions, each with {"condition": {name: minimum}}; the first whose conditions the
 * player's kept values (UserData) meet is the node's.
 */
public class OPStrategyMgr {
    public static final String OPS_STRATEGY = "OPS_STRATEGY";

    static private OPStrategyMgr instance;
    private String focusNode = "";

    public static OPStrategyMgr getInstance() {
        if (instance == null) {
            instance = new OPStrategyMgr();
        }
        return instance;
    }

    /**
     * The node's promotion as JSON text, "" when none.
     */
    public String getNodeStrategy(String node) {
        JSONObject promotion = findStrategy(node);
        return promotion == null ? "" : promotion.toString();
    }

    /**
     * The node's promotion (the focus node's when node is empty) becomes the current one.
     */
    public void nodeStrategyShow(String node) {
        node = orFocus(node);
        JSONObject promotion = findStrategy(node);
        if (promotion == null) {
            return;
        }
        UserData.getInstance().setCurrentPromotion(promotion);
        postEvent("ops_show", node, promotion, 0);
    }

    /**
     * Counts a click on the node's current promotion (the focus node's when node is empty).
     */
    public void nodeStrategyClick(String node) {
        node = orFocus(node);
        int clicks = getPrefs().getInt(node, 0) + 1;
        getPrefs().edit().putInt(node, clicks).apply();
        postEvent("ops_click", node, UserData.getInstance().getCurrentPromotion(), clicks);
    }

    public void setFocusNode(String node) {
        focusNode = node == null ? "" : node;
    }

    public void iapRestore() {
        IAPUtils.getInstance().restore();
    }

    private String orFocus(String node) {
        return TextUtils.isEmpty(node) ? focusNode : node;
    }

    private JSONObject findStrategy(String node) {
        JSONArray list;
        try {
            list = new JSONObject(ServerConfigMgr.getInstance().getData(OPS_STRATEGY)).optJSONArray(node);
        } catch (JSONException e) {
            return null;
        }
        if (list == null) {
            return null;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject promotion = list.optJSONObject(i);
            if (promotion != null && meets(promotion.optJSONObject("condition"))) {
                return promotion;
            }
        }
        return null;
    }

    private boolean meets(JSONObject condition) {
        if (condition == null) {
            return true;
        }
        for (Iterator<String> names = condition.keys(); names.hasNext(); ) {
            String name = names.next();
            if (UserData.getInstance().getUserConditionValue(name) < condition.optDouble(name, 0)) {
                return false;
            }
        }
        return true;
    }

    private void postEvent(String eventId, String node, JSONObject promotion, int clicks) {
        try {
            JSONObject event = new JSONObject();
            event.put("event_id", eventId);
            event.put("node", node);
            event.put("promotion", promotion.optString("id", ""));
            if (clicks > 0) {
                event.put("clicks", clicks);
            }
            EASProMgr.getInstance().postEvent(event.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private SharedPreferences getPrefs() {
        return GameApplication.instance.getSharedPreferences("OPStrategyMgr", Context.MODE_PRIVATE);
    }
}

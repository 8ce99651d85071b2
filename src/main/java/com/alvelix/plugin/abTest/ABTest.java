package com.alvelix.plugin.abTest;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alvelix.plugin.customize.easPro.EASProMgr;
import com.alvelix.plugin.customize.fineAds.FineAdsMgr;
import com.alvelix.plugin.utility.ParseUtils;

import org.cocos2dx.lua.GameApplication;
import org.json.JSONObject;

import java.util.Map;
import java.util.Random;

/**
 * A/B tests: the online param named after a test lists its groups, comma-separated. The player
 * is put in one at random on the first ask and stays there.
 */
public class ABTest {
    static private ABTest instance;
    private final Random random = new Random();

    public static ABTest getInstance() {
        if (instance == null) {
            instance = new ABTest();
        }
        return instance;
    }

    /**
     * The player's group in test name, "" when there is no such test.
     */
    public String getABTest(String name) {
        String group = getPrefs().getString(name, "");
        if (!TextUtils.isEmpty(group)) {
            return group;
        }
        String groups = FineAdsMgr.getInstance().getOnlineParam(name);
        if (ParseUtils.isBlankString(groups)) {
            return "";
        }
        String[] list = groups.split(",");
        group = list[random.nextInt(list.length)].trim();
        getPrefs().edit().putString(name, group).apply();
        return group;
    }

    public void removeABTest(String name) {
        getPrefs().edit().remove(name).apply();
    }

    /**
     * Sends the player's groups as user properties, test name to group.
     */
    public void initAnalytics() {
        Map<String, ?> groups = getPrefs().getAll();
        if (!groups.isEmpty()) {
            EASProMgr.getInstance().postEventByUser(new JSONObject(groups).toString());
        }
    }

    private SharedPreferences getPrefs() {
        return GameApplication.instance.getSharedPreferences("ABTest", Context.MODE_PRIVATE);
    }
}

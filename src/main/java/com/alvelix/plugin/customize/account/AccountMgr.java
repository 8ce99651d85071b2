package com.alvelix.plugin.customize.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alvelix.plugin.utility.Utility;

import org.cocos2dx.lua.GameApplication;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import standin.CloudSave;

/**
 * The player's saved values: kept on the device (prefs), and those named by the game's cloud
 * keys also in the cloud under the player's id. When the two copies differ, the game asks
 * getConflictString and settles it with chooseData.
 */
public class AccountMgr {
    static private AccountMgr instance;
    private final List<String> cloudKeys = new ArrayList<>();
    /** the cloud copy as fetched by initMgr and kept up to date by the writes since */
    private JSONObject cloud = new JSONObject();

    public static AccountMgr getInstance() {
        if (instance == null) {
            instance = new AccountMgr();
        }
        return instance;
    }

    /**
     * keysName names the string resource that lists the cloud keys, comma-separated. Fetches the
     * cloud copy.
     */
    public void initMgr(String keysName) {
        cloudKeys.clear();
        for (String key : Utility.getInfoString(keysName).split(",")) {
            if (!TextUtils.isEmpty(key.trim())) {
                cloudKeys.add(key.trim());
            }
        }
        cloud = CloudSave.load(getUserId());
    }

    public String getString(String key) {
        return getPrefs().getString(key, "");
    }

    public void setString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
        if (cloudKeys.contains(key)) {
            saveToCloud(key, value);
        }
    }

    /**
     * The cloud value of key when it differs from the local one, else "".
     */
    public String getConflictString(String key) {
        if (!cloud.has(key)) {
            return "";
        }
        String value = cloud.optString(key, "");
        return value.equals(getString(key)) ? "" : value;
    }

    /**
     * useCloud: the cloud values replace the local ones; otherwise the local ones are saved to
     * the cloud.
     */
    public void chooseData(boolean useCloud) {
        SharedPreferences.Editor editor = getPrefs().edit();
        JSONObject local = new JSONObject();
        try {
            for (String key : cloudKeys) {
                if (useCloud && cloud.has(key)) {
                    editor.putString(key, cloud.optString(key, ""));
                } else if (!useCloud) {
                    local.put(key, getString(key));
                    cloud.put(key, getString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        editor.apply();
        if (!useCloud) {
            CloudSave.save(getUserId(), local);
        }
    }

    /**
     * The player's id, made on the first ask and kept.
     */
    public String getUserId() {
        String id = getPrefs().getString("#userId", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            getPrefs().edit().putString("#userId", id).apply();
        }
        return id;
    }

    private void saveToCloud(String key, String value) {
        try {
            JSONObject values = new JSONObject().put(key, value);
            CloudSave.save(getUserId(), values);
            cloud.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private SharedPreferences getPrefs() {
        return GameApplication.instance.getSharedPreferences("AccountMgr", Context.MODE_PRIVATE);
    }
}

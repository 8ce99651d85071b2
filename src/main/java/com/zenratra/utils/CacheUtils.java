/*
 * Wraps one private preferences file named easpro_cache so the SDK can read and write typed values
 * by key. Every write goes through edit().apply(), which updates the in-memory copy at once and
 * writes to disk in the background, so a read right after a write already sees the new value. Maps
 * are kept as JSON text under an ordinary string key, so getString on that key returns the raw
 * JSON.
 */
package com.zenratra.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The SDK's key-value cache over one SharedPreferences file. Absent keys read as null (strings),
 * -1 (longs), 0 or the given default (ints) and false (booleans).
 */
public class CacheUtils {
    private final SharedPreferences sp;

    public CacheUtils(Context context) {
        sp = context.getSharedPreferences("easpro_cache", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return sp.getString(key, null);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public long getLong(String key) {
        // A stored -1 reads the same as an absent key.
        return sp.getLong(key, -1);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public int getInt(String key) {
        // With no default given, a stored 0 and an absent key look alike.
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /** A map stored by putObject, or null. */
    public Object getObject(String key) {
        String json = getString(key);
        if (json == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                // getString turns each value into its text, numbers and nested objects alike, so a
                // map read back holds only strings. For example, {"n":5} comes back with the value
                // "5".
                map.put(name, object.getString(name));
            }
        } catch (Exception e) {
            // Text that does not parse as a JSON object gives null, the same answer as an absent
            // key.
            return null;
        }
        return map;
    }

    public void putObject(String key, HashMap<String, String> map) {
        putString(key, new JSONObject(map).toString());
    }
}

package com.valronia.core.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.valronia.core.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Key-value store over one SharedPreferences file: getInstance() is the app's default file,
 * get(name) a named one. Values are kept across instances and app starts.
 */
public class SPManager {

    private static final String DEFAULT_NAME = "sp_default";
    private static final Map<String, SPManager> INSTANCES = new HashMap<>();

    private final SharedPreferences preferences;

    private SPManager(String name) {
        preferences = AppContext.INSTANCE.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPManager getInstance() {
        return get(DEFAULT_NAME);
    }

    public static synchronized SPManager get(String name) {
        SPManager manager = INSTANCES.get(name);
        if (manager == null) {
            manager = new SPManager(name);
            INSTANCES.put(name, manager);
        }
        return manager;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}

package com.valronia.core.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.valronia.core.AppContext;

/**
 * Key-value store over one SharedPreferences file: getInstance() is the app's default file,
 * get(name) a named one. Values are kept across instances and app starts; the file is looked up
 * through the application at each call (Android caches it).
 */
public class SPManager {

    private static final String DEFAULT_NAME = "sp_default";
    private final String name;

    private SPManager(String name) {
        this.name = name;
    }

    public static SPManager getInstance() {
        return get(DEFAULT_NAME);
    }

    public static SPManager get(String name) {
        return new SPManager(name);
    }

    private SharedPreferences preferences() {
        return AppContext.INSTANCE.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}

/*
 * Reads and writes boolean and int values in one private SharedPreferences file, whose name is
 * fixed when the object is built.
 */
package com.galrinor.colorfever.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the SharedPreferences file of the given name.
 */
public class SPConfig {
    private final SharedPreferences mPreferences;

    public SPConfig(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void putValue(String key, boolean value) {
        // apply writes to disk in the background, but the getters see the new value at once.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void putValue(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }
}

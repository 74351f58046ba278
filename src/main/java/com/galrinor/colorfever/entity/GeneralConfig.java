/*
 * Holds lists of integer and string key-value settings and looks values up by key with a linear
 * scan, returning the first entry whose key matches.
 */
package com.galrinor.colorfever.entity;

import android.text.TextUtils;

import java.util.List;

public class GeneralConfig {
    private List<IntegerConfig> integers;
    private List<StringConfig> strings;

    public List<IntegerConfig> getIntegers() {
        return integers;
    }

    /**
     * Returns -1 when the list is null or empty, when the key is null or empty, or when no entry
     * matches. A stored value of -1 therefore cannot be told apart from a missing key.
     */
    public int getIntger(String key) {
        if (this.integers == null || this.integers.isEmpty() || TextUtils.isEmpty(key)) {
            return -1;
        }
        for (IntegerConfig config : integers) {
            if (key.equals(config.getKey())) {
                return config.getValue();
            }
        }
        return -1;
    }

    /**
     * Same lookup for strings, with an empty string as the fallback.
     */
    public String getString(String key) {
        if (this.strings == null || this.strings.isEmpty() || TextUtils.isEmpty(key)) {
            return "";
        }
        for (StringConfig config : strings) {
            if (key.equals(config.getKey())) {
                return config.getValue();
            }
        }
        return "";
    }

    public List<StringConfig> getStrings() {
        return strings;
    }

    public void setIntegers(List<IntegerConfig> integers) {
        this.integers = integers;
    }

    public void setStrings(List<StringConfig> strings) {
        this.strings = strings;
    }
}

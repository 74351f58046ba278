/*
 * One key and its text value. Both fields are read-only from outside.
 */
package com.galrinor.colorfever.entity;

/**
 * One text entry of GeneralConfig.
 */
public class StringConfig {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

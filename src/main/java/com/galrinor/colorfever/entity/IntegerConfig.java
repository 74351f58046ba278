/*
 * One key and its integer value. Both fields are read-only from outside.
 */
package com.galrinor.colorfever.entity;

/**
 * One integer entry of GeneralConfig.
 */
public class IntegerConfig {
    private String key;
    private int value;

    public String getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }
}

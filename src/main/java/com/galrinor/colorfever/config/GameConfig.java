/*
 * Static accessors read and write a few game counters (free buckets, coins, hints) and a no-ads
 * flag. Each value sits under a fixed key in one lazily created GameConfig named "game_config".
 * Every public method goes through getSPConfig, so callers never build the class, and each getter
 * hands its default to the base class.
 */
package com.galrinor.colorfever.config;

import android.content.Context;

public class GameConfig extends SPConfig {
    private static final String KEY_FREE_BUCKETS = "key_free_buckets";
    private static final String KEY_FREE_COINS = "key_free_coins";
    private static final String KEY_FREE_HINTS = "key_free_hints";
    private static final String KEY_NO_ADS = "key_no_ads";

    private static final String SETTING = "game_config";

    /**
     * The shared instance is created on first access. Later calls reuse it whatever Context they
     * pass.
     */
    private static GameConfig mSpConfig;

    public GameConfig(Context context, String name) {
        super(context, name);
    }

    public static int getFreeBuckets(Context context, int defValue) {
        return getSPConfig(context).getInt(KEY_FREE_BUCKETS, defValue);
    }

    public static int getFreeCoins(Context context, int defValue) {
        return getSPConfig(context).getInt(KEY_FREE_COINS, defValue);
    }

    public static int getFreeHints(Context context, int defValue) {
        return getSPConfig(context).getInt(KEY_FREE_HINTS, defValue);
    }

    /**
     * Synchronized so that two threads making the first call cannot each build an instance. Only
     * the first caller's Context is used.
     */
    private static synchronized SPConfig getSPConfig(Context context) {
        if (mSpConfig == null) {
            mSpConfig = new GameConfig(context, SETTING);
        }
        return mSpConfig;
    }

    public static boolean isNoAds(Context context) {
        return getSPConfig(context).getBoolean(KEY_NO_ADS, false);
    }

    public static void setFreeBuckets(Context context, int value) {
        getSPConfig(context).putValue(KEY_FREE_BUCKETS, value);
    }

    public static void setFreeCoins(Context context, int value) {
        getSPConfig(context).putValue(KEY_FREE_COINS, value);
    }

    public static void setFreeHints(Context context, int value) {
        getSPConfig(context).putValue(KEY_FREE_HINTS, value);
    }

    public static void setIsNoAds(Context context, boolean isOpen) {
        getSPConfig(context).putValue(KEY_NO_ADS, isOpen);
    }
}

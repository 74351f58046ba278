package com.renvovia.feature;

/**
 * A piece of behaviour added to an activity or fragment with addFeature; it follows its host from
 * create to destroy.
 */
public interface Feature {

    void onCreate();

    void onDestroy();
}

package com.renvovia.feature;

import com.renvovia.util.EventUtil;

/**
 * Keeps the host registered with EventBus from its create to its destroy.
 */
public class EventBusFeature implements Feature {
    private final Object mSubscriber;

    public EventBusFeature(Object subscriber) {
        mSubscriber = subscriber;
    }

    @Override
    public void onCreate() {
        EventUtil.register(mSubscriber);
    }

    @Override
    public void onDestroy() {
        EventUtil.unregister(mSubscriber);
    }
}

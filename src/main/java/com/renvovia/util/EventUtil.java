/*
 * Static helpers over the default EventBus: sendEvent posts to it, register skips a subscriber
 * that is already registered, and unregister removes one directly.
 */
package com.renvovia.util;

import org.greenrobot.eventbus.EventBus;

public class EventUtil {

    public static void sendEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}

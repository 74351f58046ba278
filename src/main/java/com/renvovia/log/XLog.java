package com.renvovia.log;

import android.util.Log;

/**
 * Logs through android.util.Log. The tag is a String, or any object whose class name becomes the
 * tag; a null message is logged as "null".
 */
public class XLog {

    public static void i(Object tag, String msg) {
        Log.i(tagOf(tag), String.valueOf(msg));
    }

    public static void d(Object tag, String msg) {
        Log.d(tagOf(tag), String.valueOf(msg));
    }

    public static void e(Object tag, String msg) {
        Log.e(tagOf(tag), String.valueOf(msg));
    }

    private static String tagOf(Object tag) {
        if (tag instanceof String) {
            return (String) tag;
        }
        Class<?> cls = tag.getClass();
        String name = cls.getSimpleName();
        if (name.isEmpty()) {
            // Anonymous class: "Outer$1"
            name = cls.getName().substring(cls.getName().lastIndexOf('.') + 1);
        }
        return name;
    }
}

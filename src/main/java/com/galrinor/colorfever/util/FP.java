/*
 * Null-safe emptiness check: a null collection counts as empty.
 */
package com.galrinor.colorfever.util;

import java.util.Collection;

/**
 * Small collection helpers.
 */
public class FP {

    public static boolean empty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}

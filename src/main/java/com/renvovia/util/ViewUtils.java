/*
 * A single generic findViewById shortcut whose return type is inferred at the call site.
 */
package com.renvovia.util;

import android.view.View;

import androidx.annotation.IdRes;

public class ViewUtils {

    public static <T extends View> T f(View parent, @IdRes int id) {
        return parent.findViewById(id);
    }
}

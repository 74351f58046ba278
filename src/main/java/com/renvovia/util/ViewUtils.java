package com.renvovia.util;

import android.view.View;

import androidx.annotation.IdRes;

public class ViewUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T f(View parent, @IdRes int id) {
        return (T) parent.findViewById(id);
    }
}

package com.renvovia.util;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class FragmentUtils {

    /**
     * Shows the dialog under the tag. The commit allows state loss, so a call from a delayed
     * runnable or an event while the host is stopped does not throw.
     */
    public static void showDialogFragment(FragmentManager fm, DialogFragment dialog, String tag) {
        fm.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }
}

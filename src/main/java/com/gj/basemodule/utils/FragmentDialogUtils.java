/*
 * The tag is "dialog_" plus pos. show is skipped while a fragment with that tag is in the manager,
 * so showing twice with pos 2 gives one dialog.
 */
package com.gj.basemodule.utils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/** Shows a dialog fragment, one per position. */
public final class FragmentDialogUtils {
    private FragmentDialogUtils() {
    }

    public static void show(FragmentManager fm, DialogFragment dialog, int pos) {
        String tag = "dialog_" + pos;
        if (fm.findFragmentByTag(tag) == null) {
            dialog.show(fm, tag);
        }
    }
}

package com.lormedex.calridex.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/** Plain confirm dialogs. */
public final class AlertDialogUtils {
    private AlertDialogUtils() {
    }

    /** Shows a dialog with the message and two buttons, and returns it. */
    public static Dialog showConfirmDialog(Activity activity, int message, int positive, int negative,
                                           DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positive, onPositive)
                .setNegativeButton(negative, onNegative)
                .show();
    }
}

package com.gj.basemodule.listener;

import androidx.annotation.NonNull;

import com.gj.basemodule.ui.dialog.CommonDialog;

/** The states of a dialog that another module shows: shown, could not be shown, closed. */
public interface DialogStateListener {
    void onShow(@NonNull CommonDialog dialog);

    void onFail();

    void onDismiss();
}

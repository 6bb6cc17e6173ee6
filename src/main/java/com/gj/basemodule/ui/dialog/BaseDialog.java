package com.gj.basemodule.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.annotation.NonNull;

import androidx.appcompat.app.AppCompatDialog;

import com.gj.basemodule.R;

/**
 * The app's plain dialog (R.style.base_dialog unless a theme is given). It shows only while the
 * activity it was built for is alive: a dialog shown on a finishing or destroyed activity would
 * leak its window.
 */
public class BaseDialog extends AppCompatDialog {
    private final Context owner;

    public BaseDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        owner = context;
    }

    /** A view of the dialog's own layout (AppCompatDialog marks the lookup nullable). */
    @NonNull
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void show() {
        Context context = owner;
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        super.show();
    }
}

/*
 * Builder holds the caller's view and a corner radius. build() creates the dialog, gives the view
 * a white GradientDrawable background with that radius, and makes the view the dialog's content.
 * setView must be called before build().
 */
package com.gj.basemodule.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * A dialog that shows the caller's view on a white card with rounded corners.
 */
public class CustomDialog extends BaseDialog {

    private CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private View view;
        /**
         * Defaults to 0, which gives square corners.
         */
        private float radius;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /** Corner radius in dp. */
        public Builder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public CustomDialog build() {
            CustomDialog dialog = new CustomDialog(context);
            GradientDrawable card = new GradientDrawable();
            card.setColor(Color.WHITE);
            // dp to pixels: a radius of 8 on a density-2 screen is 16px.
            card.setCornerRadius(radius * context.getResources().getDisplayMetrics().density);
            // This replaces any background the view already had.
            view.setBackground(card);
            dialog.setContentView(view);
            return dialog;
        }
    }
}

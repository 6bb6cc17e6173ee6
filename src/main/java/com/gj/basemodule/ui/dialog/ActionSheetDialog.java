/*
 * builder() creates the BaseDialog, a vertical container for the choice rows and the cancel row
 * below it, so it must run before setCancelable, setCanceledOnTouchOutside, setOnCancelListener,
 * addSheetItem or show, since each of them uses the dialog or the container. Each addSheetItem
 * appends one row to the container. Every row, the cancel row included, gets its text size,
 * centring, white background and padding from row().
 */
package com.gj.basemodule.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of choices at the bottom of the screen, with a cancel row under them. Choosing a row
 * closes the sheet and tells its listener; the cancel row cancels the sheet.
 */
public class ActionSheetDialog {
    public enum SheetItemColor {
        BLACK(Color.BLACK);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        /** which: the row's number, from 1. */
        void onClick(int which);
    }

    private final Activity activity;
    private BaseDialog dialog;
    private LinearLayout items;

    public ActionSheetDialog(Activity activity) {
        this.activity = activity;
    }

    public ActionSheetDialog builder() {
        dialog = new BaseDialog(activity);
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        items = new LinearLayout(activity);
        items.setOrientation(LinearLayout.VERTICAL);
        sheet.addView(items);
        TextView cancel = row(activity.getString(android.R.string.cancel), Color.GRAY);
        // cancel() rather than dismiss(), so a listener set through setOnCancelListener hears of
        // this tap.
        cancel.setOnClickListener(v -> dialog.cancel());
        sheet.addView(cancel);
        dialog.setContentView(sheet);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
        return this;
    }

    public ActionSheetDialog addSheetItem(int textRes, SheetItemColor color, OnSheetItemClickListener listener) {
        // Fixed when the row is added: the first row added gets 1 and the third gets 3. The lambda
        // captures this value, so rows added later never change it.
        int which = items.getChildCount() + 1;
        TextView row = row(activity.getString(textRes), color.color);
        row.setOnClickListener(v -> {
            // The sheet is dismissed, not cancelled, so a listener from setOnCancelListener does
            // not run when a row is chosen.
            dialog.dismiss();
            listener.onClick(which);
        });
        items.addView(row);
        return this;
    }

    public void show() {
        dialog.show();
    }

    private TextView row(String text, int color) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(16);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        // 14dp in pixels: on a screen of density 3 this is 42px on every side.
        int padding = Math.round(14 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        return row;
    }
}

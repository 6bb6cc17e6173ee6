/*
 * Builder collects every setting, and build() applies them to a new CommonDialog whose
 * dialog_common layout it reaches by view id. The resource overloads resolve their strings at once
 * through the builder's context. build() sets the title and message first, then swaps in the
 * content view if one is given, then wires both buttons through bindButton. bindButton shows a
 * button only when its bit is in style.
 */
package com.gj.basemodule.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gj.basemodule.R;

/**
 * The app's message dialog: an optional title, then a message or a custom content view, then the
 * buttons. A custom content view brings its own actions, so it replaces the message and the
 * buttons. A button tap runs its listener and closes the dialog.
 */
public class CommonDialog extends BaseDialog {
    /** Button styles (bits): the positive button, the negative button, or both. */
    public static final int STYLE_POSITIVE = 1;
    public static final int STYLE_NEGATIVE = 2;
    /**
     * STYLE_BOTH is 3, so a test against either bit passes.
     */
    public static final int STYLE_BOTH = STYLE_POSITIVE | STYLE_NEGATIVE;

    private CommonDialog(Context context) {
        super(context);
        // The layout is set in the constructor so that build() can find its views right after it
        // creates the dialog.
        setContentView(R.layout.dialog_common);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        /**
         * -1 means unset, and build() then keeps the gravity from the layout.
         */
        private int messageGravity = -1;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;
        private View contentView;
        /**
         * Both buttons show unless setStyle or setSingleButton narrows this.
         */
        private int style = STYLE_BOTH;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleRes) {
            return setTitle(context.getString(titleRes));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageRes) {
            return setMessage(context.getString(messageRes));
        }

        public Builder setMessageGravity(int gravity) {
            messageGravity = gravity;
            return this;
        }

        public Builder setContentView(View view) {
            contentView = view;
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder setPositiveText(int textRes) {
            return setPositiveText(context.getString(textRes));
        }

        public Builder setNegativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder setPositiveListener(View.OnClickListener listener) {
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeListener(View.OnClickListener listener) {
            negativeListener = listener;
            return this;
        }

        /** STYLE_POSITIVE, STYLE_NEGATIVE or STYLE_BOTH (the default). */
        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setSingleButton(boolean single) {
            // false restores STYLE_BOTH, not any style set earlier with setStyle.
            return setStyle(single ? STYLE_POSITIVE : STYLE_BOTH);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public CommonDialog build() {
            CommonDialog dialog = new CommonDialog(context);
            TextView titleView = dialog.findViewById(R.id.tvDialogTitle);
            titleView.setText(title);
            // An empty or null title hides the title row instead of leaving a blank gap.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            TextView messageView = dialog.findViewById(R.id.tvDialogMessage);
            messageView.setText(message);
            if (messageGravity != -1) {
                messageView.setGravity(messageGravity);
            }
            if (contentView != null) {
                FrameLayout content = dialog.findViewById(R.id.flDialogContent);
                content.addView(contentView);
                content.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.GONE);
                // bindButton below still sets each button's own visibility, but the buttons stay
                // out of sight because their parent row is gone.
                dialog.findViewById(R.id.llDialogButtons).setVisibility(View.GONE);
            }
            bindButton(dialog, R.id.btnDialogPositive, STYLE_POSITIVE, positiveText, positiveListener);
            bindButton(dialog, R.id.btnDialogNegative, STYLE_NEGATIVE, negativeText, negativeListener);
            dialog.setCancelable(cancelable);
            // A dialog that cannot be cancelled is not cancelled by an outside touch either,
            // whatever was asked: cancelable false with outside true gives false.
            dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
            return dialog;
        }

        private void bindButton(CommonDialog dialog, int id, int styleBit, CharSequence text, View.OnClickListener listener) {
            TextView button = dialog.findViewById(id);
            // With STYLE_NEGATIVE (2), the positive button tests 2 & 1 = 0 and is hidden, while
            // the negative tests 2 & 2 = 2 and shows.
            button.setVisibility((style & styleBit) != 0 ? View.VISIBLE : View.GONE);
            // A null text keeps the label from the layout.
            if (text != null) {
                button.setText(text);
            }
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(v);
                }
                // The dialog closes after the listener runs, and also when no listener was given.
                dialog.dismiss();
            });
        }
    }
}

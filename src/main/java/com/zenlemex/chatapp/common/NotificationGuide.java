package com.zenlemex.chatapp.common;

import android.app.Activity;

import com.gj.basemodule.common.NotificationHelperBase;
import com.gj.basemodule.common.OnSerialDialogDismissEvent;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.xianglianchat.videoyy.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The popup (one of the home screen's queue) that asks to turn notifications on; "settings" opens
 * the app's notification settings. Its closing lets the queue go on.
 */
public final class NotificationGuide {
    private NotificationGuide() {
    }

    public static void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            return;
        }
        CommonDialog dialog = new CommonDialog.Builder(activity)
                .setMessage(R.string.notification_guide)
                .setNegativeText(activity.getString(R.string.later))
                .setPositiveText(activity.getString(R.string.to_settings))
                .setPositiveListener(v -> NotificationHelperBase.goToOpenNotification(activity))
                .build();
        dialog.setOnDismissListener(d -> EventBus.getDefault().post(new OnSerialDialogDismissEvent()));
        dialog.show();
    }
}

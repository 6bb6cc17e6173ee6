package com.gj.basemodule.route.service;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.gj.basemodule.listener.DialogStateListener;
import com.zenlemex.chatapp.model.RewardShowBean;

import java.util.List;

/**
 * The chat module's services for other modules, found through ARouter.
 */
public interface ChatNormalService extends IProvider {
    /** True while the one-to-one chat screen is the app's current screen. */
    boolean isChatActivityShown();

    /** Shows the red envelope of the rewards of the tasks taskIds over activity. */
    void showRedEnvelope(Activity activity, String taskIds, List<RewardShowBean.RewardList> list, DialogStateListener listener);

    /** Shows the envelope of a task's reward over activity. */
    void showRewardEnvelope(Activity activity, String taskIds, DialogStateListener listener);
}

package com.gj.basemodule.route.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The chat module's services for other modules, found through ARouter.
 */
public interface ChatNormalService extends IProvider {
    /** True while the one-to-one chat screen is the app's current screen. */
    boolean isChatActivityShown();
}

package com.gj.basemodule.route.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/** The live module's services for other modules, found through ARouter. */
public interface LiveRouteService extends IProvider {
    /** Sets up the beauty effects (once their resources are loaded they are used). */
    void initSenseEffects();
}

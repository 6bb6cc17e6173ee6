/*
 * Gives BaseLazyFragment subclasses empty initArguments and initView, so subclasses need not
 * implement them.
 */
package com.gj.basemodule.base;

import android.os.Bundle;

public abstract  class BaseMvpFragment  extends  BaseLazyFragment {
    @Override
    protected void initArguments(Bundle argument) {
    }

    @Override
    protected void initView() {
    }
}

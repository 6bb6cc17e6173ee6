package com.gj.basemodule.base;

import android.os.Bundle;

import com.gj.basemodule.R;
import com.gj.basemodule.ui.widget.SuperLoadingLayout;

import tv.zenlemex.core.util.CoreUtils;

/**
 * A fragment with a SuperLoadingLayout whose retry action is bound to onRetry.
 */
public abstract class SuperBaseFragment extends BaseMvpFragment {

    public SuperLoadingLayout loadingLayout;


    @Override
    protected void initViews() {
        // Null if the layout has no loading_layout view. setLoadingState and showResult then do
        // nothing.
        loadingLayout = rootView.findViewById(R.id.loading_layout);
    }

    protected void showResult(Object data) {
        if (loadingLayout != null) {
            // State 1 when CoreUtils.isNotEmpty(data) is true, otherwise state 3.
            int state;
            boolean hasData = CoreUtils.isNotEmpty(data);
            if (hasData) {
                state = 1;
            } else {
                state = 3;
            }
            loadingLayout.setState(state);
        }
    }


    protected boolean shouldDeferLoading() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bind retry listener if not deferring. 若子类属于延迟加载类型，则在onResume中进行绑定
        if (!shouldDeferLoading()) {
            bindRetry();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 若子类属于延迟加载类型
        if (shouldDeferLoading()) {// 则在onResume中进行绑定
            bindRetry();
        }
    }

    protected abstract void onRetry();

    private void bindRetry() {
        // Fails fast when the loading layout is missing, so every subclass layout must include it.
        if (loadingLayout == null) {
            throw new IllegalArgumentException("You must add " + SuperLoadingLayout.class.getName()
                    + " to " + this.getClass().getName() + "'s layout : " + getLayoutId() + " first!!!");
        }
        // 绑定重试监听器
        loadingLayout.setOnRetryListener(this::onRetry);
    }

    public void setLoadingState(int loadingState) {
        if (loadingLayout != null) {
            loadingLayout.setState(loadingState);
        }
    }


}

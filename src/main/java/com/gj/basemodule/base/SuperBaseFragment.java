/*
 * Fragment base that finds a SuperLoadingLayout with id loading_layout in the root view and drives
 * its state. showResult picks the content or empty state depending on whether the data is
 * non-empty. The layout's retry listener is bound to onRetry in onActivityCreated, or in every
 * onResume when shouldDeferLoading returns true.
 */
package com.gj.basemodule.base;

import android.os.Bundle;

import com.gj.basemodule.R;
import com.gj.basemodule.ui.widget.SuperLoadingLayout;

import tv.zenlemex.core.util.CoreUtils;

public abstract class SuperBaseFragment extends BaseMvpFragment {

    public SuperLoadingLayout loadingLayout;


    @Override
    protected void initViews() {
        // Runs only on first inflation, from BaseFragment.onCreateView. A subclass that overrides
        // it must call super, or loadingLayout stays null.
        loadingLayout = rootView.findViewById(R.id.loading_layout);
    }

    protected void showResult(Object data) {
        if (loadingLayout != null) {
            // STATE_CONTENT when CoreUtils.isNotEmpty(data) is true, otherwise STATE_EMPTY.
            int state;
            boolean hasData = CoreUtils.isNotEmpty(data);
            if (hasData) {
                state = SuperLoadingLayout.STATE_CONTENT;
            } else {
                state = SuperLoadingLayout.STATE_EMPTY;
            }
            loadingLayout.setState(state);
        }
    }


    /**
     * Subclasses return true to move retry binding into onResume, where it is repeated on each
     * resume.
     */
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
        // If the layout lacks loading_layout, this throws during onActivityCreated or onResume
        // instead of doing nothing.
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

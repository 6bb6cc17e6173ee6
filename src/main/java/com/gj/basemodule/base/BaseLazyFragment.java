package com.gj.basemodule.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Fragment基类
 */
public abstract class BaseLazyFragment extends BaseFragment {

    /**
     * 是否在可见且已resume时直接加载过
     */
    private boolean loadedOnShow;
    /**
     * 当前是否对用户可见
     */
    private boolean isUserVisible;
    /**
     * 是否曾对用户可见过
     */
    private boolean hasBeenVisible;

    /**
     * Reset to false on every visibility change and view creation. It is true only when that same
     * event called onLazyLoad.
     */
    private boolean isLazyLoaded;

    public BaseLazyFragment() {
    }

    public boolean isLazyLoaded() {
        return isLazyLoaded;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Handles the case of becoming visible before resume. Loading was deferred then and runs
        // here, again on each view recreation while the flags stay set.
        isLazyLoaded = false;
        if (!loadedOnShow && isUserVisible) {
            // 可见但尚未加载，视图创建完毕后补加载
            isLazyLoaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        isLazyLoaded = false;
        // Load if visible and resumed, defer if visible but not yet resumed, and notify on hide
        // only after an earlier show. hasBeenVisible is never cleared, so every later hide calls
        // onLazyInvisible.
        if (isVisibleToUser && isResumed()) {
            // Fragment被显示了，且已resume，直接加载
            loadedOnShow = true;
            isUserVisible = true;
            hasBeenVisible = true;
            isLazyLoaded = true;
            onLazyLoad();
        } else if (isVisibleToUser) {
            // Fragment被显示了，但尚未resume，等待视图创建完毕后加载
            loadedOnShow = false;
            isUserVisible = true;
            hasBeenVisible = true;
        } else if (hasBeenVisible) {
            // Fragment被隐藏了
            isUserVisible = false;
            loadedOnShow = false;
            onLazyInvisible();
        }
    }


    /**
     * Fragment加载显示出来时回调的方法
     */
    protected void onLazyLoad() {
    }

    /**
     * Fragment隐藏时回调的方法
     */
    protected void onLazyInvisible() {
    }
}

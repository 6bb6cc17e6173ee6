/*
 * Base for fragments that inflates the layout once, reuses it, runs abstract init hooks in a fixed
 * order and logs lifecycle steps under the subclass's simple name. A handler that holds the
 * fragment weakly passes posted messages to onHandleMessage. Messages still pending when the view
 * is destroyed are dropped. Resume and pause report page start and end to Umeng analytics.
 * requestLoad from PageCallback routes to the overridable loadData.
 */
package com.gj.basemodule.base;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.gj.basemodule.R;
import com.gj.basemodule.listener.PageCallback;
import com.gj.basemodule.utils.PermissionUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import lib.android.base.log.Logger;
import tv.zenlemex.core.util.CoreUtils;

public abstract class BaseFragment extends Fragment implements PageCallback {

    protected static int defaultFlags = 4096;
    /** Request code of screens that fragments start for a result. */
    public static final int REQUEST_CODE = 0x1002;

    protected View rootView;
    protected Activity hostActivity;
    protected String fragmentTag;
    /**
     * Created together with the fragment, on the thread that constructs it. It holds the fragment
     * only weakly, so queued messages do not keep the fragment alive.
     */
    protected Handler handler = new FragmentHandler(this);

    @Override
    public void onPageShown() {

    }

    @Override
    public final void requestLoad() {
        loadData();
    }

    /**
     * 用来加载数据，如果想要懒加载，请重写这个方法
     */
    protected void loadData() {
    }

    @Override
    public void onPageHidden() {

    }

    /**
     * 声明UI控件
     */
    protected abstract void initView();

    /**
     * 获取对应的布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 在这里实现对控件的初始化和数据的加载
     */
    protected abstract void initViews();

    /**
     * 处理各个组件的事件监听
     */
    protected abstract void initListeners();

    /**
     * 初始化参数
     */
    protected abstract void initArguments(Bundle argument);

    protected void postEmptyMessage(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    protected void postEmptyMessageDelayed(int what, long delay) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delay);
        }
    }

    public void sendMessage(Message msg) {
        // A delay of 0 sends at once and goes through the same null check.
        sendMessageDelayed(msg, 0);
    }

    public void sendMessageDelayed(Message msg, long delay) {
        if (handler != null) {
            handler.sendMessageDelayed(msg, delay);
        }
    }

    protected void onHandleMessage(Message msg) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.debug(fragmentTag, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        // Set before super so that later logs use the subclass name. It is null until the fragment
        // is attached.
        fragmentTag = getClass().getSimpleName();
        super.onAttach(activity);
        hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(fragmentTag, "onCreateView");
        // The init hooks run only on first inflation. When the view is created again, for example
        // after the fragment returns from the back stack, the cached rootView is first detached
        // from its old parent. A view that already has a parent cannot be added to another one.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initView();
            initViews();
            initListeners();
            // Arguments are handed over last, after the views and listeners are set up.
            initArguments(getArguments());
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        Logger.debug(fragmentTag, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending message and runnable, so none of them reaches
        // onHandleMessage once the view is gone. The handler itself stays usable.
        handler.removeCallbacksAndMessages(null);
        Logger.record(fragmentTag, "onDestroyView", true);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.debug(fragmentTag, "onHiddenChanged hidden:" + hidden);
        super.onHiddenChanged(hidden);
    }

    /**
     * Defaults to false. Subclasses override it to report whether they handle back presses
     * themselves.
     */
    public boolean isHandleBackPressed() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(fragmentTag, "onPause");
        // Pairs with onPageStart in onResume, so each stretch between resume and pause counts as
        // one page view.
        MobclickAgent.onPageEnd(fragmentTag);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 4097 is checked. If the camera permission is still not granted, a
        // toast is shown.
        if (requestCode == 4097) {
            if (!PermissionUtils.hasPermission(hostActivity, Manifest.permission.CAMERA)) {
                CoreUtils.showToast(R.string.camera_permission_denied);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(fragmentTag);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        Logger.debug(fragmentTag, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.debug(fragmentTag, "onStop");
        super.onStop();
    }

    private static class FragmentHandler extends Handler {
        private final WeakReference<BaseFragment> fragmentRef;

        public FragmentHandler(BaseFragment fragment) {
            fragmentRef = new WeakReference<BaseFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the fragment has been collected, in which case the message is dropped.
            BaseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onHandleMessage(msg);
            }
        }
    }
}

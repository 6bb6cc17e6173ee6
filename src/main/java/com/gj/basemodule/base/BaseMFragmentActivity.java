/*
 * Base for activities that, in onCreate, runs a fixed series of overridable init hooks under
 * several alternative names and then adds the instance to BaseApp's activity list. The first
 * tracked activity registers NetWorkChangeManger's listener, and the last one destroyed
 * unregisters it. In-app notices from InternalNoticeUtil show only while the activity is resumed,
 * the per-activity flag allows them and MFConfig's showMsgRemind is set. Resume and pause report
 * to Umeng and JPush only when PrivacyUtils allows, and they post ActivityResumeEvent or
 * ActivityPauseEvent on EventBus. A weakly bound handler passes posted messages to
 * onHandleMessage.
 */
package com.gj.basemodule.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.jpush.android.api.JPushInterface;

import com.lormedex.calridex.reward.ActivityPauseEvent;
import com.lormedex.calridex.reward.ActivityResumeEvent;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.BuildConfig;
import com.gj.basemodule.R;
import com.gj.basemodule.common.NetWorkChangeManger;
import com.gj.basemodule.common.PrivacyUtils;
import com.gj.basemodule.notice.InternalNoticeUtil;
import com.gj.basemodule.notice.NoticeListener;
import com.gj.basemodule.notice.NoticeMessage;
import com.gj.basemodule.utils.AppUtils;
import com.gj.basemodule.utils.PermissionUtils;
import com.zenlemex.login.model.MFConfig;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

import lib.android.base.log.Logger;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.CoreUtils;

@SuppressLint("NewApi")
public abstract class BaseMFragmentActivity extends FragmentActivity implements NoticeListener {
    /**
     * 不加载布局
     */
    protected static final int NO_LAYOUT = -1;
    protected static final int FLAG_DEFAULT = 0;
    protected static final int FLAG_ENABLED = 1;
    /**
     * System UI flags applied by beforeCreate. The field is static, so changing it affects later
     * calls in every activity.
     */
    public static int DEFAULT_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
    /**
     * Replaced by the subclass's simple name in onCreate.
     */
    protected String logTag = "BaseMFragmentActivity";
    /** The form in which web pages of the app's site open. */
    public static int urlPageType = 0;
    protected Activity activity;
    /** This activity, under the names subclasses use. */
    protected BaseMFragmentActivity hostActivity, mActivity;
    /**
     * Holds the activity weakly, so queued messages and runnables do not keep it alive.
     */
    protected Handler handler = new ActivityHandler(this);
    protected LayoutInflater layoutInflater;
    /**
     * Created lazily by getNoticeProxy on first use.
     */
    private InternalNoticeUtil.InternalNoticeProxy noticeProxy;
    private boolean backPressBlocked = false;
    /**
     * True between onResume and onPause. onNotice drops messages while it is false.
     */
    private boolean isResumed = false;
    /**
     * Starts as whatever isImmersionEnabled() returns during construction, which is true unless
     * overridden. An override runs before the subclass's own fields are initialised.
     * setNoticeAllowed changes the value later.
     */
    private boolean isNoticeAllowed = isImmersionEnabled();

    private InternalNoticeUtil.InternalNoticeProxy getNoticeProxy() {
        if (noticeProxy == null) {
            noticeProxy = new InternalNoticeUtil.InternalNoticeProxy(this);
        }
        return noticeProxy;
    }

    /**
     * 获取布局资源. Subclasses give it as getLayoutResId, getLayoutRes or getLayoutId.
     */
    protected int getLayoutResId() {
        // getLayoutResId calls getLayoutRes, which calls getLayoutId. Overriding any one of them
        // ends the chain there. If none is overridden the result is NO_LAYOUT, and onCreate then
        // sets no content view.
        return getLayoutRes();
    }

    protected int getLayoutRes() {
        return getLayoutId();
    }

    protected int getLayoutId() {
        return NO_LAYOUT;
    }

    // The other names under which subclasses give their init hooks; onCreate runs them all.
    protected void readConfigFromIntent() {}
    protected void initViewModel() {}
    protected void initView() {}
    protected void initViews() {}
    protected void setupViews() {}
    protected void initFragment() {}
    protected void setEventsListeners() {}
    protected void initListener() {}
    protected void bindClickListeners() {}
    protected void registerMessageHandlers() {}
    protected void loadPersonInfo(Bundle savedInstanceState) {}
    protected void onDataReady() {}


    /**
     * 初始化控件
     */
    protected void initWidgets() {
    }

    /**
     * 设置监听器
     */
    protected void initListeners() {
    }

    /**
     * 设置数据
     */
    protected void initData(Bundle savedInstanceState) {
    }


    protected void initTitle() {
    }

    public void initAdapter() {
    }

    /**
     * 页面跳转
     *
     * @param poTo      要跳转到的page
     * @param pbFinish  是否finish当前的activity
     * @param extraName 参数名
     * @param poExtra   参数
     */
    public void navigateTo(Class<? extends Activity> poTo, boolean pbFinish, String extraName, Serializable poExtra) {
        // The extra is added only when poExtra is not null, and extraName is ignored otherwise.
        // The current activity is finished after the new one is started, but only when pbFinish is
        // true.
        Intent loIntent = new Intent(this, poTo);
        if (poExtra != null) {
            loIntent.putExtra(extraName, poExtra);
        }
        startActivity(loIntent);

        if (pbFinish) {
            finish();
        }
    }

    /**
     * Works like navigateTo without finishing. The result comes back to onActivityResult with
     * requestCode.
     */
    protected void navigateForResult(Class<? extends Activity> poTo, int requestCode, String extraName, Serializable poExtra) {
        Intent loIntent = new Intent(this, poTo);
        if (poExtra != null) {
            loIntent.putExtra(extraName, poExtra);
        }
        startActivityForResult(loIntent, requestCode);
    }

    private void exitApp() {
        // Finishes this activity and then ends the whole process at once, which also ends every
        // other activity and service running in that process.
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @TargetApi(19)
    private static void setTranslucentStatus(Activity activity, boolean on) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (on) {
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        window.setAttributes(params);
    }

    protected void postDelayedTask(Runnable runnable, long delayMillis) {
        if (handler != null) {
            handler.postDelayed(runnable, delayMillis);
        }
    }

    /**
     * For subclasses that call it before super.onCreate: applies DEFAULT_FLAGS to the window.
     */
    protected void beforeCreate() {
        getWindow().getDecorView().setSystemUiVisibility(DEFAULT_FLAGS);
    }

    public void setFullScreen(boolean isFullScreen) {
        ViewGroup contentView = findViewById(android.R.id.content);
        // Forwards the change only when the content frame holds more than one child, that is, when
        // another view has been added next to the layout.
        if (contentView.getChildCount() > 1) {
            getNoticeProxy().onFullScreenChanged(isFullScreen);
        }
    }

    protected void postEmptyMessage(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Every top-level fragment that implements TouchDispatchListener sees each event before
        // normal dispatch. Their handling cannot consume the event, and fragments nested inside
        // other fragments are not reached.
        for (Fragment fragment : fragments) {
            if (fragment instanceof TouchDispatchListener) {
                ((TouchDispatchListener) fragment).onDispatchTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    protected void postEmptyMessageDelayed(int what, long delay) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delay);
        }
    }

    public void sendMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    public void sendMessageDelayed(Message msg, long delay) {
        if (handler != null) {
            handler.sendMessageDelayed(msg, delay);
        }
    }

    protected void onHandleMessage(Message msg) {

    }

    public int getStatusBarColor() {
        return resolveStatusBarColor();
    }

    /**
     * When notices end up disabled, either through this flag or through MFConfig, any notice on
     * screen is dismissed at once.
     */
    public void setNoticeAllowed(boolean val) {
        isNoticeAllowed = val;
        if (!isNoticeEnabled()) {
            InternalNoticeUtil.dismiss();
        }
    }

    @Override
    public void onNotice(NoticeMessage message) {
        if (!isNoticeEnabled()) {
            return;
        }
        // A notice that arrives while the activity is paused is not shown here. checkNotice shows
        // whatever InternalNoticeUtil holds as pending on the next resume.
        if (!isResumed) {
            return;
        }
        getNoticeProxy().showNotice(message);
    }


    private void checkNotice() {
        // Called from onResume, so isResumed becomes true even when notices are disabled.
        isResumed = true;
        if (!isNoticeEnabled()) {
            InternalNoticeUtil.dismiss();
            return;
        }
        if (InternalNoticeUtil.Companion.getPendingNotices().size() > 0) {
            getNoticeProxy().showPending();
        }
    }

    protected void initImmersion() {
        // Runs first among the hooks in onCreate, after the content view is set. Override it to
        // change or skip the bar setup.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.bar_background)//根据顶部title的背景色判断状态栏图标是否要黑图
                .autoStatusBarDarkModeEnable(true, 0.2f)
                .navigationBarColor(R.color.bar_background)
                .init();
    }

    /** Dark status bar icons on a light bar, light icons otherwise. */
    public void setDarkStatusBar(boolean dark) {
        ImmersionBar.with(this).statusBarDarkFont(dark).init();
    }

    protected boolean isImmersionEnabled() {
        return true;
    }


    @Override
    public void onBackPressed() {
        Logger.verbose(logTag, "onBackPressed");
        // When backPressBlocked is set, the press is only logged.
        if (!backPressBlocked) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getLayoutResId is called twice here, so it must return the same id on both calls.
        if (getLayoutResId() != NO_LAYOUT) {
            setContentView(getLayoutResId());
        }
        // Created from the application context, so views inflated with it use the application
        // theme rather than this activity's theme.
        layoutInflater = LayoutInflater.from(getApplicationContext());

        activity = hostActivity = mActivity = this;
        logTag = this.getClass().getSimpleName();

        Logger.verbose(logTag, "onCreate");

        // Order is content, immersion, widgets, adapter, title, listeners, data. If any of these
        // hooks throws, the activity is never added to BaseApp's stack.
        initImmersion();
        readConfigFromIntent();
        initViewModel();

        initWidgets();
        initView();
        initViews();
        setupViews();
        initFragment();

        initAdapter();

        initTitle();

        initListeners();
        setEventsListeners();
        initListener();
        bindClickListeners();
        registerMessageHandlers();

        initData(savedInstanceState);
        loadPersonInfo(savedInstanceState);
        onDataReady();

        BaseApp.addActivity(this);

        // A size of 1 means this is the only tracked activity, so the network listener is
        // registered once for each run of activities. For example: A is created (1, register), B
        // is created (2), B is destroyed (1), A is destroyed (0, unregister in onDestroy).
        if (BaseApp.getActivityStack().size() == 1) {
            NetWorkChangeManger.build(BaseApp.appContext).registerNetWorkChange();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.verbose(logTag, "onDestroy");
        // Removed after super.onDestroy. If no tracked activity remains, the network listener is
        // unregistered, which pairs with the registration in onCreate.
        BaseApp.removeActivity(this);
        if (BaseApp.getActivityStack().size() < 1) {
            NetWorkChangeManger.build(BaseApp.appContext).unRegisterNetWorkChange();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.verbose(logTag, "onNewIntent");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.verbose(logTag, "onPause");

        // Umeng and JPush hear about the pause only when PrivacyUtils.canInitSDK() allows it, but
        // the EventBus event is posted either way.
        if (PrivacyUtils.canInitSDK()) {
            MobclickAgent.onPageEnd(logTag);
            MobclickAgent.onPause(this);
            JPushInterface.onPause(this);
        }
        EventBus.getDefault().post(new ActivityPauseEvent());
        isResumed = false;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The same camera check as in BaseFragment, for request code 4097.
        if (requestCode == 4097) {
            if (!PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA)) {
                CoreUtils.showToast(R.string.camera_permission_denied);
            }
        }
    }

    @Override
    protected void onResume() {
        // An exception from super.onResume is logged and swallowed, so the rest of onResume still
        // runs.
        try {
            super.onResume();

        } catch (Exception e) {
            Log.e("onResume", e.getMessage() == null ? "null" : e.getMessage());
        }

        Logger.verbose(logTag, "onResume");

        if (PrivacyUtils.canInitSDK()) {
            MobclickAgent.onPageStart(logTag);
            MobclickAgent.onResume(this);
            JPushInterface.onResume(this);
        }


        // Posted with this activity on every resume, whatever PrivacyUtils allows.
        EventBus.getDefault().post(new ActivityResumeEvent(this));

        // Runs last, so pending notices appear only after the activity counts as resumed.
        checkNotice();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.verbose(logTag, "onStart");
    }


    @Override
    protected void onStop() {
        super.onStop();
        Logger.verbose(logTag, "onStop");
    }

    protected void verifySignature() {
        // The app's signature MD5 is lowercased and compared with BuildConfig.SIGNATURE_MD5. On a
        // mismatch a long toast is shown, and exitApp runs 3000 ms later through the handler.
        String sigMD5 = AppUtils.getSignatureMd5(this).toLowerCase();
        Log.d(logTag, "signVerify: -------" + sigMD5);
        if (!BuildConfig.SIGNATURE_MD5.equals(sigMD5)) {
            Toast.makeText(CoreUtils.getContext(), R.string.signature_verify_failed, Toast.LENGTH_LONG).show();
            handler.postDelayed(() -> exitApp(), 3000);
        }
    }

    public int resolveStatusBarColor() {
        TypedValue value = new TypedValue();
        // With resolveRefs set to true, references are followed to the final value, so data holds
        // the resolved value, such as a colour.
        getTheme().resolveAttribute(R.attr.statusBarBackground, value, true);
        return value.data;
    }

    private boolean isNoticeEnabled() {
        // Both the per-activity flag and the global showMsgRemind setting must be true.
        return isNoticeAllowed && MFConfig.getInstance().showMsgRemind;
    }

    private static class ActivityHandler extends Handler {

        private WeakReference<BaseMFragmentActivity> activityRef;

        public ActivityHandler(BaseMFragmentActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been collected, in which case the message is dropped.
            BaseMFragmentActivity activity = activityRef.get();
            if (activity != null) {
                activity.onHandleMessage(msg);
            }
        }
    }

}

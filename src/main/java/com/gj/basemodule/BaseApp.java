/*
 * Sets up global libraries when the application starts, and in the main process only it also
 * tracks activities. BaseMFragmentActivity fills a static activity list through addActivity and
 * removeActivity, and that list lets callers finish activities by class name. Lifecycle callbacks
 * keep a weak reference to the latest created, started or resumed activity. They also count
 * started activities, so EventBus events can be posted when the app comes to the front or goes to
 * the background. attachBaseContext sets a WebView data directory suffix in secondary processes
 * before MultiDex is installed.
 */
package com.gj.basemodule;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.model.OnAppBackgroundEvent;
import com.gj.basemodule.model.OnAppFrontEvent;
import com.gj.basemodule.model.OnAppFrontEventAtOnce;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.AppUtils;
import com.tencent.mmkv.MMKV;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.plugins.RxJavaPlugins;
import lib.android.base.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.CoreUtils;

public class BaseApp extends MultiDexApplication {
    /**
     * Goes up on every start and down on every stop. It reads 0 only when no activity of this
     * process is started, not between two activities of the app.
     */
    public static int frontActivityCount;
    /**
     * Set in onCreate, so it is null before the application's onCreate has run.
     */
    public static Context appContext;

    /**
     * Held weakly so a destroyed activity is not kept alive, which means get() may return null. It
     * stays null in non-main processes, because the callbacks are registered only in the main
     * process.
     */
    private static WeakReference<Activity> currentActivity;

    /**
     * A plain list with no synchronization. An entry stays until removeActivity runs in onDestroy,
     * so an activity that has been finished but not yet destroyed is still listed.
     */
    private static List<Activity> activityStack = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Finishes only the first listed activity whose class name matches, because the break ends the
     * loop. If nothing matches, nothing happens.
     */
    public static void finishActivity(String className) {
        if (activityStack != null && activityStack.size() > 0) {
            for (final Activity activity : activityStack) {
                if (className.equals(activity.getClass().getName())) {
                    activity.finish();
                    break;
                }
            }
        }
    }

    /**
     * 关闭之后先添加的activity
     */
    public static void finishActivitiesAbove(String className) {
        if (activityStack != null && activityStack.size() > 0) {
            // Walks from the newest entry down and finishes each one until it reaches the first
            // entry of className. For example, with [A, B, C, D] and className B, D and C are
            // finished while B and A stay. If no entry matches, every listed activity is finished.
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                if (className.equals(activityStack.get(i).getClass().getName())) {
                    break;
                } else {
                    activityStack.get(i).finish();
                }
            }

        }
    }

    /** Finishes every tracked activity but those of the class className. */
    public static void finishAllExcept(String className) {
        // Iterates over a copy, so changes to activityStack during the loop do not disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!className.equals(activity.getClass().getName())) {
                activity.finish();
            }
        }
    }

    public static List<Activity> getActivityStack() {
        // Returns the live list itself, so callers see later changes and can modify the tracked
        // activities.
        return activityStack;
    }


    public static WeakReference<Activity> getCurrentActivity() {
        return currentActivity;
    }


    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                currentActivity = new WeakReference<Activity>(activity);
                onCurrentActivityChanged(currentActivity);
                Log.e("onActivityCreated===", currentActivity.get() + "");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                currentActivity = new WeakReference<Activity>(activity);
                onCurrentActivityChanged(currentActivity);

                // The pre-increment marks the step from 0 to 1 as a return to the front.
                // OnAppFrontEventAtOnce is posted on every such return, while OnAppFrontEvent is
                // posted only when CoreUtils.isFrequentWithin(5000) returns false.
                if (++frontActivityCount == 1) {
                    if (!CoreUtils.isFrequentWithin(5000)) {
                        Logger.print("BaseApp", "onActivityStarted frontCount:" + frontActivityCount);
                        EventBus.getDefault().post(new OnAppFrontEvent());
                    }
                    EventBus.getDefault().post(new OnAppFrontEventAtOnce());
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<Activity>(activity);
                onCurrentActivityChanged(currentActivity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger.print("BaseApp", "onPause : " + activity.getClass().getName());

                if (!CoreUtils.isFrequent()) {
                    Logger.print("BaseApp", "onActivityPaused frontCount:" + frontActivityCount);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // When moving between two activities, the next one starts before the previous one
                // stops, so the count is still 1 here. Only a real move to the background leaves
                // it at 0.
                if (--frontActivityCount == 0) {
                    EventBus.getDefault().post(new OnAppBackgroundEvent());
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Hook for subclasses and empty here. It receives the new weak reference on each create, start
     * and resume.
     */
    public void onCurrentActivityChanged(WeakReference<Activity> currentActivity) {

    }

    public static void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called before MultiDex.install and before onCreate, so the suffix is set before any
        // library initialisation in onCreate.
        setupWebViewDirectory(this);
        MultiDex.install(this);
    }

    public void setupWebViewDirectory(Context context) {
        // The suffix is set only on Android P and later, and only outside the main process. There
        // the process name becomes the WebView data directory suffix, so processes do not share
        // one directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!AppUtils.isMainProcess(this)) {
                String suffix = AppUtils.getProcessName(context);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WebView.setDataDirectorySuffix(suffix);
                }
            }
        }

    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Errors that reach this global RxJava handler are logged instead of being rethrown. A
        // fixed text is logged when the error has no message.
        RxJavaPlugins.setErrorHandler(throwable -> {
            if (throwable != null) {
                Logger.error("Rx error", throwable.getMessage() == null ? "RxJavaCatch Null" : throwable.getMessage(), true);
            }
        });

        appContext = this;

        MMKV.initialize(this);
        // 工具类的全局配置
        CoreUtils.init(this);
        Logger.setUserId(UserInfoConfig.getInstance().id);

        Logger.info("BaseApp", "BaseApp--------");

        ARouter.init(this);


        // Activity tracking and the front and background events exist only in the main process. In
        // any other process frontActivityCount stays 0 and currentActivity stays null.
        if (AppUtils.isMainProcess(this)) {
            registerLifecycleCallbacks();
        }


    }
}

package com.zenlemex.chatapp;

import com.alibaba.android.arouter.core.InterceptorServiceImpl;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.service.InterceptorService;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.basemodule.websocket.service.GPushManager;
import com.gj.basemodule.route.service.LiveRouteService;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;
import com.zenlemex.chatapp.mine.EditAlbumActivity;
import com.zenlemex.chatapp.service.ChatNormalServiceImpl;
import com.zenlemex.login.LoginHelper;
import com.zenlemex.login.activitys.LoginActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import stub.live.LiveRouteServiceImpl;

/**
 * The application: the base module's process setup, the app's routes, then the login module's.
 */
public class ChatApp extends BaseApp {

    /**
     * The app's ARouter routes: each class with the path of its @Route (which is not kept at run
     * time) and, for a provider, the service interface it is found by.
     */
    private static final Object[][] ROUTES = {
            {"/arouter/service/interceptor", InterceptorServiceImpl.class, InterceptorService.class},
            {"/call123/ChatCallActivity", ChatCallActivity.class, null},
            {"/login/LoginActivity", LoginActivity.class, null},
            {"/chat/ChatNormalService", ChatNormalServiceImpl.class, ChatNormalService.class},
            {"/chat/ChatMainActivity", ChatMainActivity.class, null},
            {"/live/LiveRouteService", LiveRouteServiceImpl.class, LiveRouteService.class},
            {"/chat/EditAlbumActivity", EditAlbumActivity.class, null},
            {"/chat/OtherInfoActivity", OtherInfoActivity.class, null},
    };

    /** What runs once a user is signed in: the app's websocket (its pushes reach MessageManager). */
    public static void initAfterLogin() {
        GPushManager.build().connect();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The logger's adapters are static: a host that makes the application anew (Robolectric,
        // once per test) would add one more each time.
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter());
        registerRoutes();
        LoginHelper.init(this);
    }

    /**
     * ARouter builds its route table by scanning dex files, which finds nothing here, so the routes
     * are added through addRouteGroup; a provider also goes into ARouter's provider index, which
     * navigation(Class) reads and which has no public setter.
     */
    @SuppressWarnings("unchecked")
    private void registerRoutes() {
        for (Object[] route : ROUTES) {
            String path = (String) route[0];
            Class<?> target = (Class<?>) route[1];
            RouteMeta meta = RouteMeta.build(IProvider.class.isAssignableFrom(target) ? RouteType.PROVIDER : RouteType.ACTIVITY,
                    target, path, path.split("/")[1], -1, Integer.MIN_VALUE);
            ARouter.getInstance().addRouteGroup(routes -> routes.put(path, meta));
            if (route[2] != null) {
                try {
                    Field index = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("providersIndex");
                    index.setAccessible(true);
                    ((Map<String, RouteMeta>) index.get(null)).put(((Class<?>) route[2]).getName(), meta);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // ARouter looked up its interceptor service (which every activity route passes) at init,
        // before it had a route; it looks again now. It also keeps the application of its first
        // init for the routes opened without a context: the host that makes the application anew
        // (Robolectric, once per test) hands it the current one.
        try {
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, this);
            Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit");
            afterInit.setAccessible(true);
            afterInit.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Hosts the main tab screen: it builds the bottom tabs from isCheckMode and the dynamic setting,
 * keeps one tagged fragment per tab in a shared frame, and turns EventBus, RxBus, MessageManager
 * and broadcast events into pages, tab changes or dialogs. Popups pass through eventQueue one at a
 * time: showNextSerialDialog takes the head only while serialDialogShowing is false, and a shown
 * popup ends by posting OnSerialDialogDismissEvent, which clears the flag 500 ms later and shows
 * the next item. While logged in it loads the profile and config, logs in to IM and takes and
 * uploads one location fix. tabWidget must exist before initData runs, and onDestroy releases the
 * receivers, bus registrations and location client.
 */
package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import chat.entry.app.data.AppConfigRepository;
import chat.entry.app.data.LocationRepository;
import chat.entry.app.data.version.AppLatestVersion;
import chat.graphics.anim.view.ViewAnimation;
import chat.home.base.event.MainRefreshEvent;
import chat.event.model.MessageCounter;
import chat.event.model.MessageWithContent;
import chat.event.model.NewMessageEvent;
import chat.home.base.event.WithdrawTipEvent;
import chat.home.base.filter.MessageFilterCache;
import chat.home.base.manager.HomeTaskManager;
import chat.home.im.ImLoginHelper;
import chat.identity.auth.RealPersonAuth;
import lib.android.base.log.Logger;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.lormedex.calridex.OpenAlbumEvent;
import com.lormedex.calridex.OpenBaseInfoEvent;
import com.lormedex.calridex.OpenFamilyEvent;
import com.lormedex.calridex.OpenFamilySquareEvent;
import com.lormedex.calridex.OpenRecordEvent;
import com.lormedex.calridex.PageChangeEvent;
import com.lormedex.calridex.ShowDynamicTabEvent;
import com.lormedex.calridex.android.util.ActivityJumpUtils;
import com.lormedex.calridex.android.util.AlertDialogUtils;
import com.lormedex.calridex.common.config.PushConfig;
import com.lormedex.calridex.fragments.LiveFullWebViewDialog;
import com.lormedex.calridex.fragments.MessageFragment;
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.lormedex.calridex.profile.ProfileJumper;
import com.lormedex.calridex.receiver.UserOffLineReceiver;
import com.lormedex.calridex.reward.CallCancelEvent;
import com.lormedex.calridex.reward.CallStateEvent;
import com.lormedex.calridex.reward.GetBaseInfoEvent;
import com.lormedex.calridex.reward.LiveActivityEvent;
import com.lormedex.calridex.reward.OneKeyFindEvent;
import com.lormedex.calridex.reward.RechargeEvent;
import com.lormedex.calridex.reward.RewardItem;
import com.lormedex.calridex.reward.RewardPageEvent;
import com.lormedex.calridex.reward.RewardRefreshEvent;
import com.lormedex.calridex.reward.RewardUpdateEvent;
import com.lormedex.calridex.reward.TabChangedEvent;
import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.calridex.audiochat.onevone.event.CallDestroyedEvent;
import com.calridex.audiochat.onevone.helper.CallNotificationHelper;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.base.CloseablePage;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.AutoSayHiDialogEvent;
import com.gj.basemodule.common.DaySignDialogEvent;
import com.gj.basemodule.common.HeartDialogEvent;
import com.gj.basemodule.common.MakeMoneyDialogEvent;
import com.gj.basemodule.common.NotificationDialogEvent;
import com.gj.basemodule.common.NotificationHelperBase;
import com.gj.basemodule.common.OnKeyFindDialogEvent;
import com.gj.basemodule.common.OnSerialDialogDismissEvent;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.RxBus;
import com.gj.basemodule.common.ShowAutoSayHiDialogEvent;
import com.gj.basemodule.common.ShowMakeMoneyDialogEvent;
import com.gj.basemodule.common.ShowMatchGuideDialogEvent;
import com.gj.basemodule.common.ShowNotificationDialogNewEvent;
import com.gj.basemodule.common.ShowPreventFrauDialogEvent;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.danmu.WebJumpHelper;
import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.listener.DialogStateListener;
import com.gj.basemodule.listener.TabFragmentListener;
import com.gj.basemodule.model.OnAppBackgroundEvent;
import com.gj.basemodule.model.OnAppFrontEvent;
import com.gj.basemodule.model.OnAppFrontEventAtOnce;
import com.gj.basemodule.model.OnJump2ChatRoomRank;
import com.gj.basemodule.model.OnShowTaskCenterDialogEvent;
import com.gj.basemodule.model.SenseModel;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.SimpleObserver;
import com.gj.basemodule.notice.NoticeChatEvent;
import com.gj.basemodule.rx.BaseObserver;
import com.gj.basemodule.prefs.UserSettings;
import com.gj.basemodule.receiver.LoginStatusChangeReceiver;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.basemodule.route.service.LiveRouteService;
import com.gj.basemodule.ui.SingleTabWidget;
import com.gj.basemodule.ui.SingleTabWidgetHelp;
import com.gj.basemodule.ui.dialog.BaseDialog;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.BadgeUtils;
import com.gj.basemodule.utils.DateUtils;
import com.gj.basemodule.utils.FragmentDialogUtils;
import com.gj.basemodule.utils.LogUploadUtils;
import com.gj.basemodule.utils.NotificationUtils;
import com.gj.basemodule.utils.Utils;
import com.gj.basemodule.websocket.service.GPushManager;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.bean.JumpAction;
import com.gj.rong.chat.ChatHttpHelper;
import com.gj.rong.intimacy.IntimacyHelper;
import com.gj.rong.conversations.ConversationConverter;
import com.gj.rong.message.CustomCallMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.room.RoomChatActivity;
import com.gj.rong.room.RoomRepository;
import com.gj.rong.model.ResultModel;
import com.gj.rong.utils.ChatEventBus;
import com.gj.rong.utils.MessageUtils;
import com.zenlemex.chatapp.ChatApp;
import com.zenlemex.chatapp.chat.PickupHttpHelper;
import com.zenlemex.chatapp.common.NotificationGuide;
import com.zenlemex.chatapp.common.jsbridge.JsBridgeCallback;
import com.zenlemex.chatapp.dialog.LiveHalfWebViewDialog;
import com.zenlemex.chatapp.dialog.OneKeyFindFilterDialog;
import com.zenlemex.chatapp.dynamic.activity.DynamicActivity;
import com.zenlemex.chatapp.dynamic.activity.DynamicDetailActivity;
import com.zenlemex.chatapp.dynamic.fragment.HomeDynamicFragment;
import com.zenlemex.chatapp.friends.fragments.HomeMakeFriendFragment;
import com.zenlemex.chatapp.friends.fragments.MaleFriendsFragment;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.holder.FilterChangedEvent;
import com.zenlemex.chatapp.holder.ImSyncEvent;
import com.zenlemex.chatapp.holder.InstallApkEvent;
import com.zenlemex.chatapp.holder.LocationGrantedEvent;
import com.zenlemex.chatapp.holder.NearbyTabSelectedEvent;
import com.zenlemex.chatapp.holder.OneKeyFindConfirmEvent;
import com.zenlemex.chatapp.holder.OpenAutoSayHiEvent;
import com.zenlemex.chatapp.holder.OpenMakeMoneyEvent;
import com.zenlemex.chatapp.holder.OpenUrlEvent;
import com.zenlemex.chatapp.holder.PublishContentEvent;
import com.zenlemex.chatapp.holder.PublishDynamicEvent;
import com.zenlemex.chatapp.holder.ShowHeartEvent;
import com.zenlemex.chatapp.holder.ShowProfileEvent;
import com.zenlemex.chatapp.match.activity.CardAnimationFirstActivity;
import com.zenlemex.chatapp.match.activity.VideoDateSettingActivity;
import com.zenlemex.chatapp.match.fragment.CommonBannerFragment;
import com.zenlemex.chatapp.match.manager.MatchManager;
import com.zenlemex.chatapp.match.model.ChatMainViewModel;
import com.zenlemex.chatapp.mine.AlbumRepository;
import com.zenlemex.chatapp.mine.UserFragment;
import com.zenlemex.chatapp.mine.edituser.ui.EditBaseInfoTagsActivity;
import com.zenlemex.chatapp.mine.setting.MsgSettingsActivity;
import com.zenlemex.chatapp.mine.setting.ReportDetailActivity;
import com.zenlemex.chatapp.model.BaseInfoConvertor;
import com.zenlemex.chatapp.model.BaseInfoModel;
import com.zenlemex.chatapp.model.LoadMFConfigSuccessEvent;
import com.zenlemex.chatapp.model.NewTaskRewardResult;
import com.zenlemex.chatapp.model.RewardShowBean;
import com.zenlemex.chatapp.publish.ImManager;
import com.zenlemex.chatapp.publish.upload.DynamicPublisher;
import com.zenlemex.chatapp.record.RecordVoiceActivity;
import com.zenlemex.chatapp.repository.FamilyRepository;
import com.zenlemex.chatapp.repository.VerifyCodeService;
import com.zenlemex.chatapp.story.activity.StoryEditActivity;
import com.zenlemex.login.LoginHelper;
import com.zenlemex.login.activitys.LoginActivity;
import com.zenlemex.login.activitys.UploadAvatarActivity;
import com.zenlemex.login.http.ChatAppConfigDataHelper;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.model.MFConfig;
import com.gyf.immersionbar.ImmersionBar;
import com.sobot.chat.ZCSobotApi;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.ugcupload.demo.videoupload.impl.TXUGCPublishOptCenter;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;

import helper.app.base.effect.SenseConfig;
import helper.app.base.effect.SenseResourceLoader;
import com.gj.basemodule.image.ImageLoader;
import lib.network.core.api.ApiServiceHolder;
import lib.network.core.api.response.PayloadResponse;
import helper.app.base.net.response.SaveFileFunction;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.message.MessageManager;
import tv.zenlemex.core.message.MessageHandler;
import tv.zenlemex.core.message.MessageInfo;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.RetryFunction;
import tv.zenlemex.core.util.CoreUtils;
import tv.zenlemex.core.util.HashUtils;
import tv.zenlemex.core.util.KvStore;

/**
 * Registered under this router path so other modules can open it by path. The public static tab
 * indexes stay -1 until setupTabs runs; setupTabs assigns all of them except liveTab, and a tab
 * absent from the current layout keeps -1, so code that selects a tab by one of these indexes must
 * expect -1.
 */
@Route(path = "/chat/ChatMainActivity")
public class ChatMainActivity extends BaseMFragmentActivity {
    // 交友
    public static int friendsTab = -1;
    //相亲
    public static int datingTab = -1;
    //动态
    public static int dynamicTab = -1;
    //直播
    public static int liveTab = -1;
    //消息
    public static int messageTab = -1;
    //我的
    public static int meTab = -1;

    public static final int TAB_ONE = 1;
    public static final int TAB_TWO = 2;

    // 从我要赚钱页面返回
    public static final int REQUEST_MAKE_MONEY = 819;


    /**
     * handleJump reads EXTRA_JUMP_TYPE: 1 with a non-empty EXTRA_JUMP_DATA opens that room, and 2
     * selects the message tab after 600 ms. handleFamilyJump reads EXTRA_JUMP_FAMILY_TYPE: 8 opens
     * the family apply page and 10 opens the family detail page for the id in EXTRA_JUMP_DATA. Any
     * other value, including the default 0, does nothing.
     */
    public static final String EXTRA_JUMP_TYPE = "extra_jump_type";
    public static final String EXTRA_JUMP_DATA = "extra_jump_data";
    public static final String EXTRA_JUMP_FAMILY_TYPE = "extra_jump_family_type";

    private SingleTabWidget tabWidget;
    private SingleTabWidgetHelp tabHelp;
    private SingleTabWidget.OnTabChangedListener tabChangedListener;
    private TextView withdrawTipsView;
    /**
     * Created lazily by getViewModel with a ViewModelProvider scoped to this activity; until then
     * it is null, so read it through getViewModel.
     */
    public ChatMainViewModel viewModel;
    private CornerImageView avatarView;
    private ImageView messageTipView;
    /**
     * The day-sign web dialog from showLiveFullWebDialog; while it is showing a second one is not
     * created, and onDestroy drops the reference.
     */
    private LiveFullWebViewDialog liveFullDialog;

    /**
     * Tab index last accepted by the tab listener, -1 before the first one. showNextSerialDialog
     * compares it with messageTab to decide whether the anti-fraud popup may show.
     */
    public int currentTab = -1;
    /**
     * Serial popup queue of event objects of several types that showNextSerialDialog maps to
     * dialogs or pages. It is replaced by a new queue whenever an item must go first (task
     * rewards, reward refresh, match guide): the new item is offered first and the old items are
     * drained behind it in their order.
     */
    protected LinkedBlockingQueue<Object> eventQueue = new LinkedBlockingQueue<>();
    private AppConfigRepository appVersionHelper;
    /**
     * Set from the latest version response in checkAppVersion and read by the InstallApkEvent
     * handler, which does nothing while it equals 1. It holds 2 until a newer version is reported.
     */
    private int updateFlag = 2;

    private VerifyCodeService rewardHelper;

    private LoginStatusChangeReceiver loginStatusReceiver;
    /**
     * True once the message-tab badge shows 99+, so further counts above 100 skip redrawing it;
     * any count of 100 or less clears it.
     */
    private boolean over99Unread;
    private CustomerServiceUnReadReceiver customerServiceReceiver;

    /**
     * Set only when the me tab is selected, to the fragment under that tab's tag.
     */
    private Fragment currentFragment;
    /**
     * Set in onDestroy so a location fix arriving afterwards is ignored.
     */
    private boolean destroyed = false;

    /**
     * Tab shown before the current change; -1 until the first switch, which tells switchFragment
     * there is nothing to hide yet.
     */
    private int lastTab = -1;
    private FragmentManager fragmentManager = getSupportFragmentManager();

    /**
     * Time of the last accepted tab change; a repeat of the same tab within 200 ms is ignored,
     * except for the message tab.
     */
    private long lastTabSwitchTime = 0L;

    /**
     * Envelope dialog open at this moment, kept so CallDestroyedEvent can dismiss it; the envelope
     * listeners clear it on fail or dismiss.
     */
    private CommonDialog serialDialog;
    /**
     * Becomes true when showNextSerialDialog takes an item, and false 500 ms after an
     * OnSerialDialogDismissEvent, when that timer is disposed, when an unknown item is dropped, or
     * in the notification-dialog handler. While it stays true no further queued popup is shown.
     */
    private boolean serialDialogShowing = false;// 串行弹窗是否在展示

    //是否在前台
    private boolean foreground = true;
    /**
     * Set after the first successful fix. startLocation and the nearby-tab handler skip while it
     * is true, so this instance uploads one location.
     */
    private boolean locationReceived = false;
    /**
     * True between starting a fix and its answer; cleared when a fix arrives, when onStop stops
     * locating with no activity in front, and in releaseLocation.
     */
    private boolean locating;/* 是否正在定位中 */

    /* fragment标签格式*/
    private final String fragmentTagFormat = "MainFragment_%s";


    /**
     * 防沉迷模式
     */
    private boolean antiAddictionMode = false;


    /**
     * Static, so once any instance has loaded the config it stays true for the rest of the
     * process.
     */
    static public boolean configLoaded = false;

    /**
     * Read in onCreate from the per-user flag kept in UserSettings.
     */
    private boolean timUpgraded = false;
    private boolean timUpgrading = false;
    /**
     * Registered in bindClickListeners for action_user_offline; its callback is
     * showUserOfflineDialog.
     */
    private UserOffLineReceiver userOfflineReceiver;

    /**
     * taskIds of reward items already queued with isReward true; the RewardItem handler does not
     * queue a repeated id again. The set lives only as long as this activity instance.
     */
    private Set<String> shownRewardTaskIds = new HashSet<>();

    /**
     * SINGLE_TOP with CLEAR_TOP reuses an instance already in the task, clearing the activities
     * above it and delivering the intent to onNewIntent; NEW_TASK lets callers without an activity
     * context start it.
     */
    private static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ChatMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Created on the first startLocation call and reused for later fixes until releaseLocation
     * destroys it.
     */
    private AMapLocationClient locationClient;

    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }

    /**
     * The isFinish extra is read only in onNewIntent by finishIfRequested, so it takes effect only
     * when an instance already exists; true finishes this activity and kills the process.
     */
    public static void startWithFinish(Context context, boolean finish) {
        Intent intent = createIntent(context);
        intent.putExtra("isFinish", finish);
        context.startActivity(intent);
    }

    /**
     * Registered for connectivity broadcasts in initData and unregistered in onDestroy; each
     * broadcast refreshes TXUGCPublishOptCenter.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TXUGCPublishOptCenter.getInstance().reFresh();
        }
    };

    @Override
    protected int getLayoutResId() {
        return com.xianglianchat.videoyy.R.layout.activity_chat_main;
    }

    /**
     * Each resume shows the customer-service unread count as the me-tab dot, marks the activity as
     * in front and retries the popup queue, since items other than rewards and the notification
     * dialog wait at the head while the activity is in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();

        int unRead = ZCSobotApi.getUnReadMessage(getApplicationContext(), UserInfoConfig.getInstance().beautyId);
        Logger.tag("sobot").e("onResume 未读消息数: " + unRead);
        updateMessageBadge(unRead);

        foreground = true;
        showNextSerialDialog();
    }

    /**
     * Clears foreground so non-reward popups wait. The fix is stopped only when BaseApp counts no
     * activity in front, so moving to another page of the app keeps it running.
     */
    @Override
    protected void onStop() {
        super.onStop();
        foreground = false;
        MatchManager.getInstance().checkMatch(this);
        if (BaseApp.frontActivityCount == 0) {
            if (locationClient != null) {
                locationClient.stopLocation();
                // The stopped fix never answers, so a later request may start again.
                locating = false;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.v("ChatMainActivity", "onPause");
    }

    /**
     * The client uses a one-shot option, so each startLocation yields one callback. A zero error
     * code stores the coordinates on UserInfoConfig, marks locationReceived and uploads them; any
     * other code only logs, leaving locationReceived false so a later startLocation tries again.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            Logger.d(logTag, "onLocationChanged:" + aMapLocation.toString());
            if (destroyed) {
                return;
            }
            locating = false;

            if (aMapLocation.getErrorCode() == 0) {
                UserInfoConfig.getInstance().longitude = aMapLocation.getLongitude();
                UserInfoConfig.getInstance().latitude = aMapLocation.getLatitude();
                locationReceived = true;
                uploadLocation(aMapLocation);
                Logger.i("TelephoneUtil",
                        "获取位置成功 longitude = " + aMapLocation.getLongitude()
                                + "  , latitude = " + aMapLocation.getLatitude(), true);
            } else {
                Logger.e("TelephoneUtil", "获取位置失败", true);
            }
        }

        /**
         * 上传位置信息
         * @param aMapLocation
         */
        private synchronized void uploadLocation(AMapLocation aMapLocation) {
            // Uploads through LocationRepository, resubscribing on errors through RetryFunction;
            // the subscription is disposed on ON_DESTROY.
            LocationRepository.getInstance().uploadLocation(aMapLocation.getLongitude(), aMapLocation.getLatitude())
                    .retryWhen(new RetryFunction())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ChatMainActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new SimpleObserver<>());
        }
    };

    //获取编辑基本信息参数
    private void downloadBaseInfo(String url, String localPath) {
        Log.d(logTag, "getBaseInfo url:" + url + "localPath:" + localPath);
        // Downloads the base-info json to localPath and, on success, stores the file on the
        // MFConfig singleton; errors go to BaseObserver and leave that field as it was.
        VerifyCodeService.getInstance().downloadFile(url, localPath)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<File>() {
                    @Override
                    public void onNext(File file) {
                        MFConfig.getInstance().localBaseInfoFile = file;
                    }


                });
    }

    /**
     * tabWidget must already exist, because restoreTabState selects the first tab. Profile,
     * config, customer-service receiver and location run only when logged in; the version check,
     * network receiver, popup timers and jump handling run in any case. The timers queue the
     * day-sign item after 2 s and the heart item after 3 s and start the match check after 5 s;
     * all are disposed on ON_DESTROY.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        initIntimacy();
        resetTeenStatus();
        rewardHelper = VerifyCodeService.getInstance();
        appVersionHelper = new AppConfigRepository();
        final Intent intent = getIntent();
        restoreTabState(savedInstanceState);
        if (UserSettings.getInstance().logged) {
            loadMyInfo();
            loadMfConfig();
            registerCustomerServiceReceiver();
            checkLocationPermission();
        }

        registerNetworkReceiver();

        checkAppVersion(intent);
        // Each run of initData counts one more app entry; a stored 4 becomes 5.
        int enterAppCount = UserInfoConfig.getInstance().enterAppCount;
        // 增加一次进入app的次数
        UserInfoConfig.getInstance().updateEnterAppCount(enterAppCount + 1);

        // Registered before the timers and jump handling so their events find this subscriber; a
        // sticky MessageCounter already posted is delivered at once. Unregistered in onDestroy.
        EventBus.getDefault().register(this);

        // Queued items show in arrival order unless a reward or the match guide is put first, so
        // with an empty queue the day-sign item comes before the heart item.
        Observable.timer(2L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Logger.d(logTag, "塞入下一个事件643");
                        eventQueue.offer(new DaySignDialogEvent());
                        showNextSerialDialog();
                    }
                });

        Observable.timer(3L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        eventQueue.offer(new HeartDialogEvent());
                        showNextSerialDialog();
                    }
                });

        Observable.timer(5L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::startMatchService);

        handleJump(intent);
        handleFamilyJump(intent);

        HomeTaskManager.getInstance().start();
    }

    private void initSenseMe() {
        // initSenseEffects runs here with whatever resources are present and runs again after
        // loadSenseEffects has loaded a configuration.
        ARouter.getInstance().navigation(LiveRouteService.class).initSenseEffects();
        AppConfigRepository.getInstance()
                .getSenseModel()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<SenseModel>() {
                    @Override
                    public void onNext(SenseModel senseModel) {
                        loadSenseEffects(senseModel);
                    }
                });
    }

    /**
     * check reports whether the resource for this model is already in a local file. If so that
     * file is used; otherwise it is downloaded with retries, responses that failed or have no body
     * are filtered out so nothing is loaded, and SaveFileFunction writes the body to check.file.
     * The file then goes to loader.load, and a loaded configuration leads to initSenseEffects on
     * the main thread.
     */
    private void loadSenseEffects(SenseModel result) {
        SenseResourceLoader loader = SenseResourceLoader.with(CoreUtils.getContext());
        loader.check(result)
                .subscribeOn(Schedulers.io())
                .flatMap(check -> {
                    // 本地已有资源则直接使用，否则先下载
                    if (check.exists) {
                        return Observable.just(check.file);
                    }
                    return ApiServiceHolder.getService()
                            .download(result.getUrl())
                            .retryWhen(new RetryFunction())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter(response -> response.success && response.body != null)
                            .map(response -> response.body)
                            .map(new SaveFileFunction(check.file));
                })
                .flatMap(file -> loader.load(file))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<SenseConfig>() {
                    @Override
                    public void onNext(SenseConfig config) {
                        sensetime.senseme.com.effects.utils.g.i = true;
                        ARouter.getInstance().navigation(LiveRouteService.class).initSenseEffects();
                    }
                });
    }

    /**
     * Starts a fix only when coarse location is already granted; it does not ask. Asking happens
     * when the nearby tab is selected.
     */
    private void checkLocationPermission() {
        if (PermissionChecker.checkPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.os.Process.myPid(), android.os.Process.myUid(), getPackageName()) == PermissionChecker.PERMISSION_GRANTED) {
            startLocation();
        }
    }

    /**
     * Prompts only when push is enabled in PushConfig and notifications are off, and at most once
     * per 7 days. Times are in seconds: a last check 691200 s ago gives 691200 / 3600 / 24 = 8
     * days, over 7, so the dialog shows; 6 days does nothing. The time is saved before the dialog
     * shows, so choosing later still waits another 7 days.
     */
    private void checkNotificationPermission() {
        if (PushConfig.instance.isEnabled() && !NotificationUtils.isNotificationEnabled(this)) {
            long now = System.currentTimeMillis() / 1000;
            long interval = now - UserInfoConfig.getInstance().lastCheckNotificationPermissionTime;
            float intervalDay = interval / 3600f / 24f;
            // 距离上次提示超过7天才再次提示
            if (intervalDay > 7) {
                UserInfoConfig.getInstance().updateLastCheckNotificationPermissionTime((int) (System.currentTimeMillis() / 1000));
                new CommonDialog.Builder(this)
                        .setMessage(CoreUtils.getString(com.xianglianchat.videoyy.R.string.open_push_hint))
                        .setNegativeText(CoreUtils.getString(com.lormedex.calridex.R.string.later))
                        .setPositiveText(CoreUtils.getString(com.lormedex.calridex.R.string.to_settings))
                        .setPositiveListener(view -> {
                            OperationHelper.build().onEvent("ClickPushOnPopup_PushOnButton");
                            startActivity(new Intent()
                                    .setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    .setData(Uri.fromParts("package", CoreUtils.getPackageName(), null)));
                        })
                        .build()
                        .show();
            }
        }
    }

    private void upgradeTim() {
        if (timUpgraded || timUpgrading) {
            return;
        }
        timUpgrading = true;
        RoomRepository.getInstance().requestFamilyToTim()
                .retryWhen(new RetryFunction())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<ResultModel>() {
                    @Override
                    public void onError(Throwable e) {
                        CoreUtils.showToast(com.xianglianchat.videoyy.R.string.upgrade_tim_failed_hint);
                    }

                    @Override
                    public void onNext(ResultModel result) {
                        Logger.d(logTag, "requestFamily2Tim", true);
                        timUpgraded = true;
                        UserSettings.getInstance().addRequestedUpgradeTim(UserInfoConfig.getInstance().id);
                    }
                });
    }

    /**
     * setupTabs assigns the tab indexes and the tab listener here, before initData selects a tab.
     * The call notification channel is created on every view setup.
     */
    @Override
    public void initViews() {
        tabWidget = findViewById(com.xianglianchat.videoyy.R.id.main_tabs);
        tabHelp = findViewById(com.xianglianchat.videoyy.R.id.tabHelp);
        tabWidget.setLayout(com.xianglianchat.videoyy.R.layout.item_main_tab);

        //动态设置底部的tab
        setupTabs();
        withdrawTipsView = hostActivity.findViewById(com.xianglianchat.videoyy.R.id.tvCanWithdrawTips);

        // 创建来电通知栏
        CallNotificationHelper callNotificationHelper = new CallNotificationHelper();
        callNotificationHelper.createCallChannel(this);
    }

    /**
     * Registers the login, user-offline and push-jump listeners, then MessageManager handlers tied
     * to this activity and RxBus streams disposed on ON_DESTROY.
     */
    @Override
    protected void bindClickListeners() {
        registerLoginReceiver();

        registerUserOfflineReceiver();

        registerRongClickHandler();

        MessageManager.getInstance().register(this);

        //新人任务奖励
        MessageManager.getInstance().addHandler(new MessageHandler<NewTaskRewardResult>(NewTaskRewardResult.class) {
            @Override
            public void onMessage(MessageInfo info, NewTaskRewardResult result) {
                // A task-specific reward from the server: its non-zero taskId makes
                // fetchRewardShow put the reward first in the popup queue.
                fetchRewardShow(result.data.taskId);
            }
        }, "onNewTaskReward", this);

        // 用户被封禁
        MessageManager.getInstance().addHandler(new MessageHandler<NewTaskRewardResult>(NewTaskRewardResult.class) {
            @Override
            public void onMessage(MessageInfo info, NewTaskRewardResult result) {
                // Blocked user: logs out of IM, drops the push socket and the logged flag,
                // broadcasts a login change of type 2, which onLoginStatusChanged treats as a
                // logout, then opens LoginActivity in a cleared task with this user's id and
                // nickname and finishes.
                ImLoginHelper.logout(null);

                //断开websocket链接
                GPushManager.build().disconnect();

                UserSettings.getInstance().setLogged(false);

                Intent messageIntent = new Intent("login_status_change_action");
                messageIntent.putExtra("login_status_type", 2);
                messageIntent.setPackage(getApplicationContext().getPackageName());
                sendBroadcast(messageIntent);

                Intent intent = new Intent(ChatMainActivity.this, LoginActivity.class);
                intent.putExtra("user_block_uid_key", UserInfoConfig.getInstance().id);
                intent.putExtra("user_block_name_key", UserInfoConfig.getInstance().nickname);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

            }
        }, "onUserBlock", this);



        // After a RewardRefreshEvent and a 500 ms delay, the last task reward goes back to the
        // front of the queue.
        RxBus.getInstance().toObservable(RewardRefreshEvent.class)
                .delay(500L, TimeUnit.MILLISECONDS)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(event -> onRewardRefresh(event));

        RxBus.getInstance().toObservable(GetBaseInfoEvent.class)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(event -> {
                    onBaseInfoEvent(event);
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are passed on to every fragment of the manager by hand, so fragments also see
        // codes for requests started by this activity.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode) {
            case REQUEST_MAKE_MONEY:
                Logger.e("mmmm", "从我要赚钱回来了");
                // After returning from the make-money page, a dismiss event 500 ms later lets the
                // popup queue move on.
                Observable.timer(500L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(tick -> {
                            Logger.e("mmmm", "发送下一个事件1214");
                            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                        });
                break;
            case REQUEST_INSTALL_PERMISSION:
                // apkPath was saved when the install rationale sent the user to grant install
                // permission; the install is tried once more and the path cleared, so a later
                // result with this code does nothing.
                if (apkPath != null) {
                    AndPermission.with(hostActivity)
                            .install()
                            .rationale((context, file, executor) -> {
                            })
                            .onDenied(file -> CoreUtils.showToast(com.xianglianchat.videoyy.R.string.request_install_permission))
                            .file(new File(apkPath))
                            .start();

                    apkPath = null;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Login-only setup runs before super.onCreate, ahead of the view and data setup.
        beforeCreate();
        if (UserSettings.getInstance().logged) {
            ChatApp.initAfterLogin();
            // 初始化 SenseMe
            initSenseMe();
        }

        super.onCreate(savedInstanceState);

        // The clean notice shows only while this flag is set; clicking its button clears it.
        if (UserInfoConfig.getInstance().isNeedShowClean()) {
            showCleanDialog();
        }
        uploadLogIfNeeded();

        ChatCallManger.getInstance().checkCallState();

        timUpgraded = UserSettings.getInstance().hasRequestedUpgradeTim(UserInfoConfig.getInstance().id);

        // Polling and the chat helper are started with this activity as their owner.
        PickupHttpHelper.getInstance().startPolling(this);
        ChatHttpHelper.getInstance().start(this);

        clearChatDatabase();

        // 同步融云配置信息
        CoreUtils.postDelayed(this::syncChatConfig, 500L);

        EventBus.getDefault().post(new RewardPageEvent(0));

        // Only the launching intent is checked; intents later delivered to onNewIntent do not
        // change getIntent, as setIntent is not called.
        if (getIntent().getBooleanExtra("isAid", false)) {
            getViewModel().checkAid(this);
        }
    }

    private void clearChatDatabase() {
        // Clears the app database on the io thread. The callable returns a byte only because
        // RxJava 2's fromCallable must emit a non-null value.
        Observable.fromCallable(() -> {
            AppDatabase.getAppDataBase().clearData();
            return (byte) 0;
        }).subscribeOn(Schedulers.io()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(new SimpleObserver<>());
    }

    private ChatMainViewModel getViewModel() {
        // ViewModelProvider returns the same instance for this activity across configuration
        // changes.
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(ChatMainViewModel.class);
        }
        return viewModel;
    }

    private void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_status_change_action");
        loginStatusReceiver = new LoginStatusChangeReceiver();
        loginStatusReceiver.setOnStatusChangeListener(this::onLoginStatusChanged);
        // Registered on hostActivity; unregisterLoginReceiver releases it and nulls the field so a
        // second release is skipped.
        hostActivity.registerReceiver(loginStatusReceiver, intentFilter);
    }

    /**
     * 重新获取用户信息并登录IM
     */
    public void onRelogin() {
        // Reloads the profile; only when it arrives does it log in to IM, mark the user logged in,
        // check call state, clear both report flags of ChatAppConfigDataHelper and sync the chat
        // config. A failure leaves the login state as it was.
        LoginRepository.getInstance().getMyInfo()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig userInfoConfig) {
                        loginIm();
                        UserSettings.getInstance().setLogged(true);
                        ChatCallManger.getInstance().checkCallState();
                        ChatAppConfigDataHelper.getInstance().setReportFlag(false);
                        ChatAppConfigDataHelper.getInstance().setReportJiGuangFlag(false);
                        syncChatConfig();
                    }
                });
    }

    private void loadMyInfo() {
        // doOnNext runs onMyInfoLoaded before SimpleObserver sees the value; an exception thrown
        // there reaches the observer as an error.
        LoginRepository.getInstance().getMyInfo()
                .doOnNext(config -> onMyInfoLoaded(config))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new SimpleObserver<>());
    }

    private void onMyInfoLoaded(UserInfoConfig config) throws Exception {
        // fetchRewardShow with 0 appends any reward to the end of the popup queue; a user whose
        // profile needs a picture is then sent to upload one.
        fetchRewardShow(0);
        if (config.needPic) {
            UploadAvatarActivity.start(hostActivity);
        }
    }

    private void loadMfConfig() {
        // IM login runs after the config both on success and on error, so a failed config request
        // does not hold back IM login.
        LoginRepository.getInstance().getConfig()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<MFConfig>() {
                    @Override
                    public void onNext(MFConfig mf) {
                        /* 本地没有基本信息json时下载缓存 */
                        if (!TextUtils.isEmpty(mf.baseInfo)) {
                            // The file name is the hash of the URL, so a new URL downloads a new
                            // file while the same URL reuses the cached one.
                            String fileName = HashUtils.hash(mf.baseInfo);
                            File file = BaseApp.appContext.
                                    getExternalFilesDir(null);
                            if (file != null) {
                                String localPath = file.getAbsolutePath() + File.separator + fileName;
                                File localFile = new File(localPath);
                                if (!localFile.exists()) {
                                    downloadBaseInfo(mf.baseInfo, localPath);
                                } else {
                                    mf.localBaseInfoFile = localFile;
                                }
                            }
                        }
                        // configLoaded and LoadMFConfigSuccessEvent tell other parts the config is
                        // in; both happen before IM login starts.
                        UserSettings.getInstance().setAvoidCheatUrl(mf.avoidCheatUrl);
                        configLoaded = true;
                        EventBus.getDefault().post(new LoadMFConfigSuccessEvent());
                        loginIm();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loginIm();
                    }
                });
    }

    public void loginIm() {
        ImLoginHelper.login(null);
    }

    /**
     * 启动匹配检查
     */
    private void startMatchService(Long tick) throws Exception {
        // The Long tick from the 5 s timer is ignored; the signature only lets this method serve
        // as the timer's Consumer.
        MatchManager.getInstance().checkMatch(this);
    }

    /**
     * 缓存基本信息json
     *
     * @param event
     */
    private void onBaseInfoEvent(GetBaseInfoEvent event) throws Exception {
        // Unlike loadMfConfig, this downloads the file again even when a local copy with the same
        // name exists.
        String baseInfoUrl = MFConfig.getInstance().baseInfo;
        Log.d(logTag, "setEventsListeners() GetBaseInfoEvent");
        if (!TextUtils.isEmpty(baseInfoUrl)) {
            String fileName = HashUtils.hash(baseInfoUrl);
            File file = BaseApp.appContext.getExternalFilesDir(null);
            if (file != null) {
                downloadBaseInfo(baseInfoUrl, file.getAbsolutePath() + File.separator + fileName);
            }
        }
    }

    private void onLoginStatusChanged(int loginType) {
        Logger.d(logTag, "LoginStatusChangeReceiver loginChange type " + loginType);
        // Type 1 logs in to IM; every other type clears the session and both report flags.
        if (loginType == 1) {
            loginIm();
        } else {
            clearLoginSession();
            //清除融云的配置的标志位
            ChatAppConfigDataHelper.getInstance().setReportFlag(false);
            ChatAppConfigDataHelper.getInstance().setReportJiGuangFlag(false);
        }
    }

    private void clearLoginSession() {
        ImLoginHelper.logout(null);

        // MessageCounter(-1) goes through the counter handler: -1 is not above 100, so
        // updateUnreadBadge runs and the dot is hidden unless newMessageNum lifts the total above
        // 0.
        onEventMainThread(new MessageCounter(-1));
    }

    private void onReloginClick(DialogInterface dialog, int which) {
        onRelogin();
    }

    private void onLogoutClick(DialogInterface dialog, int which) {
        LoginHelper.startLogin(this, true, false);
    }

    /**
     * 账号在其他设备登录
     */
    private void showUserOfflineDialog() {
        Logger.e(logTag, "onChanged UserOffLineReceiver.ReceiverCallback");
        // Logs out locally and disconnects push before anything is shown, so without a current
        // activity the user is still left logged out.
        UserSettings.getInstance().setLogged(false);
        GPushManager.build().disconnect();
        Activity activity = BaseApp.getCurrentActivity().get();
        if (activity != null && !activity.isDestroyed()) {
            // 在聊天室内时关闭聊天室，在上一个页面弹窗
            if (activity.getClass() == RoomChatActivity.class) {
                // Inside RoomChatActivity the dialog goes on the activity just below it in the
                // stack and the room is finished; with fewer than two activities, or a destroyed
                // one below, no dialog shows.
                List<Activity> stack = BaseApp.getActivityStack();
                activity = stack.size() < 2 ? null : stack.get(stack.size() - 2);
                BaseApp.getCurrentActivity().get().finish();
                if (activity == null || activity.isDestroyed()) {
                    return;
                }
            }
            // The dialog can't be cancelled by back or an outside touch, so the user must pick
            // relogin, which reloads the profile and IM, or logout, which starts login.
            Dialog dialog = AlertDialogUtils.showConfirmDialog(activity,
                    com.lormedex.calridex.R.string.rongcloud_user_online_tip,
                    com.lormedex.calridex.R.string.rongcloud_user_relogin,
                    com.lormedex.calridex.R.string.rongcloud_user_logout, this::onReloginClick, this::onLogoutClick);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
    }

    /**
     * 监听推送点击事件
     */
    private void registerRongClickHandler() {
        // Maps the type of each push-click action to a page or tab. Types not listed, including
        // audio and video, do nothing; pages are mostly opened from hostActivity, a few from the
        // current activity.
        ChatEventBus.getInstance().observeJump()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new SimpleObserver<JumpAction>() {
                    @Override
                    public void onNext(JumpAction msg) {
                        Logger.log(msg.toString());
                        Activity activity = BaseApp.getCurrentActivity().get();
                        if (!TextUtils.isEmpty(msg.type) &&
                                "moment_detail".equals(msg.type)) {
                            DynamicActivity.Companion.start(hostActivity, msg.id, msg.nickname);
                        } else if (!TextUtils.isEmpty(msg.type) && "comment_moment_detail".equals(msg.type)) {
                            DynamicDetailActivity.Companion.start(hostActivity, msg.momentId, true, msg.commentId, msg.nickname, true, true);
                        } else if (!TextUtils.isEmpty(msg.type) && "videoDatingList".equals(msg.type)) {    //相亲
                            // In check mode datingTab is -1, so the dating action is dropped
                            // there.
                            if (AppConfig.getInstance().isCheckMode()) {
                                return;
                            }
                            tabWidget.setCurrentTab(datingTab);
                        } else if (!TextUtils.isEmpty(msg.type) && "url".equals(msg.type)) {    //h5地址
                            UrlActivity.start(activity, msg.data);
                        } else if (!TextUtils.isEmpty(msg.type) && "user".equals(msg.type)) {   //个人详情
                            ARouter.getInstance().build("/chat/OtherInfoActivity")
                                    .withString("USER_ID", msg.id).navigation();
                        } else if (!TextUtils.isEmpty(msg.type) && "uploadUserHeaderPic".equals(msg.type)) {   //上传头像
                            ChatGuideUploadAvatarActivity.start(activity, 0);
                        } else if (!TextUtils.isEmpty(msg.type) && "image".equals(msg.type)) {     //图片预览
                            ArrayList<String> imgList = new ArrayList<>();
                            imgList.add(msg.image);
                            Intent intent = new Intent(hostActivity, ImageBrowserActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("init_show_position", 0);
                            bundle.putSerializable("image_url", imgList);
                            intent.putExtras(bundle);
                            hostActivity.startActivity(intent);
                        } else if (!TextUtils.isEmpty(msg.type) && "un_login".equals(msg.type)) {    //未登陆
                            UserSettings.getInstance().setLogged(false);
                        } else if (!TextUtils.isEmpty(msg.type) && "truePersonAuth".equals(msg.type)) {//去认证
                            RealPersonAuth.instance.start();
                        } else if ("videoDating".equals(msg.type)) {
                            VideoDateSettingActivity.start(hostActivity);
                        } else if ("uploadRecord".equals(msg.type)) {//录制声音
                            RecordVoiceActivity.start(hostActivity, 0);
                        } else if ("audio".equals(msg.type) || "video".equals(msg.type)) {
                            // 音视频通话消息不处理
                        } else if ("mfChat".equals(msg.type)) {
                            RongConversationActivity.start(ChatMainActivity.this,
                                    msg.id,
                                    msg.nickname,
                                    msg.avatar,
                                    false);
                        } else if ("mfChatGift".equals(msg.type)) {
                            RongConversationActivity.start(ChatMainActivity.this,
                                    msg.id,
                                    msg.nickname,
                                    msg.avatar,
                                    true);
                        } else if ("familyApply".equals(msg.type)) { //家族申请
                            Intent intent = new Intent(hostActivity, FamilyApplyActivity.class);
                            hostActivity.startActivity(intent);
                        } else if ("familyRoom".equals(msg.type)) { //家族群房间
                            openFamilyRoom(msg.id);
                        } else if ("familyPlaza".equals(msg.type)) { //家族广场
                            Intent intent = new Intent(hostActivity, FamilySquareActivity.class);
                            hostActivity.startActivity(intent);
                        } else if ("createFamily".equals(msg.type)) { //创建家族
                            Intent intent = new Intent(hostActivity, CreateFamilyActivity.class);
                            hostActivity.startActivity(intent);
                        } else if ("family".equals(msg.type)) { //跳转到家族详情
                            FamilyDetailActivity.Companion.start(hostActivity, msg.id);
                        } else if ("familyAnn".equals(msg.type)) { //跳转到家族宣言
                            FamilyDeclarationActivity.Companion.start(hostActivity, msg.id);
                        } else if ("mfOfflineRemind".equals(msg.type)) { //离线消息提醒
                            startActivity(new Intent(hostActivity, MsgSettingsActivity.class));
                        } else if ("messageList".equals(msg.type)) {
                            // Every other activity is finished first, then the message tab is
                            // selected and its fragment shown.
                            BaseApp.finishAllExcept(ChatMainActivity.class.getName());
                            tabWidget.setCurrentTab(messageTab);
                            switchFragment(messageTab);
                        } else if ("mount".equals(msg.type)) { //座驾
                            WebJumpHelper.open(hostActivity, WebConstants.getFullWebMDomain("/dist/makeFriends/backpack/vehicle.html"));
                        } else if ("familyInvite".equals(msg.type)) {//家族邀请
                            // A fast repeat click is ignored; the invite is joined only when
                            // msg.id equals this user's id, otherwise a toast is shown.
                            if (CoreUtils.isFastClick()) {
                                return;
                            }
                            if (TextUtils.equals(msg.id, UserInfoConfig.getInstance().id)) {
                                joinFamilyInvite(msg.data, msg.familyId);
                            } else {
                                CoreUtils.showToast(com.xianglianchat.videoyy.R.string.family_invite_self_click);
                            }
                        } else if ("vip_center".equals(msg.type)) {    //跳转到vip中心
                            String vipCenterUrl = WebConstants.getFullWebMDomain(WebConstants.VIP_CENTER);
                            UrlActivity.startWebPage(hostActivity, vipCenterUrl, false, BaseMFragmentActivity.urlPageType);
                        } else if ("personal_dress".equals(msg.type)) {
                            String personalDressUrl = WebConstants.getFullWebMDomain(WebConstants.PERSONAL_DRESS);
                            UrlActivity.startWebPage(hostActivity, personalDressUrl, false, BaseMFragmentActivity.urlPageType);
                        } else if ("loveStoryEdit".equals(msg.type)) { //故事编辑
                            startActivity(new Intent(hostActivity, StoryEditActivity.class));
                        } else if ("userReportDetail".equals(msg.type)) { //查看举报详情
                            Intent intent = new Intent(ChatMainActivity.this, ReportDetailActivity.class);
                            intent.putExtra("from_type", 1);
                            intent.putExtra("report_id", msg.reportId);
                            intent.putExtra("user_id", msg.id);
                            intent.putExtra("user_nickname", msg.nickname);
                            startActivity(intent);
                        }
                    }
                });

    }

    /**
     * 打开家族房间
     *
     * @param familyId
     */
    private void openFamilyRoom(String familyId) {
        RoomChatActivity.Companion.start(this, familyId);
    }

    /**
     * 接受家族邀请
     *
     * @param inviteId
     * @param familyId
     */
    private void joinFamilyInvite(String inviteId, final String familyId) {
        // On success opens the family detail page for familyId and shows a toast; a failure is
        // left to BaseObserver.
        FamilyRepository.getInstance().joinByInvite(inviteId).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(new BaseObserver<PayloadResponse>() {

            @Override
            public void onNext(PayloadResponse response) {
                FamilyDetailActivity.Companion.start(hostActivity, familyId);
                CoreUtils.showToast(com.lormedex.calridex.R.string.family_invite_join_success);
            }
        });
    }

    /**
     * 获取红包奖励，taskId不为0时插入到弹窗队列最前面
     */
    private void fetchRewardShow(final int taskId) {
        // The result is handled 2 s after the request returns. A non-empty list with a non-zero
        // taskId goes first in the queue and is kept in pendingReward; with taskId 0 it is
        // appended. Example: queue [day sign, heart] and taskId 5 gives [reward, day sign, heart].
        // A null or empty result or an error queues nothing but still asks for the next popup.
        VerifyCodeService.getInstance().getRewardShow(taskId)
                .delay(2L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<RewardShowBean>() {
                    @Override
                    public void onNext(RewardShowBean rewardShowBeans) {
                        if (rewardShowBeans != null && rewardShowBeans.list.size() > 0) {
                            if (taskId != 0) {
                                pendingReward = rewardShowBeans;
                                Logger.e("mmmm", "塞入下一个事件指定的红包，插入到最前面852");
                                LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<>();
                                queue.offer(new RewardItem(rewardShowBeans, false));
                                Object next = eventQueue.poll();
                                while (next != null) {
                                    queue.offer(next);
                                    next = eventQueue.poll();
                                }
                                eventQueue = queue;
                            } else {
                                Logger.e("mmmm", "塞入下一个事件854");
                                eventQueue.offer(new RewardItem(rewardShowBeans, false));
                            }
                        }
                        showNextSerialDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showNextSerialDialog();
                    }
                });
    }

    /**
     * Last task-specific reward; onRewardRefresh puts it back at the front once and then clears
     * it.
     */
    RewardShowBean pendingReward = null;

    /**
     * 重新把上次的红包放到弹窗队列最前面
     */
    private void onRewardRefresh(RewardRefreshEvent event) throws Exception {
        // Without a saved reward this does nothing. Otherwise it rebuilds the queue with that
        // reward first and the old items after it in their order, then asks for the next popup.
        Log.d(logTag, "setEventsListeners() called lastRewardShowBeans = " + pendingReward);
        if (pendingReward == null) {
            return;
        }

        LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<>();
        queue.add(new RewardItem(pendingReward, false));
        pendingReward = null;

        Object next = eventQueue.poll();
        while (next != null) {
            queue.offer(next);
            next = eventQueue.poll();
        }
        eventQueue = queue;

        showNextSerialDialog();
    }

    // 女性用户重置视频速配状态
    private void resetTeenStatus() {
        // Only a female user's status 1 is reset to 0; other users and other values are left
        // alone.
        if (UserInfoConfig.getInstance().isFemale()) {
            if (UserSettings.getInstance().getVideoSpeedDatingStatus() == 1) {
                UserSettings.getInstance().setVideoSpeedDatingStatus(0);
            }
        }
    }

    /**
     * 初始化亲密度
     */
    private void initIntimacy() {
        new IntimacyHelper().init(this);
    }

    private static final String WITHDRAW_KEY = "withdraw";

    // 显示可以提现的tip
    private void showWithdrawTip(View view) {
        if (AppConfig.getInstance().isCheckMode()) {
            return;
        }
        if (!KvStore.INSTANCE.getBoolean(WITHDRAW_KEY + UserInfoConfig.getInstance().id, false) && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            view.setPivotX(view.getMeasuredWidth() - CoreUtils.dp2px(20));
            view.setPivotY(view.getMeasuredHeight());
            ViewAnimation.animate(view)
                    .scale(0.5f, 1f)
                    .alpha(0f, 1f)
                    .duration(500L).onStart(() -> KvStore.INSTANCE.put(WITHDRAW_KEY + UserInfoConfig.getInstance().id, Boolean.TRUE))
                    .onStop(() -> shakeView(view))

                    .start();
        }
    }

    private void shakeView(View tipView) {
        ViewAnimation.animate(tipView)
                .pivotX(tipView.getMeasuredWidth() / 2f)
                .pivotY(tipView.getMeasuredHeight() / 2f)
                .rotation(5f)
                .duration(170L).thenAnimate(tipView).rotation(-5f)
                .duration(170L).thenAnimate(tipView).rotation(2f)
                .duration(170L).thenAnimate(tipView).rotation(-2f)
                .duration(170L).thenAnimate(tipView).rotation(0f)
                .duration(170L)
                .onStop(() -> postDelayedRefresh(tipView))
                .start();
    }

    private void selectMessageTab() {
        switchFragment(messageTab);
        tabWidget.setCurrentTab(messageTab);
    }

    private void dispatchRefreshEvent(View tipView) {
        if (tipView == null) {
            return;
        }
        onMainEvent(new WithdrawTipEvent());
    }

    private void postDelayedRefresh(View tipView) {
        if (handler == null) {
            return;
        }
        handler.postDelayed(() -> {
            dispatchRefreshEvent(tipView);
        }, 5000L);
    }

    // 配置要求时上传日志
    private void uploadLogIfNeeded() {
        // The string stored under need_upload_log_key is passed to Utils.strBool; when that is
        // true the log upload runs 3 s later.
        String v = KvStore.INSTANCE.getString("need_upload_log_key", "cfg");
        if (Utils.strBool(v)) {
            postDelayedTask(this::uploadLogs, 3000L);
        }
    }

    //上传日志
    private void uploadLogs() {
        Logger.i(logTag, "开始上传日志");
        LogUploadUtils.upload();
    }

    private void showCleanDialog() {
        // Single-button notice that outside touches can't close; its button checks notification
        // permission and clears the need-show flag.
        new CommonDialog.Builder(hostActivity)
                .setMessage(com.lormedex.calridex.R.string.long_no_login_clear)
                .setMessageGravity(Gravity.START)//文本对齐方式
                .setCanceledOnTouchOutside(false)
                .setPositiveListener(this::onCleanClick)
                .setSingleButton(true)
                .build()
                .show();
    }

    private void onCleanClick(View view) {
        checkNotificationPermission();
        UserInfoConfig.getInstance().updateNeedShowClean(false);
    }

    public void checkAppVersion(Intent intent) {
        // Compares the server versionCode with the installed one; a missing versionCode, or one
        // not above the installed value, does nothing. A newer version opens AppUpdateActivity
        // with the force flag, version name, download URL and fix log in a bundle.
        appVersionHelper.getLatestVersion()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<AppLatestVersion>() {
                    @Override
                    public void onNext(AppLatestVersion response) {

                        Integer version = response.versionCode;
                        if (version == null) {
                            return;
                        }
                        int localVersion = CoreUtils.getVersionCode(CoreUtils.getContext());
                        if (version > localVersion) { //需要更新
                            String fixLog = response.fixLog;
                            // The value is kept in updateFlag for InstallApkEvent.
                            // A null or non-numeric forceUpdate counts as 0 (not forced).
                            updateFlag = response.forceUpdate != null && response.forceUpdate.matches("\\d+") ? Integer.parseInt(response.forceUpdate) : 0;
                            String responseLastVersion = response.lastVersion;
                            String responseUrl = response.downloadUrl;

                            Bundle b = new Bundle();
                            b.putInt("responseFP", updateFlag);
                            b.putString("responseLastVersion", responseLastVersion);
                            b.putString("responseUrl", responseUrl);
                            b.putString("fixLog", fixLog);
                            b.putString("fileSize", "10.2M");
                            //根据升级信息，弹出升级界面
                            AppUpdateActivity.start(hostActivity, b);
                        }
                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        return false;
                    }

                });
    }

    /**
     * Request code passed to the install-permission dialog and matched in onActivityResult to
     * retry the install.
     */
    private static final int REQUEST_INSTALL_PERMISSION = 2184;

    private void registerCustomerServiceReceiver() {
        // Runs only when logged in, from initData. After checking the customer-service connection
        // it listens for unread-count broadcasts, which update the me-tab dot.
        ZCSobotApi.checkIMConnected(getApplicationContext(), UserInfoConfig.getInstance().beautyId);

        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("sobot_unreadCountBrocast");
        customerServiceReceiver = new CustomerServiceUnReadReceiver();
        registerReceiver(customerServiceReceiver, mIntentFilter);
    }

    private void unregisterNetworkReceiver() {
        // The receiver is registered unconditionally in initData, and this runs from onDestroy.
        unregisterReceiver(networkReceiver);
    }

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    private void registerUserOfflineReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_user_offline");
        userOfflineReceiver = new UserOffLineReceiver();
        userOfflineReceiver.setCallback(this::showUserOfflineDialog);
        registerReceiver(userOfflineReceiver, intentFilter);
    }

    private void unregisterLoginReceiver() {
        if (loginStatusReceiver != null) {
            hostActivity.unregisterReceiver(loginStatusReceiver);
            loginStatusReceiver = null;
        }
    }

    private void unregisterReceivers() {
        // Each receiver is unregistered only if it was created; an exception is logged rather than
        // rethrown.
        try {
            if (userOfflineReceiver != null) {
                unregisterReceiver(userOfflineReceiver);
            }
            if (customerServiceReceiver != null) {
                unregisterReceiver(customerServiceReceiver);
            }
        } catch (Exception e) {
            Logger.e("mmmmm", e.getMessage());
        }
    }

    private void finishIfRequested(Intent data) {
        if (data == null) {
            return;
        }
        // true finishes this activity and then kills the whole process.
        if (data.getBooleanExtra("isFinish", false)) {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private void handleJump(Intent intent) {
        // Runs for the launching intent from initData and for every intent delivered to
        // onNewIntent.
        int jumpType = intent.getIntExtra(EXTRA_JUMP_TYPE, 0);
        String jumpData = intent.getStringExtra(EXTRA_JUMP_DATA);
        Logger.v("jjj", "jumpType = " + jumpType + "  roomId = " + jumpData);
        if (jumpType == 1 && !TextUtils.isEmpty(jumpData)) {
            RoomChatActivity.Companion.start(this, jumpData);
        } else if (jumpType == 2) {
            postDelayedTask(this::selectMessageTab, 600L);
        }
    }

    private void handleFamilyJump(Intent intent) {
        int familyType = intent.getIntExtra(EXTRA_JUMP_FAMILY_TYPE, 0);
        if (familyType == 8) {
            Intent applyIntent = new Intent(hostActivity, FamilyApplyActivity.class);
            hostActivity.startActivity(applyIntent);
        } else if (familyType == 10) {
            String familyId = intent.getStringExtra(EXTRA_JUMP_DATA);
            FamilyDetailActivity.Companion.start(hostActivity, familyId);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.d(logTag, "onNewIntent.");
        // The finish request is handled first, so a process kill happens before anything else.
        // Then the push socket is disconnected, the call state checked and the jump extras
        // handled; getIntent still returns the first intent.
        finishIfRequested(intent);
        GPushManager.build().disconnect();
        ChatCallManger.getInstance().checkCallState();
        handleJump(intent);
        handleFamilyJump(intent);
        super.onNewIntent(intent);
    }

    /**
     * 展示融云红包弹窗
     */
    private void showRedEnvelope(String taskId, List<RewardShowBean.RewardList> list) {
        Logger.d(logTag, "showRedEnvelope() called with: taskIds = [" + taskId + "]", true);
        // With no current activity the envelope can't show, so a dismiss event keeps the queue
        // moving.
        if (BaseApp.getCurrentActivity().get() == null) {
            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            return;
        }
        // ChatNormalService shows the envelope on the current activity; both the fail and dismiss
        // callbacks post the event that shows the next popup.
        ARouter.getInstance().navigation(ChatNormalService.class)
                .showRedEnvelope(BaseApp.getCurrentActivity().get(), taskId, list, new DialogStateListener() {
                    @Override
                    public void onShow(@NonNull CommonDialog dialog) {
                        // serialDialog keeps the open dialog so CallDestroyedEvent can close it;
                        // the queue moves on when it is dismissed.
                        serialDialog = dialog;
                    }

                    @Override
                    public void onFail() {
                        EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                        serialDialog = null;
                    }

                    @Override
                    public void onDismiss() {
                        serialDialog = null;
                        Logger.e("mmmm", "发送下一个事件838");
                        EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                    }
                });
    }

    private void showRewardEnvelope(String taskId) {
        Logger.d(logTag, "showRewardEnvelope() called with: taskIds = [" + taskId + "]", true);
        ARouter.getInstance().navigation(ChatNormalService.class)
                .showRewardEnvelope(BaseApp.getCurrentActivity().get(), taskId, new DialogStateListener() {
                    @Override
                    public void onShow(@NonNull CommonDialog dialog) {
                        // serialDialog tracks the open envelope so CallDestroyedEvent can close
                        // it. onFail and onDismiss post OnSerialDialogDismissEvent.
                        serialDialog = dialog;
                    }

                    @Override
                    public void onFail() {
                        serialDialog = null;
                        EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                    }

                    @Override
                    public void onDismiss() {
                        serialDialog = null;
                        Logger.e("mmmm", "发送下一个事件1044");
                        EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                    }
                });
    }

    /**
     * 依次展示弹窗队列中的下一个弹窗
     */
    private void showNextSerialDialog() {
        // Shows at most one queued popup at a time, returning while one is marked showing or the
        // queue is empty. The head is peeked first, so in the background any item other than a
        // reward or the notification dialog stays queued and blocks those behind it until
        // onResume. Example: in the background [heart, reward] shows nothing, while [reward,
        // heart] shows the reward.
        Logger.d(logTag, "showSerialDialog() called mIsShowSerialDialog: " + serialDialogShowing + ", queueSize:" + eventQueue.size(), true);
        if (serialDialogShowing) {
            return;
        }

        Object event = eventQueue.peek();
        if (event == null) {
            return;
        }

        /*不在前台时只展示红包和通知弹窗*/
        if (!(event instanceof RewardItem) && !foreground && !(event instanceof NotificationDialogEvent)) {
            Logger.d(logTag, "showSerialDialog() called 不是红包 && 不在顶部", true);
            return;
        }

        Object top = eventQueue.poll();
        if (top == null) {
            return;
        }
        // From here the flag is cleared again only by a later OnSerialDialogDismissEvent, posted
        // at once or when the popup closes, or by the unknown-item branch.
        serialDialogShowing = true;
        Logger.d(logTag, "showSerialDialog() called mIsShowSerialDialog: " + serialDialogShowing, true);
        if (top instanceof RewardItem) {
            // In check mode rewards are dropped: the dismiss event moves the queue on without
            // showing them.
            if (AppConfig.getInstance().isCheckMode()) {
                Logger.e(logTag, "审核模式不显示红包");
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                return;
            }
            RewardItem reward = (RewardItem) top;
            // isReward items open the reward envelope by task ids; other items open the red
            // envelope with their list.
            if (reward.isReward()) {
                showRewardEnvelope(reward.getData().taskIds);
            } else {
                /* 展示融云红包弹窗 */
                showRedEnvelope(reward.getData().taskIds, reward.getData().list);
            }
        } else if (top instanceof DaySignDialogEvent) {
            showDaySignIfNeeded();
        } else if (top instanceof HeartDialogEvent) {
            if (AppConfig.getInstance().isCheckMode()) {
                Logger.e(logTag, "审核模式不显示心动推荐");
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            } else {
                postHeartEvent();
            }
        } else if (top instanceof NotificationDialogEvent) {
            showNotificationPermissionDialog();
        } else if (top instanceof MakeMoneyDialogEvent) {
            if (AppConfig.getInstance().isCheckMode()) {
                Logger.e(logTag, "审核模式不显示我要赚钱弹窗");
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            } else {
                postMakeMoneyEvent();
            }
        } else if (top instanceof AutoSayHiDialogEvent) {
            if (AppConfig.getInstance().isCheckMode()) {
                Logger.e(logTag, "审核模式不显示自动打招呼弹窗");
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            } else {
                postMessageEvent();
            }
        } else if (top instanceof ShowMatchGuideDialogEvent) {
            CardAnimationFirstActivity.start(hostActivity);
        } else if (top instanceof ShowPreventFrauDialogEvent) {
            // The anti-fraud popup shows only if the message tab is current when it reaches the
            // head; otherwise it is dropped.
            if (currentTab == messageTab) {
                showPreventFraudDialog();
            } else {
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            }
        } else if (top instanceof OnKeyFindDialogEvent) {
            showOneKeyFindFilterDialog();
        } else {//未知事件直接丢弃
            // Unknown items are dropped: the flag is cleared and the next item tried at once.
            serialDialogShowing = false;
            showNextSerialDialog();
        }
    }

    /**
     * 打开通知权限
     */
    private void showNotificationPermissionDialog() {
        NotificationGuide.show(BaseApp.getCurrentActivity().get());
    }

    private void postHeartEvent() {
        postToHandler(new ShowHeartEvent());
    }

    private void postMakeMoneyEvent() {
        postToHandler(new OpenMakeMoneyEvent());
    }

    private void postMessageEvent() {
        postToHandler(new OpenAutoSayHiEvent());
    }

    /** Hands a popup to the part that shows it (which posts the dismiss event when it closes); with none, the queue moves on. */
    private void postToHandler(Object event) {
        EventBus.getDefault().post(EventBus.getDefault().hasSubscriberForEvent(event.getClass()) ? event : new OnSerialDialogDismissEvent());
    }

    /**
     * TaskCenterDialog is opened as an activity.
     */
    private void openTaskCenter() {
        startActivity(new Intent(this, TaskCenterDialog.class));
    }

    private void releaseLocation() {
        // Unregisters the listener before destroying the client, and nulls it so a later
        // startLocation builds a new one.
        if (locationClient != null) {
            locating = false;
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.onDestroy();
            locationClient = null;
        }

    }

    @Override
    protected void onDestroy() {
        // Publishing is cancelled and fragments removed first. Receivers and location are released
        // inside one try, so a failure there does not skip the handler cleanup and bus
        // unregistration that follow; the app database and message filter cache are cleared last.
        DynamicPublisher.getInstance().cancel();
        removeAllFragments();
        try {
            unregisterLoginReceiver();
            unregisterReceivers();
            unregisterNetworkReceiver();
            releaseLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.removeCallbacksAndMessages(null);
        destroyed = true;
        liveFullDialog = null;
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }

        EventBus.getDefault().unregister(this);
        MessageManager.getInstance().unregister(this);

        AppDatabase.getAppDataBase().clearData();

        ImManager.getInstance().release();

        MessageFilterCache.clear();

        super.onDestroy();
    }

    /**
     * Removes every added fragment in one transaction; commitAllowingStateLoss lets it run after
     * state has been saved, and any exception is ignored.
     */
    private void removeAllFragments() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            List<Fragment> fragments = fm.getFragments();
            FragmentTransaction transaction = fm.beginTransaction();
            if (fragments != null && fragments.size() > 0) {
                for (int i = 0; i < fragments.size(); i++) {
                    Fragment fragment = fragments.get(i);
                    if (fragment.isAdded()) {
                        transaction.remove(fragments.get(i));
                    }
                }
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the user to the home screen without finishing this activity, so its tabs and
        // queue are kept.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键回到桌面而不是退出
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageChangeEvent(PageChangeEvent event) {
        if (event != null) {
            tabWidget.setCurrentTab(event.getTabIndex());
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageCounter messageCounter) {
        // Sticky, so the last posted counter arrives as soon as this subscriber registers. Counts
        // above 100 redraw only while the badge is not already 99+; a count of 100 or less redraws
        // in every case. Example: 150 with the flag clear shows 99+ and sets it, a later 200 is
        // skipped, then 50 clears it and shows 50 plus newMessageNum.
        int count = messageCounter.combinedCount;
        Logger.d(logTag, "IMUnreadCountEvent count:" + count);
        if (count > 100) {
            if (!over99Unread) {
                Logger.d(logTag, "IMUnreadCountEvent unSet");
                updateUnreadBadge(count);
            }
        } else {
            Logger.d(logTag, "IMUnreadCountEvent count <= 100");
            over99Unread = false;
            updateUnreadBadge(count);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnAppFrontEvent event) {
        Logger.e(logTag, "应用回到前台");
        ChatCallManger.getInstance().onAppFront();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaineEvent(PublishContentEvent event) {
        // ImManager tracks the publish as an image task with type 1; the callbacks report image
        // failure or success to it.
        ImManager.getInstance().startImageTask(event.getAlbums(), event.getContent(), 1);
        DynamicPublisher.getInstance().publishImages(this, event.getContent(), event.getAlbums(), new DynamicPublisher.PublishCallback() {
            @Override
            public void onImageFailure(String content, List<AlbumBean> albumBeanList) {
                Logger.e(logTag, "发布动态失败 content:" + content + " albumBeans size:" + albumBeanList.size());
                ImManager.getInstance().onPublishFailed();
            }

            @Override
            public void onSuccess() {
                Logger.e(logTag, "发布动态成功");
                ImManager.getInstance().onPublishSuccess();
            }

            @Override
            public void onFailure(String videoPath, String coverPath) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaineEvent(ImSyncEvent event) {
        // Asks ImManager to retry its pending work with this activity.
        ImManager.getInstance().retry(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaineEvent(PublishDynamicEvent event) {
        // Same flow for a video with type 2; here onFailure reports the failure and onImageFailure
        // does nothing.
        ImManager.getInstance().startVideoTask(event.getVideoPath(), 2);
        DynamicPublisher.getInstance().publishVideo(this, event.getVideoPath(), event.getCoverPath(), event.getContent(), new DynamicPublisher.PublishCallback() {
            @Override
            public void onImageFailure(String content, List<AlbumBean> albumBeans) {

            }

            @Override
            public void onSuccess() {
                Logger.e(logTag, "发布动态成功");
                ImManager.getInstance().onPublishSuccess();
            }

            @Override
            public void onFailure(String videoPath, String coverPath) {
                Logger.e(logTag, "发布动态失败 videoPath:" + videoPath + " coverPath:" + coverPath);
                ImManager.getInstance().onPublishFailed();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnAppBackgroundEvent event) {
        Logger.e(logTag, "应用切到后台");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OpenRecordEvent event) {
        RecordVoiceActivity.start(hostActivity, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OpenBaseInfoEvent event) {
        // The user's base info is merged by BaseInfoConvertor before the edit page opens with the
        // list.
        ArrayList<BaseInfoModel.BaseInfo> list = BaseInfoConvertor.merge(UserInfoConfig.getInstance().baseInfo);
        EditBaseInfoTagsActivity.start(hostActivity, 0, list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowProfileEvent event) {
        ProfileJumper.open(this, event.getUserId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(NoticeChatEvent event) {
        RongConversationActivity.startById(this, event.getUserId(), false, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OpenUrlEvent event) {
        String url = event.getUrl();
        // Ignored in check mode or when the URL is empty.
        if (!AppConfig.getInstance().isCheckMode() && !TextUtils.isEmpty(url)) {
            ActivityJumpUtils.openUrl(this, url);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OpenAlbumEvent event) {
        // Loads this user's albums and opens the album editor with them as a serializable list;
        // the request is disposed on ON_DESTROY.
        AlbumRepository.getInstance().getAlbums(UserInfoConfig.getInstance().id)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(list -> ARouter.getInstance().build("/chat/EditAlbumActivity")
                        .withSerializable("gallery", (ArrayList) list).navigation());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(WithdrawTipEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MainRefreshEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnAppFrontEventAtOnce event) {
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OpenFamilyEvent event) {
        FamilyDetailActivity.Companion.start(hostActivity, event.getFamilyId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OpenFamilySquareEvent event) {
        hostActivity.startActivity(new Intent(hostActivity, FamilySquareActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnJump2ChatRoomRank event) {
        Intent intent = new Intent(hostActivity, ChatRoomRankActivity.class);
        intent.putExtra("roomId", event.getRoomId());
        hostActivity.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(LiveActivityEvent event) {
        // Only one half-screen dialog at a time: a new event is ignored while the last one shows.
        // The dialog goes on the current activity's fragment manager when that activity is a
        // FragmentActivity or AppCompatActivity; otherwise it is created but not shown. Its JS
        // calls go to a JsBridgeHandler bound to it.
        if (liveHalfDialog != null && liveHalfDialog.isShowing()) {
            return;
        }
        liveHalfDialog = LiveHalfWebViewDialog.newInstance(event.getUrl(), false, event.getParams());
        if (BaseApp.getCurrentActivity().get() instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) BaseApp.getCurrentActivity().get();
            liveHalfDialog.show(activity.getSupportFragmentManager(),
                    "LiveActivityDialogFragment");
        } else if (BaseApp.getCurrentActivity().get() instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) BaseApp.getCurrentActivity().get();
            liveHalfDialog.show(activity.getSupportFragmentManager(),
                    "LiveActivityDialogFragment");
        }

        liveHalfDialog.setJsCallback(new JsBridgeHandler(liveHalfDialog));
    }

    private LiveHalfWebViewDialog liveHalfDialog;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RechargeEvent event) {
        UrlActivity.startWebPage(hostActivity, WebConstants.RECHARGE_WEB_URL_FOR_CHAT_NEW, false, BaseMFragmentActivity.urlPageType, true);
        OperationHelper.build().onEvent("NEWS CilckRechargeButtonOfMine");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(CallCancelEvent event) {
        // Closable pages and open conversations are closed before a conversation with the caller
        // opens again. An empty callTime opens it with no tip and callType -1; otherwise the tip
        // and callType from the event are passed.
        closeConversationPages(BaseApp.getCurrentActivity().get());
        String callTime = event.getCallTime();
        int callType = event.getCallType();
        String userId = event.getUserId();
        boolean showTip = event.isShowTip();
        if (TextUtils.isEmpty(callTime)) {
            RongConversationActivity.startWithCall(hostActivity, userId, "", "", false, true, 2, null, false, "", -1);
        } else {
            // The tip shows at most the first 16 characters of callTime. callType 1 uses
            // the audio text and any other value the video text.
            String tip = callType == 1
                    ? "于" + callTime.subSequence(0, Math.min(16, callTime.length()))
                    + CoreUtils.getString(com.xianglianchat.videoyy.R.string.audio_call_cancel_content)
                    : "于" + callTime.subSequence(0, Math.min(16, callTime.length()))
                    + CoreUtils.getString(com.xianglianchat.videoyy.R.string.video_call_cancel_content);
            RongConversationActivity.startWithCall(hostActivity, userId, "", "", false, true, 2, null, showTip, tip, callType);
        }
    }

    public void closeConversationPages(Activity activity) {
        List<Activity> list = BaseApp.getActivityStack();
        // Each stack entry that is a CloseablePage is closed, and each RongConversationActivity is
        // finished; an entry can match both checks.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof CloseablePage) {
                ((CloseablePage) list.get(i)).close();
            }
            if (list.get(i) instanceof RongConversationActivity) {
                list.get(i).finish();
            }
        }
    }

    /**
     * Bridge for the half-screen dialog: goBack dismisses it, the coin and backpack calls only
     * log, and the pay calls do nothing.
     */
    class JsBridgeHandler extends JsBridgeCallback {
        private DialogFragment dialog;

        public JsBridgeHandler(DialogFragment dialog) {
            this.dialog = dialog;
        }

        @Override
        public void goBack() {
            dialog.dismiss();
        }

        @Override
        public void onRefreshBackpack(int payType) {
            Logger.e(logTag, "直播间准备刷新背包了");
        }

        @Override
        public void refreshCoin(@NonNull String coin) {
            Logger.e(logTag, "refreshCoin : " + coin);
        }

        @Override
        public void onCoinChanged(int diff) {
            Logger.e(logTag, "onCoinChanged : " + diff);
        }

        @Override
        public void onPayResult(boolean paySuccess, String des, String otherInfo) {

        }

        @Override
        public void onStartPay(int payType) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RewardUpdateEvent event) {
    }

    private void syncChatConfig() {
        // 同步融云数据
        if (!UserSettings.getInstance().logged) {
            return;
        }
        // The friends tab's pages depend on showVideoInList too: a change builds them again.
        boolean videoInList = AppConfig.getInstance().showVideoInList;
        // The lambda compares the captured showVideoInList with the current one: false before and
        // true after posts LoadMFConfigSuccessEvent, equal values post nothing. When logged out no
        // sync starts.
        ChatAppConfigDataHelper.getInstance().startSyncDataFromNetwork(this, () -> {
            if (videoInList != AppConfig.getInstance().showVideoInList) {
                EventBus.getDefault().post(new LoadMFConfigSuccessEvent());
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    private void restoreTabState(Bundle savedInstanceState) {
        // After recreation the fragment manager brings back the old fragments; they are hidden so
        // only the tab selected next shows. The first tab is then selected in every case.
        if (savedInstanceState != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentManager.getFragments()) {
                ft.hide(fragment);
            }
            ft.commitAllowingStateLoss();
        }
        tabWidget.setCurrentTab(0);
    }

    private void setupTabs() {
        // Tabs are numbered in the order they are added. Example: normal mode with the dynamic tab
        // gives friends 0, dating 1, message 2, dynamic 3, me 4; normal mode without it gives 0,
        // 1, 2 and me 3; check mode gives friends 0, message 1, me 2 and leaves dating and dynamic
        // at -1.
        friendsTab = 0;
        datingTab = -1;
        dynamicTab = -1;
        boolean checkMode = AppConfig.getInstance().isCheckMode();
        int index = 1;
        if (!checkMode) {
            datingTab = 1;
            index = 2;
        }
        int next = index + 1;
        messageTab = index;
        if (!AppConfig.getInstance().isCheckMode() && AppConfig.getInstance().showDynamicModel()) {
            dynamicTab = next;
            next++;
        }
        meTab = next;
        // Both rows are cleared so a second call rebuilds them; tabHelp gets one item per tab in
        // the same order, and the message item holds the avatar tip views.
        tabWidget.removeAllViews();
        tabHelp.removeAllViews();
        tabWidget.addTab(com.xianglianchat.videoyy.R.drawable.btn_friends_selector,
                AppConfig.getInstance().isCheckMode() ? com.xianglianchat.videoyy.R.string.main_chat1 : com.xianglianchat.videoyy.R.string.main_chat,
                friendsTab, com.xianglianchat.videoyy.R.color.a_text_chat_tab_friend);
        tabHelp.addEmptyItem();
        if (!AppConfig.getInstance().isCheckMode()) {
            tabWidget.addTab(com.xianglianchat.videoyy.R.drawable.btn_dating_selector, com.xianglianchat.videoyy.R.string.main_dating,
                    datingTab, com.xianglianchat.videoyy.R.color.a_text_chat_tab_friend);
            tabHelp.addEmptyItem();
        }
        tabWidget.addTab(com.xianglianchat.videoyy.R.drawable.btn_news_selector, com.xianglianchat.videoyy.R.string.main_message,
                messageTab, com.xianglianchat.videoyy.R.color.a_text_chat_tab_friend);
        View tabHelpView = tabHelp.addItem(com.xianglianchat.videoyy.R.layout.activity_new_message_tips);
        avatarView = tabHelpView.findViewById(com.yanzhenjie.album.R.id.ivAvatar);
        messageTipView = tabHelpView.findViewById(com.xianglianchat.videoyy.R.id.ivMessageTip);
        avatarView.setOnClickListener(this::onAvatarTipClick);
        if (!AppConfig.getInstance().isCheckMode() && AppConfig.getInstance().showDynamicModel()) {
            tabWidget.addTab(com.xianglianchat.videoyy.R.drawable.btn_dynamic_selector, com.xianglianchat.videoyy.R.string.dynamic,
                    dynamicTab, com.xianglianchat.videoyy.R.color.a_text_chat_tab_friend);
            tabHelp.addEmptyItem();
        }
        tabWidget.addTab(com.xianglianchat.videoyy.R.drawable.btn_me_selector, com.xianglianchat.videoyy.R.string.main_me,
                meTab, com.xianglianchat.videoyy.R.color.a_text_chat_tab_friend);
        tabHelp.addEmptyItem();


        setupTabListener();
        syncTabIndexes();
    }

    private void onAvatarTipClick(View view) {
        // Opens the message tab and hides the avatar and tip shown for a customer-service message.
        tabWidget.setCurrentTab(messageTab);
        avatarView.setVisibility(View.GONE);
        messageTipView.setVisibility(View.GONE);
    }

    private void setupTabListener() {
        tabChangedListener = new SingleTabWidget.OnTabChangedListener() {
            @Override
            public void onTabChanged(int index) {
                Logger.d(logTag, "onTabChanged:" + index);
                if (index == currentTab && System.currentTimeMillis() - lastTabSwitchTime < 200L && index != messageTab) {
                    return;
                }

                // 未登录时点击动态或消息需要先登录
                if (!UserSettings.getInstance().logged) {
                    // Logged out, the dynamic and message tabs open login and the widget is set
                    // back to the current tab.
                    if (index == dynamicTab || index == messageTab) {
                        LoginHelper.needLogin(ChatMainActivity.this);
                        tabWidget.setCurrentTab(currentTab);
                        return;
                    }
                }
                currentTab = index;
                lastTabSwitchTime = System.currentTimeMillis();
                Logger.d("ChatMainActivity", "onTabChange :" + index);
                if (index == liveTab) {
                    OperationHelper.build().onEvent("ClickBroadcastPart");
                }
                // The previous fragment gets onTabLeave first; on reselecting the same tab it gets
                // onTabLeave and then onTabReselect, and the switch stops there unless the tab is
                // the live tab.
                Fragment oldFragment = fragmentManager.findFragmentByTag(fragmentTag(lastTab));
                if (oldFragment != null && oldFragment instanceof TabFragmentListener) {
                    ((TabFragmentListener) oldFragment).onTabLeave();
                }
                if (index == lastTab) {
                    Fragment newFragment = fragmentManager.findFragmentByTag(fragmentTag(index));
                    if (newFragment != null) {

                        if (newFragment instanceof TabFragmentListener) {
                            ((TabFragmentListener) newFragment).onTabReselect();
                        }

                        if (index != liveTab) {
                            return;
                        }
                    }
                }
                if (index == messageTab) {
                    MobclickAgent.onEvent(BaseApp.appContext, "switchMessage");
                    // The anti-fraud item is posted only outside check mode and while preventFraudShown
                    // is false. showPreventFraudDialog sets preventFraudShown, so it is posted at most
                    // once while that flag holds.
                    if (!AppConfig.getInstance().isCheckMode() && !UserSettings.getInstance().preventFraudShown) {
                        if (UserSettings.getInstance().needShowPreventFraud()) {
                            EventBus.getDefault().post(new ShowPreventFrauDialogEvent());
                        }
                    }
                    // setDarkStatusBar gets false on the message tab and true on every other tab.
                    setDarkStatusBar(false);
                } else {
                    setDarkStatusBar(true);
                }
                // TabChangedEvent carries the old and new index before the fragment switch;
                // lastTab is updated after the switch.
                EventBus.getDefault().post(new TabChangedEvent(lastTab, index));
                switchFragment(index);
                lastTab = index;
                // The me tab turns off fitsSystemWindows, goes full screen and refreshes its
                // UserFragment; other tabs restore the immersion settings and leave full screen.
                if (index == meTab && meTab >= 0) {
                    ImmersionBar.with(ChatMainActivity.this).fitsSystemWindows(false).init();
                    currentFragment = fragmentManager.findFragmentByTag(fragmentTag(index));
                    if (currentFragment != null && currentFragment instanceof UserFragment) {
                        ((UserFragment) currentFragment).refreshUserInfo();
                    }
                    setFullScreen(true);
                } else {
                    initImmersion();
                    setFullScreen(false);
                }
            }
        };

        tabWidget.setOnTabChangedListener(tabChangedListener);
    }

    private void syncTabIndexes() {
        // 同步各tab的下标
        PageChangeEvent.setFriendsTab(friendsTab);
        PageChangeEvent.setDatingTab(datingTab);
        PageChangeEvent.setDynamicTab(dynamicTab);
        PageChangeEvent.setLiveTab(liveTab);
        PageChangeEvent.setMeTab(meTab);
        PageChangeEvent.setMessageTab(messageTab);
    }

    /**
     * 直播tab对应fragment的TAG
     *
     * @return
     */
    private String currentFragmentTag() {
        // Tag for the live tab fragment. Example with liveTab 3: teen mode with antiAddictionMode
        // gives MainFragment_anti_3, teen mode alone gives MainFragment_teen_3, and otherwise
        // MainFragment_live_3.
        if (UserSettings.getInstance().isTeenMode) {
            if (antiAddictionMode) {
                return antiAddictionFragmentTag();
            } else {
                return teenFragmentTag();
            }
        } else {
            return liveFragmentTag();
        }
    }

    private String liveFragmentTag() {
        return String.format(fragmentTagFormat, "live_" + liveTab);
    }

    private String teenFragmentTag() {
        return String.format(fragmentTagFormat, "teen_" + liveTab);
    }

    /**
     * 防沉迷模式fragment TAG
     *
     * @return
     */
    private String antiAddictionFragmentTag() {
        return String.format(fragmentTagFormat, "anti_" + liveTab);
    }

    private String fragmentTag(int index) {
        // Builds the tag used to find and add a tab's fragment. The friends tab adds the user's
        // sex, so sex 1 at index 0 gives MainFragment_1_0 and a different sex finds no cached
        // fragment; tabs other than friends and live use the index alone, e.g. MainFragment_2.
        String tag;
        if (index == friendsTab) {
            tag = UserInfoConfig.getInstance().sex + "_" + index;
            tag = String.format(fragmentTagFormat, tag);
        } else if (index == liveTab) {
            tag = currentFragmentTag();
        } else {
            tag = String.format(fragmentTagFormat, index);
        }
        return tag;
    }

    private Fragment getOrCreateFragment(int index, FragmentManager fm) {
        Fragment fragment;
        // An existing fragment under the tag is reused; only a missing one is created.
        fragment = fm.findFragmentByTag(fragmentTag(index));

        return fragment == null ? createFragment(index) : fragment;
    }

    /**
     * 创建对应tab下的fragment
     *
     * @param index
     * @return
     */
    private Fragment createFragment(int index) {
        // The checks run in this order, so when two indexes are equal, such as -1 for absent tabs,
        // the first match wins. An index that matches none returns null, and switchFragment then
        // only hides. The live fragment comes from the router, as the teen-mode page when teen
        // mode is on.
        Fragment fragment = null;
        if (index == messageTab) {
            fragment = new MessageFragment(null, (pos, fragmentManager, data) -> {
                FragmentDialogUtils.show(fragmentManager, CommonBannerFragment.newInstance(data), pos);
            });
        } else if (index == meTab) {
            fragment = new UserFragment();
        } else if (index == friendsTab) {
            fragment = new MaleFriendsFragment();
        } else if (index == datingTab) {
            fragment = new HomeMakeFriendFragment();
        } else if (index == dynamicTab) {
            fragment = new HomeDynamicFragment();
        } else if (index == liveTab) {
            if (UserSettings.getInstance().isTeenMode) {
                fragment = (Fragment) ARouter.getInstance().build("/teen/teen_mode").withBoolean("into_anti_addiction", true).navigation();
            } else {
                fragment = (Fragment) ARouter.getInstance().build("/livefragment/LiveFragment").navigation();
            }
        }

        return fragment;
    }

    private FragmentTransaction hideFragments(FragmentTransaction ft) {
        // Adds a hide to the caller's transaction for each fragment of the manager that is added
        // and visible.
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment.isAdded() && !fragment.isHidden()) {
                ft.hide(fragment);
            }
        }

        return ft;
    }

    private void switchFragment(int index) {
        // The first switch, with lastTab still -1, hides nothing. An added fragment is shown; a
        // new one is added to the frame under its tag unless one with that tag already exists.
        // commitAllowingStateLoss only schedules the transaction, so onTabShow is called before it
        // has run.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (lastTab != -1) {
            hideFragments(ft);
        }

        Fragment fragment = getOrCreateFragment(index, fragmentManager);
        if (fragment != null) {
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);/*去掉Fragment切换动画*/
            if (fragment.isAdded()) {
                ft.show(fragment);
            } else {
                int resId = com.xianglianchat.videoyy.R.id.cal_frame_layout;
                if (fragmentManager.findFragmentByTag(fragmentTag(index)) == null) {
                    ft.add(resId, fragment, fragmentTag(index));
                }
            }
        }

        ft.commitAllowingStateLoss();
        if (fragment instanceof TabFragmentListener) {
            ((TabFragmentListener) fragment).onTabShow();
        }
    }

    private void updateUnreadBadge(int unread) {
        // The child at messageTab is the message tab because setupTabs adds tabs in index order.
        View tabView = tabWidget.getChildAt(messageTab);
        TextView pointView = tabView.findViewById(com.xianglianchat.videoyy.R.id.pop_number);
        // newMessageNum adds to the count; e.g. 95 unread plus 10 gives 105.
        if (UserInfoConfig.getInstance().newMessageNum != 0) {
            unread += UserInfoConfig.getInstance().newMessageNum;
        }
        //华为、荣耀通过极光设置角标
        if (Build.BRAND.toLowerCase().equals("huawei") || Build.BRAND.toLowerCase().equals("honor")) {
            JPushInterface.setBadgeNumber(CoreUtils.getContext(), unread);
        } else {
            BadgeUtils.setBadgeCount(unread, CoreUtils.getContext());
        }
        Logger.d(logTag, "小红点607:" + unread);
        if (UserSettings.getInstance().logged) {
            // Logged in, the tab dot shows 99+ above 99 and the number otherwise, hidden at 0 or
            // below; 105 shows 99+ and sets over99Unread. Logged out, the dot is hidden and the
            // flag cleared.
            over99Unread = unread > 99;
            pointView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            pointView.setText(unread > 99 ? "99+" : "" + unread);
        } else {
            over99Unread = false;
            pointView.setVisibility(View.GONE);
        }
    }

    private void updateMessageBadge(int unreadNum) {
        // The me tab's child may not exist yet, in which case nothing happens.
        View tabView = tabWidget.getChildAt(meTab);

        if (tabView == null) {
            return;
        }
        TextView pointView = tabView.findViewById(com.xianglianchat.videoyy.R.id.pop_number);
        // Visibility follows every count; the restyle below runs once, marked by the view tag.
        pointView.setVisibility(unreadNum > 0 ? View.VISIBLE : View.GONE);

        if (pointView.getTag() != null) {
            return;
        }

        // 只显示小圆点，不显示数字
        pointView.setTag(true);
        // The number view becomes an 8 dp dot with no text, 2 dp from the right and 6 dp from the
        // top.
        pointView.setText("");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pointView.getLayoutParams();
        params.height = params.width = CoreUtils.dp2px(8);
        params.leftMargin = 0;
        params.rightMargin = CoreUtils.dp2px(2);
        params.topMargin = CoreUtils.dp2px(6);
        pointView.setLayoutParams(params);
    }


    /**
     * 监听客服未读消息广播
     */
    public class CustomerServiceUnReadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing count reads as 0 and hides the me-tab dot; the content is only logged.
            int noRead = intent.getIntExtra("noReadCount", 0);

            String content = intent.getStringExtra("content");

            String uid = UserInfoConfig.getInstance().beautyId;
            Logger.tag("Sobot").e(uid + " - tab 广播 未读客服消息数：" + noRead);
            Logger.tag("Sobot").e(uid + " - tab 广播 未读客服消息：" + content);

            updateMessageBadge(noRead);
        }

    }


    /**
     * Shows the avatar tip on the message tab when a customer-service CustomerMessage arrives
     * while another tab is current and showMsgRemind is off; a missing user or icon shows nothing.
     * The icon loads with the same drawable as placeholder and error image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MessageWithContent messageWithContent) {
        // 不在消息tab时收到客服消息，显示头像提醒
        if (currentTab != messageTab && !MFConfig.getInstance().showMsgRemind && currentTab != messageTab
                && messageWithContent.content instanceof CustomerMessage
                && MessageUtils.isCustomerServiceMessage(messageWithContent.message)) {
            CustomerMessage customerMessage = (CustomerMessage) messageWithContent.content;
            if (customerMessage.getUser() != null && customerMessage.getUser().icon != null) {
                if (avatarView != null && messageTipView != null) {
                    avatarView.setVisibility(View.VISIBLE);
                    messageTipView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().request().load(customerMessage.getUser().icon)
                            .placeholder(com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview)
                            .error(com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview)
                            .into(hostActivity, avatarView);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onMainEvent(LocationGrantedEvent event) {
        // Reached after the nearby tab's permission request is granted; startLocation still checks
        // login and location state.
        Logger.i("TelephoneUtil", "接受 定位权限的申请了  ", true);
        startLocation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(NearbyTabSelectedEvent event) {
        // Permission is requested only while logged in and no fix is held or pending. When it is
        // granted, LocationGrantedEvent leads back to startLocation.
        if (UserSettings.getInstance().logged && !locating && !locationReceived) {
            // Asks for the location group through AndPermission. Granted posts
            // LocationGrantedEvent; denied saves the positioning time and shows the settings
            // prompt; a rationale saves the time and asks again at once.
            AndPermission.with(CoreUtils.getContext()).runtime()
                    .permission(com.yanzhenjie.permission.runtime.Permission.Group.LOCATION)
                    .onGranted(data -> {/*获取到定位权限*/
                        EventBus.getDefault().post(new LocationGrantedEvent());
                    })
                    .onDenied(this::showPermissionDialog)
                    .rationale((context, data, executor) -> {/* 再次申请权限 */
                        UserSettings.getInstance().savePositioningTime();
                        executor.execute();
                    })
                    .start();
        }
    }

    private void startLocation() {
        // Does nothing when logged out, already located or locating. An existing client just
        // starts again; the first call sets the AMap privacy flags before constructing the client,
        // and a constructor failure leaves no client and no fix.
        if (UserSettings.getInstance().logged && !locationReceived && !locating) {
            Logger.i("TelephoneUtil", "正在获取位置信息 ... ", true);
            if (locationClient != null) {
                locationClient.startLocation();
                locating = true;
                return;
            }
            try {
                AMapLocationClient.updatePrivacyShow(BaseApp.appContext, true, true);
                AMapLocationClient.updatePrivacyAgree(BaseApp.appContext, true);
                locationClient = new AMapLocationClient(BaseApp.appContext);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            locationClient.setLocationOption(createLocationOption());
            locationClient.setLocationListener(locationListener);
            locationClient.startLocation();
            locating = true;
        }
    }

    private AMapLocationClientOption createLocationOption() {
        // High accuracy, a single fix, no wait for the latest fix and no address lookup.
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setOnceLocationLatest(false);
        option.setNeedAddress(false);
        return option;
    }

    /**
     * 定位权限被拒绝时，提示用户去开启
     *
     * @param permissions
     */
    private void showPermissionDialog(List<String> permissions) {
        // The positioning time is saved on denial as well as in the rationale.
        UserSettings.getInstance().savePositioningTime();

        ArrayList<String> text = new ArrayList<>();
        text.add(CoreUtils.getString(com.lormedex.calridex.R.string.notification_tip_2));
        NotificationHelperBase.showPermissionDialog(this, text);
    }

    /**
     * A call ended (refused, cancelled or talked): its record line goes into this user's one-to-one
     * chat with the other user, as the caller's call-record message that the chat rows draw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(CallStateEvent event) {
        // The other party: if this user is fromUid the peer is toUid, otherwise fromUid. The
        // record is stored locally in the chat with the peer with fromUid as sender, and on
        // success a NewMessageEvent lets chat lists show it; a failure is only logged.
        String peer = TextUtils.equals(UserInfoConfig.getInstance().id, event.getFromUid()) ? event.getToUid() : event.getFromUid();
        GiftMsgInfo info = new GiftMsgInfo(false);
        info.uid = event.getFromUid();
        info.toUid = event.getToUid();
        info.content = event.getText();
        // The rows read 0 as a video call and 1 as a voice call.
        info.callState = event.isVideo() ? 0 : 1;
        info.vipLevel = event.getVipLevel();
        info.mbId = event.getMbId();
        CustomCallMessage record = new CustomCallMessage();
        record.content = event.getText();
        record.extra = CustomExtra.createWithGift(null, info);
        record.extra.videoMatch = event.isVideo();
        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(ConversationConverter.toTimMessage(record), peer,
                event.getFromUid(), new V2TIMValueCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage message) {
                        EventBus.getDefault().post(new NewMessageEvent(message));
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Logger.error(logTag, "call record not kept: " + code + " " + desc, false);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(InstallApkEvent event) {
        // While updateFlag is 1 the installer is not started. Otherwise AndPermission installs the
        // apk; if it needs a rationale, the install-unknown dialog opens and the path is saved for
        // onActivityResult.
        if (updateFlag == 1) {
            return;
        }

        AndPermission.with(hostActivity)
                .install()
                .rationale((context, data, executor) -> installUnknownPermission(event, context, data, executor))
                .onDenied(file -> CoreUtils.showToast(com.xianglianchat.videoyy.R.string.request_install_permission))
                .file(new File(event.getApkPath()))
                .start();
    }

    /**
     * Saved by installUnknownPermission and cleared after the retry in onActivityResult.
     */
    private String apkPath;

    /* 安装未知来源 */
    private void installUnknownPermission(InstallApkEvent event, Context context, File data, RequestExecutor executor) {
        List<String> list = new ArrayList<>();
        list.add(CoreUtils.getString(com.xianglianchat.videoyy.R.string.install_unknow_apk));
        apkPath = event.getApkPath();
        NotificationHelperBase.showInstallUnknowPermissionDialog(hostActivity, list, REQUEST_INSTALL_PERMISSION);
    }

    /**
     * 显示 每日签到 弹窗
     */
    private void showDaySignIfNeeded() {
        // Shows the day-sign web dialog when daySign is on and it is not yet marked shown for this
        // user, then marks it; otherwise the queue moves on at once.
        if (UserInfoConfig.getInstance().daySign
                && !VerifyCodeService.getInstance().isDaySignShown(UserInfoConfig.getInstance().id)) {
            showLiveFullWebDialog();
            VerifyCodeService.getInstance().saveDaySignShown(UserInfoConfig.getInstance().id);
        } else {
            Logger.d(logTag, "发送下一个事件858");
            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
        }
    }

    private void showLiveFullWebDialog() {
        // A dialog already showing, or a finishing or destroyed activity, moves the queue on
        // instead. The dialog is added by a transaction committed with state loss allowed; that
        // transaction runs later, so the callbacks set right after are in place before it
        // attaches. Its dismiss posts the event for the next popup.
        if (liveFullDialog != null && liveFullDialog.isShowing()) {
            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
        } else {
            if (isFinishing() || isDestroyed()) {
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                return;
            }
            Logger.e(logTag, "空的Dialog 或者Dialog 未展示");
            liveFullDialog = LiveFullWebViewDialog.newInstance(WebConstants.getFullWebMDomain(WebConstants.GET_MAKE_FRIEND_URL), -1);
            getSupportFragmentManager().beginTransaction().add(liveFullDialog, "LiveFullUrlDialog").commitAllowingStateLoss();
            liveFullDialog.setJsCallback(new DialogCallback(this, liveFullDialog));
            liveFullDialog.setOnDismissCallback(dialog -> {
                Logger.e("mmmm", "发送下一个事件431");
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            });
        }
    }

    /**
     * Bridge for the day-sign dialog: only goBack acts, dismissing it.
     */
    class DialogCallback extends JsBridgeCallback {

        private DialogFragment dialog;

        public DialogCallback(Context context, DialogFragment dialog) {
            this.dialog = dialog;
        }

        @Override
        public void goBack() {
            dialog.dismiss();
        }

        @Override
        public void onRefreshBackpack(int payType) {

        }

        @Override
        public void refreshCoin(@NonNull String coinCount) {

        }

        @Override
        public void onCoinChanged(int diff) {

        }

        @Override
        public void onPayResult(boolean paySuccess, String des, String otherInfo) {

        }

        @Override
        public void onStartPay(int payType) {

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OneKeyFindEvent event) {
        Logger.e("mmmm", "塞入下一个事件103");
        // Queued at the end; showOneKeyFindFilterDialog then limits the dialog to once a day.
        eventQueue.offer(new OnKeyFindDialogEvent());
        showNextSerialDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnSerialDialogDismissEvent event) {
        Logger.d("mmmm", "下一个事件755");
        // Waits 500 ms, then clears serialDialogShowing and shows the next item. If the timer is
        // disposed first, on ON_DESTROY, doOnDispose still clears the flag.
        Observable.timer(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(this::resetSerialDialogOnError)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::resetSerialDialog);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(CallDestroyedEvent event) {
        // Closes an open envelope; its listener's onDismiss then posts the dismiss event, so the
        // queue moves on.
        BaseDialog dialog = serialDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        serialDialog = null;
    }

    private void resetSerialDialogOnError() throws Exception {
        serialDialogShowing = false;
        Logger.d(logTag, "onMainEvent() dispose mIsShowSerialDialog: " + serialDialogShowing, true);
    }

    private void resetSerialDialog(Long tick) throws Exception {
        serialDialogShowing = false;
        Logger.d(logTag, "onMainEvent() onNext mIsShowSerialDialog: " + serialDialogShowing, true);
        showNextSerialDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowNotificationDialogNewEvent event) {
        Logger.e("mmmm", "塞入下一个事件763");

        // Only while a conversation page is in front. The flag is cleared before asking for the
        // next item, so the queue head shows even if another serial popup is still marked open;
        // the new item sits at the end.
        if (BaseApp.getCurrentActivity().get() instanceof RongConversationActivity) {
            eventQueue.offer(new NotificationDialogEvent());
            serialDialogShowing = false;
            showNextSerialDialog();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowMakeMoneyDialogEvent event) {
        Logger.e("mmmm", "塞入下一个事件770");
        // Appended at the end; postToHandler shows it only when something subscribes to
        // OpenMakeMoneyEvent.
        eventQueue.offer(new MakeMoneyDialogEvent());
        showNextSerialDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowAutoSayHiDialogEvent event) {
        Logger.e("mmmm", "塞入下一个事件760");
        eventQueue.offer(new AutoSayHiDialogEvent());
        showNextSerialDialog();
    }

    //匹配引导弹窗，插入到队列最前面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowMatchGuideDialogEvent event) {
        // Ignored while this activity is finishing or destroyed. Otherwise the queue is rebuilt
        // with a new guide item first and the old items after it, e.g. [heart, reward] becomes
        // [guide, heart, reward].
        if (!hostActivity.isDestroyed() && !hostActivity.isFinishing()) {
            LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<>();
            queue.offer(new ShowMatchGuideDialogEvent());

            Object next = eventQueue.poll();
            while (next != null) {
                queue.offer(next);
                next = eventQueue.poll();
            }
            eventQueue = queue;
            showNextSerialDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RewardItem event) {
        Logger.e("mmmm", "塞入下一个事件960");
        // Task rewards are queued once per taskIds value; other rewards are queued every time.
        // Example: two isReward items with the same taskIds queue only the first.
        if (event.isReward() && !shownRewardTaskIds.contains(event.getData().taskIds)) {
            eventQueue.offer(event);
            showNextSerialDialog();
            shownRewardTaskIds.add(event.getData().taskIds);
        } else if (!event.isReward()) {
            eventQueue.offer(event);
            showNextSerialDialog();
        }
    }

    /**
     * 防诈骗弹窗 入队
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowPreventFrauDialogEvent event) {
        // Appended at the end; showNextSerialDialog shows it only if the message tab is current
        // when it reaches the head.
        eventQueue.offer(new ShowPreventFrauDialogEvent());
        showNextSerialDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnShowTaskCenterDialogEvent event) {
        openTaskCenter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowDynamicTabEvent event) {
        // dynamicTab is -1 when the dynamic tab is absent from the layout.
        tabWidget.setCurrentTab(dynamicTab);
    }

    /**
     * 显示防诈骗弹窗
     */
    private void showPreventFraudDialog() {
        // The picture loads only when treatPic is set. Both buttons dismiss, and the more button
        // first opens treatH5. The shown flag is set when the dialog opens, and its dismiss posts
        // the event for the next popup.
        View view = LayoutInflater.from(hostActivity).inflate(com.xianglianchat.videoyy.R.layout.v_prevent_frau_dialog, null);
        ImageView closeBtnView = view.findViewById(com.yanzhenjie.album.R.id.ivClose);
        ImageView imgView = view.findViewById(com.xianglianchat.videoyy.R.id.ivView);
        Button btn = view.findViewById(com.xianglianchat.videoyy.R.id.btnMore);

        if (MFConfig.getInstance().treatPic != null) {
            Glide.with(hostActivity).load(MFConfig.getInstance().treatPic).into(imgView);
        }
        CommonDialog dialog = new CommonDialog.Builder(hostActivity)
                .setContentView(view)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .build();
        dialog.show();

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlActivity.start(hostActivity, MFConfig.getInstance().treatH5);
                dialog.dismiss();
            }
        });
        closeBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        /* 标记已展示 */
        UserSettings.getInstance().preventFraudShown = true;

        dialog.setOnDismissListener((DialogInterface dialog1) -> {
            EventBus.getDefault().post(new OnSerialDialogDismissEvent());// 继续展示队列里的下一个弹窗
        });
    }

    /**
     * 展示一键找人，每天最多一次
     */
    private void showOneKeyFindFilterDialog() {
        // At most once per day per user, as DateUtils.isSameDay counts days: the stored time must
        // be earlier than now and on another day. A stored 0 passes; a time earlier today fails
        // and the queue moves on at once. Showing stores now and resets social_active_pull_count
        // for this user to 0; confirm posts the filter events, and close posts the dismiss event.
        long showDate = KvStore.INSTANCE.getDefaultMmkv().getLong("one_key_find_show_date_key" + UserInfoConfig.getInstance().id, 0L);
        long currentTimeMillis = System.currentTimeMillis();
        boolean notShownToday = currentTimeMillis > showDate && !DateUtils.isSameDay(new Date(showDate), new Date(currentTimeMillis));
        if (notShownToday) {
            OneKeyFindFilterDialog dialog = new OneKeyFindFilterDialog();
            dialog.setOnConfirmListener(() -> {
                EventBus.getDefault().post(new OneKeyFindConfirmEvent());
                EventBus.getDefault().post(new FilterChangedEvent());
                OperationHelper.build().onEvent("ClickScreenPopup");
                return null;
            });
            dialog.setOnCloseListener(() -> {
                Logger.e("mmmm", "发送下一个事件 103");
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                return null;
            });
            dialog.showDialog(this, "OneKeyFindFilterDialog");
            KvStore.INSTANCE.getDefaultMmkv().putLong("one_key_find_show_date_key" + UserInfoConfig.getInstance().id, System.currentTimeMillis());
            KvStore.INSTANCE.getDefaultMmkv().putInt("social_active_pull_count" + UserInfoConfig.getInstance().id, 0);
            OperationHelper.build().onEvent("Screenfrequency");
        } else {
            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
        }
    }

}

/*
 * Keeps per-device and per-user flags, counters, timestamps and short id lists in the KvStore
 * key-value store, with a few values in the SharedPreferences file "cfg". getInstance builds one
 * shared instance, and loadFromStorage reads its public fields once from the default MMKV; the
 * setters shown for those fields update the field and the store together. Most other accessors go
 * straight to the store under keys that embed UserInfoConfig's current id, so their results follow
 * whichever user is current at call time. Several maps and the strategy-window data are caches
 * filled on first read, and id lists are comma-terminated strings matched with inList.
 */
package com.gj.basemodule.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import lib.android.base.log.Logger;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.model.RecommendConfigBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlemex.login.model.MFConfig;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import tv.zenlemex.core.util.CoreUtils;
import tv.zenlemex.core.util.KvStore;

public class UserSettings {
    /**
     * Published by getInstance through double-checked locking; volatile lets threads that skip the
     * lock see the fully built object returned by loadFromStorage.
     */
    private volatile static UserSettings instance;
    public static boolean enabledFlag;
    public boolean logged = false;
    public boolean noticeEnabled = true;
    public String targetIP;
    public boolean isOpenFloatingWindow = true;
    public boolean isShowFloatingHint;
    /**
     * Set only by loadStrategyWindow; while it is false, isStrategyWindowShown and
     * getNotificationTime load from the store first, and getMaxDynamicId reads max_dynamic_id
     * itself.
     */
    private boolean strategyLoaded;
    /**
     * Maps an id to its shown flag and mirrors the JSON object under strategy_window_show_str;
     * null until loaded, or until markStrategyWindowShown creates it.
     */
    private Map<String, Boolean> strategyWindowShown;
    private long maxDynamicId;
    private long notificationTime;
    /**
     * Cache keyed by the current user's id; once an entry is filled from the store, it is returned
     * without reading the store again.
     */
    private Map<String, Long> maxLocalDynamicIds;
    /**
     * The last bean loaded by shouldShowRecommend or built by updateRecommendConfig; it is not
     * tied to one key, so it holds whichever key was handled last.
     */
    private RecommendConfigBean recommendConfig;
    public String avoidCheatUrl;
    public boolean isShowPrivateDialog;
    public int focusMovedHintCount;
    public String teenModePassword;
    public boolean isTeenMode;
    public boolean preventFraudShown = false;
    /**
     * Dates keyed by the id passed in, filled by getLastTeenModeDialogDate and
     * setLastTeenModeDialogDate; an empty string is cached when nothing is stored.
     */
    private Map<String, String> lastTeenModeDialogDates;
    public boolean updateCookieToNew;
    public boolean isAppearsOnGiftBroadcast;
    /**
     * Cache keyed by id; isLiveFingerShown also caches false results, and only markLiveFingerShown
     * updates both this map and the store.
     */
    public Map<String, Boolean> liveFingerShown;
    public boolean syncCookie;
    public int lastVersionCode;

    /** True when the comma-terminated list holds entry ("id," or "id_flag,") as a whole item. */
    private static boolean inList(String list, String entry) {
        // The added leading comma makes a match start at an item boundary. For the list "12,34,",
        // the entry "34," matches through ",34,", but "4," does not, because ",4," is absent.
        return ("," + list).contains("," + entry);
    }

    public boolean isBanNoticeShown(String uid) {
        try {
            // Keyed per current user, so the same uid can be marked for one account and not for
            // another.
            String key = UserInfoConfig.getInstance().id + "_show_ban_notice";
            String showedBanNotice = KvStore.INSTANCE.getString(key, "");
            // The value is the comma-terminated uid list that addBanNotice builds for the current
            // user. Any exception counts as not shown.
            if (inList(showedBanNotice, uid + ",")) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }


    public void setAppearsOnGiftBroadcast(boolean isAppearsOnGiftBroadcast) {
        this.isAppearsOnGiftBroadcast = isAppearsOnGiftBroadcast;
        KvStore.INSTANCE.put("isAppearsOnGiftBroadcast", this.isAppearsOnGiftBroadcast);
    }

    public boolean hasShowBeautySettingsTips() {
        String key = "hasShowBeautySettingsTips_" + UserInfoConfig.getInstance().id;
        return KvStore.INSTANCE.getBoolean(key, false);
    }

    public void setAutoPopupVideoSpeedDatingDesc(boolean isAutoPopupVideoSpeedDatingDesc) {
        String key = "isAutoPopupVideoSpeedDatingDesc_" + UserInfoConfig.getInstance().id;
        KvStore.INSTANCE.put(key, isAutoPopupVideoSpeedDatingDesc);
    }

    public boolean hasShowFamilyNotice(String roomCode) {
        // The key combines the current user and the room code, so the flag is per room per
        // account; setFamilyNoticeShown writes the same key.
        String key = "hasShowFamilyNotice_" + UserInfoConfig.getInstance().id + "_" + roomCode;
        return KvStore.INSTANCE.getBoolean(key, false);
    }

    public void setOpenFloatingWindow(boolean openFloatingWindow) {
        isOpenFloatingWindow = openFloatingWindow;
        KvStore.INSTANCE.put("isOpenFloatingWindow", isOpenFloatingWindow);
    }

    /**
     * Voice and non-voice messages use separate keys, each suffixed with the current user's id to
     * match setHasShowMuteStateTips; the result is false until set.
     */
    public boolean hasShowMuteStateTips(boolean isVoiceMsg) {
        String key;
        if (isVoiceMsg) {
            key = "hasShowMuteStateTips_isVoiceMsg_";
        } else {
            key = "hasShowMuteStateTips_";
        }
        key += UserInfoConfig.getInstance().id;
        return KvStore.INSTANCE.getBoolean(key, false);
    }

    public void setShowFloatingHint(boolean showFloatingHint) {
        this.isShowFloatingHint = showFloatingHint;
        KvStore.INSTANCE.put("isShowFloatingHint", isShowFloatingHint);
    }

    public boolean hasShowedAllTaskCompleted() {
        return KvStore.INSTANCE.getBoolean("showedAllTaskCompleted_" + UserInfoConfig.getInstance().id, false);
    }

    public void setSyncCookie(boolean syncCookie) {
        this.syncCookie = syncCookie;
        // Stored under "syncCookie2", the same key that loadFromStorage reads back.
        KvStore.INSTANCE.put("syncCookie2", this.syncCookie);
    }

    /**
     * Unlike most lists here, the key carries no user id, so the list built by
     * addRequestedUpgradeTim is shared by all accounts on the device; an exception while reading
     * counts as false.
     */
    public boolean hasRequestedUpgradeTim(String id) {
        try {
            if (inList(KvStore.INSTANCE.getString("has_request_upgrade_tim", ""), id + ",")) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    public void setTeenMode(boolean teenMode) {
        this.isTeenMode = teenMode;
        KvStore.INSTANCE.put("isTeenMode", this.isTeenMode);
    }

    /**
     * A read-modify-write of one counter per current user and target userId; an unset counter
     * reads as 0, so the first call stores 1.
     */
    public void incrementGreetCount(String userId) {
        int count = getGreetCount(userId);
        count++;
        KvStore.INSTANCE.put(UserInfoConfig.getInstance().id + "_greet_to_" + userId, count);
    }

    /**
     * Caches and stores the date under the id passed in rather than the current user's id;
     * getLastTeenModeDialogDate reads the same key.
     */
    public void setLastTeenModeDialogDate(String lastShowTeenModeDialogDate, String id) {
        if (lastTeenModeDialogDates == null) {
            lastTeenModeDialogDates = new HashMap<>();
        }
        lastTeenModeDialogDates.put(id, lastShowTeenModeDialogDate);
        String key = "lastShowTeenModeDialogDate_" + id;
        KvStore.INSTANCE.put(key, lastShowTeenModeDialogDate);
    }

    public void setLastUpdateIntimacyTime(long lastUpdateIntimacyTime) {
        String key = "lastUpdateIntimacyTimeMills_" + UserInfoConfig.getInstance().id;
        KvStore.INSTANCE.put(key, lastUpdateIntimacyTime);
    }

    public boolean isAutoPopupVideoSpeedDatingDesc() {
        String key = "isAutoPopupVideoSpeedDatingDesc_" + UserInfoConfig.getInstance().id;
        // Defaults to true, so it returns true until false is stored for this user.
        return KvStore.INSTANCE.getBoolean(key, true);
    }

    public void markLiveFingerShown(String id) {
        if (liveFingerShown == null) liveFingerShown = new HashMap<>();
        liveFingerShown.put(id, true);
        // The key is built from the id alone, without the current user, and isLiveFingerShown
        // reads the same key.
        String key = id + "_live_finger_show";
        KvStore.INSTANCE.put(key, Boolean.TRUE);
    }

    public boolean isFirstClickVoiceMessage() {
        String key = "isFirstClickVoiceMessage_" + UserInfoConfig.getInstance().id;
        return KvStore.INSTANCE.getBoolean(key, true);
    }

    public void setLogged(boolean logged) {
        this.logged = logged;
        // Written as the string "true" or "false"; loadFromStorage parses it back with
        // Boolean.parseBoolean, so any other stored text reads as false.
        KvStore.INSTANCE.put("logged", String.valueOf(logged));
    }


    /**
     * Uses the SharedPreferences file "cfg" rather than KvStore, and a missing time reads as 0. If
     * the stored time is today, it returns false. Otherwise it records the current time through
     * saveFirstMessageTime and returns true, so after one true the following calls return false
     * while TimeUtils.isToday holds for the saved time.
     */
    public boolean isFirstMessageHintDue() {
        Context context = CoreUtils.getContext();
        SharedPreferences sp = context.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        long time = sp.getLong("firstMessageTime_" + UserInfoConfig.getInstance().id, 0);
        if (TimeUtils.isToday(time)) {
            return false;
        }
        UserSettings.getInstance().saveFirstMessageTime();
        return true;
    }

    public void setHasPRemindNotice(boolean hasPRemindNotice) {
        String key = "hasPRemindNotice_" + UserInfoConfig.getInstance().id;
        KvStore.INSTANCE.put(key, hasPRemindNotice);
    }

    /**
     * Returns true when the time that saveNotificationTime wrote to file "cfg" is today per
     * TimeUtils.isToday; with nothing saved, the value is 0. Unlike isFirstMessageHintDue, it
     * writes nothing.
     */
    public boolean isNotificationTimeDue() {
        Context context = CoreUtils.getContext();
        SharedPreferences sp = context.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        long time = sp.getLong("showNotificationTime_" + UserInfoConfig.getInstance().id, 0);
        if (TimeUtils.isToday(time)) {
            return true;
        }

        return false;
    }

    public void setShowPrivateDialog(boolean showPrivateDialog) {
        this.isShowPrivateDialog = showPrivateDialog;
        KvStore.INSTANCE.put("isShowPrivateDialog", this.isShowPrivateDialog);
    }

    /**
     * A cached entry wins. Otherwise the stored flag (false when unset) is read once and cached,
     * including false results.
     */
    public boolean isLiveFingerShown(String id) {
        if (liveFingerShown != null && liveFingerShown.containsKey(id)) {
            return liveFingerShown.get(id);
        }
        String key = id + "_live_finger_show";
        boolean hasShown = KvStore.INSTANCE.getBoolean(key, false);

        if (liveFingerShown == null) liveFingerShown = new HashMap<>();
        liveFingerShown.put(id, hasShown);
        return hasShown;
    }

    /**
     * Counts calls per day. The first call ever (time 0), or the first call on a new day, sets
     * count to 1, and a call on the same day adds 1. The time then becomes now, and the bean is
     * saved as JSON under key. Key is not re-read first, so the update builds on the bean in
     * memory. Example: three calls today give count 3, which makes shouldShowRecommend return
     * true.
     */
    public void updateRecommendConfig(String key) {
        if (recommendConfig == null) {
            recommendConfig = new RecommendConfigBean();
        }
        if (recommendConfig.time == 0) {
            recommendConfig.count = 1;
        } else if (TimeUtils.isToday(recommendConfig.time)) {
            recommendConfig.count += 1;
        } else {
            recommendConfig.count = 1;
        }
        recommendConfig.time = new Date().getTime();
        String json = new Gson().toJson(recommendConfig);
        KvStore.INSTANCE.put(key, json);
    }

    /**
     * Returns false at once when UserInfoConfig's sex is 1. Otherwise it loads the bean stored
     * under id, or a fresh bean when nothing is stored. It returns true when isNoShow is set, or
     * when time is today and count is above 2; a time of 0 returns false.
     */
    public boolean shouldShowRecommend(String id) {
        int sex = UserInfoConfig.getInstance().sex;
        if (1 == sex) {
            return false;
        }

        String json = KvStore.INSTANCE.readString(id);
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<RecommendConfigBean>() {

            }.getType();
            // Replaces the in-memory bean, so later updateRecommendConfig and setRecommendNoShow
            // calls work on this key's data.
            recommendConfig = new Gson().fromJson(json, type);
            if (recommendConfig.isNoShow) {
                return true;
            }
            if (recommendConfig.time == 0) {
                return false;
            }

            if (TimeUtils.isToday(recommendConfig.time) && recommendConfig.count > 2) {
                return true;
            }
        } else {
            recommendConfig = new RecommendConfigBean();
        }

        return false;
    }

    public void setFamilyNoticeShown(String roomCode, boolean hasShowFamilyNotice) {
        String key = "hasShowFamilyNotice_" + UserInfoConfig.getInstance().id + "_" + roomCode;
        KvStore.INSTANCE.put(key, hasShowFamilyNotice);
    }

    /**
     * Matches against the per-user comma-terminated list that markRedPackageDeactivated appends
     * to; any exception counts as not deactivated.
     */
    public boolean isRedPackageDeactivated(String redPacketId) {
        try {
            String key = UserInfoConfig.getInstance().id + "_redpackage_deactivated";
            String showed = KvStore.INSTANCE.getString(key, "");
            if (inList(showed, redPacketId + ",")) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public void setTargetIP(String targetIP) {
        this.targetIP = targetIP;
        KvStore.INSTANCE.put("targetIP", targetIP);
    }

    /**
     * Reads file "cfg", which setSelfStartingSet writes; the result is false until that call is
     * made for the current user.
     */
    public boolean isSelfStartingSet() {
        Context context = CoreUtils.getContext();
        SharedPreferences sp = context.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        return sp.getBoolean("isSelfStartingSet_" + UserInfoConfig.getInstance().id, false);
    }

    public void setVideoSpeedDatingStatus(int status) {
        String key = "videoSpeedDatingStatus_" + UserInfoConfig.getInstance().id;
        KvStore.INSTANCE.put(key, status);
    }

    /**
     * Loads the stored map once per instance through loadStrategyWindow, then answers from memory;
     * an unknown id or an absent map gives false.
     */
    public boolean isStrategyWindowShown(String id) {
        if (strategyLoaded) {
            if (strategyWindowShown == null || !strategyWindowShown.containsKey(id)) {
                return false;
            }
            return strategyWindowShown.get(id);
        } else {
            loadStrategyWindow();
            if (strategyWindowShown == null || !strategyWindowShown.containsKey(id)) {
                return false;
            }
            return strategyWindowShown.get(id);
        }
    }

    public void setHasSetVisitorMode(boolean hasSetVisitorMode) {
        String key = "hasSetVisitorMode_" + UserInfoConfig.getInstance().id;
        KvStore.INSTANCE.put(key, hasSetVisitorMode);
    }


    /**
     * Checks only for the entry "toUserId_true,", which recordInputType writes when isVoiceInput
     * is true; a recorded false, an empty list or an exception all give false.
     */
    public boolean hasRecordedInputType(String toUserId) {
        try {
            String key = toUserId + "_true" + "" + ",";
            String listKey = UserInfoConfig.getInstance().id + "_inputType";
            String showed = KvStore.INSTANCE.getString(listKey, "");
            if (inList(showed, key)) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Appends without checking for an existing entry, so repeated calls grow the list, and no
     * method in this class removes entries from it. Exceptions are swallowed, and nothing is
     * stored then.
     */
    public void markRedPackageDeactivated(String redPacketId) {
        try {
            String key = UserInfoConfig.getInstance().id + "_redpackage_deactivated";
            String showed = KvStore.INSTANCE.getString(key, "");
            KvStore.INSTANCE.put(key, showed + redPacketId + ",");
        } catch (Exception e) {

        }
    }

    /**
     * Decides whether the fraud warning is due. MFConfig's treatWin is read as "cycleDays,maxNum",
     * and per-user keys hold the shown count and the last show time. A null treatWin makes both
     * values 0, which returns false. With nothing stored, the last time is 0, so the first call in
     * either cycle mode returns true.
     */
    public Boolean needShowPreventFraud() {
        int cycleDays;
        int maxNum;
        if (MFConfig.getInstance().treatWin != null) {
            // treatWin must hold at least two comma-separated integers; otherwise parseInt or the
            // array index throws, and the exception leaves this method.
            cycleDays = Integer.parseInt(MFConfig.getInstance().treatWin.split(",")[0]);
            maxNum = Integer.parseInt(MFConfig.getInstance().treatWin.split(",")[1]);
        } else {
            cycleDays = 0;
            maxNum = 0;
        }
        KvStore store = KvStore.INSTANCE;
        String key = "realShowNum_" + UserInfoConfig.getInstance().id;
        String keyShowTime = "showTime_" + UserInfoConfig.getInstance().id;

        int realShowNum = store.getInt(key, 0);
        long lastShowTime = Long.parseLong(store.getString(keyShowTime, "0"));
        //每天内有效
        if (cycleDays == 1) {
            // The window is 24 hours of elapsed time, not a calendar day, and every true result
            // stores the current time, so the window restarts at each show. Example with maxNum 3:
            // shows at 0 h, 1 h and 2 h give counts 1, 2 and 3. A call at 3 h returns false
            // without writing, and the first call more than 24 h after the 2 h show resets the
            // count to 1.
            long currentTime = System.currentTimeMillis();
            // 前后是否为同一天
            if (currentTime - lastShowTime > 86400000) {
                //新的一天，realShowNum重置为1
                Logger.log("TAG", "needShowPreventFrau: -----新的一天-------");
                store.put(key, 1);
                store.put(keyShowTime, String.valueOf(System.currentTimeMillis()));
                return true;
            } else {
                //同一天，未达上限则realShowNum+1
                Logger.log("TAG", "needShowPreventFrau: -----同一天-------");
                // The new-window path above does not check maxNum, so with cycleDays 1 even a
                // maxNum of 0 allows the first show of each window.
                if (realShowNum < maxNum) {
                    int newRealShowNum = realShowNum + 1;
                    store.put(key, newRealShowNum);
                    store.put(keyShowTime, String.valueOf(System.currentTimeMillis()));
                    return true;
                } else {
                    return false;
                }
            }
        } else if (cycleDays > 1) {
            // For cycles longer than one day, the count key is neither read nor written; only the
            // time elapsed since the last show matters.
            long currentTime = System.currentTimeMillis();
            // The long literal keeps the product from overflowing int: 25 days is 2,160,000,000
            // ms, which is above Integer.MAX_VALUE.
            if (currentTime - lastShowTime > cycleDays * 86400000L) {
                //重置天数倒计时
                store.put(keyShowTime, String.valueOf(System.currentTimeMillis()));
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Follows the same cycle logic as needShowPreventFraud with its own "_tips_" keys, but the
     * cycle length comes from AppConfig's treatWarnning.cycleDay, which must be non-null here. The
     * stored time is TimeUtils.getDayTimestamp(0) rather than the current time, so elapsed time is
     * measured from that value.
     */
    public boolean needShowPreventFraudTips() {
        int cycleDays = AppConfig.getInstance().treatWarnning.cycleDay;
        KvStore store = KvStore.INSTANCE;
        String key = "realShowNum_tips_" + UserInfoConfig.getInstance().id;
        String keyShowTime = "showTime_tips_" + UserInfoConfig.getInstance().id;
        int realShowNum = store.getInt(key, 0);
        long lastShowTime = Long.parseLong(store.getString(keyShowTime, "0"));
        //每天内有效
        if (cycleDays == 1) {
            long currentTime = System.currentTimeMillis();
            // 前后是否为同一天
            if (currentTime - lastShowTime > 86400000) {
                //新的一天，realShowNum重置为1
                Logger.log("TAG", "needShowPreventFrauTips: -----新的一天-------");
                store.put(key, 1);
                store.put(keyShowTime, String.valueOf(TimeUtils.getDayTimestamp(0)));
                return true;
            } else {
                //同一天，未展示过则realShowNum+1
                Logger.log("TAG", "needShowPreventFrauTips: -----同一天-------");
                // The limit is fixed at 1: once realShowNum reaches 1, the rest of the window
                // returns false.
                if (realShowNum < 1) {
                    int newRealShowNum = realShowNum + 1;
                    store.put(key, newRealShowNum);
                    store.put(keyShowTime, String.valueOf(TimeUtils.getDayTimestamp(0)));
                    return true;
                } else {
                    return false;
                }
            }
        } else if (cycleDays > 1) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastShowTime > cycleDays * 86400000L) {
                //重置天数倒计时
                store.put(keyShowTime, String.valueOf(TimeUtils.getDayTimestamp(0)));
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Flips between the two app domains. When targetIP equals APP_DOMAIN_A, it returns
     * APP_DOMAIN_B; for any other value, including APP_DOMAIN_B, it returns APP_DOMAIN_A. targetIP
     * must not be null here, since equals is called on it; loadFromStorage defaults it to
     * APP_DOMAIN_A.
     */
    public static String getAlternateDomain() {
        String domain;
        if (UserSettings.getInstance().targetIP.equals(Consts.APP_DOMAIN_A)) {
            domain = Consts.APP_DOMAIN_B;
        } else {
            domain = Consts.APP_DOMAIN_A;
        }
        return domain;
    }

    /**
     * The unlocked check skips the lock once the instance exists, and the second check inside the
     * lock stops two threads from both calling loadFromStorage. The lock is the AppConfig class
     * object, so it is shared with any code that synchronizes on that class.
     */
    public static UserSettings getInstance() {
        if (instance == null) {
            synchronized (com.gj.basemodule.common.AppConfig.class) {
                if (instance == null) {
                    instance = loadFromStorage();
                }
            }
        }
        return instance;
    }

    /**
     * Reads each cached public field once, each with its own default. These defaults, such as true
     * for isShowFloatingHint, override the field initializers. Fields not read here, such as
     * noticeEnabled and preventFraudShown, keep their initial values and are not persisted by this
     * class.
     */
    private static UserSettings loadFromStorage() {
        UserSettings settings = new UserSettings();
        MMKV prefs = KvStore.INSTANCE.getDefaultMmkv();
        settings.logged = Boolean.parseBoolean(prefs.getString("logged", "false"));
        settings.updateCookieToNew = prefs.getBoolean("updateCookieToNew", false);
        settings.targetIP = prefs.getString("targetIP", Consts.APP_DOMAIN_A);
        settings.isOpenFloatingWindow = prefs.getBoolean("isOpenFloatingWindow", true);
        settings.isShowFloatingHint = prefs.getBoolean("isShowFloatingHint", true);
        settings.isShowPrivateDialog = prefs.getBoolean("isShowPrivateDialog", true);
        settings.teenModePassword = prefs.getString("teenModePassword", "");
        settings.isTeenMode = prefs.getBoolean("isTeenMode", false);
        settings.isAppearsOnGiftBroadcast = prefs.getBoolean("isAppearsOnGiftBroadcast", true);
        settings.avoidCheatUrl = prefs.getString("avoidCheatUrl", "");
        settings.focusMovedHintCount = prefs.getInt("focusMovedHintCount", 0);
        settings.syncCookie = prefs.getBoolean("syncCookie2", false);
        settings.lastVersionCode = prefs.getInt("lastVersionCode", 0);
        return settings;
    }

    public void savePositioningTime() {
        // Stores a time 24 hours ahead (86,400,000 ms past now) rather than the current time;
        // getPositioningTime returns that value, or 0 if none was saved.
        KvStore.INSTANCE.put("savePositioningPermissionTime", System.currentTimeMillis() + 24 * 60 * 60 * 1000);
    }

    public void saveReadPhoneStatePermissionTime(long time) {
        // The key carries no user id, so this time is device-wide.
        KvStore.INSTANCE.put("saveGetReadPhoneStatePermissionTime_", time);
    }

    public String getContactInfo() {
        String key = "contactInfo_" + UserInfoConfig.getInstance().id;
        return KvStore.INSTANCE.getString(key, "");
    }

    public void setReceiveCallTime(String time) {
        String key = "saveReceiveCallTime_" + UserInfoConfig.getInstance().id;
        KvStore.INSTANCE.put(key, time);
    }

    public long getFraudHintTime() {
        String key = "fraud_hint_time_" + UserInfoConfig.getInstance().id;
        return KvStore.INSTANCE.getLong(key, 0L);
    }

    /**
     * Edits the list that addBanNotice and isBanNoticeShown use. An empty or null toUid clears the
     * current user's whole list; otherwise the entry "toUid," is dropped.
     */
    public void removeBanNotice(String toUid) {
        try {
            MMKV pref = KvStore.INSTANCE.getDefaultMmkv();
            String key = UserInfoConfig.getInstance().id + "_show_ban_notice";
            if (TextUtils.isEmpty(toUid)) {
                pref.remove(key);
            } else {
                String showedBanNotice = pref.getString(key, "");
                // A leading comma gives the first item a comma before it, and substring(1) drops
                // it again. Example: removing 5 from "5,7," gives ",7," and then "7,"; an empty
                // list gives "," and then "".
                pref.putString(key, ("," + showedBanNotice).replace("," + toUid + ",", ",").substring(1));
            }

        } catch (Exception e) {

        }
    }

    /**
     * Appends "toUid," to the current user's list without checking whether it is already there;
     * isBanNoticeShown and removeBanNotice use the same key. Exceptions are swallowed.
     */
    public void addBanNotice(String toUid) {
        try {
            String key = UserInfoConfig.getInstance().id + "_show_ban_notice";
            String showed = KvStore.INSTANCE.getString(key, "");

            KvStore.INSTANCE.put(key, showed + toUid + ",");
        } catch (Exception e) {
        }
    }

    public boolean shouldShowInfoVideoToast() {
        return KvStore.INSTANCE.getBoolean("info_video_toast", true);
    }

    /**
     * Fills strategyWindowShown from JSON, leaving it as is when nothing is stored, and also
     * caches notification_time and max_dynamic_id. It then sets strategyLoaded, so its callers
     * load only once per instance.
     */
    private void loadStrategyWindow() {
        KvStore store = KvStore.INSTANCE;
        String json = store.readString("strategy_window_show_str");
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<Map<String, Boolean>>() {

            }.getType();
            strategyWindowShown = new Gson().fromJson(json, type);
        }

        notificationTime = store.getLong("notification_time", 0);
        maxDynamicId = store.getLong("max_dynamic_id", 0);
        strategyLoaded = true;
    }

    public void saveFirstMessageTime() {
        Context context = CoreUtils.getContext();
        SharedPreferences sp = context.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putLong("firstMessageTime_" + UserInfoConfig.getInstance().id, System.currentTimeMillis());
        // commit writes synchronously on the calling thread, and its return value is ignored.
        ed.commit();
    }

    public void saveNotificationTime() {
        Context context = CoreUtils.getContext();
        SharedPreferences sp = context.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putLong("showNotificationTime_" + UserInfoConfig.getInstance().id, System.currentTimeMillis());
        ed.commit();
    }

    /**
     * The whole map is serialized each time, so the stored JSON becomes exactly the in-memory map;
     * before loadStrategyWindow has run, that map holds only the ids marked since this instance
     * was created.
     */
    public void markStrategyWindowShown(String id) {
        if (strategyWindowShown == null) {
            strategyWindowShown = new HashMap<>();
        }
        strategyWindowShown.put(id, true);
        String json = new Gson().toJson(strategyWindowShown);
        KvStore.INSTANCE.put("strategy_window_show_str", json);
    }

    public void setNotificationTime(long notificationTime) {
        this.notificationTime = notificationTime;
        KvStore.INSTANCE.put("notification_time", this.notificationTime);
    }

    /**
     * Caches and stores the value under the current user's id, so getMaxLocalDynamicId returns it
     * for that user without reading the store.
     */
    public void setMaxLocalDynamicId(long maxDynamicId) {
        if (maxLocalDynamicIds == null) {
            maxLocalDynamicIds = new HashMap<>();
        }
        maxLocalDynamicIds.put(UserInfoConfig.getInstance().id, maxDynamicId);
        KvStore.INSTANCE.put("max_local_dynamic_id_" + UserInfoConfig.getInstance().id, maxDynamicId);
    }

    public void disableInfoVideoToast() {
        KvStore.INSTANCE.put("info_video_toast", Boolean.FALSE);
    }

    /**
     * A cached value for the current user wins; otherwise the stored value (0 when unset) is read
     * and cached.
     */
    public long getMaxLocalDynamicId() {
        if (maxLocalDynamicIds != null && maxLocalDynamicIds.containsKey(UserInfoConfig.getInstance().id)) {
            return maxLocalDynamicIds.get(UserInfoConfig.getInstance().id);
        }

        if (maxLocalDynamicIds == null) {
            maxLocalDynamicIds = new HashMap<>();
        }

        long localId = KvStore.INSTANCE.getLong("max_local_dynamic_id_" + UserInfoConfig.getInstance().id, 0);
        maxLocalDynamicIds.put(UserInfoConfig.getInstance().id, localId);

        return localId;
    }

    public void setMaxDynamicId(long maxDynamicId) {
        this.maxDynamicId = maxDynamicId;
        KvStore.INSTANCE.put("max_dynamic_id", this.maxDynamicId);
    }

    /**
     * A positive cached value is returned at once. Before loadStrategyWindow has run, the store is
     * read here; after it has run, the field already holds what the store had, so 0 is returned as
     * is. Example: with nothing stored and no load, every call reads the store and returns 0.
     */
    public long getMaxDynamicId() {
        if (maxDynamicId > 0) {
            return maxDynamicId;
        }
        if (!strategyLoaded) {
            maxDynamicId = KvStore.INSTANCE.getLong("max_dynamic_id", 0);
        }
        return maxDynamicId;
    }

    /**
     * The first call loads the strategy data, which also fills the strategy map and
     * max_dynamic_id.
     */
    public long getNotificationTime() {
        if (strategyLoaded) {
            return notificationTime;
        } else {
            loadStrategyWindow();
        }
        return notificationTime;
    }

    public void setRecommendNoShow(String key, boolean isNoShow) {
        // recommendConfig must already exist, set by shouldShowRecommend or updateRecommendConfig,
        // or this line throws NullPointerException; the bean is saved under key whichever key it
        // was loaded from.
        recommendConfig.isNoShow = isNoShow;
        String json = new Gson().toJson(recommendConfig);
        KvStore.INSTANCE.put(key, json);
    }

    public void setPrivateShowReport(boolean showReport) {
        KvStore.INSTANCE.put("private_show_report", showReport);
    }

    public void markRedPackageOpened(String redPacketId) {
        try {
            String key = UserInfoConfig.getInstance().id + "_opened_redpackage";
            String showed = KvStore.INSTANCE.getString(key, "");
            // Appends without a duplicate check to the per-user list that isRedPackageOpened
            // reads; exceptions are swallowed.
            KvStore.INSTANCE.put(key, showed + redPacketId + ",");
        } catch (Exception e) {

        }
    }

    public void addRequestedUpgradeTim(String id) {
        KvStore store = KvStore.INSTANCE;
        // Appends without a duplicate check to the device-wide list that hasRequestedUpgradeTim
        // reads.
        store.put("has_request_upgrade_tim", store.getString("has_request_upgrade_tim", "") + id + ",");
    }


    public int getGreetCount(String userId) {
        // Returns 0 when nothing is stored for this pair of current user and userId.
        return KvStore.INSTANCE.getInt(UserInfoConfig.getInstance().id + "_greet_to_" + userId, 0);
    }

    public void saveTimestampForKey(String key) {
        // Stores the current time under key followed directly by the current user's id, with no
        // separator; isDayElapsedFor reads the same composed key.
        KvStore.INSTANCE.put(key + UserInfoConfig.getInstance().id, System.currentTimeMillis());
    }

    /**
     * Keyed by the id passed in; when nothing is stored, an empty string is cached and returned.
     */
    public String getLastTeenModeDialogDate(String id) {
        if (lastTeenModeDialogDates != null && lastTeenModeDialogDates.containsKey(id)) {
            return lastTeenModeDialogDates.get(id);
        }
        String key = "lastShowTeenModeDialogDate_" + id;
        String date = KvStore.INSTANCE.getString(key, "");
        if (lastTeenModeDialogDates == null) {
            lastTeenModeDialogDates = new HashMap<>();
        }
        lastTeenModeDialogDates.put(id, date);
        return date;
    }

    public long getLastUpdateIntimacyTime() {
        String key = "lastUpdateIntimacyTimeMills_" + UserInfoConfig.getInstance().id;
        return KvStore.INSTANCE.getLong(key, 0L);
    }

    public long getReadPhoneStatePermissionTime() {
        return KvStore.INSTANCE.getLong("saveGetReadPhoneStatePermissionTime_", 0);
    }

    public void setFraudHintTime(long milliSecond) {
        String key = "fraud_hint_time_" + UserInfoConfig.getInstance().id;
        KvStore.INSTANCE.put(key, milliSecond);
    }

    public void setContactInfo(String contactInfo) {
        String key = "contactInfo_" + UserInfoConfig.getInstance().id;
        KvStore.INSTANCE.put(key, contactInfo);
    }

    public void setHasClickApplyNameList(boolean hasClick) {
        String key = "hasClickApplyNameList_" + UserInfoConfig.getInstance().id;
        KvStore.INSTANCE.put(key, hasClick);
    }

    public void setAvoidCheatUrl(String avoidCheatUrl) {
        this.avoidCheatUrl = avoidCheatUrl;
        KvStore.INSTANCE.put("avoidCheatUrl", this.avoidCheatUrl);
    }

    public boolean isPrivateShowReport() {
        return KvStore.INSTANCE.getBoolean("private_show_report", true);
    }

    /**
     * Returns true for an empty or null key without reading anything. Otherwise it returns whether
     * the time saved by saveTimestampForKey for this user is today per TimeUtils.isToday; an unset
     * value is 0.
     */
    public boolean isDayElapsedFor(String key) {
        if (TextUtils.isEmpty(key)) return true;
        long value = KvStore.INSTANCE.getLong(key + UserInfoConfig.getInstance().id, 0);
        return TimeUtils.isToday(value);
    }

    public void setHasDressFamily(boolean hasDressFamily) {
        String key = "hasDressFamily_" + UserInfoConfig.getInstance().id;
        KvStore.INSTANCE.put(key, hasDressFamily);
    }

    public int getVideoSpeedDatingStatus() {
        String key = "videoSpeedDatingStatus_" + UserInfoConfig.getInstance().id;
        return KvStore.INSTANCE.getInt(key, 0);
    }

    public void setFirstClickVoiceMessage(boolean isFirstClickVoiceMessage) {
        String key = "isFirstClickVoiceMessage_" + UserInfoConfig.getInstance().id;
        KvStore.INSTANCE.put(key, isFirstClickVoiceMessage);
    }

    public boolean hasClickApplyNameList() {
        String key = "hasClickApplyNameList_" + UserInfoConfig.getInstance().id;
        return KvStore.INSTANCE.getBoolean(key, false);
    }

    public void setFocusMovedHintCount(int count) {
        this.focusMovedHintCount = count;
        KvStore.INSTANCE.put("focusMovedHintCount", this.focusMovedHintCount);
    }

    public boolean hasDressFamily() {
        String key = "hasDressFamily_" + UserInfoConfig.getInstance().id;
        return KvStore.INSTANCE.getBoolean(key, false);
    }

    public void setHasInitialledIntimacy(boolean hasInitialledIntimacy) {
        String key = "hasInitialledIntimacy_" + UserInfoConfig.getInstance().id;
        KvStore.INSTANCE.put(key, hasInitialledIntimacy);
    }

    public boolean hasInitialledIntimacy() {
        String key = "hasInitialledIntimacy_" + UserInfoConfig.getInstance().id;
        return KvStore.INSTANCE.getBoolean(key, false);
    }

    public void setHasShowAutoPickupSettingsTips(boolean hasShowTips) {
        String key = "hasShowAutoPickupSettingsTips_" + UserInfoConfig.getInstance().id;
        KvStore.INSTANCE.put(key, hasShowTips);
    }

    /**
     * Reads the per-user list that markRedPackageOpened appends to; the matching and error
     * handling match isRedPackageDeactivated.
     */
    public boolean isRedPackageOpened(String redPacketId) {
        try {
            String key = UserInfoConfig.getInstance().id + "_opened_redpackage";
            String showed = KvStore.INSTANCE.getString(key, "");
            if (inList(showed, redPacketId + ",")) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    public void setHasShowBeautySettingsTips(boolean hasShowTips) {
        String key = "hasShowBeautySettingsTips_" + UserInfoConfig.getInstance().id;
        KvStore.INSTANCE.put(key, hasShowTips);
    }

    /**
     * Writes only true to file "cfg"; no method in this class clears it.
     */
    public void setSelfStartingSet() {
        Context context = CoreUtils.getContext();
        SharedPreferences sp = context.getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("isSelfStartingSet_" + UserInfoConfig.getInstance().id, true);
        ed.commit();
    }

    public long getPositioningTime() {
        return KvStore.INSTANCE.getLong("savePositioningPermissionTime", 0);
    }

    public String getReceiveCallTime() {
        String key = "saveReceiveCallTime_" + UserInfoConfig.getInstance().id;
        // Stored as a string per user; when unset, it returns "0" rather than an empty string.
        return KvStore.INSTANCE.getString(key, "0");
    }

    public void markAllTaskCompleted() {
        String key = "showedAllTaskCompleted_" + UserInfoConfig.getInstance().id;
        KvStore.INSTANCE.put(key, Boolean.TRUE);
    }

    public boolean hasShowAutoPickupSettingsTips() {
        String key = "hasShowAutoPickupSettingsTips_" + UserInfoConfig.getInstance().id;
        return KvStore.INSTANCE.getBoolean(key, false);
    }

    public void setTeenModePassword(String teenModePassword) {
        this.teenModePassword = teenModePassword;
        KvStore.INSTANCE.put("teenModePassword", this.teenModePassword);
    }

    public boolean hasSetVisitorMode() {
        String key = "hasSetVisitorMode_" + UserInfoConfig.getInstance().id;
        return KvStore.INSTANCE.getBoolean(key, false);
    }

    /**
     * Entries in the per-user list look like "uid_true," or "uid_false,", and this method never
     * adds a second entry for the same toUserId. An empty list just takes the new entry, an exact
     * match leaves the list unchanged, the opposite entry is swapped in place, and any other case
     * appends. Example: "7_false," with (7, true) becomes ",7_true," after the swap and "7_true,"
     * after substring(1).
     */
    public void recordInputType(String toUserId, boolean isVoiceInput) {
        String listKey = UserInfoConfig.getInstance().id + "_inputType";
        String values = KvStore.INSTANCE.getString(listKey, "");

        String value = toUserId + "_" + isVoiceInput + "" + ",";
        if (values.isEmpty()) {
            // Inside this branch values is empty, so the conditional always yields just value.
            values = values.isEmpty() ? values + value : values;
        } else {
            if (!inList(values, value)) {
                String reverseValue = toUserId + "_" + !isVoiceInput + "" + ",";
                if (inList(values, reverseValue)) {
                    values = ("," + values).replace("," + reverseValue, "," + value).substring(1);
                } else {
                    values = values + value;
                }
            }
        }

        KvStore.INSTANCE.put(listKey, values);
    }

    public void setHasShowMuteStateTips(boolean hasShowMuteStateTips, boolean isVoiceMsg) {
        String key;
        if (isVoiceMsg) {
            key = "hasShowMuteStateTips_isVoiceMsg_";
        } else {
            key = "hasShowMuteStateTips_";
        }
        key += UserInfoConfig.getInstance().id;
        KvStore.INSTANCE.put(key, hasShowMuteStateTips);
    }

    /**
     * Any exception from reading the id or the store leaves the default of false.
     */
    public boolean hasPRemindNotice() {
        boolean hasPRemindNotice = false;
        try {
            String key = "hasPRemindNotice_" + UserInfoConfig.getInstance().id;
            hasPRemindNotice = KvStore.INSTANCE.getBoolean(key, false);
        } catch (Exception e) {

        }
        return hasPRemindNotice;
    }
}

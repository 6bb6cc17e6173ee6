package com.gj.basemodule.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Calendar;

import tv.zenlemex.core.util.KvStore;

/**
 * The signed-in user's profile, as the server gives it (JSON). It is kept in KvStore, so a new
 * start of the process finds the user of the stored session.
 */
public class UserInfoConfig {
    private static final String KEY = "user_info_config";
    private static UserInfoConfig instance;

    public String id = "";
    public String nickname = "";
    public int sex;
    public String headPic = "";
    /** yyyy-MM-dd, empty when not set. */
    public String birthday = "";
    /** Real-person verification: 1 or 2 once verified. */
    public int isTPAuth;
    /** Auto pickup: -1 never chosen, 0 off, 1 on. */
    public int autoGreet = -1;
    /** How many users like this one. */
    public int lmNum;
    public int vipLevel;
    public int mbId;
    /** The id of the family the user belongs to, empty when none. */
    public String fid = "";
    /** The user's id at the customer-service desk. */
    public String beautyId = "";
    /** The day-sign page is due; the user has no avatar yet. */
    public boolean daySign;
    public boolean needPic;
    /** Messages the server counts as new, added to the IM's unread count. */
    public int newMessageNum;
    /** The user's base info (tag name to value). */
    public java.util.Map<String, String> baseInfo;
    /** Kept on this device (a new profile from the server keeps them): the last location fix, the
     * starts of the home screen, the last notification prompt (seconds), and the long-absence notice. */
    public double longitude, latitude;
    public int enterAppCount;
    public int lastCheckNotificationPermissionTime;
    public boolean needShowClean;

    public void updateEnterAppCount(int count) {
        enterAppCount = count;
        save(this);
    }

    public void updateLastCheckNotificationPermissionTime(int seconds) {
        lastCheckNotificationPermissionTime = seconds;
        save(this);
    }

    public boolean isNeedShowClean() {
        return needShowClean;
    }

    public void updateNeedShowClean(boolean show) {
        needShowClean = show;
        save(this);
    }

    public String getCurrentFid() {
        return fid;
    }

    /** sex: 1 male, 2 female. */
    public boolean isFemale() {
        return sex == 2;
    }

    public static synchronized UserInfoConfig getInstance() {
        if (instance == null) {
            String json = KvStore.INSTANCE.readString(KEY);
            instance = TextUtils.isEmpty(json) ? new UserInfoConfig() : new Gson().fromJson(json, UserInfoConfig.class);
        }
        return instance;
    }

    /** Makes info the signed-in user's profile and stores it. */
    public static synchronized void save(UserInfoConfig info) {
        if (instance != null && instance != info) {
            info.enterAppCount = instance.enterAppCount;
            info.lastCheckNotificationPermissionTime = instance.lastCheckNotificationPermissionTime;
            info.needShowClean = instance.needShowClean;
            info.longitude = instance.longitude;
            info.latitude = instance.latitude;
        }
        instance = info;
        KvStore.INSTANCE.put(KEY, new Gson().toJson(info));
    }

    /** Whole years since the birthday; 0 without a (readable) one. */
    public int getAge() {
        String[] date = birthday == null ? new String[0] : birthday.split("-");
        if (date.length != 3 || !TextUtils.isDigitsOnly(date[0] + date[1] + date[2])) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - Integer.parseInt(date[0]);
        int monthDay = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        return Math.max(0, monthDay < Integer.parseInt(date[1]) * 100 + Integer.parseInt(date[2]) ? age - 1 : age);
    }

    /** Whether roomId is the room of the user's own family. */
    public boolean isFid(String roomId) {
        return !TextUtils.isEmpty(fid) && fid.equals(roomId);
    }
}

/*
 * Stand-in for the home screen's part of the app's server: the signed-in user's own profile, the
 * app's config (MF config, with the base info JSON it points at), the latest release of the app,
 * the task rewards waiting for a user, and the users' last locations.
 * The MF config's age banner shows to a signed-in user without a birthday.
 */
package stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.ApiServer.Call;
import stub.server.ApiServer.User;

public class Home {
    /** A reward of a task: what it gives. */
    public static class Reward {
        public int taskId;
        public String name;
        public int num;
    }

    /** A release of the app: forceUpdate "1" forces it. */
    public static class Release {
        public Integer versionCode;
        public String lastVersion;
        public String forceUpdate;
        public String fixLog;
        public String downloadUrl;
    }

    private final ApiServer server;
    public final List<Release> releases = new CopyOnWriteArrayList<>();
    /** uid to the rewards waiting for them. */
    public final Map<String, List<Reward>> rewards = new ConcurrentHashMap<>();
    /** uid to its last location {longitude, latitude}. */
    public final Map<String, double[]> locations = new ConcurrentHashMap<>();
    /** The anti-fraud popup's picture and page. */
    public String treatPic = "";
    public String treatH5 = "";
    /** The app-review mode of the app's config. */
    public boolean checkMode;
    /** The anti-fraud popup's schedule "cycleDays,maxNum"; whether new messages are reminded in the list only. */
    public String treatWin = "1,1";
    public boolean showMsgRemind = true;
    /** The users whose day-sign page is due. */
    public final java.util.Set<String> daySign = ConcurrentHashMap.newKeySet();
    /** The friends tab's pages: the Friends list tab id and its title (the app finds pages by these titles). */
    public final Map<Integer, String> businessTabs = new java.util.concurrent.ConcurrentSkipListMap<>(Map.of(1, "活跃", 2, "新人", 3, "附近"));
    /** The task red packet of non-female users and its diamonds; the one-time video call reward is open. */
    public boolean showTaskRedPacket;
    public int taskCoin = 50;
    public boolean vdReward;
    /** The app's config: the moments tab, videos in the recommend list, the newer incoming call screen. */
    public boolean showDynamic = true;
    public boolean showVideoInList;
    public boolean newCallStyle;
    /** The page that a chat's fraud tips link opens. */
    public String avoidCheatUrl = "";
    /** The base info's tips shown while a video call waits for an answer. */
    public final List<String> videoTips = new CopyOnWriteArrayList<>(List.of("Smile, you are on camera", "A greeting makes a good start"));

    Home(ApiServer server) {
        this.server = server;
        server.on("/mf/user/getMyInfo", this::myInfo);
        server.on("/mf/index/getConfig", this::config);
        server.on("/app/getConfig", call -> Map.of("checkMode", checkMode, "showDynamic", showDynamic,
                "showVideoInList", showVideoInList, "newCallStyle", newCallStyle));
        server.on("/gallery/getGalleryByUid", this::gallery);
        server.onFile("/mf/index/baseInfo", call -> baseInfo());
        server.on("/app/getLastestVersion/platform/android", call -> releases.isEmpty() ? new Release() : releases.get(releases.size() - 1));
        server.on("/mf/reward/getRewards", this::rewards);
        server.on("/mf/user/myLocation", this::location);
        server.on("/mf/moment/save", call -> saveMoment(call, false));
        server.on("/mf/moment/saveVideo", call -> saveMoment(call, true));
        server.on("/index/senseTime", call -> Map.of("url", server.baseUrl() + "/index/senseRes"));
        server.on("/index/senseRes", call -> Map.of("effects", List.of("smooth", "whiten")));
    }

    /** Gives the user the reward of a task. */
    public void giveReward(String uid, int taskId, String name, int num) {
        Reward reward = new Reward();
        reward.taskId = taskId;
        reward.name = name;
        reward.num = num;
        rewards.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>()).add(reward);
    }

    /** What the server holds of the user that the app's profile keeps (the login's answer too). */
    Map<String, Object> profile(User user) {
        Map<String, Object> info = new HashMap<>();
        info.put("id", user.id);
        info.put("nickname", user.nickname);
        info.put("sex", user.sex);
        info.put("headPic", user.headPic);
        info.put("birthday", user.birthday);
        info.put("autoGreet", user.autoGreet);
        info.put("lmNum", user.lmNum);
        info.put("vipLevel", user.vipLevel);
        Families.Family family = server.families.familyOf(user.id);
        info.put("fid", family == null ? "" : family.fid);
        return info;
    }

    private Object myInfo(Call call) {
        User user = call.user();
        Map<String, Object> info = profile(user);
        info.put("beautyId", "cs" + user.id);
        info.put("needPic", user.headPic == null || user.headPic.isEmpty());
        info.put("daySign", daySign.contains(user.id));
        return info;
    }

    private Object config(Call call) {
        Map<String, Object> config = new HashMap<>();
        config.put("baseInfo", server.baseUrl() + "/mf/index/baseInfo");
        config.put("treatPic", treatPic);
        config.put("treatH5", treatH5);
        config.put("treatWin", treatWin);
        config.put("showMsgRemind", showMsgRemind);
        List<Map<String, Object>> tabs = new ArrayList<>();
        businessTabs.forEach((id, name) -> tabs.add(Map.of("id", id, "name", name)));
        config.put("businessTabs", tabs);
        config.put("showTaskRedPacket", showTaskRedPacket);
        config.put("taskCoin", taskCoin);
        config.put("showAgeBanner", call.user != null && call.user.birthday.isEmpty());
        config.put("vdReward", vdReward);
        config.put("avoidCheatUrl", avoidCheatUrl);
        return config;
    }

    /** The base info JSON: the tags a user can fill in, the video call waiting tips. */
    private Object baseInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("height", List.of("160", "170", "180"));
        info.put("job", List.of("student", "engineer", "teacher"));
        info.put("videoTips", videoTips);
        return info;
    }

    /** The rewards waiting for the user (of one task when taskId is not 0). */
    private Object rewards(Call call) {
        User user = call.user();
        String taskId = call.params.getOrDefault("taskId", "0");
        List<Reward> list = new ArrayList<>();
        StringBuilder ids = new StringBuilder();
        for (Reward reward : rewards.getOrDefault(user.id, List.of())) {
            if (taskId.equals("0") || taskId.equals(String.valueOf(reward.taskId))) {
                list.add(reward);
                ids.append(ids.length() > 0 ? "," : "").append(reward.taskId);
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put("list", list);
        data.put("taskIds", ids.toString());
        return data;
    }

    /** A moment (into the server's moments) of pictures (files pic0.. and urls) or of a video (file video, and cover). */
    private Object saveMoment(Call call, boolean video) {
        String uid = call.user().id;
        String content = call.params.getOrDefault("content", "");
        if (video) {
            server.moments.post(uid, content, call.param("video"));
            return null;
        }
        List<String> pictures = new ArrayList<>();
        for (int i = 0; call.params.containsKey("pic" + i); i++) {
            pictures.add(call.params.get("pic" + i));
        }
        for (String url : call.params.getOrDefault("urls", "").split(",")) {
            if (!url.isEmpty()) {
                pictures.add(url);
            }
        }
        if (pictures.isEmpty()) {
            throw new ApiServer.ApiError(10020, "a moment needs a picture");
        }
        server.moments.post(uid, content, null, pictures.toArray(new String[0]));
        return null;
    }

    /** The user uid's album: the pictures of their moments. */
    private Object gallery(Call call) {
        call.user();
        List<Map<String, String>> album = new ArrayList<>();
        for (Moments.Moment moment : server.moments.moments) {
            if (moment.uid.equals(call.param("uid"))) {
                moment.pics.forEach(picture -> album.add(Map.of("url", picture)));
            }
        }
        return album;
    }

    private Object location(Call call) {
        locations.put(call.user().id, new double[]{Double.parseDouble(call.param("longitude")), Double.parseDouble(call.param("latitude"))});
        return null;
    }
}

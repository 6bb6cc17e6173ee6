/*
 * Stand-in for the friends part of the app's server: the user lists of the friends tab (by tab, within
 * an age range), greetings (a greeting is a like, and its message goes from the app to the user through
 * the IM), who likes whom, auto pickup, the video-date check and match, and profile changes.
 * Tabs: 1 active (online users first), 2 newest, 3 nearby (last locations within NEARBY_KM of the
 * asker's); users without a birthday have no age and stay out of the lists.
 */
package stub.server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import stub.server.ApiServer.ApiError;
import stub.server.ApiServer.Call;
import stub.server.ApiServer.User;

public class Friends {
    /** A like from one user to another, at a time (millis). */
    public static class Like {
        public final String from;
        public final String to;
        public final long time;

        public Like(String from, String to, long time) {
            this.from = from;
            this.to = to;
            this.time = time;
        }
    }

    private static final int PAGE_SIZE = 20;
    /** The coins a video date needs, unless it is the user's first (free) one or the user is female. */
    private static final int VIDEO_DATE_COINS = 10;
    private static final double NEARBY_KM = 50;

    private final ApiServer server;
    public final List<Like> likes = new CopyOnWriteArrayList<>();
    public final Map<String, Integer> videoDates = new ConcurrentHashMap<>();

    Friends(ApiServer server) {
        this.server = server;
        server.on("/mf/business/list", this::list);
        server.on("/mf/business/greet", this::greet);
        server.on("/mf/user/likeList", this::likeList);
        server.on("/mf/business/autoGreetAuth", call -> {
            call.user().autoGreet = Integer.parseInt(call.param("open"));
            return null;
        });
        server.on("/mf/videoMatch/checkMatch", this::checkMatch);
        server.on("/mf/videoMatch/match", this::match);
        server.on("/mf/user/updateInfo", this::updateInfo);
        server.on("/user/updateInfo", this::updateInfo);
    }

    static int age(User user) {
        if (user.birthday == null || user.birthday.isEmpty()) {
            return 0;
        }
        return Period.between(LocalDate.parse(user.birthday), LocalDate.now()).getYears();
    }

    private Map<String, Object> row(User user) {
        Map<String, Object> row = new HashMap<>();
        row.put("uid", user.id);
        row.put("nickname", user.nickname);
        row.put("headPic", user.headPic);
        row.put("sex", user.sex);
        row.put("age", age(user));
        row.put("signature", user.signature);
        row.put("video", user.video);
        row.put("status", server.isOnline(user.id) ? 1 : 0);
        return row;
    }

    /** A tab's users within the age range; the asker (who may be signed out) is left out. */
    private Object list(Call call) {
        int tab = Integer.parseInt(call.param("tab"));
        int minAge = Integer.parseInt(call.param("minAge"));
        int maxAge = Integer.parseInt(call.param("maxAge"));
        User me = call.user;
        double[] here = me == null ? null : server.home.locations.get(me.id);
        if (tab == 3 && here == null) {
            throw new ApiError(10009, "your location is unknown");
        }
        Comparator<User> newest = Comparator.comparing((User u) -> Integer.parseInt(u.id)).reversed();
        return server.users.values().stream()
                .filter(u -> me == null || !u.id.equals(me.id))
                .filter(u -> age(u) >= minAge && age(u) <= maxAge)
                .filter(u -> tab != 3 || near(here, server.home.locations.get(u.id)))
                .sorted(tab == 1 ? Comparator.comparing((User u) -> !server.isOnline(u.id)).thenComparing(newest) : newest)
                .limit(PAGE_SIZE)
                .map(this::row)
                .collect(Collectors.toList());
    }

    /** Whether two {longitude, latitude} are within NEARBY_KM (haversine on a 6371 km earth). */
    private static boolean near(double[] a, double[] b) {
        if (b == null) {
            return false;
        }
        double dLat = Math.toRadians(b[1] - a[1]), dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h)) <= NEARBY_KM;
    }

    /** Greets the users: each gets a like and a message; the first greeting ever completes the greet task. */
    private Object greet(Call call) {
        User me = call.user();
        List<String> ids = new ArrayList<>();
        List<Map<String, String>> messages = new ArrayList<>();
        boolean first = likes.stream().noneMatch(like -> like.from.equals(me.id));
        for (String id : call.param("ids").split(",")) {
            User to = server.users.get(id);
            if (to == null || to.id.equals(me.id)) {
                throw new ApiError(10008, "no such user");
            }
            if (likes.removeIf(like -> like.from.equals(me.id) && like.to.equals(id))) {
                to.lmNum--;
            }
            likes.add(new Like(me.id, id, System.currentTimeMillis()));
            to.lmNum++;
            ids.add(id);
            Map<String, String> message = new HashMap<>();
            message.put("uid", id);
            message.put("content", "Hi, I'm " + me.nickname + ". Nice to meet you!");
            messages.add(message);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("ids", ids);
        result.put("message", messages);
        result.put("totalCoin", 0);
        result.put("taskIds", first ? "greet" : null);
        return result;
    }

    /** A page (from 1) of the users who like the asker, newest first. */
    private Object likeList(Call call) {
        User me = call.user();
        int page = Integer.parseInt(call.param("page"));
        List<Map<String, Object>> list = likes.stream()
                .filter(like -> like.to.equals(me.id))
                .sorted(Comparator.comparingLong((Like like) -> like.time).reversed())
                .skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE)
                .map(like -> {
                    User from = server.users.get(like.from);
                    Map<String, Object> row = new HashMap<>();
                    row.put("uid", like.from);
                    row.put("nickname", from == null ? "" : from.nickname);
                    row.put("headPic", from == null ? "" : from.headPic);
                    row.put("date", DateTimeFormatter.ISO_LOCAL_DATE.format(
                            Instant.ofEpochMilli(like.time).atZone(ZoneId.systemDefault())));
                    row.put("isManualGreet", likes.stream().anyMatch(back -> back.from.equals(me.id) && back.to.equals(like.from)) ? 1 : 0);
                    return row;
                })
                .collect(Collectors.toList());
        Map<String, Object> data = new HashMap<>();
        data.put("list", list);
        return data;
    }

    private List<User> otherSex(User me) {
        return server.users.values().stream().filter(u -> u.sex != 0 && u.sex != me.sex).collect(Collectors.toList());
    }

    private Map<String, Object> check(User me) {
        boolean free = videoDates.getOrDefault(me.id, 0) == 0;
        boolean canMatch = free || me.sex == 2 || server.balance(me) >= VIDEO_DATE_COINS;
        Map<String, Object> check = new HashMap<>();
        check.put("free", free);
        check.put("canMatch", canMatch);
        check.put("msg", canMatch ? null : "A video date needs " + VIDEO_DATE_COINS + " coins");
        check.put("picList", otherSex(me).stream().map(u -> u.headPic).filter(Objects::nonNull).limit(5).collect(Collectors.toList()));
        return check;
    }

    private Object checkMatch(Call call) {
        return check(call.user());
    }

    /** Matches the asker with the newest user of the other sex who is online. */
    private Object match(Call call) {
        User me = call.user();
        if (!(Boolean) check(me).get("canMatch")) {
            throw new ApiError(10010, (String) check(me).get("msg"));
        }
        User peer = otherSex(me).stream().filter(u -> server.isOnline(u.id)).max(Comparator.comparingLong(u -> Long.parseLong(u.id)))
                .orElseThrow(() -> new ApiError(10011, "nobody is free for a video date now"));
        videoDates.merge(me.id, 1, Integer::sum);
        return row(peer);
    }

    /** Changes the asker's profile; fields left out stay as they are. */
    private Object updateInfo(Call call) {
        User me = call.user();
        if (call.params.containsKey("nickname")) {
            me.nickname = call.param("nickname");
        }
        if (call.params.containsKey("birthday")) {
            try {
                LocalDate.parse(call.param("birthday"));
            } catch (RuntimeException e) {
                throw new ApiError(10001, "bad birthday");
            }
            me.birthday = call.param("birthday");
        }
        if (call.params.containsKey("headPic")) {
            me.headPic = call.params.get("headPic");
        }
        if (call.params.containsKey("signature")) {
            me.signature = call.params.get("signature");
        }
        me.sex = Integer.parseInt(call.param("sex"));
        return null;
    }
}

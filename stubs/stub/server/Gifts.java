/*
 * Stand-in for the gift part of the app's server: the gift list, gifts given to a user or in a chat
 * room (paid from the giver's coins, see ApiServer.balance; too few coins answer 50203), the intimacy
 * of two users (it grows by the coins of the gifts between them), and the gift message that the
 * server sends a user's receiver through the IM service (the sender's app keeps its own copy).
 */
package stub.server;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Gifts {
    private static final String[][] LIST = {{"1", "Rose", "10", "rose"}, {"2", "Heart", "52", "heart"}, {"3", "Sports car", "520", "car"}};

    private final ApiServer server;
    /** The coins each user spent on gifts. */
    public final Map<String, Integer> spent = new ConcurrentHashMap<>();
    /** The intimacy of two users, by their ids in order joined with "|". */
    private final Map<String, Integer> intimacy = new ConcurrentHashMap<>();
    /**
     * The account check a user has not passed, as the code the server refuses their gifts with:
     * 10013 avatar under review, 50202 no avatar, 60000 voice or real-person review, 60003 real-person
     * check needed.
     */
    public final Map<String, Integer> refusals = new ConcurrentHashMap<>();

    Gifts(ApiServer server) {
        this.server = server;
        server.on("/mf/business/giftList", this::giftList);
        server.on("/mf/business/sendGift", this::send);
        server.on("/mf/chatRoom/sendGift", this::sendInRoom);
        server.on("/mf/message/getIntimacy", this::intimacyList);
        server.on("/user/getUserInfo", call -> Map.of("uid", call.user().id, "coin", String.valueOf(server.balance(call.user()))));
    }

    /** A gift as the app's models read it (GiftInfo, LiveGift); num when given. */
    private Map<String, Object> gift(String[] gift, String num) {
        Map<String, Object> info = new HashMap<>();
        info.put("id", gift[0]);
        info.put("name", gift[1]);
        info.put("price", gift[2]);
        info.put("imgPreview", server.baseUrl() + "/gift/" + gift[3] + ".png");
        info.put("androidEffect", server.baseUrl() + "/gift/" + gift[3] + ".svga");
        info.put("showType", 1);
        if (num != null) {
            info.put("num", num);
        }
        return info;
    }

    private Object giftList(ApiServer.Call call) {
        call.user();
        List<Map<String, Object>> gifts = new ArrayList<>();
        for (String[] gift : LIST) {
            gifts.add(gift(gift, null));
        }
        return Map.of("gifts", gifts);
    }

    /** Pays num of the gift giftId from the user's coins; the gift, or an error when it cannot be. */
    private String[] pay(ApiServer.User user, ApiServer.Call call, boolean known) {
        String num = call.param("num");
        String[] gift = null;
        for (String[] each : LIST) {
            gift = each[0].equals(call.param("giftId")) ? each : gift;
        }
        if (!known || gift == null || !num.matches("[1-9]\\d{0,3}")) {
            throw new ApiServer.ApiError(10009, "no such user, room or gift, or a wrong number");
        }
        if (refusals.containsKey(user.id)) {
            throw new ApiServer.ApiError(refusals.get(user.id), "account check not passed");
        }
        int cost = Integer.parseInt(gift[2]) * Integer.parseInt(num);
        synchronized (this) {
            if (server.balance(user) < cost) {
                throw new ApiServer.ApiError(50203, "not enough coins", Map.of("balance", server.balance(user), "cost", cost));
            }
            spent.merge(user.id, cost, Integer::sum);
        }
        return gift;
    }

    private Object send(ApiServer.Call call) {
        ApiServer.User user = call.user();
        ApiServer.User to = server.users.get(call.param("toUid"));
        String[] gift = pay(user, call, to != null);
        int now = intimacy.merge(pair(user.id, to.id), Integer.parseInt(gift[2]) * Integer.parseInt(call.param("num")), Integer::sum);
        Map<String, Object> info = gift(gift, call.param("num"));
        deliver(user, to, info);
        return Map.of("balance", String.valueOf(server.balance(user)), "intimacy", now, "gift", info);
    }

    /** A gift in a chat room the user is in; the app sends its message to the room (giftNum: how many). */
    private Object sendInRoom(ApiServer.Call call) {
        ApiServer.User user = call.user();
        ChatRooms.Room room = server.chatRooms.rooms.get(call.param("roomId"));
        String[] gift = pay(user, call, room != null && room.present.contains(user.id));
        Map<String, Object> info = gift(gift, null);
        info.put("giftNum", Integer.parseInt(call.param("num")));
        return Map.of("balance", String.valueOf(server.balance(user)), "gift", info);
    }

    /** The gift message (a chat message body of type 11 with the gift) from user to the receiver. */
    private void deliver(ApiServer.User user, ApiServer.User to, Map<String, Object> gift) {
        Map<String, Object> msgInfo = new HashMap<>();
        msgInfo.put("messageType", 11);
        msgInfo.put("uid", user.id);
        msgInfo.put("toUid", to.id);
        msgInfo.put("nickname", user.nickname);
        msgInfo.put("headPic", user.headPic);
        Map<String, Object> body = Map.of("content", "", "extra", Map.of("gift", gift, "msgInfo", msgInfo));
        try {
            V2TIMManager.sendFromServer(user.id, to.id, new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (LinkageError e) {
            System.out.println("[stub server] no IM service here, gift message to " + to.id + " not sent");
        }
    }

    private Object intimacyList(ApiServer.Call call) {
        String uid = call.user().id;
        List<Map<String, Object>> list = new ArrayList<>();
        for (String other : call.param("uids").split(",")) {
            list.add(Map.of("uid", other, "intimacy", intimacy.getOrDefault(pair(uid, other), 0)));
        }
        return list;
    }

    private static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }
}

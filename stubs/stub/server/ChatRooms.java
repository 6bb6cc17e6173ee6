/*
 * Stand-in for the app's own API server (see ApiServer): its chat rooms. Each room is a family's group
 * chat (its id is the family's id): an owner, admins and family members, and the users in the room
 * now. A user outside the family enters as a visitor.
 */
package stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ChatRooms {
    /** A user's role in a room (SimpleRoomData.identity). */
    static final int OWNER = 1, ADMIN = 2, MEMBER = 3, VISITOR = 6;

    public static class Room {
        public String id;
        public String name;
        public String owner;
        public final Set<String> admins = ConcurrentHashMap.newKeySet();
        public final Set<String> family = ConcurrentHashMap.newKeySet();
        public final Set<String> present = ConcurrentHashMap.newKeySet();
    }

    private final ApiServer server;
    public final Map<String, Room> rooms = new ConcurrentHashMap<>();
    /** The users whose family chat has moved onto the IM. */
    public final Set<String> upgraded = ConcurrentHashMap.newKeySet();

    ChatRooms(ApiServer server) {
        this.server = server;
        server.on("/mf/chatRoom/joinOrQuit", this::joinOrQuit);
        server.on("/mf/chatRoom/members", this::members);
        server.on("/mf/chatRoom/list", call -> list());
        server.on("/mf/family/upgrade", call -> {
            upgraded.add(call.user().id);
            return new HashMap<>();
        });
    }

    /** A family's room: the owner is its first member. */
    public Room add(String id, String name, String owner) {
        Room room = new Room();
        room.id = id;
        room.name = name;
        room.owner = owner;
        room.family.add(owner);
        rooms.put(id, room);
        return room;
    }

    /** The chat square: every room, with how many are in it and whether its owner is. */
    private Object list() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Room room : rooms.values()) {
            Map<String, Object> row = new HashMap<>();
            row.put("roomId", room.id);
            row.put("roomName", room.name);
            row.put("roomMsg", "");
            row.put("isOnline", room.present.contains(room.owner));
            row.put("onlineCount", room.present.size());
            list.add(row);
        }
        return list;
    }

    private Room room(ApiServer.Call call) {
        Room room = rooms.get(call.param("roomId"));
        if (room == null) {
            throw new ApiServer.ApiError(10020, "no such room");
        }
        return room;
    }

    /** The members of the room's family of the server's Families count too. */
    private int identity(Room room, String uid) {
        Families.Family family = server.families.families.get(room.id);
        boolean member = room.family.contains(uid) || family != null && family.members.containsKey(uid);
        return uid.equals(room.owner) ? OWNER : room.admins.contains(uid) ? ADMIN : member ? MEMBER : VISITOR;
    }

    /** type 1 enters the room (with needExtraInfo 1 the answer is the room as the user sees it), 2 leaves it. */
    private Object joinOrQuit(ApiServer.Call call) {
        String uid = call.user().id;
        Room room = room(call);
        if ("2".equals(call.param("type"))) {
            if (!room.present.remove(uid)) {
                throw new ApiServer.ApiError(10021, "not in the room");
            }
            return null;
        }
        room.present.add(uid);
        if (!"1".equals(call.params.get("needExtraInfo"))) {
            return null;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("roomId", room.id);
        data.put("name", room.name);
        data.put("familyName", room.name);
        data.put("isOwner", uid.equals(room.owner));
        data.put("admin_uids", new ArrayList<>(room.admins));
        data.put("identity", identity(room, uid));
        return data;
    }

    /** The users in the room now. */
    private Object members(ApiServer.Call call) {
        call.user();
        Room room = room(call);
        List<Map<String, Object>> members = new ArrayList<>();
        for (String uid : room.present) {
            ApiServer.User user = server.users.get(uid);
            Map<String, Object> member = new HashMap<>();
            member.put("uid", uid);
            member.put("nickname", user == null ? uid : user.nickname);
            member.put("headPic", user == null ? "" : user.headPic);
            member.put("isOwner", uid.equals(room.owner) ? 1 : 0);
            member.put("identity", identity(room, uid));
            members.add(member);
        }
        return members;
    }
}

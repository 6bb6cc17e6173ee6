/*
 * Stand-in for the family part of the app's server: families with an owner and members, join requests
 * (applied with a reason, then accepted or refused by the owner), invites (sent by a member, accepted by
 * the invited user), the member list and the square's rank pages.
 * Rank types: "1" most members first, anything else newest first; a user is in at most one family.
 */
package stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import stub.server.ApiServer.ApiError;
import stub.server.ApiServer.Call;
import stub.server.ApiServer.User;

public class Families {
    public static class Family {
        public String fid;
        public String name;
        public String ownerUid;
        /** uid to role: 1 owner, 0 member. */
        public final Map<String, Integer> members = new ConcurrentHashMap<>();
    }

    /** A join request: status 0 waiting, 1 accepted, 2 refused. */
    public static class Request {
        public String fid;
        public String uid;
        public String reason;
        public int status;
    }

    private static final int PAGE_SIZE = 20;

    private final ApiServer server;
    public final Map<String, Family> families = new ConcurrentHashMap<>();
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** Invited uid to the fids of the families that invited them. */
    public final Map<String, List<String>> invites = new ConcurrentHashMap<>();
    private int nextFid = 1;

    Families(ApiServer server) {
        this.server = server;
        server.on("/mf/family/rank", this::rank);
        server.on("/mf/family/info", call -> row(family(call.param("fid"))));
        server.on("/mf/family/apply", this::apply);
        server.on("/mf/family/applyList", this::applyList);
        server.on("/mf/family/procApply", this::procApply);
        server.on("/mf/family/members", this::members);
        server.on("/mf/family/invite", this::invite);
        server.on("/mf/family/acceptInvite", this::acceptInvite);
        server.on("/mf/family/inviteList", this::inviteList);
    }

    /** A new family owned by the user, with its chat room (of the family's id). */
    public synchronized Family create(User owner, String name) {
        Family family = new Family();
        family.fid = String.valueOf(nextFid++);
        family.name = name;
        family.ownerUid = owner.id;
        family.members.put(owner.id, 1);
        families.put(family.fid, family);
        server.chatRooms.add(family.fid, name, owner.id);
        return family;
    }

    public Family familyOf(String uid) {
        return families.values().stream().filter(f -> f.members.containsKey(uid)).findFirst().orElse(null);
    }

    private Family family(String fid) {
        Family family = families.get(fid);
        if (family == null) {
            throw new ApiError(50101, "no such family");
        }
        return family;
    }

    private Map<String, Object> row(Family family) {
        Map<String, Object> row = new HashMap<>();
        row.put("fid", family.fid);
        row.put("name", family.name);
        row.put("ownerUid", family.ownerUid);
        row.put("memberCount", family.members.size());
        return row;
    }

    private Map<String, Object> userRow(String uid) {
        User user = server.users.get(uid);
        Map<String, Object> row = new HashMap<>();
        row.put("uid", uid);
        row.put("nickname", user == null ? uid : user.nickname);
        row.put("headPic", user == null ? "" : user.headPic);
        return row;
    }

    private Object rank(Call call) {
        int page = Integer.parseInt(call.param("page"));
        Comparator<Family> order = "1".equals(call.params.get("type"))
                ? Comparator.comparing((Family f) -> -f.members.size()).thenComparing(f -> Integer.parseInt(f.fid))
                : Comparator.comparing((Family f) -> -Integer.parseInt(f.fid));
        return families.values().stream().sorted(order).skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE)
                .map(this::row).collect(Collectors.toList());
    }

    private Object apply(Call call) {
        User me = call.user();
        Family family = family(call.param("fid"));
        if (familyOf(me.id) != null) {
            throw new ApiError(50201, "you are in a family already");
        }
        if (requests.stream().anyMatch(r -> r.uid.equals(me.id) && r.fid.equals(family.fid) && r.status == 0)) {
            throw new ApiError(50203, "your request is waiting");
        }
        Request request = new Request();
        request.fid = family.fid;
        request.uid = me.id;
        request.reason = call.params.getOrDefault("reason", "");
        requests.add(request);
        return null;
    }

    /** The owner's view of the requests to the family. */
    private Family owned(User me) {
        Family family = familyOf(me.id);
        if (family == null || !family.ownerUid.equals(me.id)) {
            throw new ApiError(50204, "you own no family");
        }
        return family;
    }

    private Object applyList(Call call) {
        Family family = owned(call.user());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Request request : requests) {
            if (request.fid.equals(family.fid)) {
                Map<String, Object> row = userRow(request.uid);
                row.put("reason", request.reason);
                row.put("status", request.status);
                rows.add(row);
            }
        }
        return rows;
    }

    private Object procApply(Call call) {
        Family family = owned(call.user());
        String uid = call.param("uid");
        int status = Integer.parseInt(call.param("status"));
        Request request = requests.stream().filter(r -> r.fid.equals(family.fid) && r.uid.equals(uid) && r.status == 0)
                .findFirst().orElseThrow(() -> new ApiError(50205, "no such request"));
        if (status == 1 && familyOf(uid) != null) {
            throw new ApiError(50201, "the user is in a family already");
        }
        request.status = status;
        if (status == 1) {
            family.members.put(uid, 0);
        }
        return null;
    }

    private Object members(Call call) {
        Family family = family(call.param("fid"));
        String type = call.params.getOrDefault("type", "");
        return family.members.entrySet().stream()
                .filter(e -> type.isEmpty() || type.equals(String.valueOf(e.getValue())))
                .sorted(Map.Entry.comparingByKey())
                .map(e -> {
                    Map<String, Object> row = userRow(e.getKey());
                    row.put("role", e.getValue());
                    return row;
                }).collect(Collectors.toList());
    }

    private Object invite(Call call) {
        User me = call.user();
        Family family = familyOf(me.id);
        if (family == null) {
            throw new ApiError(50204, "you are in no family");
        }
        String uid = call.param("uid");
        if (!server.users.containsKey(uid)) {
            throw new ApiError(10008, "no such user");
        }
        if (familyOf(uid) != null) {
            throw new ApiError(50202, "the user is in a family already");
        }
        invites.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>()).add(family.fid);
        Map<String, Object> answer = new HashMap<>();
        answer.put("content", me.nickname + " invites you to join the family " + family.name + " (" + family.fid + ")");
        return answer;
    }

    private Object acceptInvite(Call call) {
        User me = call.user();
        Family family = family(call.param("fid"));
        if (!invites.getOrDefault(me.id, List.of()).contains(family.fid)) {
            throw new ApiError(50206, "no invite from this family");
        }
        if (familyOf(me.id) != null) {
            throw new ApiError(50201, "you are in a family already");
        }
        invites.remove(me.id);
        family.members.put(me.id, 0);
        return null;
    }

    /** Tab 0: the users who like the asker and whom the asker likes; tab 1: those who like the asker. */
    private Object inviteList(Call call) {
        User me = call.user();
        boolean friendsOnly = "0".equals(call.param("type"));
        return server.friends.likes.stream().filter(l -> l.to.equals(me.id)).map(l -> l.from).distinct()
                .filter(uid -> !friendsOnly || server.friends.likes.stream().anyMatch(l -> l.from.equals(me.id) && l.to.equals(uid)))
                .sorted().map(this::userRow).collect(Collectors.toList());
    }
}

/*
 * Stand-in for the one-to-one call part of the app's server: call records, the call push to the
 * callee (kept in an outbox, as the push service would receive it), and the call signals relayed
 * to both users over the websocket (SocketServer). Types: 0 video, 1 voice.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Calls {
    public static class Record {
        public int logId;
        public String from;
        public String to;
        public int type;
        public int rtcType;
        public long fee;
        /** ringing, running, refused, cancelled or ended. */
        public String state = "ringing";
        public String callTime;
        public long startedAt;
        public long duration;
    }

    private final ApiServer server;
    private final Gson gson = new Gson();
    public final SocketServer socket;
    public final Map<Integer, Record> records = new ConcurrentHashMap<>();
    /** Price per minute that a user asks for a call (0 when unset). */
    public final Map<String, Long> fees = new ConcurrentHashMap<>();
    /** The pushes handed to the push service, each {uid, type, logId, title, content, nickname}. */
    public final List<Map<String, Object>> pushes = new CopyOnWriteArrayList<>();
    /** The tips that an answered call shows both users. */
    public String acceptTips = "";
    private int nextLogId = 1;

    Calls(ApiServer server) throws IOException {
        this.server = server;
        socket = new SocketServer(server::userIdOfToken, this::resume);
        server.on("/mf/call/getUserInfo", this::userInfo);
        server.on("/mf/call/getRequestCall", this::requestCallState);
        server.on("/mf/call/requestCall", this::request);
        server.on("/mf/call/acceptCall", this::accept);
        server.on("/mf/call/refuseCall", call -> end(call, "ringing", "refused", "refuseCall", "onRefuseCall", false));
        server.on("/mf/call/cancelCall", call -> end(call, "ringing", "cancelled", "onCancelCall", "cancelCall", true));
        server.on("/mf/call/hangUp", call -> end(call, "running", "ended", "hangUpCall", "onHangUpCall", null));
    }

    /** The last push handed to the push service for this user, or null. */
    public Map<String, Object> lastPush(String uid) {
        Map<String, Object> last = null;
        for (Map<String, Object> push : pushes) {
            if (uid.equals(push.get("uid"))) {
                last = push;
            }
        }
        return last;
    }

    private ApiServer.User user(String uid) {
        ApiServer.User user = uid == null ? null : server.users.get(uid);
        if (user == null) {
            throw new ApiServer.ApiError(10006, "no such user");
        }
        return user;
    }

    private Object userInfo(ApiServer.Call call) {
        call.user();
        ApiServer.User user = user(call.param("uid"));
        Map<String, Object> info = new HashMap<>();
        info.put("nickname", user.nickname);
        info.put("headPic", user.headPic);
        return info;
    }

    private boolean busy(String uid) {
        for (Record record : records.values()) {
            if ((uid.equals(record.from) || uid.equals(record.to))
                    && (record.state.equals("ringing") || record.state.equals("running"))) {
                return true;
            }
        }
        return false;
    }

    private synchronized Object request(ApiServer.Call call) {
        ApiServer.User caller = call.user();
        ApiServer.User callee = user(call.param("uid"));
        if (callee == caller) {
            throw new ApiServer.ApiError(20001, "cannot call yourself");
        }
        if (busy(caller.id) || busy(callee.id)) {
            throw new ApiServer.ApiError(20002, "busy");
        }
        Record record = new Record();
        record.logId = nextLogId++;
        record.from = caller.id;
        record.to = callee.id;
        record.type = Integer.parseInt(call.param("type"));
        record.rtcType = Integer.parseInt(call.params.getOrDefault("rtcType", "0"));
        record.fee = fees.getOrDefault(callee.id, 0L);
        record.callTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        records.put(record.logId, record);
        Map<String, Object> push = new HashMap<>();
        push.put("uid", callee.id);
        push.put("type", "call");
        push.put("logId", record.logId);
        push.put("nickname", caller.nickname);
        push.put("title", caller.nickname);
        push.put("content", caller.nickname + "：" + (record.type == 0 ? "video call" : "voice call"));
        pushes.add(push);
        Map<String, Object> data = new HashMap<>();
        data.put("logId", record.logId);
        return data;
    }

    /** The call state that a call push asks about: the call still ringing for me, or the peer and time of an ended one. */
    private Object requestCallState(ApiServer.Call call) {
        ApiServer.User me = call.user();
        Record record = records.get(Integer.parseInt(call.param("logId")));
        Map<String, Object> data = new HashMap<>();
        if (record != null && record.state.equals("ringing") && me.id.equals(record.to)) {
            ApiServer.User caller = user(record.from);
            data.put("lastCallId", record.logId);
            data.put("lastType", record.type);
            data.put("lastFromUid", Integer.parseInt(caller.id));
            data.put("uid", Integer.parseInt(caller.id));
            data.put("fee", record.fee);
        } else if (record != null && (me.id.equals(record.to) || me.id.equals(record.from))) {
            data.put("uid", Integer.parseInt(me.id.equals(record.to) ? record.from : record.to));
            data.put("callTime", record.callTime);
        }
        if (record != null) {
            data.put("type", record.type);
            data.put("rtcType", record.rtcType);
        }
        return data;
    }

    private synchronized Record record(ApiServer.Call call, String state) {
        Record record = records.get(Integer.parseInt(call.param("logId")));
        String me = call.user().id;
        if (record == null || !(me.equals(record.from) || me.equals(record.to))) {
            throw new ApiServer.ApiError(20003, "no such call");
        }
        if (!record.state.equals(state)) {
            throw new ApiServer.ApiError(20004, "the call is " + record.state);
        }
        return record;
    }

    private Object accept(ApiServer.Call call) {
        Record record;
        synchronized (this) {
            record = record(call, "ringing");
            if (!call.user().id.equals(record.to)) {
                throw new ApiServer.ApiError(20005, "only the callee answers");
            }
            record.state = "running";
            record.startedAt = System.currentTimeMillis();
        }
        Map<String, Object> data = new HashMap<>();
        data.put("logId", record.logId);
        data.put("type", record.type);
        data.put("rtcType", record.rtcType);
        data.put("tips", acceptTips);
        signal(record.to, "acceptCall", data);
        signal(record.from, "onAcceptCall", data);
        return null;
    }

    /**
     * Ends a call in state `from`: the one who asks gets signal `own`, the peer `peer`. byCaller:
     * who may ask (null: either side).
     */
    private Object end(ApiServer.Call call, String from, String state, String own, String peer, Boolean byCaller) {
        Record record;
        synchronized (this) {
            record = record(call, from);
            String me = call.user().id;
            if (byCaller != null && me.equals(record.from) != byCaller) {
                throw new ApiServer.ApiError(20005, "not your side of the call");
            }
            record.state = state;
            if (record.startedAt > 0) {
                record.duration = (System.currentTimeMillis() - record.startedAt) / 1000;
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put("logId", record.logId);
        data.put("type", record.type);
        data.put("duration", record.duration);
        data.put("extra", call.params.get("extra"));
        String me = call.user().id;
        signal(me, own, data);
        signal(me.equals(record.from) ? record.to : record.from, peer, data);
        return null;
    }

    /** A user who comes back online during a running call is told to resume it. */
    private void resume(String uid) {
        for (Record record : records.values()) {
            if (record.state.equals("running") && (uid.equals(record.from) || uid.equals(record.to))) {
                Map<String, Object> data = new HashMap<>();
                data.put("logId", record.logId);
                data.put("type", record.type);
                data.put("duration", (System.currentTimeMillis() - record.startedAt) / 1000);
                signal(uid, "onCallResume", data);
            }
        }
    }

    private void signal(String uid, String method, Map<String, Object> data) {
        JsonObject message = new JsonObject();
        message.addProperty("method", method);
        message.addProperty("errno", "0");
        message.addProperty("msg", "");
        message.add("data", gson.toJsonTree(data));
        socket.send(uid, message.toString());
    }
}

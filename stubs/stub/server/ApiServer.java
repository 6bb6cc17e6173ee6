/*
 * Stand-in for the app's own API server, which cannot be had here. It serves on 127.0.0.1 only the
 * endpoints that the app's jobs call, with real logic over in-memory data (users, sessions, the SMS
 * codes it issues itself, recharge orders), answering as the app expects: {"code":0,"msg":"...","data":...}.
 * Run it alone with: java stub.server.ApiServer [port]
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.pay.PaySdk;

public class ApiServer {

    /** An answer with a non-zero code; the app turns it into an ApiException. */
    public static class ApiError extends RuntimeException {
        final int code;
        final Object data;

        public ApiError(int code, String msg) {
            this(code, msg, null);
        }

        /** A refusal that also answers data (e.g. the balance and the cost of a gift too dear). */
        public ApiError(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** One call: its form and query parameters (a file part gives its file name), its files, and the signed-in user, if any. */
    public static class Call {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public User user;

        public String param(String name) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new ApiError(10001, "missing " + name);
            }
            return value;
        }

        public User user() {
            if (user == null) {
                throw new ApiError(10002, "not logged in");
            }
            return user;
        }
    }

    public interface Endpoint {
        Object handle(Call call);
    }

    public static class User {
        public String id;
        public String mobile;
        public String nickname;
        public int sex;
        public String headPic = "";
        /** yyyy-MM-dd, empty when not set; the age in the lists comes from it. */
        public String birthday = "";
        public String signature;
        public String video;
        /** Auto pickup: -1 never chosen, 0 off, 1 on. */
        public int autoGreet = -1;
        /** How many users like this one; the user's VIP level (0: none). */
        public int lmNum;
        public int vipLevel;
    }

    /** A recharge order: the money it costs and the coins it gives once the pay provider has it paid. */
    public static class Order {
        public String orderId;
        public String uid;
        public float money;
        public int coin;
    }

    /** The recharge options, in yuan; each yuan buys COINS_PER_YUAN coins. */
    private static final int[] RECHARGE_MONEY = {6, 30, 98};
    private static final int COINS_PER_YUAN = 10;

    private static final SecureRandom random = new SecureRandom();
    private static final Gson gson = new Gson();

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final java.util.Set<String> files = ConcurrentHashMap.newKeySet();
    public final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** The statistics server's store: the events it accepted (with "uid" when signed in), and the user reports. */
    public final List<JsonObject> statEvents = new CopyOnWriteArrayList<>();
    public final List<Call> userInfoReports = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> userReports = new CopyOnWriteArrayList<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    public final ChatRooms chatRooms = new ChatRooms(this);
    private int nextUserId = 10001;
    /** One-to-one calls, their pushes and the websocket. */
    public final Calls calls;
    /** The friends tab: user lists, greetings, likes, video dates. */
    public final Friends friends;
    /** Families: join requests, invites, members, the square. */
    public final Families families;
    /** Gifts, the coins spent on them, and intimacy. */
    public final Gifts gifts;
    /** Moments: posts, likes, comments, love stories. */
    public final Moments moments;
    /** The home screen's profile, config, releases, rewards and locations. */
    public final Home home;

    public ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        on("/user/sendLoginSms", this::sendLoginSms);
        on("/user/smsLogin", this::smsLogin);
        on("/IM/getMessageUserInfo", this::messageUserInfo);
        on("/App/userReport", this::userReport);
        on("/stat/data/index", this::statEvent);
        on("/stat/user/reportUserInfo", this::userInfoReport);
        on("/user/sendLockSms", this::sendLockSms);
        on("/user/lockAccount", this::lockAccount);
        on("/recharge/getList", this::rechargeList);
        on("/recharge/createOrder", this::createOrder);
        calls = new Calls(this);
        friends = new Friends(this);
        families = new Families(this);
        gifts = new Gifts(this);
        moments = new Moments(this);
        home = new Home(this);
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The endpoint at this path, or null. */
    public Endpoint endpoint(String path) {
        return endpoints.get(path);
    }

    /** A file that the app downloads (a JSON of its own, without the answer's code and msg). */
    public void onFile(String path, Endpoint endpoint) {
        on(path, endpoint);
        files.add(path);
    }

    public ApiServer start() {
        http.start();
        return this;
    }

    public void stop() throws IOException {
        http.stop(0);
        calls.socket.stop();
    }

    /** The id of the user signed in with this session token, or null. */
    public String userIdOfToken(String token) {
        return sessions.get(token);
    }

    /** The base URL that the app's server setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The code last sent by SMS to this number (the SMS gateway's outbox). */
    public String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    private Object sendLoginSms(Call call) {
        String mobile = call.param("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError(10003, "invalid mobile");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, code);
        System.out.println("[stub server] SMS to " + mobile + ": " + code);
        return null;
    }

    private Object smsLogin(Call call) {
        String mobile = call.param("mobile");
        String code = call.param("code");
        if (!code.equals(smsCodes.get(mobile))) {
            throw new ApiError(10004, "wrong verification code");
        }
        smsCodes.remove(mobile);
        User user = null;
        for (User each : users.values()) {
            if (mobile.equals(each.mobile)) {
                user = each;
            }
        }
        if (user == null) {
            user = new User();
            synchronized (this) {
                user.id = String.valueOf(nextUserId++);
            }
            user.mobile = mobile;
            user.nickname = "user" + user.id;
            users.put(user.id, user);
        }
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, user.id);
        call.params.put("Set-Cookie", "token=" + token + "; Path=/");
        return home.profile(user);
    }

    /** The profile of the user uid as a chat shows it (the asker must be signed in). */
    private Object messageUserInfo(Call call) {
        call.user();
        User user = users.get(call.param("uid"));
        if (user == null) {
            throw new ApiError(10008, "no such user");
        }
        Map<String, Object> info = new HashMap<>();
        info.put("uid", user.id);
        info.put("nickname", user.nickname);
        info.put("headPic", user.headPic);
        info.put("sex", String.valueOf(user.sex));
        return info;
    }

    /** A report about the user uid: its reason and the images given as evidence. */
    private Object userReport(Call call) {
        Map<String, String> report = new HashMap<>();
        report.put("from", call.user().id);
        report.put("uid", call.param("uid"));
        report.put("reason", call.param("reason"));
        report.put("images", call.params.getOrDefault("images", ""));
        userReports.add(report);
        return null;
    }

    /** A code to delete the account goes only to the signed-in account's own phone. */
    private Object sendLockSms(Call call) {
        User user = call.user();
        String mobile = call.param("mobile");
        if (!mobile.equals(user.mobile)) {
            throw new ApiError(10006, "not this account's mobile");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, code);
        System.out.println("[stub server] SMS to " + mobile + ": " + code);
        return null;
    }

    /** Deletes the signed-in account (and its sessions) with the code sent to its phone. */
    private Object lockAccount(Call call) {
        User user = call.user();
        if (!call.param("code").equals(smsCodes.get(user.mobile))) {
            throw new ApiError(10004, "wrong verification code");
        }
        smsCodes.remove(user.mobile);
        users.remove(user.id);
        sessions.values().removeIf(user.id::equals);
        return null;
    }

    /** The user's coin balance: the coins of the orders the provider says are paid, less those spent on gifts. */
    public int balance(User user) {
        int balance = -gifts.spent.getOrDefault(user.id, 0);
        for (Order order : orders.values()) {
            if (order.uid.equals(user.id) && PaySdk.isPaid(order.orderId)) {
                balance += order.coin;
            }
        }
        return balance;
    }

    /** Whether the user is signed in on some device. */
    public boolean isOnline(String uid) {
        return sessions.containsValue(uid);
    }

    /** The user's coin balance and the options. */
    private Object rechargeList(Call call) {
        User user = call.user();
        int balance = balance(user);
        List<Map<String, Object>> options = new ArrayList<>();
        for (int money : RECHARGE_MONEY) {
            Map<String, Object> option = new HashMap<>();
            option.put("money", money);
            option.put("rmb", String.valueOf(money));
            option.put("coin", String.valueOf(money * COINS_PER_YUAN));
            options.add(option);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("balance", String.valueOf(balance));
        data.put("list", options);
        return data;
    }

    private Object createOrder(Call call) {
        User user = call.user();
        float money = Float.parseFloat(call.param("money"));
        for (int option : RECHARGE_MONEY) {
            if (option == money) {
                Order order = new Order();
                order.orderId = Long.toHexString(random.nextLong());
                order.uid = user.id;
                order.money = money;
                order.coin = option * COINS_PER_YUAN;
                orders.put(order.orderId, order);
                return order;
            }
        }
        throw new ApiError(10007, "no such recharge option");
    }

    /** A statistics event: its content must come with the MD5 of content + timestamp as sign. */
    private Object statEvent(Call call) {
        String content = call.param("content");
        if (!md5(content + call.param("timestamp")).equals(call.param("sign"))) {
            throw new ApiError(10005, "bad sign");
        }
        JsonObject event = gson.fromJson(content, JsonObject.class);
        if (call.user != null) {
            event.addProperty("uid", call.user.id);
        }
        statEvents.add(event);
        return null;
    }

    private Object userInfoReport(Call call) {
        call.param("type");
        call.param("userId");
        userInfoReports.add(call);
        return null;
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Call call = new Call();
        parseForm(exchange.getRequestURI().getRawQuery(), call.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data; boundary=")) {
            parseMultipart(body, type.substring(type.indexOf('=') + 1), call);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), call.params);
        }
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";\\s*")) {
                if (cookie.startsWith("token=")) {
                    String uid = sessions.get(cookie.substring(6));
                    call.user = uid == null ? null : users.get(uid);
                }
            }
        }
        JsonObject answer = new JsonObject();
        Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
        try {
            if (endpoint == null) {
                throw new ApiError(404, "no such endpoint");
            }
            Object data = endpoint.handle(call);
            if (files.contains(exchange.getRequestURI().getPath())) {
                answer = gson.toJsonTree(data).getAsJsonObject();
            } else {
                answer.addProperty("code", 0);
                answer.addProperty("msg", "success");
                answer.add("data", gson.toJsonTree(data));
            }
        } catch (ApiError e) {
            answer.addProperty("code", e.code);
            answer.addProperty("msg", e.getMessage());
            if (e.data != null) {
                answer.add("data", gson.toJsonTree(e.data));
            }
        }
        String setCookie = call.params.get("Set-Cookie");
        if (setCookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", setCookie);
        }
        byte[] reply = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Each part of a multipart form: a field into params, a file into files (its name into params). */
    private static void parseMultipart(byte[] body, String boundary, Call call) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
                continue;
            }
            byte[] value = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headerEnd));
            if (file.find()) {
                call.files.put(name.group(1), value);
                call.params.put(name.group(1), file.group(1));
            } else {
                call.params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8086).start();
        System.out.println("[stub server] listening on " + server.baseUrl() + ", websocket " + server.calls.socket.url());
    }
}

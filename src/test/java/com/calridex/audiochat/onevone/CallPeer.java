/*
 * A second signed-in user for call tests that talks to the server from AppTestSupport over plain
 * OkHttp. The constructor signs in by SMS code, keeps the session cookie and user id, opens a
 * websocket with that cookie and waits until the server reports it online. post then sends form
 * requests with the cookie and returns the parsed JSON.
 */
package com.calridex.audiochat.onevone;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenlemex.chatapp.AppTestSupport;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import stub.server.ApiServer;

/** The other user of a call: a second client of the server stand-in (HTTP and websocket) with a session of its own. */
final class CallPeer {
    final String id;
    /**
     * The method of each websocket message in arrival order; a copy-on-write list, since the
     * socket's thread adds while the test thread reads.
     */
    final List<String> signals = new CopyOnWriteArrayList<>();
    private final OkHttpClient http = new OkHttpClient();
    private final String cookie;

    CallPeer(String phone) throws IOException {
        ApiServer server = AppTestSupport.server();
        // cookie is still unset here, so post sends this request without one.
        post("/user/sendLoginSms", "mobile", phone);
        Request login = new Request.Builder().url(server.baseUrl() + "/user/smsLogin")
                .post(new FormBody.Builder().add("mobile", phone).add("code", server.lastSmsCode(phone)).build()).build();
        try (Response response = http.newCall(login).execute()) {
            // Keeps only the name=value part of Set-Cookie, before the first semicolon.
            cookie = response.header("Set-Cookie").split(";")[0];
            id = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
        }
        http.newWebSocket(new Request.Builder().url(server.calls.socket.url()).header("Cookie", cookie).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                signals.add(JsonParser.parseString(text).getAsJsonObject().get("method").getAsString());
            }
        });
        AppTestSupport.waitUntil(() -> server.calls.socket.isOnline(id));
    }

    /** Calls the server as this user; the answer's JSON. */
    JsonObject post(String path, String... params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // params are key, value pairs; an odd count throws on the missing value.
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(AppTestSupport.server().baseUrl() + path).post(form.build());
        if (cookie != null) {
            request.header("Cookie", cookie);
        }
        try (Response response = http.newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}

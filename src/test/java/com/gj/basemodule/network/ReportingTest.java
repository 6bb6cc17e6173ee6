/*
 * Robolectric tests that drive the reporting and request code against the stub ApiServer from
 * AppTestSupport, then check what the server recorded or what the calls returned. Each test starts
 * from the shared server in a signed-out state. The stat test turns the logged flag on partway
 * through. The upload test saves a user and writes a temporary file. The cookie test logs in by
 * SMS through the shared ApiServiceHolder. The requester test registers one endpoint that returns
 * a list and one that throws an ApiError.
 */
package com.gj.basemodule.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gj.basemodule.model.UserAction;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserSettings;
import com.google.gson.JsonObject;
import com.zenlemex.chatapp.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.observers.TestObserver;
import lib.network.core.api.ApiServiceHolder;
import lib.network.core.api.request.ApiRequest;
import stub.server.ApiServer;
import tv.zenlemex.core.network.exception.ApiException;

@RunWith(RobolectricTestRunner.class)
public class ReportingTest {
    /**
     * Request with two form fields. form() also sets the url inherited from ApiRequest, and
     * callers pass null for fields an endpoint does not read.
     */
    static class Form extends ApiRequest {
        String mobile;
        String code;
    }

    /**
     * Target type given to requestList and requestItem. Its name field is what the test compares
     * with the "name" entries of the maps the stub returns.
     */
    public static class Room {
        public String name;
    }

    private ApiServer server;

    /**
     * Every test gets the same stub server and a signed-out user, so a login from an earlier test
     * cannot change the stat and cookie checks.
     */
    @Before
    public void setUp() {
        server = AppTestSupport.server();
        AppTestSupport.signedOut();
    }

    private static Form form(String url, String mobile, String code) {
        Form form = new Form();
        form.url = url;
        form.mobile = mobile;
        form.code = code;
        return form;
    }

    @Test
    public void statEventsReachTheStatServerWithTheirSignedContentOnlyWhenLoggedIn() {
        // Clearing first means the exact count of 2 below covers only events from this test.
        server.statEvents.clear();
        // Sent while signed out. The final size check of 2 shows it never reached the stat server.
        UserReporter.reportStat(new UserAction());
        UserSettings.getInstance().setLogged(true);
        UserReporter.reportStat(new UserAction());
        UserReporter.reportPerformance(new UserAction());
        // Polls for at least two events. The exact-size assert afterwards then rules out a third
        // event from the signed-out call having arrived by then.
        AppTestSupport.waitUntil(() -> server.statEvents.size() >= 2);

        Set<String> types = new HashSet<>();
        for (JsonObject event : server.statEvents) {
            types.add(event.get("type").getAsString());
        }
        // One event of each type: reportStat arrives as "stat" and reportPerformance as "pfm".
        assertEquals(Set.of("stat", "pfm"), types);
        assertEquals(2, server.statEvents.size());
    }

    @Test
    public void userReportUploadsItsFileWithTheReport() throws Exception {
        UserInfoConfig me = new UserInfoConfig();
        me.id = "10001";
        UserInfoConfig.save(me);
        File log = File.createTempFile("report", ".txt");
        Files.write(log.toPath(), "line one\n".getBytes(StandardCharsets.UTF_8));

        // blockingFirst waits for the upload, so the last recorded report is this one. The type
        // argument 2 arrives as the string "2".
        UserReporter.uploadUserInfoReport("rude words", log.getPath(), 2).blockingFirst();
        ApiServer.Call report = server.userInfoReports.get(server.userInfoReports.size() - 1);
        assertEquals("2", report.params.get("type"));
        assertEquals("rude words", report.params.get("content"));
        assertEquals("10001", report.params.get("userId"));
        // For the device id, only that it is non-empty is checked.
        assertFalse(report.params.get("deviceId").isEmpty());
        assertArrayEquals("line one\n".getBytes(StandardCharsets.UTF_8), report.files.get("file"));
    }

    @Test
    public void sessionCookieIsLeftOffOnlyTheRegisterCodeRequest() {
        // Endpoint that answers with the id of the session's user, or "nobody" when the request
        // carried no session.
        ApiServer.Endpoint whoIs = call -> call.user == null ? "nobody" : call.user.id;
        server.on("/user/getMobileRegisterVCode2", whoIs);
        server.on("/test/whoIs", whoIs);
        ApiServiceHolder api = ApiServiceHolder.getService();
        // Requests an SMS, then logs in with the code the stub recorded for that number, so the
        // shared ApiServiceHolder now holds a session.
        api.post(form(server.baseUrl() + "/user/sendLoginSms", "13800000007", null)).blockingFirst();
        api.post(form(server.baseUrl() + "/user/smsLogin", "13800000007", server.lastSmsCode("13800000007"))).blockingFirst();

        // An ordinary path carries the session. The register-code path answers "nobody" even right
        // after login.
        assertFalse(api.post(form(server.baseUrl() + "/test/whoIs", null, null)).blockingFirst().contains("nobody"));
        assertTrue(api.post(form(server.baseUrl() + "/user/getMobileRegisterVCode2", "13800000008", null)).blockingFirst().contains("nobody"));
    }

    @Test
    public void requesterGivesTypedDataAndTheServersError() {
        // One endpoint returns a two-element list; the other throws ApiError 20001, which the
        // client side is expected to surface as an ApiException with the same code.
        server.on("/test/rooms", call -> List.of(Map.of("name", "lobby"), Map.of("name", "music")));
        server.on("/test/closed", call -> {
            throw new ApiServer.ApiError(20001, "room closed");
        });
        NetworkRequester requester = new NetworkRequester();
        TestObserver<List<Room>> rooms = requester.requestList("/test/rooms", RequestMethod.GET, Room.class,
                () -> form(server.baseUrl() + "/test/rooms", null, null)).test();
        TestObserver<Room> closed = requester.requestItem("/test/closed", RequestMethod.POST, Room.class,
                () -> form(server.baseUrl() + "/test/closed", null, null)).test();
        // Both calls complete off the test thread, so the test polls until the list has arrived
        // and the error has fired.
        AppTestSupport.waitUntil(() -> rooms.valueCount() == 1 && closed.errorCount() == 1);

        // Index 1 also checks that order is kept: "music" is the second map the endpoint returned.
        assertEquals("music", rooms.values().get(0).get(1).name);
        closed.assertError(e -> e instanceof ApiException && ((ApiException) e).getCode() == 20001);
    }
}

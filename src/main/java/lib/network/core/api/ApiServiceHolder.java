/*
 * Holds one OkHttpClient whose cookie jar keeps every cookie string in KvStore, and turns
 * ApiRequests into form POSTs, query GETs or multipart uploads. Each method returns a cold
 * Observable from fromCallable, so the blocking call runs only on subscribe, on the subscribing
 * thread. Form and query parameters come from Gson's view of the request, which skips the
 * transient url. Non-2xx answers become IOExceptions in onError, and success emits the body text
 * for ResponseParser. download instead emits the open response body together with a success flag.
 */
package lib.network.core.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.gj.basemodule.network.CookieInterceptor;

import io.reactivex.Observable;
import lib.network.core.api.request.ApiRequest;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import tv.zenlemex.core.util.KvStore;

/**
 * Sends ApiRequests to the app's API server and emits the answer's body. The session cookie that
 * the server sets at login is kept in KvStore, so it outlives the process.
 */
public class ApiServiceHolder {
    /**
     * The KvStore key of a JSON array of cookie strings, e.g. ["sid=a; path=/"].
     */
    private static final String COOKIES_KEY = "api_cookies";
    private static final ApiServiceHolder service = new ApiServiceHolder();
    /**
     * Default Gson leaves out transient and static fields, so ApiRequest.url never becomes a
     * parameter.
     */
    private final Gson gson = new Gson();
    private final OkHttpClient client = new OkHttpClient.Builder().cookieJar(new StoredCookieJar())
            .addNetworkInterceptor(new CookieInterceptor()).build();

    public static ApiServiceHolder getService() {
        return service;
    }

    /** The client with the session cookies (the websocket opens through it). */
    public OkHttpClient getClient() {
        return client;
    }

    /** A download: whether the server answered 2xx, and the body. */
    public static class Download {
        /**
         * Taken from isSuccessful, so a 404 still emits here instead of failing as get and post
         * do.
         */
        public boolean success;
        /**
         * Left open: whoever subscribes owns it and must read and close it.
         */
        public okhttp3.ResponseBody body;
    }

    /** Gets the file at url (with the session cookies). */
    public Observable<Download> download(String url) {
        return Observable.fromCallable(() -> {
            okhttp3.Response response = client.newCall(new okhttp3.Request.Builder().url(url).build()).execute();
            Download download = new Download();
            download.success = response.isSuccessful();
            download.body = response.body();
            return download;
        });
    }

    public Observable<String> post(ApiRequest request) {
        return Observable.fromCallable(() -> {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params(request)) {
                form.add(param.getKey(), param.getValue());
            }
            return execute(new Request.Builder().url(request.url).post(form.build()).build());
        });
    }

    public Observable<String> get(ApiRequest request) {
        return Observable.fromCallable(() -> {
            // HttpUrl.get throws IllegalArgumentException on a malformed url. Parameters are
            // appended after any query the url already has.
            HttpUrl.Builder url = HttpUrl.get(request.url).newBuilder();
            for (Map.Entry<String, String> param : params(request)) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
            return execute(new Request.Builder().url(url.build()).get().build());
        });
    }

    /** Posts the request's public fields as a multipart form; File fields go as file parts. */
    public Observable<String> upload(ApiRequest request) {
        return Observable.fromCallable(() -> {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // getFields lists public fields, inherited ones included, so a @JvmField Kotlin
            // property counts. Null values are left out of the form.
            for (Field field : request.getClass().getFields()) {
                Object value = field.get(request);
                if (value instanceof File) {
                    File file = (File) value;
                    // The part takes the field's name and the file's own name; the file is read
                    // when OkHttp writes the body.
                    form.addFormDataPart(field.getName(), file.getName(),
                            RequestBody.create(MediaType.get("application/octet-stream"), file));
                } else if (value != null && !Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    // Non-file values go through String.valueOf, not Gson as in params, so a list
                    // is sent as its toString text.
                    form.addFormDataPart(field.getName(), String.valueOf(value));
                }
            }
            return execute(new Request.Builder().url(request.url).post(form.build()).build());
        });
    }

    private List<Map.Entry<String, String>> params(ApiRequest request) {
        List<Map.Entry<String, String>> params = new ArrayList<>();
        for (Map.Entry<String, JsonElement> field : gson.toJsonTree(request).getAsJsonObject().entrySet()) {
            JsonElement value = field.getValue();
            if (!value.isJsonNull()) {
                // Primitives give their plain text and anything else its JSON, e.g. code=5 becomes
                // "5" and a list [1,2] becomes "[1,2]".
                params.add(Map.entry(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString()));
            }
        }
        return params;
    }

    private String execute(Request request) throws IOException {
        // try-with-resources closes the response on every path; string() reads the whole body into
        // memory.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + request.url());
            }
            return response.body().string();
        }
    }

    /**
     * Both methods are synchronized on the one jar, so a save and a load of this jar never
     * interleave their read-modify-write of the stored list.
     */
    private static class StoredCookieJar implements CookieJar {
        private final Gson gson = new Gson();

        private List<String> stored() {
            String json = KvStore.INSTANCE.readString(COOKIES_KEY);
            List<String> list = json == null ? null : gson.fromJson(json, new TypeToken<List<String>>() {
            }.getType());
            // A missing key or a stored JSON null yields an empty, mutable list.
            return list == null ? new ArrayList<>() : list;
        }

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            List<String> kept = new ArrayList<>();
            for (String each : stored()) {
                Cookie cookie = Cookie.parse(url, each);
                // Keeps stored cookies whose name the server did not set again. A string that
                // Cookie.parse rejects for this url is dropped.
                if (cookie != null && !containsName(cookies, cookie.name())) {
                    kept.add(each);
                }
            }
            for (Cookie cookie : cookies) {
                // New cookies go last. With sid=a and lang=en stored and sid=b set, the list
                // becomes lang=en, sid=b.
                kept.add(cookie.toString());
            }
            KvStore.INSTANCE.put(COOKIES_KEY, gson.toJson(kept));
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = new ArrayList<>();
            for (String each : stored()) {
                Cookie cookie = Cookie.parse(url, each);
                // Only cookies whose domain, path and secure flag match the request url are sent.
                if (cookie != null && cookie.matches(url)) {
                    cookies.add(cookie);
                }
            }
            return cookies;
        }

        private static boolean containsName(List<Cookie> cookies, String name) {
            for (Cookie cookie : cookies) {
                if (cookie.name().equals(name)) {
                    return true;
                }
            }
            return false;
        }
    }
}

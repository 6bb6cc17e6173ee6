/*
 * An OkHttp interceptor that removes the Cookie header from any request whose URL path contains
 * the getMobileRegisterVCode2 route and passes every other request through unchanged.
 */
package com.gj.basemodule.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().uri().getPath();
        if (url.contains(ApiUrls.getMobileRegisterVCode2))
            request = request.newBuilder().removeHeader("Cookie").build();

        return chain.proceed(request);
    }
}

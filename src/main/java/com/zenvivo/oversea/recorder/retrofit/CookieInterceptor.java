/*
 * Stamps every request with fixed headers before sending it. These are the user's token under the
 * KeyValueStore.cookie header name when the token is non-empty, a JSON Content-Type, source 2,
 * version 1.0.0 and the current language from AppUtil. intercept reads the token from UserManager
 * on each call, so a changed token applies from the next request on.
 */
package com.zenvivo.oversea.recorder.retrofit;

import com.zenvivo.oversea.recorder.util.AppUtil;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.IOException;

import app.account2.UserManager;

import app.storage.KeyValueStore;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class CookieInterceptor implements Interceptor {
    public static final String KEY_CONTENT = "Content-Type";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_VERSION = "version";

    public static final String VALUE_CONTENT = "application/json;charset=utf-8";

    public static final String ARSENAL_TOOLS = "arsenal-tools";
    public static final String ARSENAL_AUTH = "X-Arsenal-Auth";

    private Request addCookie(String cookie, Request request) {
        Request.Builder requestBuilder = request.newBuilder().method(request.method(), request.body());
        // True only when the token has at least one character. An empty token leaves the cookie
        // header off, while the other headers are still set.
        boolean isEmpty = cookie.length() > 0;
        if (isEmpty) {
            requestBuilder.header(KeyValueStore.cookie, cookie);
        }
        // header() replaces any value of the same name already on the request, so these calls
        // override whatever a service declared for these names.
        requestBuilder.header(KEY_CONTENT, VALUE_CONTENT);
        requestBuilder.header(KEY_SOURCE, "2");
        requestBuilder.header(KEY_VERSION, "1.0.0");
        requestBuilder.header("languageType", AppUtil.getLanguage());
        return requestBuilder.build();
    }

    private String getCookie() {
        return UserManager.Companion.getInstance().getToken();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String cookie = getCookie();
        Request originalRequest = chain.request();
        Request newRequest = addCookie(cookie, originalRequest);
        return chain.proceed(newRequest);
    }


    public static final Companion Companion = new Companion(null);

    /**
     * Holds no members. The constructor that takes the marker only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
           this();
        }
    }

}

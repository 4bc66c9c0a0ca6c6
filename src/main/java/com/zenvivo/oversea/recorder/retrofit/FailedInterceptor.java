/*
 * Post-processes each response after the rest of the chain has run. It parses the body as JSON,
 * logs the user out when status_code is 10006, and drops a data field that holds an empty string.
 * A request whose first FailedInterceptor header value contains "over" skips all of this. Any
 * parsing or I/O failure returns the untouched response.
 */
package com.zenvivo.oversea.recorder.retrofit;

import java.io.IOException;

import app.account2.UserManager;

import org.json.JSONObject;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Description: 处理返回 data 为空字符串的情况，登录失效时退出登录
 */
public final class FailedInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Response originalResponse = chain.proceed(originalRequest);
        if (originalRequest.headers("FailedInterceptor") != null &&
                originalRequest.headers("FailedInterceptor").size() > 0) {
            String headerValue = originalRequest.headers("FailedInterceptor").get(0);
            if (headerValue.contains("over")) {
                return originalResponse;
            }
        }
        ResponseBody body = null;
        try {
            body = originalResponse.body();
            if (null != body) {
                // The body is read through a peeked copy, so the original body stays unread and
                // can still be returned if parsing fails.
                String bodyString = originalResponse.peekBody(Long.MAX_VALUE).string();
                JSONObject jsonObj = new JSONObject(bodyString);
                Object data = jsonObj.get("data");
                //登陆状态过期
                if (jsonObj.get("status_code").equals(10006)) {
                    UserManager.Companion.getInstance().logout();
                }
                if (data instanceof String && jsonObj.getString("data").length() == 0) {
                    // org.json removes a key that is put with null, so {"status_code":0,"data":""}
                    // is passed on as {"status_code":0}.
                    jsonObj.put("data", null);
                }
                ResponseBody newResBody = ResponseBody.create(body.contentType(), jsonObj.toString());
                Response newResponse = originalResponse.newBuilder().body(newResBody).build();
                return newResponse;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return originalResponse;
    }
}

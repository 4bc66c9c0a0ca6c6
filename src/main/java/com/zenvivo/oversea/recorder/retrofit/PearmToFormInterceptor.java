/*
 * Converts form-encoded POST bodies into JSON for requests marked with a RequestBody header whose
 * first value is form. Each form field becomes a key in a JSON object, which Gson serializes and
 * which is sent as application/json. Requests without the marker, requests that are not POST, and
 * POST bodies that are not forms are rebuilt with their content unchanged.
 */
package com.zenvivo.oversea.recorder.retrofit;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @description: 用于数据 From 转 JSON 格式数据
 */
public class PearmToFormInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder();
        if (originalRequest.headers("RequestBody") != null && originalRequest.headers("RequestBody").size() > 0) {
            String paramValue = originalRequest.headers("RequestBody").get(0);
            if ("POST".equals(originalRequest.method()) && paramValue.equals("form")) {
                RequestBody body = originalRequest.body();
                if (body instanceof FormBody) {
                    //属于表单数据，进行数据转化
                    FormBody formBody = (FormBody) body;
                    // LinkedHashMap keeps field order. A repeated name keeps its first position
                    // but takes the last value, so a=1&b=2&a=3 becomes {"a":"3","b":"2"}.
                    Map<String, String> params = new LinkedHashMap<>();
                    for (int i = 0; i < formBody.size(); i++) {
                        params.put(formBody.name(i), formBody.value(i));
                    }
                        //构建新的requestBody
                        String requestBodyStr = new Gson().toJson(params);
                        // Every literal %3D in the JSON text, including one inside a value, is
                        // turned back into =.
                        requestBodyStr = requestBodyStr.replace("%3D", "=");
                        RequestBody requestBody = getRequestBody(requestBodyStr);
                        requestBuilder.post(requestBody);

                }

            }
        }
        return chain.proceed(requestBuilder.build());
    }

    private RequestBody getRequestBody(String content) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
    }
}

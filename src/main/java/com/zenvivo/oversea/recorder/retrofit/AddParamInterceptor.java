/*
 * Adds a source parameter with the value 2 to outgoing requests. GET requests get it in the query,
 * and POST requests get it in the body when that body is empty, a form or multipart. intercept
 * passes the request through addSource and hands the result on down the chain. Requests with other
 * methods, and POST bodies of any other type, go on unchanged.
 */
package com.zenvivo.oversea.recorder.retrofit;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @description: 添加 source 参数
 */
public class AddParamInterceptor implements Interceptor {
    private static final String TAG = "HttpLog";

    /**
     * Returns either the same request or a rebuilt copy. The builder keeps the URL and headers,
     * and only the body or the URL is swapped.
     */
    private Request addSource(Request request) throws IOException {
        HttpUrl url = request.url();
        if ("POST".equals(request.method())) {

            // The length check comes before the type checks, so an empty form body also lands here
            // and gets a body holding only source=2. A body of unknown length reports -1 and falls
            // through to the type checks.
            if (request.body().contentLength() == 0) {
                //POST 无 body, 初始化 formBody
                FormBody.Builder newFormBody = new FormBody.Builder()
                        .add("source", "2");
                RequestBody newFormBodyBuild = newFormBody.build();
                request = request.newBuilder()
                        .post(newFormBodyBuild)
                        .build();

            } else if (request.body() instanceof FormBody) {
                // POST 且有 formBody

                //进来时，重新构造formBody
                FormBody.Builder newFormBody = new FormBody.Builder();
                FormBody oldFormBody = (FormBody) request.body();
                // Fields are copied in their original order, so a form a=1 becomes a=1&source=2,
                // with source always last.
                for (int i = 0; i < oldFormBody.size(); i++) {
                    newFormBody.add(oldFormBody.name(i), oldFormBody.value(i));
                }
                //body 组合
                newFormBody.add("source", "2");
                RequestBody newFormBodyBuild = newFormBody.build();
                request = request.newBuilder().post(newFormBodyBuild).build();

            } else if (request.body() instanceof MultipartBody) {
                //上传数据请求
                MultipartBody multipartBody = (MultipartBody) request.body();
                // The rebuilt body keeps the original multipart type. The parts are copied
                // unchanged and a source form-data part is appended after them.
                MultipartBody.Builder newMultipartbody = new MultipartBody.Builder()
                        .setType(multipartBody.type());
                for (int i = 0; i < multipartBody.size(); i++) {
                    MultipartBody.Part part = multipartBody.part(i);
                    try {
                        part.headers().name(0);
                    } catch (Exception e) {

                    }
                    newMultipartbody.addPart(part);
                }
                MultipartBody newBodyBuild = newMultipartbody
                        .addFormDataPart("source", "2")
                        .build();
                request = request.newBuilder().post(newBodyBuild).build();
            }


        } else if ("GET".equals(request.method())) {
            // addQueryParameter appends rather than replaces, so /list?a=1 becomes
            // /list?a=1&source=2. A URL that already has a source parameter ends up with two.
            HttpUrl newUrl = url.newBuilder()
                    .addQueryParameter("source", "2")
                    .build();
            request = request.newBuilder().url(newUrl).build();
        }
        return request;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = addSource(chain.request());
        return chain.proceed(request);
    }
}

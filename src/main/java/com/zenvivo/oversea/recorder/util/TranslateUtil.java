/*
 * Sends translation requests as form POSTs to a fixed endpoint through one shared OkHttpClient
 * with 20-second timeouts, and reports the outcome to a ResponseListener. getTranslateResult
 * builds the parameter JSON, an MD5 signature and a timestamp. getCall then parses the reply: code
 * 0 passes the data string to getResult, and anything else goes to getError. Callbacks run on
 * OkHttp's background threads, so the listener must move to the UI thread itself.
 */
package com.zenvivo.oversea.recorder.util;

import com.zenvivo.oversea.recorder.MyApplication;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TranslateUtil {

    private static final TranslateUtil sInstance = new TranslateUtil();
    /**
     * One client serves all requests, so its connection pool is shared.
     */
    private static final OkHttpClient okHttpClient;

    public static final long TIMEOUT = 20;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        okHttpClient = builder
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    /**
     * 获取翻译
     *
     * @param type     翻译类型
     * @param text     源文本
     * @param listener 回调
     */
    public void getTranslateResult(String type, String text, RequestUtils.ResponseListener listener) {
        // The same timestamp is signed and sent as the ts field, so the server can recompute the
        // signature.
        long ts = System.currentTimeMillis();
        String param = getParamJsonStr(type, text);
        FormBody body = new FormBody.Builder()
                .add("param", param)
                .add("secretKey", getSecretKey(ts, param))
                .add("ts", String.valueOf(ts))
                .build();
        Request request = new Request.Builder()
                .url("https://api.example/translate/v2/get/result")
                .post(body)
                .addHeader("mobileTerminal", "1")
                .build();
        getCall(request, listener);
    }

    @SuppressWarnings("all")
    private void getCall(Request request, final RequestUtils.ResponseListener listener) {
        final Call dCall = okHttpClient.newCall(request);
        // enqueue is already asynchronous; the extra thread only calls enqueue and then ends.
        new Thread(() -> dCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures and unparsable bodies both report code 0 with the same fixed
                // message.
                listener.getError(0,
                        "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    // string() reads the whole body and closes it, so it can be called only once.
                    String resultStr = response.body().string();
                    LogUtils.i("response" + resultStr);
                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        int error = jsonObject.getInt("code");
                        if (error == 0) {
                            listener.getResult(jsonObject.getString("data"));
                        } else {
                            // A server error passes the JSON code and note; a missing note throws
                            // and falls to the code-0 branch.
                            listener.getError(jsonObject.getInt("code"),
                                    jsonObject.getString("note"));
                        }
                    } catch (JSONException e) {
                        listener.getError(0,
                                "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
                    }
                } else {
                    // For a non-200 status the body is closed unread and the HTTP status becomes
                    // the error code.
                    response.close();
                    listener.getError(response.code(),
                            "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
                }
            }
        })).start();
    }

    public static TranslateUtil getInstance() {
        return sInstance;
    }

    private String getSecretKey(long ts, String param) {
        // Concatenates app key, parameter JSON and timestamp with no separator, then hashes the
        // result to 32 hex characters.
        String or = MyApplication.sdkAppKey + param + ts;
        String secretKey = MD5Utils.strToMd5By32(or);
        return secretKey;
    }

    public String getParamJsonStr(String typeStr, String textStr) {
        // Holds appId, type and text; the string form is both sent and signed, so both must use
        // this same string.
        JSONObject jsonToken = new JSONObject();
        try {
            jsonToken.put("appId", MyApplication.sdkAppId);
            jsonToken.put("type", typeStr);
            jsonToken.put("text", textStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.e("jsonToken -> " + jsonToken.toString());
        return jsonToken.toString();
    }
}

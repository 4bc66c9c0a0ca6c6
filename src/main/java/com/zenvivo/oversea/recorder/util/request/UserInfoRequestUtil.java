/*
 * Uploads a user's avatar image as a multipart POST through one shared OkHttp client with
 * 20-second connect, read and write timeouts. The request carries the account token and the app
 * language as headers. The outcome is reported through StrListener. Success requires HTTP 200 and
 * a JSON status_code equal to "1"; every other outcome calls getError with a message string.
 */
package com.zenvivo.oversea.recorder.util.request;

import com.zenvivo.oversea.recorder.util.AppUtil;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.ServerManager;

import app.account2.UserManager;

import audio.RecordStorage;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.storage.KeyValueStore;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理个人信息相关的网络请求
 */
public class UserInfoRequestUtil {
    public static final long TIMEOUT = 20L;


    public static final String DATA_ERROR = "数据请求异常";
    private static final UserInfoRequestUtil sInstance = new UserInfoRequestUtil();

    private static final MediaType FROM_DATA = MediaType.parse("multipart/form-data");
    /**
     * One static client is reused by every call, so requests share its connection pool and
     * timeouts.
     */
    private static final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
            .build();

    public static final String CODE = "status_code";
    public static final int SUCCESS_CODE = 200;

    public static String getConfigHost() {
        // Both branches return the same interface address, so environment_state does not change
        // the result. The request path is appended with no separator, so any trailing slash must
        // come from this string.
        boolean dev = KeyValueStore.getInstance()
                .decodeBool("environment_state", RecordStorage.isDebugMode());
        if (dev) return ServerManager.getInstance().getAddress(ServerManager.ADDRESS_INTERFACE);
        return ServerManager.getInstance().getAddress(ServerManager.ADDRESS_INTERFACE);
    }

    private String getCookie() {
        return UserManager.Companion.getInstance().getToken();
    }

    private String getLanguageType() {
        return AppUtil.getLanguage();
    }

    public static UserInfoRequestUtil getInstance() {
        return sInstance;
    }

    public interface StrListener {
        void getResult(String filePath);

        void getError(String error);
    }


    public void modifyNickImage(File file, StrListener listener) {
        // The whole file is sent as an octet-stream part named imageFile, keeping the file's own
        // name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody body = new MultipartBody.Builder()
                .setType(FROM_DATA)
                .addFormDataPart("imageFile", file.getName(),
                        requestBody)
                .build();

        Request request = new Request.Builder()
                .url(getConfigHost() + "sys-voiceclub-web/api/v1/user/headImage")
                .addHeader(KeyValueStore.cookie, getCookie())
                .addHeader("languageType", getLanguageType())
                .post(body)
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue is already asynchronous, so the new thread only issues the call. The callbacks
        // run on an OkHttp worker thread, so a listener that touches UI must switch to the main
        // thread itself.
        new Thread(() -> call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.getError("网络请求异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == SUCCESS_CODE) {
                    // string() reads and closes the body, so the body can be consumed only once.
                    String result = response.body().string();
                    LogUtils.d("头像设置 modifyNickImage -->" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing status_code throws JSONException and ends in the parse-error
                        // path. A numeric 1 still matches, because getString converts it to "1".
                        if (!jsonObject.getString(CODE).equals("1")) {
                            listener.getError("数据解析异常");
                        } else {
                            // The listener receives the literal "1" on success, not a file path.
                            listener.getResult("1");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.getError("数据解析异常");
                    }
                } else {
                    LogUtils.d("头像设置 modifyNickImage code-->" + response.code());
                    // On a non-200 reply the body is never read, so the response is closed here
                    // before the error is reported.
                    response.close();
                    listener.getError(DATA_ERROR);
                }
            }
        })).start();
    }

}

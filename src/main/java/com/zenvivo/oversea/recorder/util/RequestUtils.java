/*
 * Builds the app's HTTP calls to one configured server through OkHttp and reports each outcome
 * through the ResponseListener callback. Each public method joins getConfigHost() with an endpoint
 * path and attaches the common headers: the auth token from getCookie(), the language from
 * getLanguageType(), source, version and mobileTerminal. It then adds a query string, form,
 * multipart or JSON body and hands the request to getCall or getCall2. getCall unwraps the
 * server's status_code/data envelope and getCall2 forwards the raw body, while getAudioTextBySse
 * streams server-sent events and getRecognizeToken parses a separate code/data envelope itself.
 * Every call runs asynchronously, so listener methods run later on an OkHttp background thread
 * rather than on the caller's thread. One shared OkHttpClient with 20-second timeouts, built once
 * in the static initializer, carries every request except the event stream.
 */
package com.zenvivo.oversea.recorder.util;

import com.google.gson.Gson;
import com.zenvivo.oversea.recorder.bean.AudioTextBean;
import com.zenvivo.oversea.recorder.bean.InsertMarksBeans;
import com.zenvivo.oversea.recorder.bean.MarkEntity;
import com.zenvivo.oversea.recorder.bean.UpdateAudioTextBeans;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import android.net.Uri;

import app.account2.UserManager;

import app.storage.KeyValueStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

import okhttp3.internal.sse.RealEventSource;

import audio.RecordStorage;

/**
 * Instances hold no fields of their own. The single sInstance returned by getInstance() only gives
 * access to the request methods, and all shared state is static.
 */
public class RequestUtils {

    public static final String PHONE_CODE = "phoneCode";
    public static final String REAL_PHONE = "realPhone";
    public static final String CT_ID = "ctId";
    public static final String TASK_TYPE = "taskType";
    private static final MediaType FROM_DATA = MediaType.parse("multipart/form-data");
    /**
     * Created eagerly when the class loads, so getInstance() needs no locking or null check.
     */
    private static final RequestUtils sInstance = new RequestUtils();
    /**
     * Measured in seconds. It applies to connect, read and write on the shared client only; the
     * event-stream client sets its own, longer limits.
     */
    public static final long TIMEOUT = 20;
    /**
     * Assigned once in the static block below and reused by getCall, getCall2 and
     * getRecognizeToken, so they share one connection pool.
     */
    private static final OkHttpClient okHttpClient;
    /**
     * Prefix for logging a response body just before it is parsed.
     */
    public static final String RESPONSE = "response";
    public static final String CODE = "succ";
    /**
     * Message sent to getError for every local failure (transport error, unparseable JSON) and for
     * non-200 statuses. When the envelope itself reports an error, the server's status_msg is sent
     * instead.
     */
    public static final String DATA_ERROR = "网络请求失败";
    public static final String EMAIL = "email";
    public static final String FILE_NAME = "fileName";
    /**
     * Starts a query string with the leading "?", so it must directly follow the endpoint path;
     * any further parameters are appended with "&".
     */
    public static final String FILE_ID2 = "?fileId=";
    /**
     * Begins with "&", so it is only valid after a query that already opened with "?", as in
     * getRecordById.
     */
    public static final String SOURCESTR = "&source=2";
    public static final String FILE_ID_S = "fileIds";
    public static final String FILE_ID = "fileId";
    public static final String VERSION = "version";
    public static final String PASSWORD = "password";
    public static final String USERID = "userId";
    public static final String VOICE_ID = "voiceId";
    /**
     * Like FILE_ID2, this opens the query with "?" and must come right after the path.
     */
    public static final String USERID2 = "?userId=";
    public static final String UPDATE_TIME = "updateTime";
    public static final String PAGE = "page";
    public static final String PAGE_SIZE = "pageSize";
    public static final String LANGUAGE_TYPE = "languageType";
    public static final String SOURCE = "source";
    public static final String MOBILE_TERMINAL = "mobileTerminal";
    public static final String START = "start";
    /**
     * Used as the header name for the auth token, not as a Cookie header. The field is public and
     * not final, so reassigning it renames the header on every request built afterwards.
     */
    public static String COOKIE = "token";
    private static final String PHOME_AREA = "phoneArea";
    private static final String APP_DOWNLOAD_AREA = "appDownloadArea";

    static {
        // All three timeouts use TIMEOUT seconds. For example, a server that accepts the
        // connection but sends nothing for 20 seconds fails the call through onFailure.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        okHttpClient = builder
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS).build();
    }

    // Unwraps the status_code / data envelope of the response.
    private void getCall(Request request, ResponseListener responseListener) {
       // newCall only prepares the call; nothing goes out on the network until enqueue runs.
       Call call = okHttpClient.newCall(request);
        // The new thread does nothing but enqueue. OkHttp's dispatcher then performs the request
        // and runs this Callback on its own worker thread, so listeners that update views must
        // switch threads themselves.
        new Thread(() -> call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors, timeouts and cancellation all become code 0 with DATA_ERROR,
                // and the IOException detail is not passed on.
                responseListener.getError(0,DATA_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only exactly 200 counts as success. Any other status, including other 2xx codes,
                // takes the else branch; for example a 201 reply produces getError(201,
                // DATA_ERROR).
                if (response.code() == 200) {
                    // string() reads the whole body into memory and closes it, so this path needs
                    // no explicit close.
                    String result = response.body().string();
                    LogUtils.d(RESPONSE + result);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        // Example: {"status_code":1,"data":{"n":2}} reaches getResult as the text
                        // {"n":2}, because Android's JSONObject.getString coerces non-string
                        // values. {"status_code":5,"status_msg":"busy"} becomes getError(5,
                        // "busy").
                        int status_code = jsonObject.getInt("status_code");
                        if (status_code == 1) {
                            responseListener.getResult(jsonObject.getString("data"));
                        } else {
                            responseListener.getError(jsonObject.getInt("status_code"), jsonObject.getString("status_msg"));
                        }

                    } catch (JSONException e) {
                        // Reached for a malformed body or a missing key. For instance, an error
                        // envelope without status_msg, or a body with no status_code, is reported
                        // as code 0 rather than with the server's code.
                        responseListener.getError(0,DATA_ERROR);
                    }
                } else {
                    // Closing releases the connection for reuse. response.code() still works
                    // afterwards because it comes from the status line, not the body.
                    response.close();
                    responseListener.getError(response.code(), DATA_ERROR);
                }
            }
        })).start();
    }

    // Hands over the raw response body without unwrapping it.
    private void getCall2(Request request, ResponseListener responseListener) {
        // Uses the same threading and the same non-200 handling as getCall. A 200 body is passed
        // to the listener untouched and is not logged, so the caller must parse any envelope
        // itself.
        Call call = okHttpClient.newCall(request);
        new Thread(() -> call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                responseListener.getError(0,DATA_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String result = response.body().string();
                    // Even a 200 body that holds an error envelope arrives here as a result, not
                    // as an error.
                    responseListener.getResult(result);
                } else {
                    response.close();
                    responseListener.getError(response.code(), DATA_ERROR);
                }
            }
        })).start();
    }

    public static RequestUtils getInstance() {
        return sInstance;
    }

    /**
     * If the account layer throws, the exception is logged and an empty token is returned, so
     * request building continues instead of failing.
     */
    private String getCookie() {
        try {
            return UserManager.Companion.getInstance().getToken();
        } catch (Exception e) {
            LogUtils.e(e.toString());
            return "";
        }
    }

    /**
     * Read again for every request, so a change of app language applies from the next call on.
     */
    private String getLanguageType() {
        return AppUtil.getLanguage();
    }

    /**
     * The stored "environment_state" flag overrides the build's debug default. Both branches take the
     * interface address of ServerManager (its debug or release list), which ends in "/", so endpoint
     * paths are appended without a leading slash.
     */
    public static String getConfigHost() {
        boolean status = KeyValueStore.getInstance().decodeBool("environment_state", RecordStorage.isDebugMode());

        if (status) {
            return ServerManager.getInstance().getAddress(ServerManager.ADDRESS_INTERFACE);
        } else {
            return ServerManager.getInstance().getAddress(ServerManager.ADDRESS_INTERFACE);
        }
    }

    /**
     * Posts userId as a form field. Calling header() after post() is fine because the builder
     * collects method, body and headers independently until build().
     */
    public void getUnreadSize(String userId, ResponseListener responseListener) {
        FormBody formBody = new FormBody.Builder()
                .add(USERID, userId)
                .build();
        Request request = new Request.Builder().url(getConfigHost() + "sys-voiceclub-web/notify/get_unread_size")
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .post(formBody).header(MOBILE_TERMINAL, "1")

                .build();
        // Logs the request's string form just before it is queued; the response is logged
        // separately inside getCall.
        LogUtils.d("getUnreadSize"+request.toString());
        getCall(request, responseListener);
    }

    /**
     * page, pageSize and readSign are forwarded exactly as the caller's strings, with no range
     * check, as four form fields of one POST.
     */
    public void getMsgList(String userId, String page, String pageSize, String readSign, ResponseListener responseListener) {
        FormBody formBody = new FormBody.Builder()
                .add(USERID, userId)
                .add(PAGE, page)
                .add(PAGE_SIZE, pageSize)
                .add("readSign", readSign)
                .build();
        Request request = new Request.Builder().url(getConfigHost() + "sys-voiceclub-web/notify/get_list")
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .post(formBody).header(MOBILE_TERMINAL, "1")

                .build();
        LogUtils.d("getMsgList"+request.toString());
        getCall(request, responseListener);
    }

    /**
     * Form POST with only userId; the server decides which messages count as read.
     */
    public void readALLMsg(String userId, ResponseListener responseListener) {
        FormBody formBody = new FormBody.Builder()
                .add(USERID, userId)
                .build();
        Request request = new Request.Builder().url(getConfigHost() + "sys-voiceclub-web/notify/read_all_msg")
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .post(formBody).header(MOBILE_TERMINAL, "1")

                .build();
        LogUtils.d("readALLMsg"+request.toString());
        getCall(request, responseListener);
    }

    /**
     * Same form shape as readALLMsg plus notifyId, which selects a single notification.
     */
    public void readMsg(String userId, String notifyId, ResponseListener responseListener) {
        FormBody formBody = new FormBody.Builder()
                .add(USERID, userId)
                .add("notifyId", notifyId)
                .build();
        Request request = new Request.Builder().url(getConfigHost() + "sys-voiceclub-web/notify/read_msg")
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .post(formBody).header(MOBILE_TERMINAL, "1")

                .build();
        LogUtils.d("readMsg"+request.toString());
        getCall(request, responseListener);
    }

    /**
     * type is sent as decimal text, so an argument of 2 becomes the form value "2".
     */
    public void sendTranslate(String userId, String fileId, int type, ResponseListener responseListener) {
        FormBody formBody = new FormBody.Builder()
                .add(USERID, userId)
                .add(FILE_ID, fileId)
                .add("type", String.valueOf(type))
                .build();
        Request request = new Request.Builder().url(getConfigHost() + "sys-voiceclub-web/api/v1/translation")
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .post(formBody).header(MOBILE_TERMINAL, "1")
                .build();
        getCall(request, responseListener);
    }

    /**
     * GET whose query is built by concatenation without encoding. For example, userId u1 and
     * fileId f9 give translation/result?userId=u1&fileId=f9.
     */
    public void queryTranslateResult(String userId, String fileId, ResponseListener responseListener) {
        Request request = new Request.Builder().url(getConfigHost() + "sys-voiceclub-web/api/v1/translation/result"+"?userId="+userId+"&fileId="+fileId)
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .get().header(MOBILE_TERMINAL, "1")
                .build();
        getCall(request, responseListener);
    }

    /**
     * USERID2 opens the query, so the userId value is appended right after "?userId=".
     */
    public void checkTranslateFunction(String userId, ResponseListener responseListener) {
        Request request = new Request.Builder().url(getConfigHost() + "sys-voiceclub-web/api/v1/translation/check_open"+USERID2+userId)
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .get().header(MOBILE_TERMINAL, "1")

                .build();
        getCall(request, responseListener);
    }

    /**
     * The only method here that uses getCall2, so the listener receives the full response body,
     * envelope included, rather than just its data field.
     */
    public void getHelpDocumentTitle(ResponseListener responseListener) {
        Request request = new Request.Builder().url(getConfigHost() + "sys-voiceclub-web/help_document/get_title")
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .get().header(MOBILE_TERMINAL, "1")

                .build();
        getCall2(request, responseListener);
    }

    /**
     * Sends only the token, language and mobileTerminal headers, with no source or version.
     * titleId is an int, so 7 becomes ?titleId=7 with no encoding needed.
     */
    public void getHelpDocument(int titleId, ResponseListener responseListener) {
        Request request = new Request.Builder().url(getConfigHost() + "sys-voiceclub-web/help_document/get" + "?titleId=" + titleId)
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .get().header(MOBILE_TERMINAL, "1")

                .build();
        getCall(request, responseListener);
    }

    /**
     * Builds a multipart form with the fixed text parts first and the file parts last. system is
     * "Android " followed by the OS release string, and model is the device brand and model joined
     * by a space.
     */
    public void addFeedback(String userId, String categoryId, String content, String phone, List<String> files, ResponseListener responseListener) {
        // Media type attached to every uploaded file part, whatever the file's real format.
        MediaType mediaType = MediaType.parse("multipart/form-data; charset=utf-8");
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(USERID, userId)
                .addFormDataPart("categoryId", categoryId)
                .addFormDataPart("content", content)
                .addFormDataPart("phone", phone)
                .addFormDataPart(VERSION, "1.0.0")
                .addFormDataPart("source", "2")
                .addFormDataPart("system", "Android " + android.os.Build.VERSION.RELEASE)
                .addFormDataPart("model", android.os.Build.BRAND + " " + android.os.Build.MODEL);
        // Adds one part named files per path, in list order, and an empty list adds none. files
        // must be non-null because size() is called on it. Each part's filename is the last path
        // segment, and the file content is read when the body is written, not here.
        for (int i = 0; i < files.size(); i++) {
            builder.addFormDataPart("files",
                            new File(files.get(i)).getName(),
                            RequestBody.create(
                                    mediaType,
                                    new File(files.get(i))
                            )
                    );
        }
        MultipartBody requestBody = builder.build();
        // Posts the multipart body through getCall, so the upload result arrives as the unwrapped
        // data text.
        Request request = new Request.Builder().url(getConfigHost() + "sys-voiceclub-web/feedback/add")
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .post(requestBody).header(MOBILE_TERMINAL, "1")
                .build();
        getCall(request, responseListener);
    }

    public void getQuestionCategory(ResponseListener responseListener) {
        Request request = new Request.Builder().url(getConfigHost() + "sys-voiceclub-web/feedback/get_question_category")
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .get().header(MOBILE_TERMINAL, "1")
                .build();
        getCall(request, responseListener);
    }

    /**
     * Targets the same audio/info endpoint as getRecordById, but without the source query
     * parameter.
     */
    public void getAudioPlayInfo(String fileId, ResponseListener responseListener) {
        Request request = new Request.Builder().url(getConfigHost() + "sys-voiceclub-web/api/v1/audio/info" + "?" + FILE_ID + "=" + fileId)
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .get().header(MOBILE_TERMINAL, "1")
                .build();
        getCall(request, responseListener);
    }

    /**
     * The query carries source=2 in addition to the source header.
     */
    public void queryLimitResult(ResponseListener responseListener) {
        Request request = new Request.Builder().url(getConfigHost() + "sys-voiceclub-web/api/v1/limit/time/get_limit"+"?source=2")
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .get().header(MOBILE_TERMINAL, "1")

                .build();
        getCall(request, responseListener);
    }

    /**
     * The query opens with FILE_ID2 and adds fixed type=0 and answerVersion=3. For example, fileId
     * f9 gives get_text?fileId=f9&type=0&answerVersion=3.
     */
    public void getAudioText(String fileId, ResponseListener responseListener) {
        Request request = new Request.Builder().url(getConfigHost() + "sys-voiceclub-web/api/v2/audio/text/get_text" + FILE_ID2 + fileId + "&type=0&answerVersion=3")
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .get().header(MOBILE_TERMINAL, "1")
                .build();
        getCall(request, responseListener);
    }

    /**
     * Streams the transcript as server-sent events. Unlike getCall, getResult may fire many times,
     * once per event, each time with that event's raw data field and no envelope unwrapping.
     */
    public void getAudioTextBySse(String fileId, String userId, ResponseListener responseListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // String.format places userId and fileId as given. queryMode=1 is fixed, and the
                // Accept header asks for the text/event-stream format that the event-source reader
                // requires.
                Request request = new Request.Builder()
                        .url(getConfigHost() + String.format("sys-voiceclub-web/audio/text/get_text_compressed_split?userId=%s&fileId=%s&type=0&answerVersion=3&queryMode=1", userId, fileId))
                        .get()
                        .header(COOKIE, getCookie())
                        .header(LANGUAGE_TYPE, getLanguageType())
                        .header(MOBILE_TERMINAL, "1")
                        .header("Accept", "text/event-stream")
                        .header("Cache-Control", "no-cache")
                        .header("Connection", "keep-alive")
                        .header(SOURCE, "2")
                        .header(VERSION, "1.0.0")
                        .build();

                // A new client is built on every call. Its connect timeout is 30 seconds and its
                // read and write timeouts are 600 seconds, so gaps of up to ten minutes between
                // events are tolerated, where the shared client would fail after 20 seconds.
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(10 * 60, TimeUnit.SECONDS)
                        .writeTimeout(10 * 60, TimeUnit.SECONDS)
                        .build();
                // Only onEvent and onFailure are overridden, so the listener is told nothing when
                // the stream opens or ends normally.
                RealEventSource realEventSource = new RealEventSource(request, new EventSourceListener() {
                    @Override
                    public void onEvent(EventSource eventSource, String id, String type, String data) {
                        LogUtils.d("realEventSource,type=" + type + ",data=" + data);
                        responseListener.getResult(data);
                    }

                    @Override
                    public void onFailure(EventSource eventSource, Throwable t, Response response) {
                        // OkHttp calls this for transport errors and also for a non-2xx reply or a
                        // body that is not text/event-stream. In every case the listener gets code
                        // 0 with DATA_ERROR.
                        super.onFailure(eventSource, t, response);
                        responseListener.getError(0,DATA_ERROR);
                    }
                });

                // connect enqueues the call on the given client, so this thread ends at once and
                // events arrive on OkHttp's threads.
                realEventSource.connect(client);
            }
        }).start();
    }

    /**
     * modelCode is an int and becomes decimal text in the query. The request is a plain GET
     * unwrapped by getCall.
     */
    public void getGetCheckout(String userId, String fileIds, int modelCode, String hotWords, ResponseListener responseListener) {
        // Values are placed into the query as given, except hotWords, which is URL-encoded.
        // fileIds and hotWords are each passed as one string.
        String url = getConfigHost() + "sys-voiceclub-web/order/get_checkout"+"?userId="+userId+"&fileIds="+fileIds+"&modelCode="+modelCode+"&hotWords="+Uri.encode(hotWords);
        Request request = new Request.Builder().url(url)
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .get().header(MOBILE_TERMINAL, "1")
                .build();
        getCall(request, responseListener);
    }

    /**
     * Logs an entry marker. cardNumber is appended to the query as given.
     */
    public void getDurationDetail(String cardNumber, ResponseListener responseListener) {
        LogUtils.d("getDurationDetail-->");
        String url = getConfigHost() + "sys-voiceclub-web/api/v3/user/get_duration_detail"+ "?cardNumber=" + cardNumber;
        Request request = new Request.Builder().url(url)
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .get().header(MOBILE_TERMINAL, "1")

                .build();
        getCall(request, responseListener);
    }

    /**
     * page and pageSize are ints, so page 2 with pageSize 20 becomes &page=2&pageSize=20 after the
     * userId.
     */
    public void getMyTimeCard(String userId, int page, int pageSize, ResponseListener responseListener) {
        String url = getConfigHost() + "sys-voiceclub-web/api/v3/user/get_user_duration_card_list"+ "?userId=" + userId+"&page=" + page+"&pageSize=" + pageSize;
        Request request = new Request.Builder().url(url)
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .get().header(MOBILE_TERMINAL, "1")

                .build();
        getCall(request, responseListener);
    }

    /**
     * Same paging query as getMyTimeCard, sent to the transfer-order endpoint.
     */
    public void getMyOrderList(String userId, int page, int pageSize, ResponseListener responseListener) {
        String url = getConfigHost() + "sys-voiceclub-web/order/get_transfer_order"+ "?userId=" + userId+"&page=" + page+"&pageSize=" + pageSize;
        Request request = new Request.Builder().url(url)
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .get().header(MOBILE_TERMINAL, "1")

                .build();
        getCall(request, responseListener);
    }

    /**
     * fileIds travels as one form string, not a list. The literal keys match USERID and FILE_ID_S.
     */
    public void getShareLink(String userName, String userId, String fileIds, ResponseListener responseListener) {
        FormBody.Builder builder = new FormBody.Builder()
                .add("userName", userName)
                .add("userId", userId)
                .add("fileIds", fileIds);
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder().url(getConfigHost() + "sys-voiceclub-web/api/v2/share/get_share_msg_code")
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .post(requestBody).header(MOBILE_TERMINAL, "1")

                .build();
        getCall(request, responseListener);
    }

    /**
     * Nests the dictation settings as JSON text inside the single form field dictationParam.
     * modelCode is stored as a JSON string and separation as a number. Inside the JSON,
     * answerVersion is fixed at 3 and source at 1, while the form field and the header both send
     * source 2.
     */
    public void submitAudioDictation(String fileIds, int modelCode, String hotWords, int separation, ResponseListener responseListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            // fileIds stays one string inside the JSON rather than becoming an array.
            jsonObject.put(FILE_ID_S, fileIds);
            jsonObject.put("modelCode", String.valueOf(modelCode));
            jsonObject.put("hotWords", hotWords);
            jsonObject.put("separation", separation);
            jsonObject.put("answerVersion", 3);
            jsonObject.put("source", 1);
            FormBody formBody = new FormBody.Builder()
                    .add("dictationParam", jsonObject.toString())
                    .add("source", "2")
                    .build();
            Request request = new Request.Builder().url(getConfigHost() + "sys-voiceclub-web/api/v2/dictation/audio/dictation_batch")
                    .header(COOKIE, getCookie())
                    .header(LANGUAGE_TYPE, getLanguageType())
                    .header(SOURCE, "2")
                    .header(VERSION, "1.0.0")
                    .post(formBody).header(MOBILE_TERMINAL, "1")

                    .build();
            getCall(request, responseListener);
        } catch (JSONException e) {
            // When building the JSON fails, only the stack trace is printed. No request is sent
            // and the listener is never called.
            e.printStackTrace();
        }

    }

    /**
     * GET of all marks for one file, with FILE_ID2 opening the query.
     */
    public void getMarksByFileId(String fileId, ResponseListener responseListener) {
        Request request = new Request.Builder().url(getConfigHost() + "sys-voiceclub-web/api/v2/audio/mark/get_all_mark_by_file_id" + FILE_ID2 + fileId)
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .get().header(MOBILE_TERMINAL, "1")
                .build();
        getCall(request, responseListener);
    }

    /**
     * GET on the evaluate endpoint, with the same query shape as getMarksByFileId.
     */
    public void getEvaluateByFileId(String fileId, ResponseListener responseListener) {
        Request request = new Request.Builder().url(getConfigHost() + "sys-voiceclub-web/api/v1/audio/text/evaluate" + FILE_ID2 + fileId)
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .get().header(MOBILE_TERMINAL, "1")
                .build();
        getCall(request, responseListener);
    }

    /**
     * Like getHelpDocument, this sends only the token, language and mobileTerminal headers.
     */
    public void queryConfigurationExt(ResponseListener responseListener) {
        Request request = new Request.Builder().url(getConfigHost() + "sys-voiceclub-web/api/v1/dictation/configuration_ext")
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .get().header(MOBILE_TERMINAL, "1")
                .build();
        getCall(request, responseListener);
    }

    public void getRecordById(String fileId, ResponseListener responseListener) {
        // Appends SOURCESTR after the fileId. For example, fileId f9 gives
        // audio/info?fileId=f9&source=2.
        Request request = new Request.Builder().url(getConfigHost() + "sys-voiceclub-web/api/v1/audio/info" + "?" + FILE_ID + "=" + fileId + SOURCESTR)
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .get().header(MOBILE_TERMINAL, "1")

                .build();
        getCall(request, responseListener);
    }

    public void getTextPreview(String fileId, String userId, int separation, int stampEnable, ResponseListener responseListener) {
        // Example: fileId f9, userId u1, separation 1 and stampEnable 0 give
        // get_text_preview?fileId=f9&userId=u1&separation=1&stampEnable=0.
        Request request = new Request.Builder().url(getConfigHost() + "sys-voiceclub-web/api/v3/audio/text/get_text_preview" + FILE_ID2 + fileId + "&" + USERID + "=" + userId + "&separation=" + separation + "&stampEnable=" + stampEnable)
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .get().header(MOBILE_TERMINAL, "1")
                .build();
        getCall(request, responseListener);
    }

    /**
     * GET on text/get_status, with FILE_ID2 opening the query.
     */
    public void getKeywordStatus(String fileId, ResponseListener responseListener) {
        Request request = new Request.Builder().url(getConfigHost() + "sys-voiceclub-web/text/get_status" + FILE_ID2 + fileId)
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .get().header(MOBILE_TERMINAL, "1")
                .build();
        getCall(request, responseListener);
    }

    /**
     * Posts fileId, fileName and updateTime as form fields to insert_marks, the same path that
     * addMarks posts JSON to. No mark data is included in this body.
     */
    public void updateMarks(String fileId, String fileName, String updateTime, ResponseListener responseListener) {
        FormBody.Builder builder = new FormBody.Builder()
                .add(FILE_ID, fileId)
                .add(FILE_NAME, fileName)
                .add(UPDATE_TIME, updateTime);

        RequestBody requestBody = builder.build();
        Request request = new Request.Builder().url(getConfigHost() + "sys-voiceclub-web/api/v2/audio/mark/insert_marks")
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .post(requestBody).header(MOBILE_TERMINAL, "1")
                .build();
        getCall(request, responseListener);
    }

    /**
     * The form keys are phoneArea and appDownloadArea, taken from the private constants.
     */
    public void addArea(String userId, String phoneArea, String appDownloadArea, ResponseListener responseListener) {
        FormBody formBody = new FormBody.Builder()
                .add(USERID, userId)
                .add(PHOME_AREA, phoneArea)
                .add(APP_DOWNLOAD_AREA, appDownloadArea)
                .build();
        Request request = new Request.Builder().url(getConfigHost() + "sys-voiceclub-web/api/v3/user/add_area")
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .post(formBody).header(MOBILE_TERMINAL, "1")

                .build();
        getCall(request, responseListener);

    }

    /**
     * Form POST of fileId and the new fileName to update_record.
     */
    public void updateFileName(String fileId, String fileName, ResponseListener responseListener) {
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add(FILE_ID, fileId)
                .add(FILE_NAME, fileName);
        RequestBody requestBody = formBuilder.build();
        Request request = new Request.Builder().url(getConfigHost() + "sys-voiceclub-web/api/v1/audio/record/update_record")
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .post(requestBody).header(MOBILE_TERMINAL, "1")
                .build();
        getCall(request, responseListener);

    }

    /**
     * Bypasses getCall. It posts a JSON body of appId, ts, nonce and signature to a separate
     * authentication host, with no token or language header, and enqueues directly on the shared
     * client without an extra thread.
     */
    public void getRecognizeToken(String appId, long ts, String nonce, String signature, ResponseListener responseListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", appId);
            jsonObject.put("ts", ts);
            jsonObject.put("nonce", nonce);
            jsonObject.put("signature", signature);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
            Request request = new Request.Builder().url("https://auth.example/token/get")
                    .header(SOURCE, "2")
                    .header(VERSION, "1.0.0")
                    .post(requestBody)
                    .build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    responseListener.getError(0,DATA_ERROR);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        String result = response.body().string();
                        LogUtils.d(RESPONSE + result);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);
                            int status_code = jsonObject.getInt("code");
                            // This service uses its own envelope, where code 10000 means success
                            // and data is forwarded. For example, {"code":401,"msg":"m"} becomes
                            // getError(401, "m").
                            if (status_code == 10000) {
                                responseListener.getResult(jsonObject.getString("data"));
                            } else {
                                responseListener.getError(jsonObject.getInt("code"), jsonObject.getString("msg"));
                            }

                        } catch (JSONException e) {
                            responseListener.getError(0,DATA_ERROR);
                        }
                    } else {
                        // Handles non-200 statuses the same way as getCall.
                        response.close();
                        responseListener.getError(response.code(), DATA_ERROR);
                    }

                }
            });
        } catch (JSONException e) {
            // A JSON build failure only prints the trace. No call is made and the listener is
            // never notified.
            e.printStackTrace();
        }

    }

    /**
     * Like getRecognizeToken, this sends no token header. The POST body is a form containing only
     * source=2.
     */
    public void getBanner(int maxNum, ResponseListener responseListener) {
        FormBody.Builder builder = new FormBody.Builder()
                .add(SOURCE, "2");
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder().url(getConfigHost() +"sys-voiceclub-web/banner/get_banner")
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .post(requestBody).header(MOBILE_TERMINAL, "1")
                .build();
        LogUtils.d(request.toString());
        getCall(request, responseListener);
    }

    public void addMarks(List<MarkEntity> marks, boolean containEnd, long updateTime, ResponseListener responseListener) {
        // Gson serializes an InsertMarksBeans built from marks, containEnd and updateTime as
        // decimal text; for example 42 becomes "42".
        final String json = new Gson().toJson(new InsertMarksBeans(marks, containEnd, String.valueOf(updateTime)));
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        // Logs the full JSON payload before sending.
        LogUtils.d("result-->addMarks-->"+json);
        Request request = new Request.Builder().url(getConfigHost() +"sys-voiceclub-web/api/v2/audio/mark/insert_marks")
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .post(requestBody).header(MOBILE_TERMINAL, "1")
                .build();
        getCall(request, responseListener);
    }

    /**
     * Form POST of userId, fileId and abstracts.
     */
    public void updateAbstracts(String userId, String fileId, String abstracts, ResponseListener responseListener) {
        FormBody.Builder builder = new FormBody.Builder()
                .add(USERID, userId)
                .add(FILE_ID, fileId)
                .add("abstracts", String.valueOf(abstracts));

        RequestBody requestBody = builder.build();
        Request request = new Request.Builder().url(getConfigHost() +"sys-voiceclub-web/text/update_abstracts")
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .post(requestBody).header(MOBILE_TERMINAL, "1")
                .build();
        getCall(request, responseListener);
    }

    /**
     * markIds become a JSON array in list order, so an empty list sends "markIds":[]. markIds must
     * not be null because the loop iterates it.
     */
    public void deleteMarks(List<String> markIds, String fileId, String updateTime, ResponseListener responseListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (String id : markIds) {
                jsonArray.put(id);
            }
            jsonObject.put("markIds", jsonArray);
            jsonObject.put("fileId", fileId);
            jsonObject.put("updateTime", updateTime);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());

            Request request = new Request.Builder().url(getConfigHost() +"sys-voiceclub-web/api/v2/audio/mark/delete_marks")
                    .header(COOKIE, getCookie())
                    .header(LANGUAGE_TYPE, getLanguageType())
                    .header(SOURCE, "2")
                    .header(VERSION, "1.0.0")
                    .post(requestBody).header(MOBILE_TERMINAL, "1")
                    .build();
            getCall(request, responseListener);
        } catch (JSONException e) {
            // As in submitAudioDictation, a JSON failure here means no request and no callback.
            e.printStackTrace();
        }

    }

    /**
     * Form POST asking the server to generate abstracts; source=2 is sent both in the form and as
     * a header.
     */
    public void generateAbstracts(String userId, String fileId, ResponseListener responseListener) {
        FormBody.Builder builder = new FormBody.Builder()
                .add(USERID, userId)
                .add(FILE_ID, fileId)
                .add(SOURCE, "2");
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder().url(getConfigHost() +"sys-voiceclub-web/text/generate_abstracts")
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .post(requestBody).header(MOBILE_TERMINAL, "1")
                .build();
        getCall(request, responseListener);
    }

    /**
     * keywords is sent as one form string.
     */
    public void updateKeywords(String userId, String fileId, String keywords, ResponseListener responseListener) {
        FormBody.Builder builder = new FormBody.Builder()
                .add(USERID, userId)
                .add(FILE_ID, fileId)
                .add("keywords", keywords);
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder().url(getConfigHost() +"sys-voiceclub-web/text/update_keywords")
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .post(requestBody).header(MOBILE_TERMINAL, "1")
                .build();
        getCall(request, responseListener);
    }

    public void searchAudioFile(String userId, String query, int page, int size, ResponseListener responseListener) {
        // page and size become decimal text; userId is appended as given and query is URL-encoded.
        String queryParams = "?userId=" + userId + "&query=" + Uri.encode(query) + "&page=" + String.valueOf(page) + "&pageSize=" + String.valueOf(size);
        Request request = new Request.Builder().url(getConfigHost() +"sys-voiceclub-web/api/v3/audio/search" + queryParams)
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .get().header(MOBILE_TERMINAL, "1")

                .build();
        // The logged request text includes the encoded query.
        LogUtils.d("searchAudioFile"+request.toString());
        getCall(request, responseListener);
    }

    /**
     * Form POST of fileId, updateTime and userId to check_audio_update_time.
     */
    public void checkAudioUpdateTime(String fileId, String updateTime, String userId, ResponseListener responseListener) {
        FormBody.Builder builder = new FormBody.Builder()
                .add(FILE_ID, fileId)
                .add(UPDATE_TIME, updateTime)
                .add(USERID, userId);
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder().url(getConfigHost() +"sys-voiceclub-web/api/v1/audio/text/check_audio_update_time")
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .post(requestBody).header(MOBILE_TERMINAL, "1")
                .build();
        getCall(request, responseListener);
    }

    /**
     * Form-encoded request to update_text carrying only names and ids. updateTextInfo posts to the
     * same path with the recognition results as JSON.
     */
    public void setAudioTextInfo(String fileId, String fileName, String userId, String fileIds, ResponseListener responseListener) {
        FormBody.Builder builder = new FormBody.Builder()
                .add(FILE_ID, fileId)
                .add(FILE_NAME, fileName)
                .add(USERID, userId)
                .add("fileIds", fileIds);
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder().url(getConfigHost() +"sys-voiceclub-web/api/v1/audio/text/update_text")
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .post(requestBody).header(MOBILE_TERMINAL, "1")
                .build();
        getCall(request, responseListener);
    }

    public void updateTextInfo(String fileId, String fileName, List<AudioTextBean.AsrResultBean> asrResultBeanList, String userId, String fileIds, ResponseListener responseListener) {
        // Gson serializes the whole asrResultBeanList together with the ids and name into one JSON
        // body, so large transcripts produce a correspondingly large request.
        final String json = new Gson().toJson(new UpdateAudioTextBeans(fileId, fileName, asrResultBeanList, userId, fileIds));
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
        Request request = new Request.Builder().url(getConfigHost() +"sys-voiceclub-web/api/v1/audio/text/update_text")
                .header(COOKIE, getCookie())
                .header(LANGUAGE_TYPE, getLanguageType())
                .header(SOURCE, "2")
                .header(VERSION, "1.0.0")
                .post(requestBody).header(MOBILE_TERMINAL, "1")
                .build();
        getCall(request, responseListener);
    }

    /**
     * Calls made through getCall, getCall2 and getRecognizeToken report at most once, through one
     * of these two methods. The event-stream method can call getResult many times.
     */
    public interface ResponseListener {

        /**
         * Receives the unwrapped data text (getCall and getRecognizeToken), the raw body
         * (getCall2), or a single event's data (the stream).
         */
        void getResult(String response);

        /**
         * errorCode is 0 for local failures, the HTTP status for non-200 replies, or the server's
         * own code when the envelope reports an error.
         */
        void getError(int errorCode, String msg);

    }
}

/*
 * Uploads batches of stored tracking records and reacts to the server's reply. process first calls
 * canUpload, which passes only when the processor is both paused and uploading, and otherwise
 * dispatches a PageStartParam or an ImpressionParam. buildRequest then reads pending records from
 * the database and packs them into a JSON request: compressed, encrypted and Base64-encoded. It
 * also stores the batch's timestamp span in startTime and endTime. The parsed reply code picks the
 * next step: a retry dispatch, a log line, or marking the batch through onSuccess or
 * handleUploadError, which both use that stored span. Both retry branches share
 * authConfigRetryCount, and a success resets it.
 */
package app.report;

import static app.renratia.log.CbasLog.info;
import static app.renratia.log.CbasLog.warn;

import android.util.Base64;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenvivo.hxcbas.net.model.req.TrackInfoRequestModel;
import com.zenvivo.hxcbas.net.model.resp.BaseRespModel;

import app.renratia.CbasInitializer;
import app.compression.SnappyCodec;
import app.renratia.processor.HxCbasProcessor;
import app.database.DatabaseManager;
import app.network.RequestEncryptor;
import app.track.param.BaseParam;
import app.track.param.ErrorParam;
import app.track.param.ImpressionParam;
import app.track.param.PageStartParam;
import sdkcore.AesCipher;
import sdkcore.ConfigPrefs;
import sdkcore.GsonUtils;
import app.lifecycle2.ResultCodes;
import app.lifecycle2.SessionCache;
import com.zenvivo.hxcbas.database.entity.HxCbasDataEntity;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The task of processing trackInfo reporting.
 */
public final class TrackInfoUploader implements ReportTask {

    /**
     * Supplies session data, config and the pause/upload flags, and receives every param this task
     * dispatches.
     */
    public final HxCbasProcessor processor;

    /**
     * Set by the latest buildRequest: endTime is the first record's timestamp and startTime the
     * last's. onSuccess and handleUploadError pass them to updateRecord, so they must belong to
     * the batch just sent.
     */
    public long endTime;
    public long startTime;

    /**
     * Counts retry dispatches caused by 40002 and 40004 replies. Both branches share it, so
     * retries of one kind use up attempts of the other; onSuccess resets it to 0.
     */
    public int authConfigRetryCount = 0;

    public TrackInfoUploader(HxCbasProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void process(BaseParam paramModel) {
        // A refusing canUpload has already dispatched the param it needs, so nothing more happens
        // here.
        if (!canUpload(paramModel)) {
            return;
        }

        String req = buildRequest(paramModel);

        // null means the database query returned nothing, or it failed and was already reported.
        if (req == null) return;

        // The type is passed to the encoder and reused for every dispatch and record update below.
        int type = paramModel.getType();

        // 发送跟踪信息请求
        String response = RequestEncryptor.INSTANCE.encode(type, req, getUploadPath());

        // 解析json
        Object parsed;
        // Parsing holds the GsonUtils.INSTANCE lock, so it never overlaps other code that locks
        // that object. On a parse failure the error is dispatched and logged, and parsed stays
        // null, which leaves code null below.
        synchronized (GsonUtils.INSTANCE) {
            try {
                Type respType = new TypeToken<BaseRespModel>() {
                }.getType();
                parsed = GsonUtils.INSTANCE.getGson().fromJson(response, respType);
            } catch (Exception e) {
                if (processor != null) {
                    String stackTraceString = Log.getStackTraceString(e);
                    int errorType = processor.getType();
                    processor.dispatch(new ErrorParam(stackTraceString, errorType));
                }
                warn("JSON parsing error: " + Log.getStackTraceString(e));
                parsed = null;
            }
        }
        BaseRespModel respModel = (BaseRespModel) parsed;
        Integer code = respModel != null ? respModel.getCode() : null; // 为空则为请求失败

        // Example: at count 0, a 40002 dispatches PageStartParam and sets the count to 1; a second
        // 40002 sets it to 2; a third only logs. A 40004 arriving at count 2 still dispatches,
        // because its limit is <= 2, and sets the count to 3.
        if (code != null && code == 40002) { // 鉴权请求
            warn("The TrackInfo request token is invalid, authConfigRetryCount = " + authConfigRetryCount);
            if (authConfigRetryCount < 2) {
                processor.dispatch(new PageStartParam(type));
                authConfigRetryCount++;
            }
        } else if (code != null && code == 40004) { // 配置请求
            warn("The TrackInfo decryption failed, authConfigRetryCount = " + authConfigRetryCount);
            if (authConfigRetryCount <= 2) {
                processor.dispatch(new ImpressionParam(type));
                authConfigRetryCount++;
            }
        } else if (code != null && code == -100) { // 熔断错误
            warn("The TrackInfo request has entered the circuit breaker mode");
        } else if (code != null && code == -200) { // 网络连接错误
            warn("The TrackInfo request networkConnect is error");
        } else if (CollectionsKt.contains(ResultCodes.getSecondaryCodes(), code)) {
            handleUploadError(type, respModel != null ? Integer.valueOf(respModel.getCode()) : null);
        } else if (code != null && code == 70000) { // 系统繁忙
            info("The TrackInfo request server busy");
        } else if (code != null && code == 0) { // 上传成功
            onSuccess(type, response);
        } else if ("request exception".equals(response)) { // 请求异常
            warn("The TrackInfo request exception");
        } else if (respModel != null) {
            int respCode = respModel.getCode();
            reportError(paramModel.getType(), "The TrackInfo request unknown error" + respCode);
        } else {
            // 其他错误
            warn("The TrackInfo request exception");
        }
    }

    /**
     * 获取上传路径
     *
     * @return 上传路径
     */
    public String getUploadPath() {
        // Relative path handed to RequestEncryptor together with the request body.
        return "/spider/api/v1/report/track_info";
    }

    /**
     * 是否可以上传
     *
     * @param paramModel 参数对象
     * @return 是否可以上传
     */
    public boolean canUpload(BaseParam paramModel) {
        int type = paramModel.getType();
        // Proceeds only when isPaused() and isUploading() are both true. A false isPaused()
        // dispatches PageStartParam, the same param a 40002 reply triggers. A true isPaused() with
        // a false isUploading() dispatches ImpressionParam, as a 40004 reply does.
        if (processor.isPaused() && processor.isUploading()) {
            return true;
        } else if (!processor.isPaused()) {
            warn("TrackInfo upload prejudgment, authentication is not enabled");
            processor.dispatch(new PageStartParam(type));
        } else {
            warn("TrackInfo upload prejudgment, config request is not enabled");
            processor.dispatch(new ImpressionParam(type));
        }
        return false;
    }

    /**
     * 创建请求参数
     *
     * @param paramModel 参数对象
     * @return 请求参数
     */
    public String buildRequest(BaseParam paramModel) {
        try {
            SessionCache sessionCache = processor.getCollector();
            String configName = processor.getCbasConfig().getAppKey();
            // The second value of the stored config is passed to the query as its offset count.
            // The fourth value of the same config later supplies the AES key.
            int offsetCount = ConfigPrefs.INSTANCE.loadConfig(configName).getSecond().intValue();
            List<HxCbasDataEntity> records = null;
            try {
                // A query failure is reported and leaves records null, so the method returns null
                // instead of throwing.
                DatabaseManager databaseManager = CbasInitializer.INSTANCE.getManager();
                if (databaseManager != null)
                    records = databaseManager.queryRecords(System.currentTimeMillis(), paramModel.getType(), offsetCount);
            } catch (Exception e) {
                String errorMsg = e.getMessage();
                reportError(paramModel.getType(), errorMsg != null ? errorMsg : Log.getStackTraceString(e));
            }

            // An empty batch returns here before startTime and endTime are set, so both keep the
            // previous batch's values.
            if (records == null || records.isEmpty()) {
                info("No limit data");
                return null;
            }

            // Taken only after the empty check, so last and first always get a non-empty list.
            startTime = CollectionsKt.last(records).getTimestamp();
            endTime = CollectionsKt.first(records).getTimestamp();

            // 拼接字符数组
            JsonArray jsonArray = new JsonArray();
            // Each stored JSON string is parsed back into an object so its oid can be rewritten. A
            // record that fails to parse is added as null, which Gson's JsonArray stores as a JSON
            // null.
            for (HxCbasDataEntity record : records) {
                // 解析json字段
                String json = record.getJson();
                Object parsed;
                synchronized (GsonUtils.INSTANCE) {
                    try {
                        Type jsonType = new TypeToken<JsonObject>() {
                        }.getType();
                        parsed = GsonUtils.INSTANCE.getGson().fromJson(json, jsonType);
                    } catch (Exception e) {
                        if (processor != null) {
                            String stackTraceString = Log.getStackTraceString(e);
                            int errorType = processor.getType();
                            processor.dispatch(new ErrorParam(stackTraceString, errorType));
                        }
                        warn("JSON parsing error: " + Log.getStackTraceString(e));
                        parsed = null;
                    }
                }
                jsonArray.add(prefixOid((JsonObject) parsed));
            }
            String jsonText = jsonArray.toString();

            // The body is built as JSON text, compressed with Snappy, encrypted with AES using the
            // config key, and Base64-encoded without line breaks; the result becomes the data
            // field.
            SnappyCodec.initSnappy(processor.getCbasConfig().getApplication());
            byte[] compress = SnappyCodec.compressString(jsonText);

            byte[] keyBytes = ConfigPrefs.INSTANCE.loadConfig(configName).getFourth();
            byte[] encrypt = AesCipher.INSTANCE.encrypt(compress, keyBytes);
            String data = Base64.encodeToString(encrypt, Base64.NO_WRAP); // 加密后，Base64处理

            String sessionId = sessionCache.getSessionId();
            String appId = sessionCache.getAppId();
            int reportTotal = sessionCache.getCount();
            String clickPieceTimestamp = sessionCache.getPrefix();
            long timestamp = System.currentTimeMillis();
            // clickPieceTimestamp carries the same session prefix that prefixOid adds to oid
            // values. timestamp is the time the request was built, not a record time.
            return GsonUtils.INSTANCE.toJson(new TrackInfoRequestModel(data, sessionId, appId, reportTotal, clickPieceTimestamp, timestamp), processor);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * 上传成功
     *
     * @param respText 服务器响应文本
     */
    public void onSuccess(int type, String respText) {
        // Resets the shared retry counter and raises the session report count, which the next
        // request sends as reportTotal. It then marks this type's records between startTime and
        // endTime.
        authConfigRetryCount = 0;
        info("TrackInfo upload successful");
        SessionCache sessionCache = processor.getCollector();
        int reportTotal = sessionCache.getCount();
        sessionCache.setCount(reportTotal + 1);
        DatabaseManager databaseManager = CbasInitializer.INSTANCE.getManager();
        if (databaseManager != null)
            databaseManager.updateRecord(startTime, endTime, type);
    }

    /**
     * 处理上传错误
     *
     * @param errorCode 错误码
     */
    public final void handleUploadError(int type, Integer errorCode) {
        // Does the same bookkeeping as onSuccess but leaves the retry counter unchanged; a null
        // code does nothing.
        if (errorCode != null) {
            warn("TrackInfo upload error " + errorCode);
            SessionCache sessionCache = processor.getCollector();
            int reportTotal = sessionCache.getCount();
            sessionCache.setCount(reportTotal + 1);
            DatabaseManager databaseManager = CbasInitializer.INSTANCE.getManager();
            if (databaseManager != null)
                databaseManager.updateRecord(startTime, endTime, type);
        }
    }

    /**
     * 处理日志点击参数的'oid'字段拼接
     *
     * @param infoJsonObject 日志点击参数json
     * @return 日志点击参数json
     */
    public final JsonObject prefixOid(JsonObject infoJsonObject) {
        // Only oid values that start with "_" get the session prefix, e.g. prefix "P" turns "_123"
        // into "P_123". Other values, a missing oid or a null object are returned unchanged.
        if (infoJsonObject != null && infoJsonObject.has("oid")) {
            JsonElement jsonElement = infoJsonObject.get("oid");
            String oid = jsonElement.getAsString();
            if (StringsKt.startsWith(oid, "_", false)) {
                infoJsonObject.addProperty("oid", processor.getCollector().getPrefix() + oid);
            }
        }

        return infoJsonObject;
    }

    /**
     * 上报错误
     *
     * @param type         参数类型
     * @param errorMessage 错误消息
     */
    public void reportError(int type, String errorMessage) {
        // Delegates to ReportTask.ErrorDispatch with this task as the source.
        ReportTask.ErrorDispatch.dispatchError(this, type, errorMessage);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original throwable is thrown as is. The return type exists only so callers can write
        // throw sneakyThrow(...).
        throw (T) thrown;
    }
}

/*
 * Fetches the tracking configuration from the server and stores it locally. process starts
 * requestConfig, which runs only while the processor reports paused. It builds a JSON body from
 * the session token and sign, sends it through RequestEncryptor to the track_config path, and
 * parses the reply as a BaseRespModel to branch on its code. On code 0, handleConfigResponse
 * parses the same text again as the full config model, saves the version, batch settings and
 * decoded key bytes to ConfigPrefs, and switches uploading on. Code 40002 is capped by the
 * retryCount field, which persists across calls; retryable failures are capped by a per-call
 * counter.
 */
package app.report;

import android.util.Base64;
import android.util.Log;

import app.renratia.processor.HxCbasProcessor;
import app.lifecycle2.ResultCodes;
import app.lifecycle2.SessionCache;
import app.renratia.log.CbasLog;
import app.network.RequestEncryptor;
import app.track.param.BaseParam;
import app.track.param.ErrorParam;
import app.track.param.PageStartParam;

import com.google.gson.reflect.TypeToken;
import com.zenvivo.hxcbas.net.model.req.TrackConfigRequestModel;
import com.zenvivo.hxcbas.net.model.resp.BaseRespModel;
import com.zenvivo.hxcbas.net.model.resp.TrackConfigRespModel;

import sdkcore.ConfigPrefs;
import sdkcore.GsonUtils;

import java.lang.reflect.Type;

/**
 * 配置控制器，负责获取和处理配置信息。
 */
public final class ConfigController implements ReportTask{

    /**
     * Supplies the session cache, app config, pause and upload flags, and error dispatch.
     * isEnabled dereferences it without a check, so requestConfig needs it non-null.
     */
    public final HxCbasProcessor processor;
    // 记录令牌失效后的重试次数
    public int retryCount = 0;

    public ConfigController(HxCbasProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void process(BaseParam paramModel) {
        // Starts the per-call counter at 0. The retryCount field is separate and keeps its value
        // between calls.
        requestConfig(paramModel, 0);
    }

    public String getPath() {
        return "/spider/api/v1/report/track_config";
    }

    public String buildRequestText(BaseParam param) {
        try {
            SessionCache collector = processor.getCollector();
            // These are the token and sign that TokenController.handleTokenResponse stores in the
            // same SessionCache after a successful token reply.
            TrackConfigRequestModel requestModel = new TrackConfigRequestModel(collector.getToken(), collector.getSign());
            return GsonUtils.INSTANCE.toJson(requestModel, processor);
        } catch (Exception e) {
            // Null is returned and requestConfig sends nothing.
            onError(param.getType(), "Config getRequestText error" + Log.getStackTraceString(e));
            return null;
        }
    }

    /** 统一错误处理：记录日志并分发Processor错误参数。 */
    public void onError(int processId, String message) {
        // The shared dispatcher looks up the processor by processId through CbasProcessorManager
        // rather than using this.processor.
        ReportTask.ErrorDispatch.dispatchError(this, processId, message);
    }

    public void handleConfigResponse(int processId, String response) {
        // 从后台响应中，动态解析出埋点SDK采集节奏控制信息
        GsonUtils gsonUtils = GsonUtils.INSTANCE;
        Object parsed;
        // Every parse in these controllers locks the same GsonUtils singleton, so parses from
        // different controllers run one at a time.
        synchronized (gsonUtils) {
            try {
                Type type = new ConfigRespType().getType();
                // Malformed text throws and lands in the catch. A null or empty response makes
                // Gson return null, which skips the update below.
                parsed = gsonUtils.getGson().fromJson(response, type);
            } catch (Exception e) {
                if (processor != null) {
                    String stackTrace = Log.getStackTraceString(e);
                    // The error carries this processor's own id, not the processId argument.
                    processor.dispatch(new ErrorParam(stackTrace, processor.getProcessId()));
                }
                CbasLog.error("JSON parsing error: " + Log.getStackTraceString(e));
                parsed = null;
            }
        }
        TrackConfigRespModel config = (TrackConfigRespModel) parsed;
        // A null model or missing data leaves the prefs, the upload flag and the retryCount field
        // unchanged.
        TrackConfigRespModel.TrackConfigData data = config != null ? config.getData() : null;
        if (data != null) {
            CbasLog.info("ConfigController request successful and parameters parsed correctly");
            String cbasAppKey = processor.getCbasConfig().getAppKey();
            // A null ak value would throw inside decodeBase64Interleaved, and this method does not
            // catch it.
            byte[] publicKey = decodeBase64Interleaved(data.getAk());
            // Stored under the app key. TokenController later compares the first item loaded for
            // this key with the version in a token reply.
            ConfigPrefs.INSTANCE.saveConfig(cbasAppKey, data.getConfigVersion(),
                    data.getBatchSize(), data.getBufferS(), publicKey);
            // 后台配置拉取成功，开启上传功能
            processor.setUploading(true);
            CbasLog.info("ConfigController request successfully, configVersion" +
                    data.getConfigVersion());
            // Resetting the field lets later invalid-token replies dispatch PageStartParam up to
            // two more times.
            retryCount = 0;
        }
    }

    public boolean isEnabled(BaseParam param) {
        // Returns the paused flag, not an enabled flag. handleTokenResponse sets it to true once a
        // token reply is parsed.
        return processor.isPaused();
    }

    // 取出下标为偶数的字符拼成Base64文本，再以NO_WRAP解码
    public final byte[] decodeBase64Interleaved(String base64Text) {
        StringBuffer sb = new StringBuffer();
        // 只保留下标为偶数的字符
        for (int i = 0; i < base64Text.length(); i++) {
            char ch = base64Text.charAt(i);
            // Keeps only even indexes. For example, "aXbYcZ" keeps indexes 0, 2 and 4 and becomes
            // "abc". A 7-character input keeps 4 characters.
            if (i % 2 == 0) {
                sb.append(ch);
            }
        }
        // Base64.decode throws IllegalArgumentException if the kept characters are not valid
        // Base64.
        base64Text = sb.toString();
        // 将Base64文本解码为字节数组
        return Base64.decode(base64Text, Base64.NO_WRAP);
    }

    /** 配置接口请求方法，满足重试条件时重试，最多重试2次，其他状态码终止该次配置拉取任务。*/
    public final void requestConfig(BaseParam paramModel, int retryCount) {
        // Returns without logging while the processor is not paused.
        if (!isEnabled(paramModel)) {
            return;
        }
        // A null here means buildRequestText has already reported the failure through onError.
        String requestText = buildRequestText(paramModel);
        if (requestText != null) {
            CbasLog.info("The Config request retryCount is " + retryCount);
            int processorId = paramModel.getType();
            // The returned text is the server reply. shouldRetry treats the literal "request
            // exception" as a failed request.
            String responseModel = RequestEncryptor.INSTANCE
                    .encode(processorId, requestText, getPath());
            GsonUtils gsonUtils = GsonUtils.INSTANCE;
            Object parsed;
            synchronized (gsonUtils) {
                try {
                    Type type = new ConfigBaseRespType().getType();
                    // Only the common code fields are read here. The full config is parsed later
                    // from this same text.
                    parsed = gsonUtils.getGson().fromJson(responseModel, type);
                } catch (Exception e) {
                    if (processor != null) {
                        String stackTrace = Log.getStackTraceString(e);
                        processor.dispatch(new ErrorParam(stackTrace, processor.getProcessId()));
                    }
                    CbasLog.error("JSON parsing error: " + Log.getStackTraceString(e));
                    parsed = null;
                }
            }
            BaseRespModel baseRespModel = (BaseRespModel) parsed;
            Integer code = baseRespModel != null ? baseRespModel.getCode() : null;
            // Uses the field, not the parameter. With the field at 0, PageStartParam is dispatched
            // and the field becomes 1. At 1 it is dispatched again and the field becomes 2. At 2
            // the code is only logged. Every 40002 reply returns without retrying.
            if (code != null && code == 40002) {
                CbasLog.error("The Config request token is invalid, " +
                        "retryCount = " + this.retryCount);
                if (this.retryCount < 2) {
                    processor.dispatch(new PageStartParam(processorId));
                    ++this.retryCount;
                }
                return;
            }
            // These codes end the attempt with a log entry only, with no retry and no onError.
            if (code != null && code == 40006) {
                CbasLog.error("The Config request param error");
                return;
            } else if (code != null && code == -100) {
                CbasLog.error("The Config request has entered the circuit breaker mode");
                return;
            } else if (code != null && code == -200) {
                CbasLog.error("The Config request networkConnect is error");
                return;
            } else if (code != null && code == 0) {
                // 后台接口拉取成功，处理相关信息。
                handleConfigResponse(processorId, responseModel);
                return;
            }
            // Reached for a null model, a null code or any code not handled above. Counter 0
            // recurses with 1, then 2. At 2 it only logs, so one call makes at most three
            // requests.
            if (shouldRetry(responseModel, baseRespModel)) {
                if (retryCount < 2) {
                    requestConfig(paramModel, retryCount + 1);
                } else {
                    CbasLog.error("Maximum retry count reached");
                }
            } else {
                // The code is appended to the message as text, and it appears as "null" if the
                // parsed model had no code.
                onError(paramModel.getType(), "The Config request unknown error" +
                        (baseRespModel != null ? baseRespModel.getCode() : null));
            }
        }
    }

    /**
     * 是否重试（请求异常、响应无法解析或状态码在重试列表中时重试）。
     *
     * @param responseModel 响应文本
     * @param baseRespModel 解析到的 [BaseRespModel]
     */
    public final boolean shouldRetry(String responseModel, BaseRespModel baseRespModel) {
        // A transport failure or an unparsable reply always counts as retryable.
        if ("request exception".equals(responseModel) || baseRespModel == null) {
            return true;
        } else {
            // Otherwise a reply is retried only when its code is in ResultCodes.getPrimaryCodes().
            return ResultCodes.getPrimaryCodes().contains(baseRespModel.getCode());
        }
    }

    /**
     * Named TypeToken subclasses capture the generic model type that Gson needs for fromJson.
     */
    public static final class ConfigRespType extends TypeToken<TrackConfigRespModel> {}
    public static final class ConfigBaseRespType extends TypeToken<BaseRespModel> {}
}

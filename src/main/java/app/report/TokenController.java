/*
 * Requests an access token and decides whether a config fetch must follow. requestToken builds a
 * body from the app key, version name, hardware id and OS release, and sends it through
 * RequestEncryptor to the access_token path. It then branches on the code parsed from the reply.
 * On code 0, handleTokenResponse stores the token, sign and produce id in the SessionCache and
 * sets the paused flag that ConfigController.isEnabled returns. It then dispatches an
 * ImpressionParam if the stored config version differs, or switches uploading on if it matches.
 * Retryable failures recurse with a counter capped at 2.
 */
package app.report;

import android.os.Build;
import android.util.Log;

import app.renratia.processor.HxCbasProcessor;
import app.config.AppConfig2;
import app.deviceinfo.DeviceInfoProvider;
import app.lifecycle2.ResultCodes;
import app.lifecycle2.SessionCache;
import app.renratia.log.CbasLog;
import app.network.RequestEncryptor;
import app.track.param.BaseParam;
import app.track.param.ErrorParam;
import app.track.param.ImpressionParam;

import com.google.gson.reflect.TypeToken;
import com.zenvivo.hxcbas.net.model.req.AccessTokenRequestModel;
import com.zenvivo.hxcbas.net.model.resp.AccessTokenRespModel;
import com.zenvivo.hxcbas.net.model.resp.BaseRespModel;

import sdkcore.AppUtils;
import sdkcore.ConfigPrefs;
import sdkcore.GsonUtils;

import java.lang.reflect.Type;
import java.util.Objects;

/**
 * 令牌控制器，负责获取和处理访问令牌。
 */
public final class TokenController implements ReportTask{
    /**
     * Supplies the app config, the session cache and the pause and upload flags.
     * handleTokenResponse dereferences it outside any null check.
     */
    public final HxCbasProcessor processor;

    public TokenController(HxCbasProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void process(BaseParam paramModel) {
        // Retries are counted only through the parameter, so each call to process gets a fresh
        // allowance.
        requestToken(paramModel, 0);
    }

    public String getPath() {
        return "/spider/api/v1/access_token";
    }

    public String buildRequestText(BaseParam param) {
        try {
            AppConfig2 appConfig = processor.getCbasConfig();
            String udid = DeviceInfoProvider.getInstance()
                    .getHardwareUniqueId(appConfig.getApplication());
            String appKey = appConfig.getAppKey();
            // Any exception in these lookups lands in the catch, which reports through onError and
            // returns null.
            String apkVersion = AppUtils.INSTANCE.getVersionName(appConfig.getApplication());
            String osVersion = Build.VERSION.RELEASE;
            AccessTokenRequestModel tokenRequestModel = new AccessTokenRequestModel(
                    appKey, apkVersion, udid, osVersion);
            return GsonUtils.INSTANCE.toJson(tokenRequestModel, processor);
        } catch (Exception e) {
            // The null return makes requestToken send nothing.
            onError(param.getType(), "Token getRequestText error" + Log.getStackTraceString(e));
            return null;
        }
    }

    /** 统一错误处理：记录日志并分发Processor错误参数。 */
    public void onError(int processId, String message) {
        ReportTask.ErrorDispatch.dispatchError(this, processId, message);
    }

    public void handleTokenResponse(int processId, String response) {
        // 解析令牌接口的响应
        GsonUtils gsonUtils = GsonUtils.INSTANCE;
        Object parsed;
        // Locks the same GsonUtils singleton as the other controllers, so their parses do not
        // overlap.
        synchronized (gsonUtils) {
            try {
                Type type = new TokenRespType().getType();
                parsed = gsonUtils.getGson().fromJson(response, type);
            } catch (Exception e) {
                if (processor != null) {
                    String stackTrace = Log.getStackTraceString(e);
                    processor.dispatch(new ErrorParam(stackTrace, processor.getProcessId()));
                }
                CbasLog.error("JSON parsing error: " + Log.getStackTraceString(e));
                parsed = null;
            }
        }
        AccessTokenRespModel config = (AccessTokenRespModel) parsed;
        // The app key is read even when the parse failed.
        String cbasAppKey = processor.getCbasConfig().getAppKey();
        AccessTokenRespModel.AccessTokenData data = config != null ? config.getData() : null;
        if (data != null) {
            // Setting paused to true is what lets ConfigController.requestConfig proceed, since
            // its isEnabled returns this flag.
            processor.setPaused(true);
            CbasLog.info("TokenController request successful and parameters parsed correctly");
            SessionCache collector = processor.getCollector();
            // The token and sign stored here are the values ConfigController.buildRequestText
            // sends.
            collector.setToken(data.getToken());
            collector.setSign(data.getSign());
            collector.setProduceId(data.getProduceId());
            // 比较本地保存的配置版本与后台返回的配置版本
            String versionBeforeRequest = ConfigPrefs.INSTANCE
                    .loadConfig(cbasAppKey).getFirst();
            // Objects.equals treats two nulls as equal, so a null stored version and a null
            // returned version count as a match and go to the upload branch.
            if (!Objects.equals(versionBeforeRequest, data.getConfigVersion())) {
                CbasLog.info("Configuration version is inconsistent with the local version" + data.getConfigVersion());
                // On a version mismatch the uploading flag is not changed here. ConfigController
                // sets it after it saves a new config.
                processor.dispatch(new ImpressionParam(processId));
            } else {
                CbasLog.info("Configuration version match the local version" + data.getConfigVersion());
                // 令牌、配置有效，开启上传功能。
                processor.setUploading(true);
            }
        }
    }

    /** 令牌接口请求方法，满足重试条件时重试，最多重试2次，其他状态码终止该次请求。*/
    public final void requestToken(BaseParam paramModel, int retryCount) {
        // Logs the attempt number before the body is built, so the log entry appears even when
        // building fails.
        CbasLog.info("The Token request retryCount is " + retryCount);
        String requestText = buildRequestText(paramModel);
        // A null body means onError has already reported the failure, and nothing is sent.
        if (requestText != null) {
            String responseModel = RequestEncryptor.INSTANCE
                    .encode(paramModel.getType(), requestText, getPath());
            GsonUtils gsonUtils = GsonUtils.INSTANCE;
            Object parsed;
            synchronized (gsonUtils) {
                try {
                    Type type = new TokenBaseRespType().getType();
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
            // Codes 40001, 40006, -100 and -200 end the attempt with a log entry only. Unlike
            // ConfigController, no token-refresh branch exists here.
            if (code != null && code == 40001) {
                CbasLog.error("The Token request appKey error");
                return;
            } else if (code != null && code == 40006) {
                CbasLog.error("The Token request data error");
                return;
            } else if (code != null && code == -100) {
                CbasLog.error("The Token request has entered the circuit breaker mode");
                return;
            } else if (code != null && code == -200) {
                CbasLog.error("The Token request networkConnect is error");
                return;
            } else if (code != null && code == 0) {
                // Only code 0 leads to handleTokenResponse, which parses the same reply text again
                // as the full token model.
                CbasLog.info("The Token request successful ");
                // 后台接口拉取成功，处理相关信息。
                handleTokenResponse(paramModel.getType(), responseModel);
                return;
            }
            // Reached for a null model, a null code or any other code. Counter 0 recurses with 1,
            // then 2. At 2 it logs, so there are at most three requests per call.
            if (shouldRetry(responseModel, baseRespModel)) {
                if (retryCount < 2) {
                    requestToken(paramModel, retryCount + 1);
                } else {
                    CbasLog.error("Maximum retry count reached");
                }
            } else {
                // Non-retryable codes are reported through the shared dispatcher by the param
                // type's processor id.
                onError(paramModel.getType(), "The Token request unknown error" +
                        (baseRespModel != null ? baseRespModel.getCode() : null));
            }
        }
    }

    /**
     * 是否重试（请求异常、响应无法解析或状态码在重试列表中时重试，其他失败不重试）。
     *
     * @param responseModel 响应文本
     * @param baseRespModel 解析到的 [BaseRespModel]
     */
    public final boolean shouldRetry(String responseModel, BaseRespModel baseRespModel) {
        // The literal "request exception" reply or an unparsable reply is always retried.
        // Otherwise a reply is retried only when its code is in ResultCodes.getPrimaryCodes().
        if ("request exception".equals(responseModel) || baseRespModel == null) {
            return true;
        } else {
            return ResultCodes.getPrimaryCodes().contains(baseRespModel.getCode());
        }
    }

    /**
     * Named TypeToken subclasses capture the model types that Gson needs for fromJson.
     */
    public static final class TokenRespType extends TypeToken<AccessTokenRespModel> {}
    public static final class TokenBaseRespType extends TypeToken<BaseRespModel> {}
}

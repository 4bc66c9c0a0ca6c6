/*
 * Sends an error message to the message path on the server. buildRequestText casts the param to
 * ErrorParam and builds a body from the hardware id, app key, session sign and message. process
 * sends that body through RequestEncryptor and parses the reply as a BaseRespModel. A success
 * calls the empty onResponse, and a failed request is only logged, with no retry.
 */
package app.report;

import android.util.Log;

import app.renratia.processor.HxCbasProcessor;
import app.deviceinfo.DeviceInfoProvider;
import app.renratia.log.CbasLog;
import app.network.RequestEncryptor;
import app.track.param.BaseParam;
import app.track.param.ErrorParam;

import com.google.gson.reflect.TypeToken;
import com.zenvivo.hxcbas.net.model.req.ErrorRequestModel;
import com.zenvivo.hxcbas.net.model.resp.BaseRespModel;

import sdkcore.GsonUtils;

import java.lang.reflect.Type;

/**
 * 错误控制器，负责处理错误并上报错误信息到后台服务器。
 */
public final class ErrorController implements ReportTask {
    public final HxCbasProcessor processor;

    public ErrorController(HxCbasProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void process(BaseParam param) {
        // Any exception in the send or parse path is caught here and logged by its message. A null
        // message logs nothing.
        try {
            String requestText = buildRequestText(param);
            // Null means the cast or a config or session lookup failed, and buildRequestText has
            // already logged it.
            if (requestText == null) {
                return;
            }
            int processorId = param.getType();
            String responseModel = RequestEncryptor.INSTANCE
                    .encode(processorId, requestText, getPath());
            GsonUtils gsonUtils = GsonUtils.INSTANCE;
            Object parsed;
            synchronized (gsonUtils) {
                try {
                    Type type = new ErrorBaseRespType().getType();
                    parsed = gsonUtils.getGson().fromJson(responseModel, type);
                } catch (Exception e) {
                    if (processor != null) {
                        String stackTrace = Log.getStackTraceString(e);
                        // A parse failure is dispatched as a new ErrorParam with the processor's
                        // own id.
                        processor.dispatch(new ErrorParam(stackTrace, processor.getProcessId()));
                    }
                    CbasLog.error("JSON parsing error: " + Log.getStackTraceString(e));
                    parsed = null;
                }
            }
            BaseRespModel baseRespModel = (BaseRespModel) parsed;
            // A null reply, unparsable text or an unsuccessful model all take the logging branch.
            boolean isSuccess = baseRespModel != null && baseRespModel.isSuccess();
            if (isSuccess) {
                onResponse(processorId, responseModel);
            } else {
                CbasLog.error("Exception interface request error");
            }
        } catch (Exception e) {
            String message = e.getMessage();
            if (message != null) {
                CbasLog.error(message);
            }
        }
    }

    public void onResponse(int processorId, String responseModel) {
        // 错误没有后续处理
    }

    public String getPath() {
        return "/spider/api/v1/report/message";
    }

    public String buildRequestText(BaseParam param) {
        try {
            // A param that is not an ErrorParam throws ClassCastException here, which is caught
            // below and gives null.
            ErrorParam errorParam = (ErrorParam) param;
            String appAccessKey = processor.getCbasConfig().getAppKey();
            String sign = processor.getCollector().getSign();
            String udid = DeviceInfoProvider.getInstance()
                    .getHardwareUniqueId(processor.getCbasConfig().getApplication());
            ErrorRequestModel errorRequestModel = new ErrorRequestModel(
                    udid, appAccessKey, sign,
                    errorParam.getMessage());
            // Passes null as the second argument, whereas the other controllers pass their
            // processor.
            return GsonUtils.INSTANCE.toJson(errorRequestModel, null);
        } catch (Exception e) {
            CbasLog.error("ErrorController " + e.getMessage());
            return null;
        }
    }

    public static final class ErrorBaseRespType extends TypeToken<BaseRespModel> {}
}

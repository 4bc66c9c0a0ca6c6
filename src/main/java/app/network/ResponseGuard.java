/*
 * Wraps a caller-supplied request in a circuit breaker whose state is static and so shared by
 * every caller. fetch returns a serialized error model while the breaker is open or the network is
 * down. Otherwise it runs the request, parses the text as a BaseRespModel, and either clears the
 * failure count or calls recordFailure. recordFailure opens the breaker by stamping openedAt once
 * failures reach three, and isCircuitOpen keeps it open for 60,000 ms after that stamp.
 */
package app.network;

import android.app.Application;
import android.util.Log;

import app.renratia.log.CbasLog;

import com.zenvivo.hxcbas.net.model.resp.BaseRespModel;

import sdkcore.AppUtils;
import sdkcore.GsonUtils;
import com.zenvivo.oversea.recorder.util.NetworkUtils;

import java.lang.reflect.Type;
import java.util.Objects;

import kotlin.jvm.functions.Function0;

public final class ResponseGuard {
    public static final ResponseGuard INSTANCE = new ResponseGuard();

    private static final int failureThreshold = 3;
    private static final int timeoutDuration = 60_000;

    /**
     * One model is reused for every early error reply, so setting its code and serializing it must
     * happen inside the same class lock.
     */
    public static BaseRespModel resp = new BaseRespModel();
    public static int failureCount = 0;
    public static long openedAt = 0;

    /**
     * 带熔断功能的响应获取器，当连续错误次数 >= failureThreshold 时打开熔断器，
     * 打开后 timeoutDuration 毫秒内直接返回带错误码的json
     * .
     * 请求前会先判断熔断器和网络连接，如果返回了对应的json就不会进行下一步
     *
     * @param request 请求的实现
     */
    public String fetch(Function0<String> request) {
        //请求前需要进行的一些判断
        //如果熔断器打开就返回错误json
        if (isCircuitOpen()) {
            CbasLog.debug("Circuit open time " + openedAt);
            synchronized (ResponseGuard.class) {
                resp.setCode(-100);
                return Objects.requireNonNullElse(GsonUtils.INSTANCE.toJson(resp, null), "");
            }
        }

        // 网络连接判定
        final Application application = AppUtils.INSTANCE.getApplication();
        if (application != null && !NetworkUtils.INSTANCE.isNetworkAvailable(application)) {
            synchronized (ResponseGuard.class) {
                resp.setCode(-200);
                return Objects.requireNonNullElse(GsonUtils.INSTANCE.toJson(resp, null), "");
            }
        }

        final String response = request.invoke();
        BaseRespModel respModel = null;

        // 解析 json 为 BaseRespModel
        synchronized (GsonUtils.INSTANCE) {
            try {
                Type responseType = new ResponseType().getType();
                respModel = GsonUtils.INSTANCE.getGson().fromJson(response, responseType);
            } catch (Exception e) {
                CbasLog.debug("JSON parsing error: " + Log.getStackTraceString(e));
            }
        }

        // Success needs a response other than the literal "request exception", text that parses,
        // and a code other than 70000; unparseable text counts as a failure.
        if (!"request exception".equals(response)
                && respModel != null
                && respModel.getCode() != 70000) {
            synchronized (ResponseGuard.class) {
                failureCount = 0;
            }
        } else {
            recordFailure();
        }

        return response;
    }

    /**
     * 判断熔断器是否打开
     *
     * @return 熔断器打开则返回 true
     */
    public boolean isCircuitOpen() {
        final long now = System.currentTimeMillis();
        synchronized (ResponseGuard.class) {
            // openedAt is never reset, so with openedAt = t a call at t+59,999 ms is open and one
            // at t+60,000 is closed, yet failureCount stays at three or more and the next failure
            // reopens it.
            return openedAt > 0 && (now - openedAt) < timeoutDuration;
        }
    }

    /**
     * 记录错误
     */
    public void recordFailure() {
        synchronized (ResponseGuard.class) {
            failureCount++;
            if (failureCount >= failureThreshold) {
                openedAt = System.currentTimeMillis();
            }
        }
    }
}

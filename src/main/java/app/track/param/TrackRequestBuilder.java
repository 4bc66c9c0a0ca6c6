/*
 * Turns tracking parameter models into request models. buildRequest looks up the processor for the
 * param's type and refreshes the static deviceId from its application. It then sends event params
 * to buildTrackRequest and data params to buildDataRequest. Event requests combine the session,
 * prefixed oids, action code, app version, device and OS data, and the processor id.
 */
package app.track.param;

import android.os.Build;

import com.zenvivo.hxcbas.net.model.req.DawnInfoDetailModel;
import com.zenvivo.hxcbas.net.model.req.TrackInfoDetailModel;

import app.renratia.CbasProcessorManager;
import app.config.AppConfig2;
import app.deviceinfo.DeviceInfoProvider;
import app.lifecycle2.SessionCache;
import kotlin.jvm.internal.Intrinsics;
import sdkcore.AppUtils;

/**
 * 用于构建打点或数据上报的请求参数模型
 */
public final class TrackRequestBuilder {
    public static final TrackRequestBuilder instance = new TrackRequestBuilder();

    public static String deviceId = "";

    /**
     * Returns "" for an empty input. Otherwise it prefixes the session prefix and an underscore
     * only when isPersistent is set: "home" with prefix "s1" gives "s1_home" if persistent and
     * "home" if not.
     */
    public final String withPrefix(String str, SessionCache cache, boolean isPersistent) {
        String str2 = "";
        if (!Intrinsics.areEqual(str, "")) {
            if (isPersistent) {
                str = cache.getPrefix() + "_" + str;
            }
            str2 = str;
        }
        return str2;
    }

    public final Object buildRequest(BaseParam paramModel, SessionCache sessionCache, int i) {
        Intrinsics.checkNotNullParameter(paramModel, "paramModel");
        Intrinsics.checkNotNullParameter(sessionCache, "cache");
        AppConfig2 config = CbasProcessorManager.INSTANCE.getProcessor(paramModel.getType()).getCbasConfig();
        String hardwareUniqueId = DeviceInfoProvider.getInstance().getHardwareUniqueId(config.getApplication());
        Intrinsics.checkNotNullExpressionValue(hardwareUniqueId, "AppInfoProvider.getInsta\u2026mUDID(config.application)");
        // The static deviceId is rewritten on every call, and buildTrackRequest reads it from
        // there, so that build must follow this assignment.
        deviceId = hardwareUniqueId;
        if (paramModel instanceof EventParam) {
            return buildTrackRequest((EventParam) paramModel, sessionCache, config, i);
        }
        if (paramModel instanceof DataParam) {
            return buildDataRequest((DataParam) paramModel);
        }
        // Any other subclass, such as ErrorParam or the page params, ends here.
        throw new IllegalArgumentException("Invalid paramModel type");
    }

    public final DawnInfoDetailModel buildDataRequest(DataParam paramModel) {
        return new DawnInfoDetailModel(paramModel.getPayload(), paramModel.getParams());
    }

    public final TrackInfoDetailModel buildTrackRequest(EventParam paramModel, SessionCache cache, AppConfig2 config, int i) {
        String sessionId = cache.getSessionId();
        long timestamp = paramModel.getTimestamp();
        String oid = withPrefix(paramModel.getOid(), cache, paramModel.isPersistent());
        int code = paramModel.getAction().getCode();
        String versionName = AppUtils.INSTANCE.getVersionName(config.getApplication());
        String str = deviceId;
        String RELEASE = Build.VERSION.RELEASE;
        Intrinsics.checkNotNullExpressionValue(RELEASE, "Build.VERSION.RELEASE");
        // appVersion is passed before appId, each prefixed like the oid. They are followed by the
        // processor id for the param's type and the caller's i.
        return new TrackInfoDetailModel(sessionId, timestamp, oid, code, versionName, str, "android", RELEASE, "1.2.1", paramModel.getLogMap(), withPrefix(paramModel.getAppVersion(), cache, paramModel.isPersistent()), withPrefix(paramModel.getAppId(), cache, paramModel.isPersistent()), CbasProcessorManager.INSTANCE.getProcessor(paramModel.getType()).getProcessId(), i);
    }
}

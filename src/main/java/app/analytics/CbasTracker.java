/*
 * Wraps HxCbasAgentProvider. initCbas configures and initializes the agent, storing the returned
 * app id in the static cbasAppId. Every track method funnels into doEvent, which wraps that id,
 * the object id, the interaction type and a parameter map in an EventModel and passes it to the
 * provider. initCbas must run before tracking, otherwise events carry the int default 0 as app id.
 * Events without extra data share the mutable commonParams map.
 */
package app.analytics;

import android.app.Application;

import com.zenvivo.event_capture_api.provider.HxCbasAgentProvider;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.ServerManager;

import app.callback.CbasCallback;
import app.config.AppConfig2;
import event.EventModel;
import app.lifecycle.ActivityTracker;
import app.tracking.InteractionType;
import app.tracking.LogOutputMode;
import com.zenvivo.oversea.recorder.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

import kotlin.TuplesKt;

public final class CbasTracker {
    public static final CbasTracker instance;
    public static int cbasAppId;
    /**
     * Insertion-ordered and empty unless other code fills it; its current content is sent with
     * click, show, slide and start events.
     */
    public static final Map<String, Object> commonParams;

    public static final class Listener implements CbasCallback {}

    static {
        instance = new CbasTracker();
        commonParams = new LinkedHashMap<>();
    }

    public static /* synthetic */ void trackDisplayDefault(CbasTracker cbasTracker, String str, Long l, int i, Object obj) {
        if ((i & 2) != 0) {
            l = null;
        }
        cbasTracker.trackDisplay(str, l);
    }

    public final void doEvent(InteractionType interactionType, String oid, Map<String, Object> logmap) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CbasManager doEvent action=");
        stringBuilder.append(interactionType);
        stringBuilder.append(",oid=");
        stringBuilder.append(oid);
        stringBuilder.append(",logmap=");
        stringBuilder.append(logmap);
        LogUtils.d(stringBuilder.toString());
        // The action is logged first, so an empty or null oid still appears in the debug log but
        // produces no event.
        if (StringUtils.isEmpty(oid)) {
            return;
        }
        EventModel eventInfo = new EventModel(cbasAppId, oid, interactionType, logmap, false);

        HxCbasAgentProvider.INSTANCE.doEvent(eventInfo);
    }

    public final int getAppId() {
        return cbasAppId;
    }

    public final void initCbas(String userId) {
        LogUtils.d("initHxCbas userId=" + userId);
        AppConfig2.Builder builder = new AppConfig2.Builder(null, null, null, null, null, 31, null);
        Application app = ActivityTracker.getApplication();
        AppConfig2 config = builder.setApplication(app)
                .setBaseUrl(ServerManager.getInstance().getAddress(ServerManager.ADDRESS_CBAS))
                .setDebugMode(LogOutputMode.OFF)
                .setAppKey("YOUR_APP_KEY")
                .setCbasCallback(new Listener())
                .build();
        HxCbasAgentProvider provider = HxCbasAgentProvider.INSTANCE;
        // The id returned here is kept for every later doEvent call and for setUserId just below.
        cbasAppId = provider.init(config);
        LogUtils.d(config.toString());
        provider.setUserId(cbasAppId, userId);
    }

    public final void trackClick(String oid) {
        doEvent(InteractionType.CLICK, oid, commonParams);
    }

    public final void trackClickWithParam(String oid, String key, String value) {
        // Builds a single-entry map, so clicks with a parameter do not include commonParams.
        Map params = MapsKt.mapOf(TuplesKt.to(key, value));
        doEvent(InteractionType.CLICK, oid, params);
    }

    public final void trackDisplay(String oid, Long displayTime) {
        Map<String, Object> infos = new LinkedHashMap<>();
        // displayTime is in milliseconds and is reported as whole seconds: 2500 gives "2".
        // Anything under 1000 rounds to 0 and leaves the map empty, though the display event is
        // still sent.
        if (displayTime != null && (((int) (displayTime.longValue() / 1000)) != 0)) {
            infos.put("time", String.valueOf(displayTime.longValue() / 1000));
        }
        doEvent(InteractionType.DIS, oid, infos);
    }

    public final void trackShow(String oid) {
        doEvent(InteractionType.SHOW, oid, commonParams);
    }

    public final void trackSlide(String oid) {
        doEvent(InteractionType.SLIDE, oid, commonParams);
    }

    public final void trackStart(String oid) {
        LogUtils.d("startEvent oid=" + oid);
        doEvent(InteractionType.START, oid, commonParams);
    }

    public final void trackStay(String oid, long displayTime) {
        // Unlike trackDisplay, a stay under one second sends nothing; 65000 ms is reported as
        // stayLen "65".
        if (((int) (displayTime / 1000)) == 0) {
            return;
        }
        Map params = MapsKt.mapOf(TuplesKt.to("stayLen", String.valueOf(displayTime / 1000)));
        doEvent(InteractionType.STAY, oid, params);
    }
}

/*
 * Describes one tracked interaction: its oid, interaction type, log map and persistence flag.
 * Construction copies RouteHistory's previous and current oids into appId and appVersion, then
 * passes the new oid and action to RouteHistory.updateOid. TrackRequestBuilder later prefixes
 * those values for persistent events.
 */
package app.track.param;

import app.renratia.RouteHistory;
import app.tracking.InteractionType;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 打点上报的操作事件Model
 */
public final class EventParam extends BaseParam {
    public InteractionType action;
    public boolean persistent;
    public Map<String, Object> logMap;
    public final String appId;
    public final String appVersion;
    public String oid;

    public EventParam(int type, String oid, InteractionType interactionType, Map<String, Object> logMap, boolean persistent) {
        super(type);
        Intrinsics.checkNotNullParameter(oid, "oid");
        Intrinsics.checkNotNullParameter(interactionType, "action");
        Intrinsics.checkNotNullParameter(logMap, "logMap");
        // These defaults are replaced below by the arguments, which the null checks above have
        // already validated.
        this.oid = "";
        this.action = InteractionType.CLICK;
        this.logMap = new LinkedHashMap();
        RouteHistory routeHistory = RouteHistory.INSTANCE;
        // Both RouteHistory values are read before updateOid runs, so they come from the state
        // before this event's update.
        this.appId = routeHistory.getPreviousOid();
        this.appVersion = routeHistory.getCurrentOid();
        this.oid = oid;
        this.action = interactionType;
        this.logMap = logMap;
        this.persistent = persistent;
        routeHistory.updateOid(oid, interactionType);
    }

    @Override
    public int getKind() {
        return 3;
    }

    public final InteractionType getAction() {
        return this.action;
    }

    public final boolean isPersistent() {
        return this.persistent;
    }

    public final String getAppId() {
        return this.appId;
    }

    public final String getAppVersion() {
        return this.appVersion;
    }

    public final Map<String, Object> getLogMap() {
        return this.logMap;
    }

    public final String getOid() {
        return this.oid;
    }
}

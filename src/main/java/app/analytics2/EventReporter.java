package app.analytics2;

import java.util.LinkedHashMap;
import java.util.Map;

import app.analytics.CbasTracker;
import app.renratia.CbasInitializer;
import app.renratia.CbasProcessorManager;
import app.tracking.InteractionType;
import logging.AppLog;

/**
 * Hands the app's bury-point logs (BuryPointTracker) to the analytics SDK: each log becomes an
 * event named by its action_name, with the log's parameters and its action fields (target, page)
 * as the event's parameters. The SDK stores them with its other events; flushEvents asks it to
 * upload what it holds now. Logs made before the SDK runs (CbasTracker.initCbas, after the privacy
 * popup) are dropped, as they were before the SDK had them.
 */
public class EventReporter {

    public static void reportEvent(AppLog log) {
        send(InteractionType.CLICK, log);
    }

    /** Its one caller, BuryPointTracker.trackPage, reports a page shown. */
    public static void reportPageShown(AppLog log) {
        send(InteractionType.SHOW, log);
    }

    public static void flushEvents() {
        CbasInitializer.INSTANCE.stopAllProcessors();
    }

    private static void send(InteractionType type, AppLog log) {
        if (CbasProcessorManager.INSTANCE.getProcessMap().get(CbasTracker.instance.getAppId()) == null) {
            return;
        }
        Map<String, Object> params = new LinkedHashMap<>(log.getParams());
        Map<String, String> action = log.getActionLog().getParams();
        for (Map.Entry<String, String> entry : action.entrySet()) {
            if (!"action_name".equals(entry.getKey())) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        CbasTracker.instance.doEvent(type, action.get("action_name"), params);
    }
}

/*
 * Sends analytics records through EventReporter. Each tracking method logs its inputs under the
 * idy_bury_point tag, builds an AppLog, fills its action log, and hands it to reportEvent or
 * reportPageShown. One shared instance is created in the static initializer, and flush asks
 * EventReporter to send whatever it is holding.
 */
package app.analytics;

import android.text.TextUtils;

import com.zenvivo.oversea.recorder.util.Log;

import java.util.HashMap;
import java.util.Map;

import app.analytics2.EventReporter;
import com.zenvivo.oversea.recorder.util.StringUtils;
import logging.AppLog;

public final class BuryPointTracker {
    public static final BuryPointTracker instance;

    static {
        instance = new BuryPointTracker();
    }

    /**
     * Default-argument bridge where bit 2 of the mask replaces toPageId with an empty string and
     * bit 4 replaces tagId, so mask 6 calls trackPageEvent(eventId, "", ""); the last argument is
     * ignored.
     */
    public static /* synthetic */ void trackPageEventDefault(BuryPointTracker buryPointTracker, String str, String str2, String str3, int i, Object obj) {
        if ((i & 2) != 0) {
            str2 = "";
        }
        if ((i & 4) != 0) {
            str3 = "";
        }
        buryPointTracker.trackPageEvent(str, str2, str3);
    }

    public final void flush() {
        EventReporter.flushEvents();
    }

    public final void trackEvent(String eventId) {
        // A null or empty id is dropped before anything is logged or reported.
        if (StringUtils.isEmpty(eventId)) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("eventId = ");
        stringBuilder.append(eventId);
        Log.i("idy_bury_point", stringBuilder.toString());
        AppLog appLog = new AppLog(5);
        appLog.getActionLog().setActionName(eventId);
        EventReporter.reportEvent(appLog);
    }

    public final void trackEventWithParams(String eventId, String tagId, HashMap<String, String> params) {
        if (StringUtils.isEmpty(eventId)) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("eventId = ");
        stringBuilder.append(eventId);
        stringBuilder.append(", tagId = ");
        stringBuilder.append(tagId);
        stringBuilder.append(", params = ");
        stringBuilder.append(params);
        Log.i("idy_bury_point", stringBuilder.toString());
        AppLog appLog = new AppLog(5);
        // params must not be null, because the entry loop would throw after the log line has
        // already been written; each pair is copied into the record.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            appLog.putParam(entry.getKey(), entry.getValue());
        }
        appLog.getActionLog().setActionName(eventId);
        // The target id is set only when non-empty, unlike trackPageEvent, which sets both fields
        // unconditionally and has no empty-id guard.
        if (!TextUtils.isEmpty(tagId)) {
            appLog.getActionLog().setTargetId(tagId);
        }
        EventReporter.reportEvent(appLog);
    }

    public final void trackPage(String pageId) {
        Log.i("idy_bury_point", "pageId = " + pageId);
        AppLog appLog = new AppLog(4);
        appLog.getActionLog().setActionName(pageId);
        EventReporter.reportPageShown(appLog);
    }

    public final void trackPageEvent(String eventId, String toPageId, String tagId) {
        AppLog appLog = new AppLog(5);
        appLog.getActionLog().setActionName(eventId);
        appLog.getActionLog().setToPage(toPageId);
        appLog.getActionLog().setTargetId(tagId);
        EventReporter.reportEvent(appLog);
    }
}

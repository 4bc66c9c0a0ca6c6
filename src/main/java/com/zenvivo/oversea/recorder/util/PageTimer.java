/*
 * Measures a page's stay between start and stop and reports it to the tracker.
 */
package com.zenvivo.oversea.recorder.util;

import android.os.SystemClock;

import app.analytics.CbasTracker;

public final class PageTimer {
    private final String pageName;
    private long startTime;

    public PageTimer(String pageName) {
        this.pageName = pageName;
    }

    public final void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public final void stop() {
        // Without a prior start, startTime is 0, so this reports the time since boot.
        long stayTime = SystemClock.elapsedRealtime() - startTime;
        CbasTracker.instance.trackStay(pageName, stayTime);
    }
}

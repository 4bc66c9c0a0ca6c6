package com.zenvivo.oversea.recorder.util;

import android.os.SystemClock;

import app.analytics.CbasTracker;

/**
 * 页面展示打点计时器。例：
 * <pre>
 * {@code
 * lateinit var timer: DisPageTimer
 * fun onStart() {
 *     timer = DisPageTimer("")
 *     timer.start()
 * }
 *
 * fun onStop() {
 *     timer.stop()
 * }}
 * </pre>
 *
 * @property pageName 页面名称
 */
public final class DisPageTimer {

    /**
     * elapsedRealtime is monotonic and counts deep sleep, so wall-clock changes do not affect it.
     */
    private long startTime;

    private final String pageName;

    public DisPageTimer(String pageName) {
        this.pageName = pageName;
    }

    public final void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public final void stop() {
        // Reports the page event under pageName through the shared CbasTracker instance.
        SystemClock.elapsedRealtime();
        // 第二个参数使用默认值（掩码 2）
        CbasTracker.instance.trackDisplay(pageName, null);
    }
}

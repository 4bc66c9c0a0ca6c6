/*
 * Estimates frames per second from Choreographer frame callbacks and reports the figure to
 * registered listeners. start posts this object as a frame callback, and doFrame re-posts itself
 * every frame, so counting continues until stop removes it. lastTimestamp and frameCount carry
 * state between frames. Once more than intervalMs has passed, a rate is computed, the counters
 * restart and each listener gets the value.
 */
package fps;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Choreographer;

import com.hexin.performancemonitor.fps.FpsListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * FPS 监控
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class FpsMonitor implements Choreographer.FrameCallback {

    public long lastTimestamp = 0L;
    public int frameCount = 0;

    public List<FpsListener> listeners = new ArrayList<>();
    public int intervalMs = 500;

    public Choreographer choreographer;

    /**
     * Choreographer.getInstance returns the instance for the calling thread, so construct this on
     * a thread with a Looper; frame callbacks and listener calls then run on that thread.
     */
    public FpsMonitor() {
        choreographer = Choreographer.getInstance();
    }

    public void addListener(FpsListener listener) {
        listeners.add(listener);
    }

    public void setIntervalMs(int intervalMs) {
        this.intervalMs = intervalMs;
    }

    public void start() {
        choreographer.postFrameCallback(this);
    }

    public void stop() {
        // Resetting here means the first frame after a later start only sets the baseline instead
        // of measuring against a stale time.
        lastTimestamp = 0L;
        frameCount = 0;
        choreographer.removeFrameCallback(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        long now = TimeUnit.NANOSECONDS.toMillis(frameTimeNanos);

        // Zero means there is no baseline yet, so the first frame only records its time and is not
        // counted.
        if (lastTimestamp > 0) {
            long timeDiff = now - lastTimestamp;
            frameCount++;

            if (timeDiff > intervalMs) {
                // 按间隔内的帧数换算每秒帧数，取整后加 1，最大为 60
                int fps = ((int) ((double) (frameCount * 1000) / timeDiff)) + 1;
                if (fps > 60) {
                    fps = 60;
                }

                lastTimestamp = now;
                frameCount = 0;
                for (FpsListener listener : listeners) {
                    listener.onFpsUpdate(fps);
                }
            }

        } else {
            lastTimestamp = now;
        }

        choreographer.postFrameCallback(this);
    }
}

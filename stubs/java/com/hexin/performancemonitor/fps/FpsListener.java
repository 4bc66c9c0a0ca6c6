// Stand-in for the maker's performance-monitor SDK (com.hexin.performancemonitor.fps.FpsListener; not
// served anywhere): receives the frame rate the app's FpsMonitor measures.
package com.hexin.performancemonitor.fps;

public interface FpsListener {
    void onFpsUpdate(int fps);
}

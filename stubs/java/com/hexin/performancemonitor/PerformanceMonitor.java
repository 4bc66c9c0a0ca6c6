// Stand-in for the maker's performance-monitor SDK (com.hexin.performancemonitor.PerformanceMonitor; not
// served anywhere). Plain stand-in: start keeps the app's settings and context; no monitoring runs and
// nothing is reported.
package com.hexin.performancemonitor;

public final class PerformanceMonitor {
    private static volatile EntryParameter entryParameter;

    private PerformanceMonitor() {
    }

    public static void start(EntryParameter parameter) {
        entryParameter = parameter;
    }

    /** The context given to start, or null before start. */
    public static PerformanceMonitorContext getPMContext() {
        EntryParameter parameter = entryParameter;
        return parameter == null ? null : parameter.getMpmContext();
    }
}

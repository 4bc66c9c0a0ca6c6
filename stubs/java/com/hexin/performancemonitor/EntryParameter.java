// Stand-in for the maker's performance-monitor SDK (com.hexin.performancemonitor.EntryParameter; not
// served anywhere): the settings PerformanceMonitor.start receives.
package com.hexin.performancemonitor;

import android.content.Context;

/**
 * Holds the settings given to PerformanceMonitor.start; of these, only the monitor context can be
 * read back, through getMpmContext.
 */
public class EntryParameter {
    private PerformanceMonitorContext mpmContext;
    private Context context;
    private boolean logSwitch;
    private boolean exceptionSwitch;
    private boolean thsAnrSwitch;
    private boolean thsNativeSwitch;

    public void setMpmContext(PerformanceMonitorContext mpmContext) {
        this.mpmContext = mpmContext;
    }

    public PerformanceMonitorContext getMpmContext() {
        return mpmContext;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setLogSwitch(boolean logSwitch) {
        this.logSwitch = logSwitch;
    }

    public void setExceptionSwitch(boolean exceptionSwitch) {
        this.exceptionSwitch = exceptionSwitch;
    }

    public void setThsAnrSwitch(boolean thsAnrSwitch) {
        this.thsAnrSwitch = thsAnrSwitch;
    }

    public void setThsNativeSwitch(boolean thsNativeSwitch) {
        this.thsNativeSwitch = thsNativeSwitch;
    }
}

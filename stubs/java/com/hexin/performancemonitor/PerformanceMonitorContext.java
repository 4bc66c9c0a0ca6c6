// Stand-in for the maker's performance-monitor SDK (com.hexin.performancemonitor.PerformanceMonitorContext;
// not served anywhere): what the app provides to the monitor about itself and its user.
package com.hexin.performancemonitor;

public abstract class PerformanceMonitorContext {
    private String uid;
    private String uname;

    public abstract String provideUid();

    public abstract String provideSvnVersion();

    public abstract String provideCBASInfo();

    public abstract String provideUname();

    public abstract String provideVersionName();

    public abstract int provideBlockThreshold();

    /** Takes the current user from the app. */
    public void initUserInfo() {
        uid = provideUid();
        uname = provideUname();
    }
}

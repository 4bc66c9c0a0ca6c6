/*
 * Starts the performance monitor with the logging, exception, ANR and native switches on. It also
 * supplies an app-specific context that provides user identity, fixed version strings and a block
 * threshold. initPerformanceMonitor builds the parameters, starts the monitor, and then asks the
 * monitor's context to load user info, so getPMContext is read only after start. hasInit records
 * that this happened, and the class never reads it itself.
 */
package com.zenvivo.oversea.recorder.util;

import android.content.Context;

import app.account2.UserManager;

import com.hexin.performancemonitor.EntryParameter;
import com.hexin.performancemonitor.PerformanceMonitor;
import com.hexin.performancemonitor.PerformanceMonitorContext;
import com.hexin.performancemonitor.utils.MonitorUtil;

public class PerformanceUtil {
    private static PerformanceUtil performanceUtil;
    private boolean hasInit = false;

    /**
     * Creates the single instance on first use and returns it after that.
     */
    public static final PerformanceUtil getInstance() {
        if (performanceUtil == null) {
            performanceUtil = new PerformanceUtil();
        }
        return performanceUtil;
    }

    private static boolean isOpenThsANR() {
        return true;
    }

    private static boolean isOpenThsNative() {
        return true;
    }

    /**
     * 获取PerformanceMonitor.start方法的入参
     */
    public EntryParameter getEntryParameter(Context context) {
        EntryParameter entryParameter = new EntryParameter();
        entryParameter.setMpmContext(new HexinPMContext());
        entryParameter.setContext(context);
        entryParameter.setLogSwitch(true);
        entryParameter.setExceptionSwitch(true);
        entryParameter.setThsAnrSwitch(isOpenThsANR());
        entryParameter.setThsNativeSwitch(isOpenThsNative());
        return entryParameter;
    }

    /**
     * 实现PerformanceMonitorContext
     */
    public class HexinPMContext extends PerformanceMonitorContext {

        @Override
        public String provideUid() {
            // User id and name are read from UserManager on each call rather than kept here.
            return UserManager.Companion.getInstance().getUserId();
        }

        @Override
        public String provideSvnVersion() {
            return "SPEECHAPP-247";
        }

        @Override
        public String provideCBASInfo() {
            return "";
        }

        @Override
        public String provideUname() {
            return UserManager.Companion.getInstance().getUserName();
        }

        @Override
        public String provideVersionName() {
            return "1.0.0";
        }

        @Override
        public int provideBlockThreshold() {
            // A higher computed value gives a lower threshold. A value of 6 falls in the second
            // band and returns 600, while 20 passes every band and returns 400.
            double memoryM = MonitorUtil.getNumCores() * MonitorUtil.getTotleMemory() / 1048576L;
            if (memoryM <= 1) {
                return 700;
            } else if (memoryM <= 8) {
                return 600;
            } else if (memoryM <= 16) {
                return 500;
            }
            return 400;
        }
    }

    /**
     * 初始化PerformanceMonitor
     */
    public void initPerformanceMonitor(Context context) {
        // Set before start. A second call is not blocked here, so any guard against starting twice
        // relies on isHasInit.
        hasInit = true;
        PerformanceMonitor.start(getEntryParameter(context));
        PerformanceMonitor.getPMContext().initUserInfo();
    }

    public boolean isHasInit() {
        return hasInit;
    }

    public void setHasInit(boolean hasInit) {
        this.hasInit = hasInit;
    }
}

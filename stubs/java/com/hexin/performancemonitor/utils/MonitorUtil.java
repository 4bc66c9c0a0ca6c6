// Stand-in for the maker's performance-monitor SDK (com.hexin.performancemonitor.utils.MonitorUtil; not
// served anywhere): device figures the app scales its block threshold by.
package com.hexin.performancemonitor.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class MonitorUtil {
    private MonitorUtil() {
    }

    public static int getNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** Total memory of the device in bytes (MemTotal of /proc/meminfo; the VM's limit where that can't be read). */
    public static long getTotleMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    return Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024L;
                }
            }
        } catch (IOException | NumberFormatException e) {
            // fall through
        }
        return Runtime.getRuntime().maxMemory();
    }
}

/*
 * Holds a crash log File with its cause and time text.
 */
package com.zenvivo.oversea.recorder.entity;

import java.io.File;

public class CrashInfo {
    public File file;
    public String cause;
    public String time;
}

package com.zenvivo.oversea.recorder.entity;

/**
 * The server's log gate: logEnabled 1 means the app may write its log files.
 */
public class LogGateInfo {
    public int logEnabled;
}

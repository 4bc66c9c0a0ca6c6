/*
 * Contract for a download that can be started, paused, restarted and finished.
 */
package com.zenvivo.oversea.recorder.util.download;

public interface BaseDownload {

    void start();

    void pause();

    void reStart();

    void finish();
}

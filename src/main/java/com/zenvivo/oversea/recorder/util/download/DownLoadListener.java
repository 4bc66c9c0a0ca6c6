/*
 * Callbacks for a download's start, byte count and percent progress, pause, failure and
 * completion.
 */
package com.zenvivo.oversea.recorder.util.download;

public interface DownLoadListener {

    void onStart();

    void onProcess(int size,int process);

    void onPause(String errMessage);

    void onFail(String errMessage);

    void onComplete();

}

/*
 * Receives the start, saved-file and failure-message events that DownloadHelper sends.
 */
package com.zenvivo.oversea.recorder.util.download;

import java.io.File;

public interface DownloadListener {
   void onStartDownload();

   void onProgress(int progress);

   void onFinishDownload(File file);

   void onFail(String message);
}

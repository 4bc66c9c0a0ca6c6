// Stand-in for AnJoiner's FFmpegCommand callback (com.coder.ffmpeg.call.IFFmpegCallBack; the library
// is not served here).
package com.coder.ffmpeg.call;

public interface IFFmpegCallBack {
    void onStart();

    void onProgress(int progress, long pts);

    void onCancel();

    void onComplete();

    void onError(int errorCode, String errorMsg);
}

// Stand-in for AnJoiner's FFmpegCommand (com.coder.ffmpeg.jni.FFmpegCommand; a native ffmpeg build, not
// served here). Plain stand-in: there is no ffmpeg to run, so every command fails at once with an
// error callback and a non-zero result.
package com.coder.ffmpeg.jni;

import com.coder.ffmpeg.call.IFFmpegCallBack;

public final class FFmpegCommand {
    public static final FFmpegCommand INSTANCE = new FFmpegCommand();

    private static final int NOT_AVAILABLE = 1;

    private FFmpegCommand() {
    }

    public Integer runCmd(String[] cmd, IFFmpegCallBack callBack) {
        if (callBack != null) {
            callBack.onStart();
            callBack.onError(NOT_AVAILABLE, "ffmpeg is not available");
        }
        return NOT_AVAILABLE;
    }
}

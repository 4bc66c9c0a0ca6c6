/*
 * Wraps android.util.Log so each message can go two ways: show copies it with a level number, tag
 * and timestamp into LogWindow.logList when that window is open, and the platform log receives it,
 * with a caller-location suffix, when isShow allows the tag. LOG_ON starts false, so nothing
 * reaches the platform log until init(true) is called, while the LogWindow copy does not depend on
 * it. Level numbers are 0 for i, 1 for e and w, 2 for d, 3 for v and 4 for n. Null messages are
 * dropped before either path.
 */
package com.zenvivo.oversea.recorder.util;

import com.zenvivo.oversea.recorder.util.log.LogWindow;

import java.util.ArrayList;
import java.util.List;

public class Log {

    /**
     * Set by init and read by isShow on every logging call.
     */
    private static boolean LOG_ON;

    public static final String TAG = "RECORD_APP";

    public static final String TAG_AUDIO_TEXT = "zhuanxie";
    public static final String TAG_DAOCHU = "daochu";
    public static final String TAG_DAORU = "daoru";
    public static final String TAG_HIGH_LIGHT = "highLight";
    public static final String TAG_DOWNLOAD = "xiazai";
    public static final String TAG_W_RUN = "w_run";
    public static final String TAG_FILE_NAME = "FILE_NAME";

    /**
     * 播放
     */
    public static final String TAG_PLAY_CALL = "playcall";
    public static final String TAG_PLAY_VIEW = "悦录播放";
    public static final String TAG_JUMP_PLAY_VIEW = "悦录播放_跳转";
    public static final String TAG_NOISE_CANCEL = "悦录播放_降噪";

    public static final String TAG_SHORTHAND = "速记";

    public static final String TAG_RECORD_LIST = "TAG_RECORD_LIST";
    public static final String TAG_REPEAT_UPLOAD = "TAG_REPEAT_UPLOAD";

    public static final String TAG_INDEX_ADAPTER = "IndexAdapter";
    public static final String TAG_SWIPE_ADAPTER = "TAG_SWIPE_ADAPTER";

    // 不显示
    private static final List<String> notShowTag = new ArrayList<>();

    /**
     * The one-argument forms log under the default TAG.
     */
    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void d(String TAG, String msg) {
        if (msg == null) {
            return;
        }
        show(2, TAG, msg);
        if (isShow(TAG))
            android.util.Log.d(TAG, msg + getSuffix());
    }

    public static void e(String TAG, String msg) {
        if (msg == null) {
            return;
        }
        show(1, TAG, msg);
        if (isShow(TAG))
            android.util.Log.e(TAG, msg + getSuffix());
    }

    public static void i(String TAG, String msg) {
        if (msg == null) {
            return;
        }
        show(0, TAG, msg);
        if (isShow(TAG))
            android.util.Log.i(TAG, msg + getSuffix());
    }

    public static void v(String TAG, String msg) {
        if (msg == null) {
            return;
        }
        show(3, TAG, msg);
        if (isShow(TAG))
            android.util.Log.v(TAG, msg + getSuffix());
    }

    /**
     * Shown in LogWindow at the error level, which has no separate warning level.
     */
    public static void w(String TAG, String msg) {
        if (msg == null) {
            return;
        }
        show(1, TAG, msg);
        if (isShow(TAG))
            android.util.Log.w(TAG, msg + getSuffix());
    }

    /**
     * Builds a "F -> file, L -> line, M -> method" suffix naming the caller. trace[0] is this
     * method; the loop checks indices 2 to 4 and stops at the first frame whose file differs from
     * this one, falling back to trace[4] when all match. Any exception, such as a shorter trace,
     * is printed and gives an empty suffix, because appending happens only after the loop.
     */
    public static String getSuffix() {
        StringBuilder sb = new StringBuilder();
        StackTraceElement targetStackTraceElement;
        try {
            StackTraceElement[] trace = (new Exception()).getStackTrace();
            targetStackTraceElement = trace[0];
            String currentFileName = targetStackTraceElement.getFileName();
            for (int i = 2; i < 5; i++) {
                targetStackTraceElement = trace[i];
                if (!currentFileName.equals(targetStackTraceElement.getFileName())) {
                    break;
                }
            }
            sb.append("\nF -> ");
            sb.append(targetStackTraceElement.getFileName());
            sb.append("\tL -> ");
            sb.append(targetStackTraceElement.getLineNumber());
            sb.append("\tM -> ");
            sb.append(targetStackTraceElement.getMethodName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Month/day-hour:minute:second stamp attached to LogWindow entries.
     */
    private static String getTime() {
        return DateUtils.formatDate(System.currentTimeMillis(), "MM/dd-HH:mm:ss");
    }

    /**
     * The same flag is also passed to LogUtils.setDebug.
     */
    public static void init(boolean isOpen) {
        Log.LOG_ON = isOpen;
        LogUtils.setDebug(isOpen);
    }

    /**
     * A tag passes when logging is on and the tag is not listed in notShowTag.
     */
    public static boolean isShow(String TAG) {
        return LOG_ON && !notShowTag.contains(TAG);
    }

    /**
     * Level 4 in LogWindow, but written to the platform log at verbose priority.
     */
    public static void n(String TAG, String msg) {
        if (msg == null) {
            return;
        }
        show(4, TAG, msg);
        if (isShow(TAG))
            android.util.Log.v(TAG, msg + getSuffix());
    }

    /**
     * Runs whether or not LOG_ON is set, so LogWindow can show messages that the platform log
     * hides.
     */
    public static void show(int level, String tag, String msg) {
        if (LogWindow.isLogOpen) {
            LogWindow.logList.add(new LogWindow.LogEn(level, tag, msg, getTime()));
        }
    }
}

/*
 * Catches any uncaught exception in the app, writes device info and the stack trace to a
 * time-stamped crash file, and finishes every activity on the application stack. It then hands the
 * same exception to whichever default handler existed before. `getInstance` creates the single
 * handler and records that earlier handler. `init` must then run with a context to install it, and
 * the stored application context is later used for the toast and the crash-file path.
 */
package com.zenvivo.oversea.recorder.util;

import android.app.Activity;
import android.content.Context;

import com.zenvivo.oversea.recorder.MyApplication;

import app.toast.IdeaToast;

import java.io.File;
import java.io.PrintWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = CrashHandler.class.getSimpleName();

    /**
     * Created lazily by `getInstance`; there is only one instance, so the captured previous
     * handler and context are shared by every caller.
     */
    private static CrashHandler mInstance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;

    private CrashHandler() {
        // Captured when `getInstance` first runs, which is before `init` replaces the default.
        // This handler therefore never records itself, and the earlier handler still receives each
        // crash.
        mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    private void cleanActivity() {
        // The stack may be absent or empty; in that case there is nothing to finish.
        if (MyApplication.getActivityStack() == null || MyApplication.getActivityStack().isEmpty()) {
            return;
        }
        for (Activity activity : MyApplication.getActivityStack()) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public static CrashHandler getInstance() {
        if (mInstance == null) {
            synchronized (CrashHandler.class) {
                if (mInstance == null) {
                    mInstance = new CrashHandler();
                }
            }
        }
        return mInstance;
    }

    /**
     * 自定义处理异常信息
     */
    private boolean handleException(Throwable throwable) {
        if (throwable == null) {
            return false;
        }

        // The toast runs on its own thread, and nothing waits for it, so writing the crash file
        // continues at once.
        new Thread() {
            @Override
            public void run() {
                super.run();
                IdeaToast.makeToast(mContext, "呵，崩溃了吧").show();
            }
        }.start();

        saveCrashInfo(throwable);

        return true;
    }

    /**
     * 保存错误日志到文件中
     */
    private void saveCrashInfo(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        LogUtils.d("CrashHandler--> saveCrashInfo");

        PrintWriter printWriter = null;
        try {
            long time = System.currentTimeMillis();
            // The file name is the current epoch milliseconds plus the extension, for example
            // "12345.idea_cloud", so each crash gets its own file.
            String timeString = time + ".idea_cloud";
            String crashPath = IdeaCloudUtils.getIdeaCloudPath(mContext, "crash_info");
            File path = new File(crashPath + File.separator + timeString);

            printWriter = new PrintWriter(path);
            // The file holds the device information line first, followed by the full stack trace.
            printWriter.println(PhoneInfoUtils.getInstance().getPhoneAllInfo(mContext));
            throwable.printStackTrace(printWriter);
            printWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 异常处理错误入口
     */
    public void init(Context context) {
        // The application context is kept rather than the caller's context. `mContext` stays null
        // until this runs, and both the toast and the crash path depend on it.
        this.mContext = context.getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The order is: record the crash, finish all activities, then forward to the earlier
        // handler. If there was no earlier handler, the exception stops here.
        handleException(e);
        cleanActivity();
        if (mDefaultUncaughtExceptionHandler != null) {
            mDefaultUncaughtExceptionHandler.uncaughtException(t, e);
        }
    }
}

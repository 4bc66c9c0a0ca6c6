/*
 * Hands a Runnable to AsyncTask's shared thread pool and silently drops a null runnable.
 */
package com.zenvivo.oversea.recorder.util;

import android.os.AsyncTask;

public class ThreadPoolUtils {

    //线程池
    public static void runTask(Runnable runnable) {
        if (AsyncTask.THREAD_POOL_EXECUTOR != null) {
            if (runnable != null) {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
            }
        }
    }

}

/*
 * Keeps its target only through a WeakReference so a running task does not hold it in memory. The
 * final AsyncTask callbacks fetch the target and forward to overloads that receive it. If the
 * target has been collected, those steps are skipped and doInBackground returns null.
 */
package com.zenvivo.oversea.recorder.util;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * AsyncTask 的弱引用实现，WeakTarget 可以是任何类型，由子类实现
 */
public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget>
        extends AsyncTask<Params, Progress, Result> {
    public WeakReference<WeakTarget> mTarget;

    public WeakAsyncTask(WeakTarget target) {
        mTarget = new WeakReference<WeakTarget>(target);
    }

    @Override
    public final void onPreExecute() {
        // Each callback reads the reference again, so the target can vanish between the background
        // step and the post step.
        WeakTarget target = mTarget.get();
        if (target != null) {
            onPreExecute(target);
        }
    }

    public void onPreExecute(WeakTarget target) {
    }

    @Override
    public final Result doInBackground(Params... params) {
        WeakTarget target = mTarget.get();
        if (target != null) {
            return doInBackground(target, params);
        }
        // Also passed to onPostExecute, but that forwards nothing once the target is gone.
        return null;
    }

    public abstract Result doInBackground(WeakTarget target, Params... params);

    @Override
    public final void onPostExecute(Result result) {
        WeakTarget target = mTarget.get();
        if (target != null) {
            onPostExecute(target, result);
        }
    }

    public abstract void onPostExecute(WeakTarget target, Result result);
}

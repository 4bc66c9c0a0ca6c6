/*
 * Adapts an RxJava Observer so that subclasses handle only results and errors. Each emitted item
 * goes to onDownloadSuccess. An error goes to onDownloadError after a non-null check. Completion
 * is ignored. onSubscribe stays abstract, so each subclass must keep or use the Disposable itself.
 */
package com.zenvivo.oversea.recorder.util.download;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.Intrinsics;

public abstract class DownLoadOberver<T> implements Observer<T> {

    public abstract void onDownloadSuccess(T data);

    public abstract void onDownloadError(final Throwable e);

    @Override
    public abstract void onSubscribe(final Disposable d);

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(final Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
        onDownloadError(e);
    }

    @Override
    public void onNext(final T t) {
        this.onDownloadSuccess(t);
    }
}

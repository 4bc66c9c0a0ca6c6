/*
 * Receives a dismissed task's priority from DialogTask.tryShow and tells the owning DialogQueue to
 * remove that task and show the next one.
 */
package ui.dialog;

import com.zenvivo.oversea.recorder.util.LogUtils;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class DismissCallback extends Lambda implements Function1 {
    public final DialogTask task;
    public final DialogQueue queue;

    public DismissCallback(DialogTask task, DialogQueue queue){
        super(1);
        this.task = task;
        this.queue = queue;
    }

    /**
     * The priority argument is not used; the log line takes the task's own priority instead.
     */
    public final void onDismissed(int priority) {
        LogUtils.d("\u79fb\u9664\u5f39\u7a97\u961f\u5217 " + this.task.getPriority());
        DialogQueue.onTaskDismissed(this.queue, this.task);
    }

    @Override
    public Object invoke(Object value) {
        onDismissed(((Number) value).intValue());
        return Unit.INSTANCE;
    }
}

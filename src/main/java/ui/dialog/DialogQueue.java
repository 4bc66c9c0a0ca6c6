/*
 * Shows dialogs one at a time in priority order from a single process-wide queue obtained through
 * companion.getInstance(). addTask wraps a dialog in a DialogTask, queues it and calls showTop,
 * which shows the head only when no task is current. When a shown dialog is dismissed, its
 * DismissCallback calls removeTask, which drops the task, clears currentTask and shows the next
 * head; a task that cannot be shown is removed the same way. A static lock guards the queue in
 * addTask, clearAll and showTop.
 */
package ui.dialog;

import android.app.Dialog;

import kotlin.jvm.functions.Function1;

import com.zenvivo.oversea.recorder.util.LogUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.PriorityQueue;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;

public final class DialogQueue {
    public static final DialogQueueCompanion companion;
    /**
     * The lock is static, so every DialogQueue instance shares it; Java monitors are reentrant, so
     * addTask can call clearAll and showTop while holding it.
     */
    public static final Object lock;
    public static final Lazy<DialogQueue> instance;
    public final Lazy queue;
    public DialogTask currentTask;

    static {
        companion = new DialogQueueCompanion(null);
        lock = new Object();
        instance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, DialogQueueFactory.instance);
    }

    public DialogQueue() {
        // The PriorityQueue is built on the first getQueue call, and its order comes from
        // DialogTask.compareTo, which puts the highest priority at the head.
        queue = LazyKt.lazy(TaskQueueFactory.instance);
    }

    public static final Lazy getInstanceLazy() {
        return instance;
    }

    public static final void onTaskDismissed(DialogQueue queue, DialogTask task) {
        queue.removeTask(task);
    }

    public static void addTaskWithDefaults(DialogQueue queue, Dialog dialog, int priority, Function1 dismissListener, int mask, Object marker) {
        // When bit 4 of mask is set the listener is dropped; marker is ignored.
        queue.addTask(dialog, priority, (mask & 4) != 0 ? null : dismissListener);
    }


    public final PriorityQueue<DialogTask> getQueue() {
        return (PriorityQueue) queue.getValue();
    }

    public final void addTask(Dialog dialog, int priority, Function1<? super DialogTask, Unit> dismissListener) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");

        Object lock = DialogQueue.lock;
        synchronized (lock) {
            LogUtils.d("addTask");
            if (shouldClearFor(priority)) {
                clearAll();
            }

            getQueue().add(new DialogTask(dialog, priority, (Function1) dismissListener));
            showTop();
            Unit unit = Unit.INSTANCE;
            return;
        }
    }

    public final void clearAll() {

        Object lock = DialogQueue.lock;
        synchronized (lock) {
            LogUtils.d("\u6e05\u9664\u6240\u6709\u5f39\u7a97");
            for (DialogTask task : getQueue()) {
                if (task.getDialog().isShowing()) {
                    task.getDialog().dismiss();
                }
            }
            getQueue().clear();
            return;
        }
    }

    public final boolean shouldClearFor(int priority) {
        DialogTask top = getQueue().peek();
        // Clears only for a priority of exactly 10000 that beats the head, and an empty queue
        // counts as 0. Adding 10000 over a head of 500 clears the queue, adding it over a head of
        // 10000 does not, and 9999 never does.
        return (top != null ? top.getPriority() : 0) < priority && priority == 10000;
    }

    public final void showTop() {
        // A current task blocks showing, so a newly added higher-priority dialog waits until the
        // current one is dismissed.
        if (currentTask != null) {
            LogUtils.d("\u5f53\u524d\u6709\u663e\u793a\u7684\u5f39\u7a97\uff0c\u76f4\u63a5return");
            return;
        }
        synchronized (lock) {
            DialogTask task = getQueue().peek();
            if (task == null) {
                LogUtils.d("\u6682\u65e0\u5f39\u7a97\u6216\u8005\u5f39\u7a97\u5df2\u5168\u90e8\u7ed3\u675f");
                currentTask = null;
            } else {
                LogUtils.d("show " + task.getPriority());
                currentTask = task;
                // currentTask is set before tryShow so that a failed show goes through removeTask,
                // which resets it and tries the next head; this repeats until a dialog shows or
                // the queue is empty.
                if (!task.tryShow(new DismissCallback(task, this))) {
                    removeTask(task);
                }
            }
        }
    }

    public final void removeTask(DialogTask task) {
        getQueue().remove(task);
        currentTask = null;
        if (!getQueue().isEmpty()) {
            showNext();
        }
    }

    public final void showNext() {
        // element throws on an empty queue, and removeTask calls this only after checking isEmpty.
        DialogTask next = getQueue().element();
        if (next != null) {
            LogUtils.d("showNextDialog " + next.getPriority());
            showTop();
        }
    }

    public static final class DialogQueueCompanion {
        public DialogQueueCompanion() {
        }

        public DialogQueueCompanion(DefaultConstructorMarker marker) {
            this();
        }

        public final DialogQueue getInstance() {
            return (DialogQueue) DialogQueue.getInstanceLazy().getValue();
        }
    }
}

/*
 * Runs submitted tasks in order on one thread, which the constructor starts. Tasks sit in a
 * copy-on-write list. add and shutdown change that list under the lock and signal the condition,
 * and the worker waits on the condition while the list is empty. The worker runs the head task
 * outside the lock, so add, get and the peek methods can be called while a task runs. add ignores
 * a task whose id is already queued, so ids are unique in the list, and shutdown empties the list
 * and ends the worker loop.
 */
package com.zenvivo.oversea.recorder.util.upload;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs queued tasks one after another on a single background thread.
 */
public final class SerialWorker {
    private final ReentrantLock lock;
    private final Condition condition;
    private final Thread thread;
    private CopyOnWriteArrayList<Task> queue;
    /**
     * Volatile because the worker reads it in its loop condition without holding the lock.
     */
    private volatile boolean isDone;

    public SerialWorker() {
        this.queue = new CopyOnWriteArrayList<>();
        this.lock = new ReentrantLock();
        this.condition = this.lock.newCondition();
        this.thread = new Thread(new Runnable() {
            public final void run() {
                try {
                    while (!SerialWorker.this.isDone) {
                        SerialWorker.this.lock.lock();
                        try {
                            // Wait until a task has been queued
                            while (true) {
                                CopyOnWriteArrayList<Task> pending = SerialWorker.this.queue;
                                if (pending == null || !pending.isEmpty() || SerialWorker.this.isDone) {
                                    break;
                                }

                                // await releases the lock until add or shutdown signals. The
                                // surrounding loop re-checks the list and the flag after each
                                // wake-up, so a wake-up with nothing queued just waits again.
                                SerialWorker.this.condition.await();
                            }
                        } finally {
                            SerialWorker.this.lock.unlock();
                        }

                        // The task stays at the head of the queue while it runs, so
                        // getCurRunningTask and getCurTask report it; it is removed only after its
                        // runnable returns or throws.
                        Iterator<Task> head = SerialWorker.this.queue.iterator();
                        if (!head.hasNext()) {
                            // Reached when shutdown emptied the list during the wake-up; the outer
                            // loop then sees isDone and exits.
                            continue;
                        }
                        SerialWorker.Task task = head.next();
                        try {
                            task.getRunnable().run();
                        } catch (RuntimeException e) {
                            // Only RuntimeException is caught, so one failing task is logged and
                            // the worker goes on to the next one.
                            e.printStackTrace();
                        }
                        // Task does not override equals, so this removes this exact instance, even
                        // if a task with the same id was queued meanwhile.
                        SerialWorker.this.queue.remove(task);
                    }
                } catch (InterruptedException e) {
                    // An interrupt during await leaves the loop and is rethrown unchecked, which
                    // ends the worker thread.
                    throw SerialWorker.sneakyThrow(e);
                }

            }
        });
        this.thread.start();
    }

    public final void add(SerialWorker.Task task) {
        this.lock.lock();

        try {
            // The duplicate check runs under the same lock as get, so two adds of one id cannot
            // both insert. The signal is still sent when the task is ignored.
            if (this.get(task.getId()) == null) {
                this.queue.add(task);
            }
            this.condition.signal();
        } finally {
            this.lock.unlock();
        }

    }

    /**
     * Scans from the head and returns the first task whose id equals the argument, or null when
     * none does; despite its name, the argument is an id, not a position.
     */
    public final SerialWorker.Task get(int index) {
        this.lock.lock();

        try {
            Iterator<Task> iterator = this.queue.iterator();

            SerialWorker.Task task;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                SerialWorker.Task candidate = iterator.next();
                task = candidate.getId() == index ? candidate : null;
            } while (task == null);

            return task;
        } finally {
            this.lock.unlock();
        }
    }

    public final SerialWorker.Task getCurRunningTask() {
        // The head is the task being run, or the next one to run if the worker has not yet picked
        // it up.
        return this.queue.size() == 0 ? null : this.queue.get(0);
    }

    public final int getCurTask() {
        // Returns -1 for an empty list, otherwise the head task's id.
        return this.queue.size() == 0 ? -1 : (this.queue.get(0)).getId();
    }

    public final void remove(int index) {
        // An unknown id gives get null, and removing null changes nothing. Removing the running
        // task takes it off the list, but its runnable keeps running to the end.
        this.queue.remove(this.get(index));
    }

    public final void shutdown() {
        this.lock.lock();

        try {
            this.queue.clear();
            // The worker reads isDone at the top of its loop and while it waits for the next task.
            this.isDone = true;
            // Wakes a waiting worker so it can see the flag; a task already running is not
            // interrupted, and the loop ends after it returns.
            this.condition.signal();
        } finally {
            this.lock.unlock();
        }
    }

    public final int size() {
        return this.queue.size();
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original checked exception leaves unchanged while the
        // caller can write throw.
        throw (T) thrown;
    }

    /**
     * Pairs an id, used for lookup and de-duplication, with the work to run; equality is by
     * instance.
     */
    public static final class Task {
        private final int id;
        private final Runnable runnable;

        public Task(int id, Runnable runnable) {
            this.id = id;
            this.runnable = runnable;
        }

        public final int getId() {
            return this.id;
        }

        public final Runnable getRunnable() {
            return this.runnable;
        }
    }
}

/*
 * Builds the empty PriorityQueue behind DialogQueue's lazy queue field; having no comparator, it
 * relies on DialogTask.compareTo to place the highest priority first.
 */
package ui.dialog;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import java.util.PriorityQueue;

public final class TaskQueueFactory extends Lambda<PriorityQueue<DialogTask>> implements Function0<PriorityQueue<DialogTask>> {
    public static final TaskQueueFactory instance = new TaskQueueFactory();

    public TaskQueueFactory() {
        super(0);
    }

    public final PriorityQueue<DialogTask> invoke() {
        return new PriorityQueue();
    }
}

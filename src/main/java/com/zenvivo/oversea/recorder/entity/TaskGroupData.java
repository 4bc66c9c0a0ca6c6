/*
 * Immutable holder of a title flag, a task name and a TaskListData.Task. A no-argument constructor
 * fills in default values through the mask overload.
 */
package com.zenvivo.oversea.recorder.entity;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TaskGroupData {
    private final boolean isTitle;
    private final String taskName;
    private final TaskListData.Task task;

    public TaskGroupData(boolean isTitle, String taskName, TaskListData.Task task) {
        this.isTitle = isTitle;
        this.taskName = taskName;
        this.task = task;
    }

    public final TaskListData.Task getTask() {
        return this.task;
    }

    public final String getTaskName() {
        return this.taskName;
    }

    public final boolean isTitle() {
        return this.isTitle;
    }

    // Each bit of mask selects the default value for the matching argument.
    public TaskGroupData(boolean isTitle, String taskName, TaskListData.Task task, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? false : isTitle, (mask & 2) != 0 ? null : taskName, (mask & 4) != 0 ? null : task);
    }

    public TaskGroupData() {
        // Mask 7 sets all three bits (1, 2 and 4), so the result is false, null, null, whatever
        // arguments are passed alongside it.
        this(false, null, null, 7, null);
    }
}

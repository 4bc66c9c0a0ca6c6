/*
 * BaseEvent holding a non-null list of Integer recordLids; it keeps the caller's list object
 * itself, so later changes to that list show through the event.
 */
package app.recording.event;

import app.account2.BaseEvent;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class RecordLidListEvent extends BaseEvent {
    public final List<Integer> recordLids;

    public RecordLidListEvent(List<Integer> recordLidList) {
        super();
        Intrinsics.checkNotNullParameter(recordLidList, "recordLidList");
        this.recordLids = recordLidList;
    }
}

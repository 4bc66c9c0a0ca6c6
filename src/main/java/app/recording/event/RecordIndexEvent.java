/*
 * BaseEvent pairing a record name with an int index; the name is null-checked at construction and
 * the index is stored as given. Both fields are public and final, and each also has a getter.
 */
package app.recording.event;

import app.account2.BaseEvent;

import kotlin.jvm.internal.Intrinsics;

public final class RecordIndexEvent extends BaseEvent {
    public final String recordName;
    public final int index;

    public RecordIndexEvent(String recordName, int index) {
        super();
        Intrinsics.checkNotNullParameter(recordName, "recordName");
        this.recordName = recordName;
        this.index = index;
    }

    public final int getIndex() {
        return this.index;
    }

    public final String getRecordName() {
        return this.recordName;
    }
}

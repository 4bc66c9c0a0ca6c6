/*
 * BaseEvent carrying one record name; a null name throws in the constructor's Kotlin check, and
 * getRecordName returns the stored name.
 */
package app.recording.event;

import app.account2.BaseEvent;

import kotlin.jvm.internal.Intrinsics;

public final class RecordNameEvent extends BaseEvent {
    public final String recordName;

    public RecordNameEvent(String recordName) {
        super();
        Intrinsics.checkNotNullParameter(recordName, "recordName");
        this.recordName = recordName;
    }

    public final String getRecordName() {
        return this.recordName;
    }
}

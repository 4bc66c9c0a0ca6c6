/*
 * Immutable event pairing a record with an error message, both final and set once when the event
 * is built.
 */
package recorder;

import app.account2.BaseEvent;

import com.zenvivo.oversea.recorder.entity.TbRecordInfo;

public final class RecordErrorEvent extends BaseEvent {

    public final TbRecordInfo record;
    public final String errorMessage;

    public RecordErrorEvent(TbRecordInfo info, String errMsg) {
        super();
        this.record = info;
        this.errorMessage = errMsg;
    }

    public final TbRecordInfo getRecord() {
        return this.record;
    }
}

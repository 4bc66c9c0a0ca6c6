/*
 * Immutable event pairing a finished record with its MergeFileResult; only the record has a
 * getter, so the result is read through its public final field.
 */
package recorder;

import app.account2.BaseEvent;

import com.zenvivo.oversea.recorder.entity.MergeFileResult;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;

public final class MergeCompleteEvent extends BaseEvent {

    public final TbRecordInfo record;
    public final MergeFileResult mergeResult;

    public MergeCompleteEvent(TbRecordInfo info, MergeFileResult mergeResult) {
        super();
        this.record = info;
        this.mergeResult = mergeResult;
    }

    public final TbRecordInfo getRecord() {
        return this.record;
    }
}

/*
 * Event carrying the deleted record; the constructor leaves index at 0 until a caller assigns it.
 */
package recorder;

import app.account2.BaseEvent;

import com.zenvivo.oversea.recorder.entity.TbRecordInfo;

public class RecordDeleteEvent extends BaseEvent {

    public TbRecordInfo record;
    public int index = 0;

    public RecordDeleteEvent(TbRecordInfo record) {
        this.record = record;
    }

}

/*
 * Event carrying one mutable TbRecordInfo reference for an update, stored as given.
 */
package recorder;

import app.account2.BaseEvent;

import com.zenvivo.oversea.recorder.entity.TbRecordInfo;

/***
 * 录音更新事件
 * */
public class RecordUpdateEvent extends BaseEvent {

    public TbRecordInfo record;

    public RecordUpdateEvent(TbRecordInfo record) {
        this.record = record;
    }

}

/*
 * Event carrying one mutable TbRecordInfo reference, stored as given by the constructor.
 */
package recorder;

import app.account2.BaseEvent;

import com.zenvivo.oversea.recorder.entity.TbRecordInfo;

/***
 * 录音重命名事件
 * */
public class RecordRenameEvent extends BaseEvent {

    public TbRecordInfo record;

    public RecordRenameEvent(TbRecordInfo record) {
        this.record = record;
    }

}

/*
 * Event carrying one mutable TbRecordInfo reference for sharing, stored as given.
 */
package recorder;

import app.account2.BaseEvent;

import com.zenvivo.oversea.recorder.entity.TbRecordInfo;

/***
 * 录音分享事件
 * */
public class RecordShareEvent extends BaseEvent {

    public TbRecordInfo record;

    public RecordShareEvent(TbRecordInfo record) {
        this.record = record;
    }

}

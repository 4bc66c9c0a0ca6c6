/*
 * Selection passed as an event in one of two forms: mode 0 names a single record by local id and
 * file id, mode 1 holds a list of records.
 */
package recorder;

import android.text.TextUtils;

import app.account2.BaseEvent;

import com.zenvivo.oversea.recorder.entity.TbRecordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选中的录音
 */
public class RecordSelection extends BaseEvent {

    public List<TbRecordInfo> records;
    public int mode = -1;
    public int recordLid = -1;
    public String fileId = "";

    public RecordSelection(int recordLid,String fileId) {
        records = new ArrayList<>();
        this.recordLid = recordLid;
        this.fileId = fileId;

        mode = 0;
    }

    /**
     * The list is stored as given, not copied, so it may be null; recordLid stays -1 and fileId
     * stays "", so matchesRecord always returns false in this mode.
     */
    public RecordSelection(List<TbRecordInfo> data) {
        records = new ArrayList<>();
        this.records = data;
        mode = 1;
    }

    //选择列表中是否包含record
    public boolean containsRecord(TbRecordInfo record){
        if (record == null)
            return false;
        if (records == null || records.size() < 1)
            return false;
        // A list entry matches on equal recordLID, or on equal fileId when that entry's fileId is
        // non-empty, so two records with empty file ids never match by file id.
        for (TbRecordInfo r : records){
            if (record.recordLID == r.recordLID ){
                return true;
            }

            if ( !(TextUtils.isEmpty(r.fileId) ) ) {

                if (r.fileId.equals(record.fileId)) {

                    return true;
                }
            }
        }
        return false;
    }

    public boolean matchesRecord(TbRecordInfo record){
        if(record == null){
            return false;
        }
        // With no file id and the -1 default local id, nothing is named and nothing matches.
        if(TextUtils.isEmpty(this.fileId) && this.recordLid == -1){
            return false;
        }
        return (!TextUtils.isEmpty(this.fileId) && this.fileId.equals(record.fileId)) || this.recordLid == record.recordLID;
    }
}

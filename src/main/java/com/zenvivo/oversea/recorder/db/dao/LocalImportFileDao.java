/*
 * Checks the TbRecordInfo table for rows that have a given fileName.
 */
package com.zenvivo.oversea.recorder.db.dao;

import android.content.Context;

import com.zenvivo.oversea.recorder.db.base.BaseDao;
import com.zenvivo.oversea.recorder.db.base.DatabaseHelper;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;

import java.sql.SQLException;
import java.util.List;

public class LocalImportFileDao extends BaseDao<TbRecordInfo, Integer> {

    public LocalImportFileDao(Context context) {
        super(DatabaseHelper.getInstance(context), new TbRecordInfo());
    }

    /**
     * Returns true when at least one row has exactly this fileName. It returns false when none
     * does and also when the query throws, so an error looks the same as no match.
     */
    public boolean queryForRecordFileId(String fileName) {
        List<TbRecordInfo> list = null;
        boolean isInsert = false ;
        try {
            list = dao.queryBuilder().where().eq("fileName",fileName).query();
            if(list != null && list.size() >0){
                isInsert = true ;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isInsert;
    }



}

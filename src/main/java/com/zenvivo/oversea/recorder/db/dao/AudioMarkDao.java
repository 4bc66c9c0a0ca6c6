/*
 * Reads, deletes and updates the AudioMark rows of one audio file on top of the generic BaseDao
 * operations. Rows are matched on the fileId column and, for single deletes, also on the timeStamp
 * column.
 */
package com.zenvivo.oversea.recorder.db.dao;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.zenvivo.oversea.recorder.db.base.BaseDao;
import com.zenvivo.oversea.recorder.db.base.DatabaseHelper;
import com.zenvivo.oversea.recorder.entity.AudioMark;

import java.sql.SQLException;
import java.util.List;

public class AudioMarkDao extends BaseDao<AudioMark, Integer> {
    public AudioMarkDao(Context context) {
        super(DatabaseHelper.getInstance(context), new AudioMark());
    }

    /**
     * Returns how many rows were deleted, which is 0 both when none matched and when the delete
     * threw.
     */
    public int deleteForMarkFileId(String fileId) {
        int id = 0;
        try {
            DeleteBuilder<AudioMark, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("fileId", fileId);
            id = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return id;
    }



    /**
     * Returns null when the query throws, but an empty list when no mark matches.
     */
    public List<AudioMark> queryForMarkFileId(String fileId) {
        List<AudioMark> list = null;
        try {
            QueryBuilder<AudioMark, Integer> queryBuilder = dao.queryBuilder();
            Where<AudioMark, Integer> where = queryBuilder.where();
            where.eq("fileId", fileId);
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Removes only the marks of this file whose timeStamp equals millis exactly.
     */
    public int deleteMark(String fileId, long millis) {
        int id = 0;
        try {
            DeleteBuilder<AudioMark, Integer> deleteBuilder = dao.deleteBuilder();
           deleteBuilder.where().eq("fileId", fileId).and().eq("timeStamp",millis);
            id = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Updates run one by one without a transaction, so a failure midway leaves the earlier items
     * saved and returns false. Any other Throwable, such as one caused by a null list, also gives
     * false.
     */
    public boolean updateMarkList(List<AudioMark> list) {
        try {
            for (AudioMark record : list) {
                dao.update(record);
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } catch (Throwable e) {
            return false;
        }
    }
}

/*
 * Lists StickyFile rows sorted newest first by completeTime or createTime, optionally filtered by
 * the isCompleted and isMoveUp flags. The two unfiltered queries return null on failure, while the
 * filtered ones return an empty list.
 */
package com.zenvivo.oversea.recorder.db.dao;

import android.content.Context;

import com.zenvivo.oversea.recorder.db.base.BaseDao;
import com.zenvivo.oversea.recorder.db.base.DatabaseHelper;
import com.zenvivo.oversea.recorder.entity.StickyFile;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class StickyFileDao extends BaseDao<StickyFile, Integer> {


    public StickyFileDao(Context context) {
        super(DatabaseHelper.getInstance(context), new StickyFile());
    }

    public List<StickyFile> queryAllStickyByCompleteTime() {
        List<StickyFile> list = null;
        try {
            // Passing false to orderBy sorts descending, so the most recent completeTime comes
            // first.
            list = dao.queryBuilder().orderBy("completeTime", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<StickyFile> queryAllStickyByCreateTime() {
        List<StickyFile> list = null;
        try {
            list = dao.queryBuilder().orderBy("createTime", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<StickyFile> queryStickyWithStateByCreateTime(boolean isComplete) {
        // Pre-filled with an empty list so a failed query gives an empty list, not null.
        List<StickyFile> list = new ArrayList<>();
        try {
            list = dao.queryBuilder().orderBy("createTime", false).where().eq("isCompleted", isComplete).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;

    }

    //查询 便签
    public List<StickyFile> queryStickyWithStateByCreateTime(boolean isComplete, boolean isMoveUp) {
        // Both flags must match, and rows come back with the latest createTime first.
        List<StickyFile> list = new ArrayList<>();
        try {
            list = dao.queryBuilder().orderBy("createTime", false).where().eq("isCompleted", isComplete).and().eq("isMoveUp", isMoveUp).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;

    }
}

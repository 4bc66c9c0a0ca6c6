/*
 * Builds filtered and sorted queries over RecordFile rows: by name fragment, by collected and
 * moved-up flags, by record type and by day. Where a method sorts, it passes false to orderBy,
 * which ORMLite turns into descending order, so the newest recordStartTime, lastOpenTime or
 * moveUpTime comes first. Failures are logged; some methods then return null and others an empty
 * list, as noted on each.
 */
package com.zenvivo.oversea.recorder.db.dao;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.zenvivo.oversea.recorder.db.base.BaseDao;
import com.zenvivo.oversea.recorder.db.base.DatabaseHelper;
import com.zenvivo.oversea.recorder.entity.RecordFile;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RecordFileDao extends BaseDao<RecordFile, Integer> {

    public RecordFileDao(Context context) {
        super(DatabaseHelper.getInstance(context), new RecordFile());
    }

    public List<RecordFile> queryAllOrderByFileName(String fileName) {
        List<RecordFile> list = null;
        try {
            // fileName is wrapped in % on both sides, so any recordName that contains it matches;
            // any % or _ inside fileName also acts as a LIKE wildcard. Returns null on failure.
            list = dao.queryBuilder().orderBy("recordStartTime", false).where().like("recordName", "%" + fileName + "%").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<RecordFile> queryAllOrderByLastOpenTime() {
        List<RecordFile> list = null;
        try {
            // Sorts every row by lastOpenTime, most recent first, with no filter; returns null on
            // failure.
            list = dao.queryBuilder().orderBy("lastOpenTime", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<RecordFile> queryAllOrderByRecordStartTime() {
        List<RecordFile> list = null;
        try {
            list = dao.queryBuilder().orderBy("recordStartTime", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    //指定某天日期返回某天的录音
    public List<RecordFile> queryAllOrderByRecordStartTime(long checkDate) {
        // BETWEEN includes both ends, so checkDate = 1,000 selects recordStartTime from 1,000
        // through 86,401,000, and a row starting exactly at the next day's start is included too.
        // There is no orderBy, so rows come back in the database's own order; returns null on
        // failure.
        List<RecordFile> list = null;
        try {
            long oneDay = 24 * 60 * 60 * 1000; //一天时间 ms 毫秒
            list = dao.queryBuilder()
                    .where()
                    .between("recordStartTime", checkDate, checkDate + oneDay).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * isCollected picks either the collected or the uncollected records; returns null on failure.
     */
    public List<RecordFile> queryOrderByRecordStartTime(boolean isCollected) {
        List<RecordFile> list = null;
        try {
            QueryBuilder<RecordFile, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy("recordStartTime", false);
            Where<RecordFile, Integer> where = queryBuilder.where();
            where.eq("isCollected", isCollected);

            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Both conditions must hold: the collected flag and an exact recordType match.
     */
    public List<RecordFile> queryOrderByRecordType(boolean isCollected, String recordType) {
        List<RecordFile> list = null;
        try {
            QueryBuilder<RecordFile, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy("recordStartTime", false);
            Where<RecordFile, Integer> where = queryBuilder.where();
            where.eq("isCollected", isCollected).and().eq("recordType", recordType);

            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;


    }

    /**
     * Combines the collected filter with the same %name% match as queryAllOrderByFileName.
     */
    public List<RecordFile> queryOrderWithStartTimeByNameAndIsOrCollect(String fileName, boolean isCollect) {
        List<RecordFile> list = null;
        try {
            list = dao.queryBuilder().orderBy("recordStartTime", false).where().eq("isCollected", isCollect).and().like("recordName", "%" + fileName + "%").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;

    }

    //查询录音文件
    public List<RecordFile> queryRecordOrderByCreateTime(boolean isMoveUp) {
        // Starts as an empty list so a failed query returns an empty list rather than null. Only
        // uncollected records are considered, split by the isMoveUp flag.
        List<RecordFile> list = new ArrayList<>();
        try {
            list = dao.queryBuilder().orderBy("recordStartTime", false).where().eq("isCollected", false).and().eq("isMoveUp", isMoveUp).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;

    }

    //查询录音文件
    public List<RecordFile> queryRecordOrderByMoveUpTime(boolean isMoveUp) {
        // Same filter as queryRecordOrderByCreateTime, but sorted by moveUpTime, latest first.
        List<RecordFile> list = new ArrayList<>();
        try {
            list = dao.queryBuilder().orderBy("moveUpTime", false).where().eq("isCollected", false).and().eq("isMoveUp", isMoveUp).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;

    }

}

/*
 * Reads and updates TbRecordInfo recording rows through the ORMLite dao inherited from BaseDao.
 * Most queries filter by user id and sort in descending updateTime or createTime. Several queries
 * pass their rows through checkFileExists, which keeps only rows whose filePath names an existing
 * regular file and deletes the rest from the table, so those reads also write. The query methods
 * catch their own errors, print them and return an empty list, an empty page or null. The update
 * methods rewrite createTime, updateTime and lastOpenTime on the passed objects through
 * HxUtils.convertTo10Digits before writing them back.
 */
package com.zenvivo.oversea.recorder.db.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.stmt.PreparedQuery;
import com.zenvivo.oversea.recorder.db.base.BaseDao;
import com.zenvivo.oversea.recorder.db.base.DatabaseHelper;
import com.zenvivo.oversea.recorder.entity.PageQueue;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.util.HxUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.account2.UserManager;

public final class TbRecordInfoDao extends BaseDao<TbRecordInfo, Integer> {

    /**
     * Rows of one menu whose isWavLoad2Net is true, in descending updateTime. Unlike the overload
     * below, it neither restricts by user nor checks isDelete. On SQLException an empty list comes
     * back, so a failure looks the same as no match.
     */
    public final List<TbRecordInfo> queryListenRecords(int menuId) {
        try {
            List<TbRecordInfo> results = dao.queryBuilder()
                    .orderBy("updateTime", false)
                    .where()
                    .eq("menuId", menuId)
                    .and()
                    .eq("isWavLoad2Net", true)
                    .query();
            return results;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<TbRecordInfo>();
    }

    /**
     * Rows of one menu that belong to userInfoID and have isDelete equal to 0, in descending
     * updateTime; isWavLoad2Net is not checked here.
     */
    public final List<TbRecordInfo> queryListenRecords(int menuId, String userInfoID) {
        try {
            List<TbRecordInfo> results = dao.queryBuilder()
                    .orderBy("updateTime", false)
                    .where()
                    .eq("menuId", menuId)
                    .and()
                    .eq("userInfoID", userInfoID)
                    .and()
                    .eq("isDelete", 0)
                    .query();
            return results;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<TbRecordInfo>();
    }

    /**
     * Hands BaseDao the helper from DatabaseHelper.getInstance and a fresh TbRecordInfo; the dao
     * field every method uses is inherited from BaseDao.
     */
    public TbRecordInfoDao(Context context) {
        super(DatabaseHelper.getInstance(context), new TbRecordInfo());
    }

    /**
     * Keeps rows in their input order and deletes each dropped row from the table as it goes; an
     * empty or null filePath, a missing path or a directory each cause a delete. For example, rows
     * A (file exists), B (empty path) and C (file gone) return [A] and leave only A stored. A
     * failing delete throws out of the loop after the earlier deletes have already happened, and
     * the calling query then returns an empty list.
     */
    public final List<TbRecordInfo> checkFileExists(List<TbRecordInfo> list) throws SQLException {
        // 只保留本地文件存在的记录，其余记录从数据库删除
        List<TbRecordInfo> source = new ArrayList<>();

        for (TbRecordInfo it : list) {
            if (TextUtils.isEmpty(it.filePath)) {
                dao.delete(it);
                continue;
            }
            File file = new File(it.filePath);
            if (file.exists() && file.isFile()) {
                // Adding at size() appends, so the query's sort order is kept.
                source.add(source.size(), it);
            } else {
                dao.delete(it);
            }
        }

        return source;
    }

    /**
     * Loads every row of the user, whatever isDelete holds, and passes the list to BaseDao's
     * delete. The ordering does not change which rows go, and errors are printed and swallowed.
     */
    public final void deleteRecordAll(String userId) {
        try {
            List<TbRecordInfo> deleteList = dao.queryBuilder()
                    .orderBy("updateTime", false)
                    .where()
                    .eq("userInfoID", userId)
                    .query();
            super.delete(deleteList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The SQL filter only drops null paths; rows with an empty-string path still reach
     * checkFileExists and are deleted there.
     */
    public final List<TbRecordInfo> queryLocalFiles(String userId) {
        try {
            List<TbRecordInfo> recordList = dao.queryBuilder()
                    .orderBy("createTime", false)
                    .where()
                    .eq("userInfoID", userId)
                    .and()
                    .isNotNull("filePath")
                    .query();
            return checkFileExists(recordList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<TbRecordInfo>();
    }

    /**
     * All rows of the user in descending updateTime, with no isDelete filter and no file check, so
     * rows whose file is gone are returned too.
     */
    public final List<TbRecordInfo> queryRecordAll(String userId) {
        try {
            List<TbRecordInfo> source = dao.queryBuilder()
                    .orderBy("updateTime", false)
                    .where()
                    .eq("userInfoID", userId)
                    .query();
            return source;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<TbRecordInfo>();
    }

    /**
     * Returns the first row whose fileId matches, or null on no match or on any exception. No
     * order is set, so with several matches which one comes first is up to the database.
     */
    public final TbRecordInfo queryRecordByFileId(String fileId) {
        try {
            TbRecordInfo firstRecord = dao.queryBuilder()
                    .where()
                    .eq("fileId", fileId)
                    .queryForFirst();
            return firstRecord;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Same lookup as queryRecordByFileId, keyed on recordLID.
     */
    public final TbRecordInfo queryRecordByRecordLID(int recordLID) {
        try {
            TbRecordInfo result = dao.queryBuilder()
                    .where()
                    .eq("recordLID", recordLID)
                    .queryForFirst();
            return result;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Tests isLoad2Net, whereas queryRecordUnload tests isWavLoad2Net; results are pruned by
     * checkFileExists.
     */
    public final List<TbRecordInfo> queryRecordInfoUnLoad(String userInfoID) {
        try {
            List<TbRecordInfo> source = dao.queryBuilder()
                    .orderBy("createTime", false)
                    .where()
                    .eq("isDelete", 0)
                    .and()
                    .eq("userInfoID", userInfoID)
                    .and()
                    .eq("isLoad2Net", false)
                    .query();

            return checkFileExists(source);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<TbRecordInfo>();
    }

    /**
     * pageNum is zero-based: the offset is pageNum*size, so pageNum 2 with size 20 skips 40 rows
     * and returns rows 41 to 60. The total comes from a second query with the same filters and no
     * offset or limit, counted as the size of its full result list. On an exception the page keeps
     * whatever was already set, for example records filled but total still 0.
     */
    public final PageQueue<TbRecordInfo> queryRecordPage(String userId, int pageNum, int size) {
        PageQueue<TbRecordInfo> pageQueue = new PageQueue<>();
        try {
            List<TbRecordInfo> allRecord = dao.queryBuilder()
                    .orderBy("updateTime", false)
                    .offset((long) (pageNum * size))
                    .limit((long) size)
                    .where()
                    .eq("isDelete", 0)
                    .and()
                    .eq("userInfoID", userId)
                    .query();
            pageQueue.setRecords(allRecord);

            PreparedQuery<TbRecordInfo> totalQuery = dao.queryBuilder()
                    .where()
                    .eq("isDelete", 0)
                    .and()
                    .eq("userInfoID", userId)
                    .prepare();
            pageQueue.setTotal(dao.query(totalQuery).size());
            return pageQueue;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageQueue;
    }

    /**
     * Not-deleted rows of the user with isWavLoad2Net false, in descending createTime. These
     * filters contain every row that queryRecordUpLoadFail returns.
     */
    public final List<TbRecordInfo> queryRecordUnload(String userId) {
        try {
            List<TbRecordInfo> local = dao.queryBuilder()
                    .orderBy("createTime", false)
                    .where()
                    .eq("isDelete", 0)
                    .and()
                    .eq("userInfoID", userId)
                    .and()
                    .eq("isWavLoad2Net", false)
                    .query();


            return checkFileExists(local);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<TbRecordInfo>();
    }

    /**
     * Adds uploadState equal to -1 to the filters of queryRecordUnload.
     */
    public final List<TbRecordInfo> queryRecordUpLoadFail(String userId) {
        try {
            List<TbRecordInfo> fail = dao.queryBuilder()
                    .orderBy("createTime", false)
                    .where()
                    .eq("isDelete", 0)
                    .and()
                    .eq("userInfoID", userId)
                    .and()
                    .eq("isWavLoad2Net", false)
                    .and()
                    .eq("uploadState", -1)
                    .query();
            return checkFileExists(fail);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<TbRecordInfo>();
    }

    /**
     * Filters on uploadState 1 without checking isWavLoad2Net.
     */
    public final List<TbRecordInfo> queryRecordUploading(String userId) {
        try {
            List<TbRecordInfo> uploading = dao.queryBuilder()
                    .orderBy("createTime", false)
                    .where()
                    .eq("isDelete", 0)
                    .and()
                    .eq("userInfoID", userId)
                    .and()
                    .eq("uploadState", 1)
                    .query();


            return checkFileExists(uploading);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<TbRecordInfo>();
    }

    /**
     * Same as queryRecordUploading, with uploadState 0.
     */
    public final List<TbRecordInfo> queryRecordWaitUploading(String userId) {
        try {
            List<TbRecordInfo> waitUploading = dao.queryBuilder()
                    .orderBy("createTime", false)
                    .where()
                    .eq("isDelete", 0)
                    .and()
                    .eq("userInfoID", userId)
                    .and()
                    .eq("uploadState", 0)
                    .query();
            return checkFileExists(waitUploading);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<TbRecordInfo>();
    }

    /**
     * Substring match on fileName for the user that UserManager reports at call time, limited to
     * not-deleted rows with isWavLoad2Net true.
     */
    public final List<TbRecordInfo> searchRecordList(String mStrFilterName) {
        try {
            List<TbRecordInfo> searchRecordResults = dao.queryBuilder()
                    .orderBy("updateTime", false)
                    .where()
                    .like("fileName", "%" + mStrFilterName + "%")
                    .and()
                    .eq("userInfoID", UserManager.Companion.getInstance().getUserId())
                    .and()
                    .eq("isDelete", 0)
                    .and()
                    .eq("isWavLoad2Net", true)
                    .query();
            return searchRecordResults;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<TbRecordInfo>();
    }

    /**
     * The timestamps are changed on the caller's own object, so they stay converted even when the
     * write then fails. A SQLException gives false, and any other Throwable is swallowed by the
     * outer catch and also gives false.
     */
    public final boolean updateRecord(TbRecordInfo record) {
        try {

            try {
                HxUtils.Companion companion = HxUtils.Companion;
                record.createTime = companion.convertTo10Digits(record.createTime);
                record.updateTime = companion.convertTo10Digits(record.updateTime);
                record.lastOpenTime = companion.convertTo10Digits(record.lastOpenTime);

                dao.update(record);
                return true;
            } catch (SQLException e) {
                e.printStackTrace();
                return false;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Converts and writes each row in list order and returns true only when every update succeeds.
     * If one throws, earlier rows are already written and later rows are left untouched. A null
     * list ends up in the outer catch and returns false.
     */
    public final boolean updateRecordList(List<TbRecordInfo> list) {
        try {

            try {
                for (TbRecordInfo it : list) {
                    HxUtils.Companion companion = HxUtils.Companion;
                    it.createTime = companion.convertTo10Digits(it.createTime);
                    it.updateTime = companion.convertTo10Digits(it.updateTime);
                    it.lastOpenTime = companion.convertTo10Digits(it.lastOpenTime);

                    dao.update(it);
                }

                return true;
            } catch (SQLException e) {
                e.printStackTrace();
                return false;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Runs the same conversion of all three timestamps and the same per-row update as
     * updateRecordList, with the same partial-write result on failure.
     */
    public final boolean updateRecordListNoUpdateTime(List<TbRecordInfo> list) {
        try {

            try {
                for (TbRecordInfo it : list) {
                    HxUtils.Companion companion = HxUtils.Companion;
                    it.createTime = companion.convertTo10Digits(it.createTime);
                    it.updateTime = companion.convertTo10Digits(it.updateTime);
                    it.lastOpenTime = companion.convertTo10Digits(it.lastOpenTime);
                    dao.update(it);
                }
                return true;
            } catch (SQLException e) {
                e.printStackTrace();
                return false;
            }
        } catch (Throwable e) {
        }
        return false;
    }
}

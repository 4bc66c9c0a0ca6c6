/*
 * Opens the SQLite database named recorder through ORMLite and hands out one cached DAO per entity
 * class to the BaseDao subclasses. One process-wide instance is created lazily from the Context
 * first passed to getInstance. A fresh install builds the AudioMark, TbRecordInfo, TbListen and
 * Translation tables. An existing database at a lower version goes through onUpgrade, which runs
 * each migration step whose threshold the old version has not reached and then empties the DAO
 * cache.
 */
package com.zenvivo.oversea.recorder.db.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zenvivo.oversea.recorder.entity.AudioMark;
import com.zenvivo.oversea.recorder.entity.RecordFile;
import com.zenvivo.oversea.recorder.entity.TbListen;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.entity.Translation;
import com.zenvivo.oversea.recorder.util.Log;

import java.sql.SQLException;
import java.util.HashMap;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper implements DaoProvider {
    public static final String DATABASE_NAME = "recorder";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, so each
     * schema change needs a matching step there, guarded by oldVersion below the new number.
     */
    public static final int DATABASE_VERSION = 21;

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed helper.
     */
    private static volatile DatabaseHelper mInstance;

    private HashMap<String, Dao> daoCache = new HashMap<>();

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Only the first call constructs the helper, with the Context it was given; later calls return
     * that same instance whatever Context they pass.
     */
    public static DatabaseHelper getInstance(Context context) {
            if (mInstance == null) {
                synchronized (DatabaseHelper.class) {
                    if (mInstance == null) {
                        mInstance = new DatabaseHelper(context);
                    }
                }
            }
            return mInstance;
    }

    /**
     * synchronized because daoCache is a plain HashMap shared by every caller. If ORMLite throws,
     * nothing is cached and null is returned, so the next call tries again.
     */
    @Override
    public synchronized Dao getDao(Class clazz) {
        String className = clazz.getSimpleName();

        if (daoCache.containsKey(className)) {
            return daoCache.get(className);
        }

        Dao dao = null;
        try {
            dao = super.getDao(clazz);
            daoCache.put(className, dao);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        Log.d("创建数据库");
        // All four tables share one try block, so a failure on one table skips the tables after
        // it.
        try {

            TableUtils.createTableIfNotExists(connectionSource, AudioMark.class);

            TableUtils.createTableIfNotExists(connectionSource, TbRecordInfo.class);

            TableUtils.createTableIfNotExists(connectionSource, TbListen.class);

            TableUtils.createTableIfNotExists(connectionSource, Translation.class);
        } catch (SQLException e) {
            Log.d("创建数据库 异常" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Each block runs when the stored version is below its threshold, so the blocks add up.
     * Upgrading from 12 runs the blocks for 12, 13, 15 and 16 and every later one, while upgrading
     * from 20 runs only the last block. Each block has its own try, so a failed statement, such as
     * adding a column that already exists, is logged and skips the rest of its own block, and
     * later blocks still run.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Log.d("更新数据库 = " + DATABASE_VERSION + "oldVersion = " + oldVersion);
        if (oldVersion <= 9) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, TbRecordInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion <= 10) {
            try {
                // If the first ALTER throws, the second is not attempted.
                getDao(TbRecordInfo.class).executeRawNoArgs("alter table TbRecordInfo add summary varchar");
                getDao(RecordFile.class).executeRaw("ALTER TABLE 'TbRecordInfo' ADD COLUMN progress SMALLINT DEFAULT '0';");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion <= 11) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, TbListen.class);
                getDao(TbRecordInfo.class).executeRawNoArgs("alter table TbRecordInfo add column menuId integer");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion <= 12) {
            try {
                getDao(TbRecordInfo.class).executeRawNoArgs("alter table TbRecordInfo add column uploadState integer");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion <= 13) {
            try {
                getDao(TbRecordInfo.class).executeRawNoArgs("alter table TbRecordInfo drop column text");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion <= 15) {
            try {
                // These ALTERs give no column type, so SQLite adds the columns with no declared
                // type.
                getDao(TbRecordInfo.class).executeRawNoArgs("alter table TbRecordInfo add column txtPath");
                getDao(TbRecordInfo.class).executeRawNoArgs("alter table TbRecordInfo add column wordPath");

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion <= 16) {
            try {
                getDao(TbRecordInfo.class).executeRawNoArgs("alter table TbRecordInfo add column playTempFilePath");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // From here the guards use strict less-than; oldVersion < 17 matches the same versions as
        // oldVersion <= 16.
        if (oldVersion < 17) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, Translation.class);
            } catch (SQLException e) {
                Log.d("oldVersion < 17 异常" + e.getMessage());
                e.printStackTrace();
            }
        }

        if (oldVersion < 18){
            try{
                getDao(Translation.class).executeRawNoArgs("alter table Translation add column fileName");
            }catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 19) {
            try{
                TableUtils.createTableIfNotExists(connectionSource, AudioMark.class);
            }catch (SQLException e){
                e.printStackTrace();
            }
        }

        if (oldVersion < 20) {
            try{
                getDao(TbRecordInfo.class).executeRawNoArgs("alter table TbRecordInfo add column fileType integer");
                getDao(TbRecordInfo.class).executeRawNoArgs("alter table TbRecordInfo add column remindTime");
                getDao(TbRecordInfo.class).executeRawNoArgs("alter table TbRecordInfo add column textContent");
            }catch (SQLException e){
                e.printStackTrace();
            }
        }

        if (oldVersion < 21) {
            try{
                getDao(TbRecordInfo.class).executeRawNoArgs("alter table TbRecordInfo add column saveConfigStatus integer");
            }catch (SQLException e){
                e.printStackTrace();
            }
        }

        // Drops the DAOs cached while migrating, so later getDao calls build fresh ones against
        // the upgraded tables.
        daoCache.clear();
    }
}

/*
 * Room database implementation backed by one table, tb_cbas_data. createOpenHelper supplies a
 * schema-version-1 delegate. That delegate creates and drops the table, validates its columns on
 * open, and relays lifecycle events to the registered callbacks. The open handle is kept in
 * mDatabase. clearAllTables and getCbasDao work against this database, and the DAO is built lazily
 * and shared.
 */
package com.zenvivo.hxcbas.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.CbasDao;
import dao.CbasDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class HxCbasRoomDatabase_Impl extends HxCbasRoomDatabase {
    /**
     * Declared volatile so the unlocked first read in getCbasDao sees a fully built DAO published
     * by another thread.
     */
    public volatile CbasDao _hxCbasDao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, so no shadow tables or views are tracked. Invalidation covers only
        // tb_cbas_data.
        HashMap<String, String> hashMap = new HashMap(0);
        HashMap<String, Set<String>> hashMap2 = new HashMap(0);
        return new InvalidationTracker(this, hashMap, hashMap2, "tb_cbas_data");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {

        // The 1 passed to Delegate is the schema version. Changing the table without raising it
        // and supplying a migration makes onValidateSchema fail.
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Columns here must match the expected map built in onValidateSchema(). If they
                // differ, it reports failure when the database is opened.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_cbas_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " `type` INTEGER NOT NULL, `content` TEXT NOT NULL, `time` INTEGER NOT NULL)");
                // Room's bookkeeping table holds one row with id 42. That row stores the identity
                // hash, which must equal the first hash string passed to RoomOpenHelper below.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) "
                        + "VALUES(42, '0a49ee831fcc5b5f8a88265d843239dc')");
            }

            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops the data table and loses all stored rows, then passes the same handle to
                // every entry of mCallbacks.
                _db.execSQL("DROP TABLE IF EXISTS `tb_cbas_data`");
                if (HxCbasRoomDatabase_Impl.this.mCallbacks != null) {
                    int _size = HxCbasRoomDatabase_Impl.this.mCallbacks.size();

                    for (int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback) HxCbasRoomDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }

            }

            // Runs only when the database file is first created, after createAllTables, and
            // forwards the event to each registered callback in order.
            public void onCreate(SupportSQLiteDatabase _db) {
                if (HxCbasRoomDatabase_Impl.this.mCallbacks != null) {
                    int _size = HxCbasRoomDatabase_Impl.this.mCallbacks.size();

                    for (int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback) HxCbasRoomDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }

            }

            public void onOpen(SupportSQLiteDatabase _db) {
                // The handle is stored first, so internalInitInvalidationTracker and every entry of
                // mCallbacks run after it is assigned.
                HxCbasRoomDatabase_Impl.this.mDatabase = _db;
                HxCbasRoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (HxCbasRoomDatabase_Impl.this.mCallbacks != null) {
                    int _size = HxCbasRoomDatabase_Impl.this.mCallbacks.size();

                    for (int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback) HxCbasRoomDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            // No work is needed after a migration for this schema.
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Drops Room's FTS sync triggers before a migration runs. This schema declares no FTS
            // tables.
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Builds the expected TableInfo and compares it with what SQLite reports for the live
            // table. Any difference in columns, foreign keys or indices returns an invalid result
            // carrying both descriptions.
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                HashMap<String, TableInfo.Column> _columnsTbCbasData = new HashMap(4);
                // For id, notNull is false because the CREATE statement has no NOT NULL, and
                // primaryKeyPosition is 1. The other three columns are NOT NULL with position 0.
                _columnsTbCbasData.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsTbCbasData.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsTbCbasData.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
                _columnsTbCbasData.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysTbCbasData = new HashSet(0);
                HashSet<TableInfo.Index> _indicesTbCbasData = new HashSet(0);
                TableInfo _infoTbCbasData = new TableInfo("tb_cbas_data", _columnsTbCbasData, _foreignKeysTbCbasData, _indicesTbCbasData);
                // Reads the actual column, foreign-key and index metadata from the opened
                // database.
                TableInfo _existingTbCbasData = TableInfo.read(_db, "tb_cbas_data");
                if (!_infoTbCbasData.equals(_existingTbCbasData)) {
                    return new RoomOpenHelper.ValidationResult(false, "tb_cbas_data(com.zenvivo.hxcbas.database.entity.HxCbasDataEntity).\n Expected:\n" + _infoTbCbasData + "\n Found:\n" + _existingTbCbasData);
                }

                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "0a49ee831fcc5b5f8a88265d843239dc", "af1e1a16f76a337b3125e8619fe3fbfb");
        // Names the file from config.name and installs openHelper as the callback, so the delegate
        // methods above run when the database opens.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openHelper).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public void clearAllTables() {
        // Empties tb_cbas_data in one transaction; the table itself stays.
        super.assertNotMainThread();
        // The writable handle is fetched before the transaction starts, so the DELETE runs on an
        // open connection. endTransaction in finally rolls back if the DELETE throws.
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `tb_cbas_data`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public CbasDao getCbasDao() {
        // Double-checked locking: the fast path skips synchronisation once the DAO exists, and the
        // check inside the lock stops two threads from each creating a CbasDao_Impl.
        if (_hxCbasDao != null) {
            return _hxCbasDao;
        } else {
            synchronized (this) {
                if (_hxCbasDao == null) {
                    _hxCbasDao = new CbasDao_Impl(this);
                }

                return _hxCbasDao;
            }
        }
    }
}

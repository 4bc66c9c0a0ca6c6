package com.zenvivo.hxcbas.database;

import androidx.room.InvalidationTracker;

import dao.CbasDao;
import dao.CbasDao_Impl;

import h0.g_2;
import h0.i_2;

import j0.e_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class HxCbasRoomDatabase_Impl extends HxCbasRoomDatabase {
    public volatile CbasDao _hxCbasDao;

    @Override
    public InvalidationTracker e() {
        HashMap<String, String> hashMap = new HashMap(0);
        HashMap<String, Set<String>> hashMap2 = new HashMap(0);
        // Only tb_cbas_data is tracked, and the two mapping tables are empty.
        return new InvalidationTracker(this, hashMap, hashMap2, "tb_cbas_data");
    }

    @Override
    public k0.c_2 f(h0.c_2 config) {

        i_2 openHelper = new i_2(config, new i_2.a_2(1) {
            public void a(k0.b_2 _db) {
                // Columns here must match the expected map built in g(). If they differ, g()
                // reports failure when the database is opened.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_cbas_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " `type` INTEGER NOT NULL, `content` TEXT NOT NULL, `time` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This identity hash is the same string passed to the helper below, so change both
                // together.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) "
                        + "VALUES(42, '0a49ee831fcc5b5f8a88265d843239dc')");
            }

            public void b(k0.b_2 _db) {
                // Drops the data table and loses all stored rows, then passes the same handle to
                // every entry of h.
                _db.execSQL("DROP TABLE IF EXISTS `tb_cbas_data`");
                if (HxCbasRoomDatabase_Impl.this.h != null) {
                    int _size = HxCbasRoomDatabase_Impl.this.h.size();

                    for (int _i = 0; _i < _size; ++_i) {
                        ((g_2.b_2) HxCbasRoomDatabase_Impl.this.h.get(_i)).b(_db);
                    }
                }

            }

            public void c(k0.b_2 _db) {
                if (HxCbasRoomDatabase_Impl.this.h != null) {
                    int _size = HxCbasRoomDatabase_Impl.this.h.size();

                    for (int _i = 0; _i < _size; ++_i) {
                        ((g_2.b_2) HxCbasRoomDatabase_Impl.this.h.get(_i)).a(_db);
                    }
                }

            }

            public void d(k0.b_2 _db) {
                // The handle is stored first, so p and every entry of h run after it is assigned.
                HxCbasRoomDatabase_Impl.this.a = _db;
                HxCbasRoomDatabase_Impl.this.p(_db);
                if (HxCbasRoomDatabase_Impl.this.h != null) {
                    int _size = HxCbasRoomDatabase_Impl.this.h.size();

                    for (int _i = 0; _i < _size; ++_i) {
                        ((g_2.b_2) HxCbasRoomDatabase_Impl.this.h.get(_i)).c(_db);
                    }
                }
            }

            public void e(k0.b_2 _db) {
            }

            public void f(k0.b_2 _db) {
                j0.c_2.a(_db);
            }

            public i_2.b_2 g(k0.b_2 _db) {
                // This is the expected shape of tb_cbas_data, compared with what the file actually
                // holds. On any difference it returns false with both descriptions.
                HashMap<String, e_2.a_2> _columnsTbCbasData = new HashMap(4);
                _columnsTbCbasData.put("id", new e_2.a_2("id", "INTEGER", false, 1, null, 1));
                _columnsTbCbasData.put("type", new e_2.a_2("type", "INTEGER", true, 0, null, 1));
                _columnsTbCbasData.put("content", new e_2.a_2("content", "TEXT", true, 0, null, 1));
                _columnsTbCbasData.put("time", new e_2.a_2("time", "INTEGER", true, 0, null, 1));
                HashSet<e_2.b_2> _foreignKeysTbCbasData = new HashSet(0);
                HashSet<e_2.d_2> _indicesTbCbasData = new HashSet(0);
                e_2 _infoTbCbasData = new e_2("tb_cbas_data", _columnsTbCbasData, _foreignKeysTbCbasData, _indicesTbCbasData);
                e_2 _existingTbCbasData = e_2.a(_db, "tb_cbas_data");
                if (!_infoTbCbasData.equals(_existingTbCbasData)) {
                    return new i_2.b_2(false, "tb_cbas_data(com.zenvivo.hxcbas.database.entity.HxCbasDataEntity).\n Expected:\n" + _infoTbCbasData + "\n Found:\n" + _existingTbCbasData);
                }

                return new i_2.b_2(true, null);
            }
        }, "0a49ee831fcc5b5f8a88265d843239dc", "af1e1a16f76a337b3125e8619fe3fbfb");
        k0.c_2.b_2 _sqliteConfig = k0.c_2.b_2.a(config.b).c(config.c).b(openHelper).a();
        return config.a.create(_sqliteConfig);
    }

    @Override
    public CbasDao getCbasDao() {
        // Double-checked lazy creation. Because the field is volatile, the unlocked first read
        // sees a fully built DAO.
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

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `tb_cbas_data`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}

/*
 * Implements the analytics-record DAO on a Room database. Inserts and range deletes run inside
 * explicit transactions. The count is a Room flow that re-queries whenever tb_cbas_data changes,
 * and query maps cursor rows back to entities. The insert adapter and the delete statement are
 * built once in the constructor and reused: the delete statement is acquired and released per
 * call, while each read acquires its own pooled query object.
 */
package dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenvivo.hxcbas.database.entity.HxCbasDataEntity;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * CbasDao over Room, written in the form Room's compiler generates (no annotation processor runs
 * in this build).
 */
public final class CbasDao_Impl implements CbasDao {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<HxCbasDataEntity> insertAdapter;
    private final SharedSQLiteStatement deleteRange;

    public CbasDao_Impl(RoomDatabase db) {
        this.db = db;
        this.insertAdapter = new EntityInsertionAdapter<HxCbasDataEntity>(db) {
            @Override
            protected String createQuery() {
                // OR ABORT makes a constraint clash, such as a repeated id, fail the statement and
                // throw to the caller.
                return "INSERT OR ABORT INTO `tb_cbas_data` (`id`,`type`,`content`,`time`) VALUES (?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, HxCbasDataEntity entity) {
                // A null id is bound as SQL NULL rather than as a number.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getId());
                }
                statement.bindLong(2, entity.getType());
                // A null JSON is stored as an empty string rather than NULL.
                statement.bindString(3, entity.getJson() == null ? "" : entity.getJson());
                statement.bindLong(4, entity.getTimestamp());
            }
        };
        this.deleteRange = new SharedSQLiteStatement(db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `tb_cbas_data` WHERE `type` = ? AND `time` BETWEEN ? AND ?";
            }
        };
    }

    @Override
    public void insert(HxCbasDataEntity entity) {
        // Room throws here when called inside a coroutine transaction, where this blocking call is
        // not allowed.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            insertAdapter.insert(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(long startTime, long endTime, int type) {
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteRange.acquire();
        statement.bindLong(1, type);
        // The bounds are ordered so swapped arguments still delete the range. For example,
        // update(200, 100, t) binds BETWEEN 100 AND 200, which is inclusive at both ends.
        statement.bindLong(2, Math.min(startTime, endTime));
        statement.bindLong(3, Math.max(startTime, endTime));
        db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Releasing in finally returns the shared statement even when the delete throws, so
            // the next call can reuse it.
            deleteRange.release(statement);
        }
    }

    @Override
    public Flow<Integer> count(int type) {
        // The query is acquired once and kept by the flow for every re-run, so it is not released
        // here.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM `tb_cbas_data` WHERE `type` = ?", 1);
        query.bindLong(1, type);
        // false means the callable runs outside a transaction. The table-name array is what Room
        // watches to trigger a re-query.
        return CoroutinesRoom.createFlow(db, false, new String[]{"tb_cbas_data"}, () -> {
            try (Cursor cursor = DBUtil.query(db, query, false, null)) {
                // An empty cursor yields 0.
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            }
        });
    }

    @Override
    public List<HxCbasDataEntity> query(long now, int type, int limit) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "SELECT * FROM `tb_cbas_data` WHERE `type` = ? AND `time` <= ? ORDER BY `time` ASC LIMIT ?", 3);
        query.bindLong(1, type);
        query.bindLong(2, now);
        query.bindLong(3, limit);
        db.assertNotSuspendingTransaction();
        // Unlike count, this runs once on the calling thread and releases the query in finally.
        try (Cursor cursor = DBUtil.query(db, query, false, null)) {
            // Columns are found by name, so the mapping holds whatever column order SELECT *
            // returns.
            int id = cursor.getColumnIndexOrThrow("id");
            int typeColumn = cursor.getColumnIndexOrThrow("type");
            int content = cursor.getColumnIndexOrThrow("content");
            int time = cursor.getColumnIndexOrThrow("time");
            List<HxCbasDataEntity> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // A NULL id stays null instead of the 0 that getLong would give.
                result.add(new HxCbasDataEntity(cursor.isNull(id) ? null : cursor.getLong(id),
                        cursor.getInt(typeColumn), cursor.getString(content), cursor.getLong(time)));
            }
            return result;
        } finally {
            query.release();
        }
    }
}

/*
 * Wraps the Room DAO: updates run on the calling thread and log any exception instead of throwing
 * it, counts come back as a Flow, queries return a list on the calling thread, and inserts are
 * launched on the shared SDK coroutine scope.
 */
package app.database

import com.zenvivo.hxcbas.database.entity.HxCbasDataEntity
import com.zenvivo.oversea.recorder.util.Log
import app.tracking.LogDispatcher
import com.zenvivo.hxcbas.database.HxCbasRoomDatabase
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import sdkcore.SdkCoroutineScope

class DatabaseManager(private val database: HxCbasRoomDatabase) {
    private val scope = SdkCoroutineScope.scope

    fun updateRecord(id: Long, status: Long, time: Int) {
        try {
            database.getCbasDao().update(id, status, time)
        } catch (e: Exception) {
            Log.e("HX_CBAS", e.message)
            LogDispatcher.INSTANCE.logFile(e.message)
        }
    }

    fun countRecords(type: Int): Flow<Int> {
        return database.getCbasDao().count(type)
    }

    fun queryRecords(orderDesc: Long, offset: Int, limit: Int): List<HxCbasDataEntity> {
        return database.getCbasDao().query(orderDesc, offset, limit);
    }

    fun insertData(entity: HxCbasDataEntity) {
        // The insert is launched without waiting, so the caller is not told when or whether the
        // row is written.
        scope.launch {
            database.getCbasDao().insert(entity)
        }
    }
}

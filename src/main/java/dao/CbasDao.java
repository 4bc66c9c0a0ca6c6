package dao;

import com.zenvivo.hxcbas.database.entity.HxCbasDataEntity;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * Access to the stored analytics records (table tb_cbas_data).
 */
public interface CbasDao {
    void insert(HxCbasDataEntity entity);

    /** Removes the records of the type recorded from startTime to endTime (an uploaded batch). */
    void update(long startTime, long endTime, int type);

    /** Number of records of the type, emitted again whenever the table changes. */
    Flow<Integer> count(int type);

    /** Up to limit records of the type recorded up to now, oldest first. */
    List<HxCbasDataEntity> query(long now, int type, int limit);
}

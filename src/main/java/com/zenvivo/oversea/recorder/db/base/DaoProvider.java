/*
 * Supplies an ORMLite DAO for an entity class to BaseDao.
 */
package com.zenvivo.oversea.recorder.db.base;

import com.j256.ormlite.dao.Dao;

public interface DaoProvider {
    Dao getDao(Class clazz);

}

/*
 * Wraps an ORMLite DAO with helpers that log any SQLException and return a fallback value instead
 * of throwing, so callers get -1, null or nothing when a call fails. The DAO is fetched once in
 * the constructor from a DaoProvider, chosen by the runtime class of a sample bean. Subclasses use
 * the public dao field directly to build their own queries. The list forms of create and
 * createOrUpdate run their per-item calls inside one ORMLite transaction.
 */
package com.zenvivo.oversea.recorder.db.base;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class BaseDao<BEAN, ID> {
    public Dao<BEAN, ID> dao;
    public Class clazz;

    /**
     * The sample bean is used only for its runtime class, which picks the DAO and, through clazz,
     * the table that deleteAll clears.
     */
    public BaseDao(DaoProvider provider, BEAN t) {
        dao = provider.getDao(t.getClass());
        clazz = t.getClass();
    }

    /**
     * Returns the row count ORMLite reports, or -1 if the insert threw.
     */
    public int create(BEAN t) {
        int result = -1;
        try {
            result = dao.create(t);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Each item goes through the single-item create, which catches its own SQLException, so a
     * failing row is logged and skipped rather than ending the transaction, and the other rows
     * still commit.
     */
    public void create(final List<BEAN> list) {
        try {
            TransactionManager.callInTransaction(dao.getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            for (BEAN t : list) {
                                create(t);
                            }
                            return null;
                        }
                    });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void createOrUpdate(final List<BEAN> list) {
        try {
            TransactionManager.callInTransaction(dao.getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            for (BEAN t : list) {
                                createOrUpdate(t);
                            }
                            return null;
                        }
                    });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void createOrUpdate(BEAN t) {
        try {
            dao.createOrUpdate(t);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(BEAN bean) {
        try {
            dao.delete(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(List<BEAN> list) {
        try {
            dao.delete(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the whole table for clazz in one statement; rows are not loaded or deleted one by
     * one.
     */
    public void deleteAll() {
        try {
            TableUtils.clearTable(dao.getConnectionSource(), clazz);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty list, when the query fails, so callers must check for null.
     */
    public List<BEAN> queryAll() {
        List<BEAN> list = null;
        try {
            list = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    public BEAN queryForId(ID id) {
        BEAN bean = null;
        try {
            bean = dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return bean;
    }

    public List<BEAN> queryForMatching(BEAN bean) {
        List<BEAN> list = null;
        try {
            list = dao.queryForMatching(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * ORMLite's updateId changes the id of the stored row matching bean's current id to the given
     * id; no other column is written.
     */
    public void updateForId(BEAN bean, ID id) {
        try {
            dao.updateId(bean, id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}

/*
 * Stores per-user listening lists in TbListen, each identified by menuId. createDefaultListen adds
 * a row named from the default_listening_list string resource when its lookup finds none.
 * queryListen returns a placeholder with menuId -1 instead of null. updateListens merges a given
 * list into the stored rows by menuId, updating the rows that match and inserting the rest.
 */
package com.zenvivo.oversea.recorder.db.dao;

import android.content.Context;

import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.db.base.BaseDao;
import com.zenvivo.oversea.recorder.db.base.DatabaseHelper;
import com.zenvivo.oversea.recorder.entity.TbListen;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TbListenDao extends BaseDao<TbListen, Integer> {

    public static final int CLOUD_DEFAULT_LISTEN_ID = 2;
    public static final Companion Companion = new Companion();

    public TbListenDao(Context context) {
        super(DatabaseHelper.getInstance(context), new TbListen());
    }

    public void createDefaultListen() {
        try{
//新增默认收听列表
            List<TbListen> listens = queryListenList("");
            if(listens.isEmpty() || listens.size() == 0){
                TbListen tbListen = new TbListen();
                String str = MyApplication.getAppContext().getString(R.string.default_listening_list);
                tbListen.setMenuName(str);
                dao.create(tbListen);
            }
        }catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public void deleteListen(TbListen listen) {
        try {
            dao.delete(listen);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the first row with this menuId. When none matches or the query throws, it returns a
     * new unsaved TbListen with menuId -1, so callers test menuId rather than null.
     */
    public TbListen queryListen(int listenId) {
        try {
            List<TbListen> listens = dao.queryBuilder().where().eq("menuId", listenId).query();
            if (!listens.isEmpty() && listens.size() != 0) {
                TbListen tbListen = listens.get(0);
                return tbListen;
            }
        }catch (SQLException e) {
            e.printStackTrace();
        }
        TbListen data = new TbListen();
        data.setMenuId(-1);
        return data;
    }


    /**
     * Returns an empty list, never null, when the query throws.
     */
    public List<TbListen> queryListenList(String userId) {
        try {
            List<TbListen> listens = dao.queryBuilder()
                    .where()
                    .eq("userId", userId)
                    .query();
            return listens;
        }catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<TbListen>();
    }


    /**
     * Each incoming entry gets its userId set to userId, which changes the caller's objects.
     * Example: with stored menuIds 1 and 2 and incoming 2 and 5, row 2 takes the new fileNum,
     * menuName and userId, 5 is inserted, and 1 is left as it is, since nothing is deleted. Writes
     * run without a transaction, so an SQLException stops the loop and keeps the earlier writes.
     */
    public void updateListens(List<TbListen> listens, String userId) {
        try {
            List<TbListen> oldListenList = queryListenList(userId);
            Iterator<TbListen> listenIterator = listens.iterator();
            while (listenIterator.hasNext()) {
                TbListen listen = listenIterator.next();

                boolean isExist = false;
                TbListen oldListen ;
                listen.setUserId(userId);
                Iterator<TbListen> oldListenIterator = oldListenList.iterator();
                while (oldListenIterator.hasNext()) {
                    oldListen = oldListenIterator.next();
                    if (oldListen.getMenuId() != listen.getMenuId())  continue;
                        oldListen.setFileNum(listen.getFileNum());
                        oldListen.setMenuName(listen.getMenuName());
                        oldListen.setUserId(listen.getUserId());

                        dao.update(oldListen);
                        isExist = true;
                        // Only the first stored row with the same menuId is updated; the break
                        // ends the search.
                        break;

                }

                if (!isExist) {
                    dao.create(listen);
                }

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public static final class Companion {
        private Companion() {
        }

    }
}

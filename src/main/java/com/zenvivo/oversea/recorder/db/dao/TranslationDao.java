/*
 * Looks up Translation rows by fileId through the ORMLite dao from BaseDao, which is built on the
 * helper from DatabaseHelper.getInstance.
 */
package com.zenvivo.oversea.recorder.db.dao;

import android.content.Context;
import android.text.TextUtils;

import com.zenvivo.oversea.recorder.db.base.BaseDao;
import com.zenvivo.oversea.recorder.db.base.DatabaseHelper;
import com.zenvivo.oversea.recorder.entity.Translation;

public class TranslationDao extends BaseDao<Translation, Integer> {

    public TranslationDao(Context context) {
        super(DatabaseHelper.getInstance(context), new Translation());
    }

    public Translation getTranslationByFileId(String fileId) {
        // A null or empty fileId returns null without a query; no match or a query error also
        // yields null.
        if (TextUtils.isEmpty(fileId)) return null;
        try {
            return dao.queryBuilder().where().eq("fileId", fileId).queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * Imports an audio file shared into the app through a content Uri. parseUri resolves the Uri to a
 * path, checks that the file can be imported and copies it into the recording directory. It then
 * checks the copy and stores a TbRecordInfo row for it through createRecord. Any failure or
 * exception gives null, and the copy is deleted when it fails the second check or its row cannot
 * be created.
 */
package com.zenvivo.oversea.recorder.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zenvivo.oversea.recorder.db.base.BaseDao;
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.AudioInfo;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;

import java.io.File;
import java.util.List;

import app.account2.UserManager;

import audio.RecordStorage;

public class FileUriResolution {
    /**
     * The name is split at its last dot, so "talk.m4a" gives fileName "talk" and format "m4a". A
     * name without a dot makes substring throw, and parseUri catches that. After the insert, the
     * first row matching the record is returned instead of the built object, or null if nothing
     * matches.
     */
    private static TbRecordInfo createRecord(Context context, File destFile, String fileName) {
        TbRecordInfo tbRecordInfo = new TbRecordInfo();
        String tempFileName = fileName.substring(0, fileName.lastIndexOf("."));

        tbRecordInfo.fileName = tempFileName;
        tbRecordInfo.createTime = HxUtils.Companion.convertTo10Digits(System.currentTimeMillis());
        tbRecordInfo.updateTime = HxUtils.Companion.convertTo10Digits(System.currentTimeMillis());
        tbRecordInfo.lastOpenTime = HxUtils.Companion.convertTo10Digits(System.currentTimeMillis());
        tbRecordInfo.format = fileName.substring(fileName.lastIndexOf(".") + 1);
        tbRecordInfo.timeLen = FileUtils.getTimeLen(destFile);
        tbRecordInfo.filePath = destFile.getPath();
        tbRecordInfo.userInfoID = UserManager.Companion.getInstance().getUserId();
        tbRecordInfo.fileType = 1;
        tbRecordInfo.fileSize = destFile.length();
        tbRecordInfo.menuId = 2;

        BaseDao<TbRecordInfo, Integer> tbRecordInfoDao = new TbRecordInfoDao(context);
        tbRecordInfoDao.create(tbRecordInfo);

        List<TbRecordInfo> tbRecordInfoList = tbRecordInfoDao.queryForMatching(tbRecordInfo);
        if (ListUtils.isNotEmpty(tbRecordInfoList)) {
            tbRecordInfo = tbRecordInfoList.get(0);
        } else {
            tbRecordInfo = null;
        }

        return tbRecordInfo;
    }

    /**
     * Comparing canonical paths resolves ".", ".." and symbolic links, so a name that leads out of
     * the directory gives false.
     */
    private static boolean isDirectChild(File dir, File file) throws java.io.IOException {
        if (dir == null) {
            return false;
        }
        File parent = file.getCanonicalFile().getParentFile();
        return parent != null && parent.equals(dir.getCanonicalFile());
    }

    //解析分享链接
    public static TbRecordInfo parseUri(Context context, Uri uri) {
        TbRecordInfo tbRecordInfo = null;
        try {
            String oldFilePath = FileUtils.parseUri(context, uri);
            com.zenvivo.oversea.recorder.util.Log.d("daoru", "oldPath = " + oldFilePath);
            if (TextUtils.isEmpty(oldFilePath)) {
                return null;
            }

            File file = new File(oldFilePath);
            String fileName = file.getName();
            com.zenvivo.oversea.recorder.util.Log.d("daoru", "fileName = " + fileName);
            AudioInfo audioInfo = new AudioInfo();
            audioInfo.name = fileName;
            audioInfo.path = oldFilePath;
            audioInfo.size = file.length();
            audioInfo.timeLen = FileUtils.getTimeLen(file);
            if (!FileUtils.checkCanImport(context, audioInfo)) {
                return null;
            }
            // 复制到录音文件目录
            String newFilePath = FileUtils.checkFileExists(RecordStorage.getWavDir() + File.separator + fileName, 1);
            File newFile = new File(newFilePath);
            if (fileName.isEmpty() || !isDirectChild(newFile.getParentFile(), newFile)) {
                return null;
            }
            if (!newFile.createNewFile()) {
                return null;
            }

            FileUtils.copyFile(context, uri, file, newFile);

            // Turns URL-encoded colons and slashes back into plain characters before the path is
            // stored.
            String newPath = newFilePath.replace("%3A", ":").replace("%2F", "/");
            com.zenvivo.oversea.recorder.util.Log.d("daoru", "share file path is =" + newPath + " and file length is = " + newFile.length());
            audioInfo.path = newPath;
            audioInfo.size = newFile.length();

            // The check runs again because path and size now describe the copy rather than the
            // source.
            if (FileUtils.checkCanImport(context, audioInfo)) {
                // 保存数据库
                try {
                    tbRecordInfo = createRecord(context, newFile, fileName);
                } catch (Exception e) {
                    newFile.delete();
                    throw e;
                }
            } else {
                newFile.delete();
                return null;
            }
        } catch (Exception e) {
            com.zenvivo.oversea.recorder.util.Log.d("daoru", "import failed: " + e);
            return null;
        }
        return tbRecordInfo;
    }
}

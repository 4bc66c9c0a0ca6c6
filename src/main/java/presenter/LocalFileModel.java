/*
 * Searches the device's local audio files by name and turns an imported file into a stored
 * TbRecordInfo row for the current user. The file list is read from LocalFileManager on each call.
 * searchLocalFiles filters it and always answers through the view's showLocalFiles, while
 * importRecord and getLocalFiles return their results directly.
 */
package presenter;

import android.content.Context;
import android.text.TextUtils;

import com.zenvivo.oversea.recorder.db.base.BaseDao;
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.ui.activity.avimport.entity.LocalFileInfo;
import com.zenvivo.oversea.recorder.util.HxUtils;
import com.zenvivo.oversea.recorder.util.ListUtils;

import app.account2.UserManager;
import app.contract2.LocalFileListView;
import app.contract2.LocalFileSearchActions;
import localfile.LocalFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import kotlin.text.StringsKt;

public final class LocalFileModel implements LocalFileSearchActions {

    public final LocalFileListView view;

    public LocalFileModel(LocalFileListView view) {
        this.view = view;
    }

    @Override
    public void searchLocalFiles(String searchStr) {
        List<LocalFileInfo> filterLocalFileList = new ArrayList<>();

        if (TextUtils.isEmpty(searchStr)) {
            view.showLocalFiles(filterLocalFileList);
            return;
        }
        List<LocalFileInfo> localFileList = LocalFileManager.getInstance().getAllFileList();
        if (localFileList == null || localFileList.size() == 0) {
            view.showLocalFiles(filterLocalFileList);
            return;
        }
        for (LocalFileInfo localFileInfo : localFileList) {
            if (localFileInfo != null && !TextUtils.isEmpty(localFileInfo.name)) {
                String name = localFileInfo.name;
                // When the check passes, only the part of the name before its last "." is tested
                // against searchStr.
                if (StringsKt.contains(name, ".", false)) {
                    name = name.substring(0, name.lastIndexOf("."));
                }
                // The match is case-sensitive. With searchStr "mp3", "meeting.mp3" is cut to
                // "meeting" and is not matched, and "Mp3 notes.wav" fails on case.
                if (StringsKt.contains(name, searchStr, false)) {
                    filterLocalFileList.add(localFileInfo);
                }
            }
        }
        view.showLocalFiles(filterLocalFileList);
    }

    @Override
    public TbRecordInfo importRecord(Context context, String newFilePath, String fileName, long timeLen) {
        TbRecordInfo newInfo = new TbRecordInfo();

        long timeNow = HxUtils.Companion.convertTo10Digits(System.currentTimeMillis());
        String substring = fileName.substring(0, fileName.lastIndexOf("."));
        newInfo.fileName = substring;
        newInfo.createTime = timeNow;
        newInfo.updateTime = timeNow;
        newInfo.lastOpenTime = timeNow;
        newInfo.timeLen = timeLen;
        newInfo.filePath = newFilePath;
        newInfo.userInfoID = UserManager.Companion.getInstance().getUserId();
        String substring1 = fileName.substring(fileName.lastIndexOf(".") + 1);
        newInfo.format = substring1;
        newInfo.fileType = 1;
        newInfo.menuId = 2;
        try {
            // 记录文件大小
            newInfo.fileSize = new File(newFilePath).length();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        //添加到数据库
        BaseDao<TbRecordInfo, Integer> recordInfoDao = new TbRecordInfoDao(context);
        recordInfoDao.create(newInfo);
        //查询recordId
        List<TbRecordInfo> recordInfoList = recordInfoDao.queryForMatching(newInfo);
        if (ListUtils.isNotEmpty(recordInfoList)) {
            return recordInfoList.get(recordInfoList.size() - 1);
        } else {
            return null;
        }
    }

    @Override
    public List<LocalFileInfo> getLocalFiles() {
        // The manager's list is returned as it is, without the null or empty check that
        // searchLocalFiles applies.
        List<LocalFileInfo> localFileList = LocalFileManager.getInstance().getAllFileList();
        return localFileList;
    }
}

/*
 * Exports a finished recording's transcript, marked transcript or translation as a Word or text
 * file, then offers it in a share dialog. Each of the three exports rejects records whose status
 * is not finished, then picks file name, folder and start toast from type. It configures a
 * DownloadHelper and ends by starting a download, and a listener reports start, success and
 * failure through toasts. Only the transcript export deletes the previous file and saves the new
 * path on the record through TbRecordInfoDao, so a later call can find and replace that file.
 */
package com.zenvivo.oversea.recorder.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.util.download.DownloadHelper;
import com.zenvivo.oversea.recorder.util.download.DownloadListener;

import app.account2.UserManager;
import app.ui.popup.ShareDialog;
import kotlin.jvm.internal.Intrinsics;
import app.state.RecognitionState;
import audio.RecordStorage;
import app.toast.ShareToastHelper;

import java.io.File;

public final class ExportFileUtils {
    /**
     * Single shared instance, built once in the static initializer; the private constructor stops
     * any other instance being made.
     */
    public static final ExportFileUtils INSTANCE;

    static {
        ExportFileUtils exportFileUtils = new ExportFileUtils();
        INSTANCE = exportFileUtils;
    }

    private ExportFileUtils() {

    }

    /**
     * Exports the transcript as a Word or text file. type must be "type_word" or "type_txt"; any
     * other value leaves the file name, destination folder and start toast empty. separation,
     * isMood and textFormat are logged and passed unchanged to startWenGaoDownLoad with a trailing 0.
     */
    public final void exportDocOrTxt(Context context, final View view, final TbRecordInfo recordInfo, final String type, int separation, int isMood, int textFormat) {
        // Each check throws at once if Kotlin callers passed null, before any toast or download
        // starts.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(recordInfo, "recordInfo");
        Intrinsics.checkNotNullParameter(type, "type");
        String str;
        String string2;
        String str3;
        LogUtils.d("type-->" + type + "  separation-->" + separation + "  isMood-->" + isMood +
                "  textFormat-->" + textFormat);
        final String userId = UserManager.Companion.getInstance().getUserId();
        // Only the finish state allows export; any other status shows a fixed toast and returns
        // without touching files.
        if (recordInfo.fileStatus != RecognitionState.finish.ordinal()) {
            ShareToastHelper.INSTANCE.show("请先完成转写，再导出文件！");
            return;
        }
        String str4 = null;
        if (TextUtils.equals(type, "type_word")) {
            str4 = recordInfo.wordPath;
        } else if (TextUtils.equals(type, "type_txt")) {
            str4 = recordInfo.txtPath;
        }
        // str4 stays null for an unknown type and may be empty for a record never exported, so
        // then nothing is deleted; a path naming a directory is also left alone.
        if (!TextUtils.isEmpty(str4)) {
            File file = new File(str4);
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
        // 删除前面存好的文档 重新下载覆盖存一份
        if (TextUtils.equals(type, "type_word")) {
            // For fileName "a" the result is "a", then the export_txt_title string, then ".docx",
            // placed in the Word folder.
            str3 = recordInfo.fileName + context.getString(R.string.export_txt_title) + ".docx";
            str = RecordStorage.getWordDir();
            Intrinsics.checkNotNullExpressionValue(str, "getWordPath()");
            string2 = context.getString(R.string.down_word_ing);
            Intrinsics.checkNotNullExpressionValue(string2, "context.getString(R.string.down_word_ing)");
        } else if (TextUtils.equals(type, "type_txt")) {
            str3 = recordInfo.fileName + context.getString(R.string.export_txt_title) + ".txt";
            str = RecordStorage.getTxtDir();
            Intrinsics.checkNotNullExpressionValue(str, "getTxtPath()");
            string2 = context.getString(R.string.down_txt_ing);
            Intrinsics.checkNotNullExpressionValue(string2, "context.getString(R.string.down_txt_ing)");
        } else {
            // An unknown type gets empty name, folder and start toast, and the download still
            // starts with those values.
            str3 = "";
            str = str3;
            string2 = str;
        }
        // Full path later stored in wordPath or txtPath on success, which is what the deletion
        // above reads on the next export.
        final String str5 = str + File.separator + str3;
        DownloadHelper downloadHelper = new DownloadHelper();
        String str6 = recordInfo.fileId;
        Intrinsics.checkNotNullExpressionValue(str6, "recordInfo.fileId");
        // The setters return the helper, so ID, folder and name are chained before the listener is
        // attached.
        DownloadHelper fileName = downloadHelper.setFileID(str6).setDestDir(str).setFileName(str3);
        final Context context2 = context;
        // The listener must be set before the chained startWenGaoDownLoad call, which passes
        // userId, type, the three options and a trailing 0.
        fileName.setDownLoadListener(new DownloadListener() {
            @Override
            public void onProgress(int i4) {
            }

            @Override
            public void onStartDownload() {
                // Shows the type's "downloading" text; it is empty for an unknown type.
                ShareToastHelper.INSTANCE.show(string2);
            }

            @Override
            public void onFinishDownload(File file2) {
                Intrinsics.checkNotNullParameter(file2, "file");
                String mimetype;
                // Any type other than "type_word" is shared as text/plain, but only "type_txt"
                // records a txtPath.
                if (TextUtils.equals(type, "type_word")) {
                    recordInfo.wordPath = str5;
                    mimetype = "application/msword";
                } else {
                    if (TextUtils.equals(type, "type_txt")) {
                        recordInfo.txtPath = str5;
                    }
                    mimetype = "text/plain";
                }
                Context applicationContext = MyApplication.getContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getContext()");
                // Saves the new path so the record remembers where the file lives.
                new TbRecordInfoDao(applicationContext).updateRecord(recordInfo);
                // The dialog is skipped only for a finishing Activity; a non-Activity context
                // still opens it.
                if (!(context2 instanceof Activity) || !((Activity) context2).isFinishing()) {
                    new ShareDialog(context2, view).bindRecord(1, recordInfo, mimetype).show2();
                }
                // The success toast appears whether or not the dialog opened.
                ShareToastHelper.INSTANCE.show(context2.getString(R.string.down_success));
            }

            @Override
            public void onFail(String str7) {
                Intrinsics.checkNotNullParameter(str7, "errorMsg");
                // The error message is not shown; the user sees only the generic failure text.
                ShareToastHelper.INSTANCE.show(context2.getString(R.string.down_error));
            }
        }).startWenGaoDownLoad(userId, type, separation, isMood, textFormat, 0);
    }

    /**
     * Exports the marked transcript as "<fileName>mark.doc" or "<fileName>mark.txt". It neither
     * deletes an earlier file nor stores a path on the record; the dialog gets the downloaded
     * file's own absolute path instead.
     */
    public final void exportMarkDocOrTxt(Context context, View view, TbRecordInfo recordsInfo, String type) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(recordsInfo, "recordsInfo");
        Intrinsics.checkNotNullParameter(type, "type");
        String str;
        String string2;
        String str2 = "";
        if (recordsInfo.fileStatus != RecognitionState.finish.ordinal()) {
            ShareToastHelper.INSTANCE.show("请先完成转写，再导出文件！");
            return;
        }
        if (TextUtils.equals(type, "type_word")) {
            // For fileName "a" this gives "amark.doc", with no separator before "mark".
            str2 = recordsInfo.fileName + "mark.doc";
            str = RecordStorage.getWordDir();
            Intrinsics.checkNotNullExpressionValue(str, "getWordPath()");
            string2 = context.getString(R.string.down_word_ing);
            Intrinsics.checkNotNullExpressionValue(string2, "context.getString(R.string.down_word_ing)");
        } else if (TextUtils.equals(type, "type_txt")) {
            str2 = recordsInfo.fileName + "mark.txt";
            str = RecordStorage.getTxtDir();
            Intrinsics.checkNotNullExpressionValue(str, "getTxtPath()");
            string2 = context.getString(R.string.down_txt_ing);
            Intrinsics.checkNotNullExpressionValue(string2, "context.getString(R.string.down_txt_ing)");
        } else {
            str2 = "";
            str = str2;
            string2 = str;
        }
        DownloadHelper downloadHelper = new DownloadHelper();
        String str3 = recordsInfo.fileId;
        Intrinsics.checkNotNullExpressionValue(str3, "recordsInfo.fileId");
        DownloadHelper fileName = downloadHelper.setFileID(str3).setDestDir(str).setFileName(str2);
        final Context context2 = context;
        final View view2 = view;
        final TbRecordInfo tbRecordInfo = recordsInfo;
        // The listener is attached before the chain ends in startMarkDownLoad(type), which passes
        // only the type.
        fileName.setDownLoadListener(new DownloadListener() {
            @Override
            public void onProgress(int i) {
            }

            @Override
            public void onStartDownload() {
                ShareToastHelper.INSTANCE.show(string2);
            }

            @Override
            public void onFinishDownload(File file) {
                Intrinsics.checkNotNullParameter(file, "file");
                // A value other than "type_word" is shared as text/plain.
                String mimetype = !TextUtils.equals(type, "type_word") ? "text/plain" : "application/msword";
                // Unlike the other exports, this requires an Activity that is not finishing, so a
                // non-Activity context gets neither dialog nor success toast.
                if ((context2 instanceof Activity) && !((Activity) context2).isFinishing()) {
                    ShareDialog shareDialog = new ShareDialog(context2, view2);
                    String absolutePath = file.getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(absolutePath, "file.absolutePath");
                    shareDialog.bindRecordWithPath(1, tbRecordInfo, mimetype,
                            absolutePath).show2();
                    ShareToastHelper.INSTANCE.show(context2.getString(R.string.down_success));
                }
            }

            @Override
            public void onFail(String str4) {
                Intrinsics.checkNotNullParameter(str4, "errorMsg");
                ShareToastHelper.INSTANCE.show(context2.getString(R.string.down_error));
            }
        }).startMarkDownLoad(type);
    }
    
    /**
     * Exports the translation as "<fileName>.doc" or "<fileName>.txt". Like the marked export, it
     * keeps no path on the record. It opens the dialog only when the context is not a finishing
     * Activity.
     */
    public final void exportTranslationDocOrTxt(Context context, View view, TbRecordInfo recordInfo, String type) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(recordInfo, "recordInfo");
        Intrinsics.checkNotNullParameter(type, "type");
        String str;
        String string2;
        String str2 = "";
        if (recordInfo.fileStatus != RecognitionState.finish.ordinal()) {
            ShareToastHelper.INSTANCE.show("请先完成转写，再导出文件！");
            return;
        }
        if (TextUtils.equals(type, "type_word")) {
            // For fileName "a" this gives "a.doc" or, below, "a.txt", with no title text added.
            str2 = recordInfo.fileName + ".doc";
            str = RecordStorage.getWordDir();
            Intrinsics.checkNotNullExpressionValue(str, "getWordPath()");
            string2 = context.getString(R.string.down_word_ing);
            Intrinsics.checkNotNullExpressionValue(string2, "context.getString(R.string.down_word_ing)");
        } else if (TextUtils.equals(type, "type_txt")) {
            str2 = recordInfo.fileName + ".txt";
            str = RecordStorage.getTxtDir();
            Intrinsics.checkNotNullExpressionValue(str, "getTxtPath()");
            string2 = context.getString(R.string.down_txt_ing);
            Intrinsics.checkNotNullExpressionValue(string2, "context.getString(R.string.down_txt_ing)");
        } else {
            str2 = "";
            str = str2;
            string2 = str;
        }
        DownloadHelper downloadHelper = new DownloadHelper();
        String str3 = recordInfo.fileId;
        Intrinsics.checkNotNullExpressionValue(str3, "recordInfo.fileId");
        DownloadHelper fileName = downloadHelper.setFileID(str3).setDestDir(str).setFileName(str2);
        final Context context2 = context;
        final View view2 = view;
        final TbRecordInfo tbRecordInfo = recordInfo;
        // Download starts through startTranslationWenGaoDownLoad(type) once the listener is
        // attached.
        fileName.setDownLoadListener(new DownloadListener() {
            @Override
            public void onProgress(int i) {
            }

            @Override
            public void onStartDownload() {
                ShareToastHelper.INSTANCE.show(string2);
            }

            @Override
            public void onFinishDownload(File file) {
                Intrinsics.checkNotNullParameter(file, "file");
                String mimetype = !TextUtils.equals(type, "type_word") ? "text/plain" : "application/msword";
                if (!(context2 instanceof Activity) || !((Activity) context2).isFinishing()) {
                    ShareDialog shareDialog = new ShareDialog(context2, view2);
                    // The dialog gets the path of the file the helper reported, not a path built
                    // here.
                    String absolutePath = file.getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(absolutePath, "file.absolutePath");
                    shareDialog.bindRecordWithPath(1, tbRecordInfo, mimetype,
                            absolutePath).show2();
                }
                // Shown even when the dialog was skipped for a finishing Activity.
                ShareToastHelper.INSTANCE.show(context2.getString(R.string.down_success));
            }

            @Override
            public void onFail(String str4) {
                Intrinsics.checkNotNullParameter(str4, "errorMsg");
                ShareToastHelper.INSTANCE.show(context2.getString(R.string.down_error));
            }
        }).startTranslationWenGaoDownLoad(type);
    }
}

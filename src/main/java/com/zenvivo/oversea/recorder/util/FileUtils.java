/*
 * Static file helpers for the recorder app: copying files and folders, checking whether an audio
 * file may be imported, turning content and document URIs into file paths, reading and writing
 * JSON text in RecordStorage's folders, removing empty or old files, and decoding or saving
 * images. The three copyFile overloads chain together: the path version creates the target, builds
 * a FileProvider URI with getFileUri, then tries a channel transfer and falls back to streaming
 * that URI through the content resolver. parseUri decodes document ids by provider and hands
 * content URIs to queryPath, which reads the media data column. The class holds no state besides
 * constants, so its methods can be called in any order.
 */
package com.zenvivo.oversea.recorder.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.AudioInfo;
import com.zenvivo.oversea.recorder.ui.activity.avimport.entity.LocalFileInfo;

import app.toast.IdeaToast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.toast.ShareToastHelper;
import com.zenvivo.oversea.recorder.util.StringUtils;

import audio.RecordStorage;

import recorder.logs.LogFileManager;

public class FileUtils {
    /**
     * Size thresholds in binary units: 1024 bytes per KB, 1,048,576 per MB and 1,073,741,824 per
     * GB. The GB value is also the import size limit, and BB_THRESHOLD_VALUE of 0 is the lower
     * bound of the plain byte case in formatFileSize.
     */
    public static final long KB_THRESHOLD_VALUE = 1024;
    public static final long MB_THRESHOLD_VALUE = 1024 * 1024;
    public static final long GB_THRESHOLD_VALUE = 1024 * 1024 * 1024;
    public static final long BB_THRESHOLD_VALUE = 0;
    // 文件名中的非法字符
    public static final String FILENAME_STR = "\\/:?*\"<>|";
    // 屏蔽非法字符
    public static final String[] FILENAME_UNSUPPORT_CHAR = new String[]{ "/", ":", "?", "*", "\"", "\\", "<", ">", "|" };
    // 纯文本格式
    public static final String SUFFIX_FILE_TXT = ".txt";
    // idea_cloud 文本格式
    public static final String SUFFIX_FILE_IDEA = ".idea_cloud";
    //公共下载
    public static final String PUBLIC_DOWNLOAD = "content://downloads/public_downloads";
    /**
     * Authorities of the system document providers that parseUri matches to decide how a document
     * id becomes a path: external storage volumes, downloads and media.
     */
    public static final String EXTERNAL_STORAGE = "com.android.externalstorage.documents";
    public static final String DOWNLOAD_DOCUMENT = "com.android.providers.downloads.documents";
    public static final String MEDIA_DOCUMENT = "com.android.providers.media.documents";

    //复制文件，失败时改用 uri 流复制
    public static boolean copyFile(Context context, Uri uri, File oldfile, File newfile) {
        // Channels are declared outside the try so the finally block can close whichever ones were
        // opened. result stays true unless the stream fallback runs and fails. When both paths are
        // equal, no copy happens and true is returned.
        FileChannel in = null;
        FileChannel out = null;
        boolean result = true;
        try {
            if (!oldfile.getAbsolutePath().equals(newfile.getAbsolutePath())) {//文件不能自己覆盖自己
                in = new FileInputStream(oldfile).getChannel();
                out = new FileOutputStream(newfile).getChannel();
                // transferTo copies the whole source in one call, starting at offset 0. If it
                // moved zero bytes, the division in the log line throws ArithmeticException. That
                // exception, like any open or transfer error, sends control to the catch and the
                // URI stream copy.
                long c = in.transferTo(0, in.size(), out);
                Log.d("daoru", "copy way one success ?" + 1 / c);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("daoru", "1 error try 2 " + e.getMessage());
            // The fallback reads from uri rather than oldfile, so it can still succeed when the
            // source is only reachable through a content provider. Its return value becomes the
            // method result.
            result = copyFile(context, uri, newfile.getPath());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                //防止二方法没有被调用
                if (!result) {
                    return copyFile(context, uri, newfile.getPath());
                }

            }
        }
        return result;
    }


        /**
         * Streams uri through the content resolver into newPath, creating or truncating that file.
         * Returns false on any open, read or write error, and true otherwise.
         */
        public static boolean copyFile(Context context, Uri uri, String newPath) {
        boolean result = true;
        InputStream inStream = null;
        FileOutputStream fs = null;
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        try {
            inStream = context.getContentResolver().openInputStream(uri);
            bis = new BufferedInputStream(inStream);
            fs = new FileOutputStream(newPath);
            bos = new BufferedOutputStream(fs);
            // The buffer is 1024 * 10240 = 10,485,760 bytes (10 MiB), so most files copy in a few
            // reads. The loop writes only the length returned by each read.
            byte[] bufferArray = new byte[1024 * 10240];
            int length;
            while ((length = bis.read(bufferArray)) != -1) {
                bos.write(bufferArray, 0, length);
            }
            Log.d("daoru", "copy way two success");
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
            Log.d("daoru", "2 error" + e.getMessage());
        } finally {
            // The input streams are closed before the output is flushed and closed; bos.flush
            // pushes the last buffered bytes into fs before fs itself closes. Errors while closing
            // are logged but do not change result.
            try {
                if (bis != null) {
                    bis.close();
                }
                if (inStream != null) {
                    inStream.close();
                }
                if (bos != null) {
                    bos.flush();//输出缓冲区的内容（写到文件中）
                    bos.close();
                }
                if (fs != null) {
                    fs.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * Checks run in a fixed order, and the first failure shows one toast and returns false. The
     * order is: empty name, a name IdeaCloudUtils rejects, a size of at least 1,073,741,824 bytes,
     * a length of at least 5*60*60, then any character from FILENAME_UNSUPPORT_CHAR. mContext is
     * not used; messages come from the application context.
     */
    public static boolean checkCanImport(Context mContext, AudioInfo audioInfo) {
        if (TextUtils.isEmpty(audioInfo.name)) {
            ShareToastHelper.INSTANCE.show(MyApplication.getAppContext().getString(R.string.recorder_import_error_name_null), Toast.LENGTH_SHORT);
            return false;
        }
        if (!IdeaCloudUtils.isFilenameSupported(audioInfo.name)) {
            ShareToastHelper.INSTANCE.show(MyApplication.getAppContext().getString(R.string.recorder_import_error_name_unsupport_char), Toast.LENGTH_SHORT);
            return false;
        }
        if (audioInfo.size >= FileUtils.GB_THRESHOLD_VALUE) {
            ShareToastHelper.INSTANCE.show(MyApplication.getAppContext().getString(R.string.import_big_file), Toast.LENGTH_SHORT);
            return false;
        }
        // 5*60*60 = 18000, the number of seconds in five hours and the unit getTimeLen returns. A
        // length of exactly 18000 is already rejected because the test is >=.
        if (audioInfo.timeLen >= 5 * 60 * 60) {
            ShareToastHelper.INSTANCE.show(MyApplication.getAppContext().getString(R.string.audio_time_length_5h), Toast.LENGTH_SHORT);
            return false;
        }
        for (String s : FILENAME_UNSUPPORT_CHAR) {
            if (audioInfo.name.contains(s)) {
                ShareToastHelper.INSTANCE
                        .show(MyApplication.getAppContext().getString(R.string.str_import_containunsupportchar) + FILENAME_STR,
                                Toast.LENGTH_SHORT);
                return false;
            }
        }
        return true;
    }


    /**
     * Same checks and order as the AudioInfo overload, with one more rule: the name must contain a
     * dot. A name like "recording" without an extension therefore fails as if it were empty. With
     * showToast false the checks stay silent, so a list can be filtered without messages.
     */
    public static boolean checkCanImport(LocalFileInfo audioInfo, boolean showToast) {
        if (TextUtils.isEmpty(audioInfo.name)
                || !audioInfo.name.contains(".")) {
            if (showToast) {
                ShareToastHelper.INSTANCE.show(MyApplication.getAppContext().getString(R.string.recorder_import_error_name_null), Toast.LENGTH_SHORT);
            }
            return false;
        }

        if (!IdeaCloudUtils.isFilenameSupported(audioInfo.name)) {
            if (showToast) {
                ShareToastHelper.INSTANCE.show(MyApplication.getAppContext().getString(R.string.recorder_import_error_name_unsupport_char), Toast.LENGTH_SHORT);
            }
            return false;
        }
        if (audioInfo.size >= FileUtils.GB_THRESHOLD_VALUE) {
            if (showToast) {
                ShareToastHelper.INSTANCE.show(MyApplication.getAppContext().getString(R.string.import_big_file), Toast.LENGTH_SHORT);
            }
            return false;
        }
        if (audioInfo.timeLen >= 5 * 60 * 60) {
            if (showToast) {
                ShareToastHelper.INSTANCE.show(MyApplication.getAppContext().getString(R.string.audio_time_length_5h), Toast.LENGTH_SHORT);
            }
            return false;
        }
        for (String s : FILENAME_UNSUPPORT_CHAR) {
            if (audioInfo.name.contains(s)) {
                if (showToast) {
                    ShareToastHelper.INSTANCE
                            .show(MyApplication.getAppContext().getString(R.string.str_import_containunsupportchar) + FILENAME_STR,
                                    Toast.LENGTH_SHORT);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * 第一次检查文件是否存在，存在追加后缀
     * 再检查1，2，3，直到不存在为止
     */
    public static String checkFileExists(String path, int num) {
        // Any exception is caught and logged, and the path built so far is returned.
        try {
            File file = new File(path);
            if (file.exists()) {
                int dot = path.lastIndexOf('.');
                if (dot > path.lastIndexOf(File.separatorChar)) {
                    // The suffix is added to the name already tried, so "a.wav" becomes "a1.wav",
                    // then "a12.wav", then "a123.wav". The file name is split at its last ".", so a
                    // dot in a folder name doesn't count; a name without an extension is returned
                    // unchanged.
                    path = path.substring(0, dot) + num + path.substring(dot);
                    // The recursion stops at the first candidate that does not exist on disk, and
                    // that candidate is what returns up the chain.
                    path = checkFileExists(path, num + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return path;
    }

    /**
     * Deletes only the direct children of jsonDir. File.delete fails on a non-empty directory, so
     * subfolders with content stay. A missing or non-directory path makes listFiles return null,
     * and nothing happens.
     */
    public static void clearDir(String jsonDir) {
        File dirFile = new File(jsonDir);
        File[] files = dirFile.listFiles();
        if (files != null) {
            for (File fileTag : files) {
                fileTag.delete();
            }
        }
    }

    /**
     * Returns false at once for an empty path. The target is created empty first, then a
     * FileProvider URI for the source is built; that URI is used only if the channel copy fails
     * and the stream fallback runs. Any exception here, including one from createNewFile, yields
     * false.
     */
    public static boolean copyFile(Context context, String oldPath, String newPath) {
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            return false;
        }
        boolean result = true;
        try {
            File oldfile = new File(oldPath);
            File newfile = new File(newPath);
            if (!newfile.exists()) {
                newfile.createNewFile();
            }
            Uri uri = getFileUri(context, oldfile);
            result = copyFile(context, uri, oldfile, newfile);

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * 复制文件夹
     *
     * @param oldDirPath 源文件夹
     * @param newDirPath 目标文件夹
     * @return 成功true，失败false
     */
    public static boolean copyFolder(String oldDirPath, String newDirPath) {
        // Copies the tree depth first and stops at the first problem, returning false; files
        // copied before that point stay in the target. If oldDirPath is not a directory, list()
        // returns null and the resulting exception is caught, which also gives false.
        try {
            //如果目标文件夹不存在，则新建
            File newDir = new File(newDirPath);
            if (!newDir.exists() && !newDir.mkdirs()) {//创建目录
                Log.e("--Method--", "copyFolder: cannot create directory.");
                return false;
            }

            File oldDir = new File(oldDirPath);
            String[] files = oldDir.list();//获取文件夹下子文件
            File temp;

            for (String file : files) {
                //根据拼接方式创建文件或者文件夹
                if (oldDirPath.endsWith(File.separator)) {
                    temp = new File(oldDirPath+file);
                } else {
                    temp = new File(oldDirPath+ File.separator + file);
                }

                if(temp.isDirectory()){
                    //递归
                    if (!copyFolder(oldDirPath+"/" +file, newDirPath +"/" +file)) {
                        return false;
                    }
                }else if (!temp.exists()) {
                    Log.e("--Method--", "copyFolder:  oldFile not exist.");
                    return false;
                } else if (!temp.isFile()) {
                    Log.e("--Method--", "copyFolder:  oldFile not file.");
                    return false;
                } else if (!temp.canRead()) {
                    Log.e("--Method--", "copyFolder:  oldFile cannot read.");
                    return false;
                } else {
                    // Each regular file is copied 1024 bytes at a time into a file of the same
                    // name in newDirPath, overwriting any file already there. try-with-resources
                    // closes both streams even when a write throws.
                    try (FileInputStream fileInputStream = new FileInputStream(temp);
                         FileOutputStream fileOutputStream = new FileOutputStream(newDirPath + "/" + (temp.getName()))) {
                        byte[] buffer = new byte[1024];
                        int byteRead;
                        while ((byteRead = fileInputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, byteRead);
                        }
                        fileOutputStream.flush();
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Removes the named JSON file from both the internal and the external JSON directory of
     * RecordStorage. Each copy is deleted only if it exists as a regular file; a missing copy is
     * skipped.
     */
    public static void deleteContentFile(String jsonName) {
        File file = new File(RecordStorage.getJsonDir() + File.separator + jsonName);
        if (file.exists() && file.isFile()) {
            file.delete();
        }

        File extFile = new File(RecordStorage.getExternalJsonDir() + File.separator + jsonName);
        if (extFile.exists() && extFile.isFile()) {
            extFile.delete();
        }

    }

    /**
     * 删除文件，或递归删除文件夹中的文件
     */
    public static void deleteFolder(String folderPath) {
        // Deletes files at every depth under folderPath but calls delete only on regular files, so
        // the folder and its subfolders remain as empty directories. A single file path deletes
        // just that file; an empty or missing path does nothing.
        if (StringUtils.isEmpty(folderPath)) {
            return;
        }
        File file = new File(folderPath);
        if (!file.exists()) {
            return;
        }

        if (file.isFile()) {
            file.delete();
        } else {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            for (File file1 : files) {
                if (file1 == null || !file1.exists()) {
                    continue;
                }
                if (file1.isFile()) {
                    file1.delete();
                } else {
                    deleteFolder(file1.getPath());
                }
            }
        }
    }

    /**
     * Picks the largest unit the size reaches and divides with long arithmetic, so the result is
     * truncated, not rounded: 1536 gives "1KB", 1,572,864 gives "1MB" and 999 gives "999B". A
     * negative size matches no branch and returns null.
     */
    public static String formatFileSize(long size) {
        String fileSize = null;
        if (size >= GB_THRESHOLD_VALUE) {
            fileSize = size / GB_THRESHOLD_VALUE + "GB";
        } else if (size >= MB_THRESHOLD_VALUE) {
            fileSize = size / MB_THRESHOLD_VALUE + "MB";
        } else if (size >= KB_THRESHOLD_VALUE) {
            fileSize = size / KB_THRESHOLD_VALUE + "KB";
        } else if (size >= BB_THRESHOLD_VALUE) {
            fileSize = size + "B";
        }
        return fileSize;
    }

    /**
     * Reaches getVolumeList and the StorageVolume getters by reflection. It walks the volumes in
     * the order returned and gives the path of the first removable one. With no removable volume,
     * or on any reflection failure, it returns null.
     */
    public static String getExpandSDCardPath(Context context) {
        StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        String path = null;
        try {
            Class<?> StorageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeListMethod = mStorageManager.getClass().getMethod("getVolumeList");
            Method getPathMethod = StorageVolumeClazz.getMethod("getPath");
            Method isRemovableMethod = StorageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeListMethod.invoke(mStorageManager);
            int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                path = (String) getPathMethod.invoke(storageVolumeElement);
                Boolean removable = (Boolean) isRemovableMethod.invoke(storageVolumeElement);
                if (removable) {
                    return path;
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Uri getFileUri(Context context, File file) {
        Uri fileUri = null;
        try {
            fileUri = FileProvider
                    .getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            if (fileUri != null) {
                Log.i("daochu", "FileProvider = " + fileUri.toString());
            }

            if (fileUri == null) {
                Method disableDeathOnFileUriExposureMethod = StrictMode.class.getDeclaredMethod("disableDeathOnFileUriExposure");
                disableDeathOnFileUriExposureMethod.invoke(null);
                fileUri = Uri.parse("file://" + (file.getAbsolutePath()));

                if (fileUri != null) {
                    Log.i("daochu", "反射 = " + fileUri.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("daochu", e.getMessage());
        }
        return fileUri;
    }

    /**
     * Returns null for an empty path. File drops a trailing separator, so "/sdcard/a/" gives "a".
     * A path with no name part, such as "/", gives the localized unknown-filename string.
     */
    public static String getFilenameByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        return TextUtils.isEmpty(file.getName())?MyApplication.getAppContext().getString(R.string.unknow_filename):file.getName();
    }

    /**
     * Returns the result of listFiles as is: null when pathName is not a readable directory, and
     * children in no guaranteed order.
     */
    public static File[] getPathAllFile(String pathName) {
        File file = new File(pathName);
        return file.listFiles();
    }

    /**
     * Reads the duration metadata in milliseconds and converts it to whole seconds by integer
     * division, so 125,900 ms gives 125. Any failure, including a missing duration that makes
     * parseInt throw, leaves the result at 0.
     */
    public static long getTimeLen(File file) {
        long duration = 0;

        try (FileInputStream inputStream = new FileInputStream(file)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(inputStream.getFD());
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // 毫秒转为秒
            duration =  Integer.parseInt(time, 10) / 1000;
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return duration;
    }

    /**
     * Lists the regular files directly inside pathName, oldest modification time first.
     * Subdirectories are left out, and a missing directory gives an empty list rather than null.
     */
    public static List<String> orderByDate(String pathName) {
        List<String> list = new ArrayList<>();
        File file = new File(pathName);
        File[] files = file.listFiles();

        if (files == null) {
            return list;
        }

        // 按修改时间从早到晚排序
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // Using the sign of the long difference, instead of casting it to int, keeps large
                // time gaps from overflowing and flipping the order. Files with equal times keep
                // their listed order, since the object sort is stable.
                long diff = f1.lastModified() - f2.lastModified();
                if (diff > 0) {
                    return 1;
                } else if (diff == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }

            @Override
            public boolean equals(Object obj) {
                return true;
            }
        });
        for (File file1 : files) { // 如果这里想做过滤的话 直接在这个地方进行
            if (file1.isFile()) {
                list.add(file1.getPath());
            }
        }
        return list;
    }

    /**
     * Tries to turn a picker or provider URI into a filesystem path, starting from uri.getPath()
     * as the default. Document URIs have their document id decoded by provider. Other content URIs
     * are queried, and file URIs are read directly. A URI of any other kind keeps the raw
     * getPath() value, and a null URI gives null.
     */
    public static String parseUri(Context mContext, Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = null;
        Log.d("daoru", "uri = " + uri);
        path = uri.getPath();
        Log.d("daoru", "uri.getPath() = " + path);
        if (mContext != null && DocumentsContract.isDocumentUri(mContext, uri)) { // 如果是document类型的uri, 则通过document id来进行处理
            String authority = uri.getAuthority();
            Log.d("daoru", "authority = " + authority);
            if (EXTERNAL_STORAGE.equals(authority)) { //ExternalStorageProvider
                //kitkat版本文件路径调整解析
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                if ("primary".equals(type)) {
                    path = Environment.getExternalStorageDirectory().getAbsolutePath()
                            .concat("/")
                            .concat(split[1]);
                } else {
                    path = "/storage/"
                            .concat(type)
                            .concat("/")
                            .concat(split[1]);
                }


            } else if (DOWNLOAD_DOCUMENT.equals(authority)) { // DownloadsProvider
                // Download ids are either "raw:" followed by an absolute path, which is returned
                // without the prefix, or a number. A number is appended to the public downloads
                // URI and looked up through queryPath.
                String id = DocumentsContract.getDocumentId(uri); // 解析出数据
                if (id.startsWith("raw:")) {
                    // raw:/storage/emulated/0/Download/1.jpg
                    path = id.replaceFirst("raw:", "");
                } else {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse(PUBLIC_DOWNLOAD), Long.parseLong(id));
                    path = queryPath(mContext, contentUri);
                }


            } else if (MEDIA_DOCUMENT.equals(authority)) { // MediaProvider
                // Media ids look like "audio:42". The type picks the audio or video collection,
                // the number after the colon is appended as the row id, and queryPath reads that
                // row's data column.
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];
                Uri contentUri = null;
                if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }

                contentUri = ContentUris.withAppendedId(contentUri, Long.valueOf(split[1]));
                path = queryPath(mContext, contentUri);

            }
        } else {
            String scheme = uri.getScheme();
            Log.d("daoru", "scheme = " + scheme);
            // A non-document content URI is queried directly for its data column; a file URI
            // already carries the path.
            if ("content".equals(scheme)) {
                path = queryPath(mContext, uri);
            } else if ("file".equals(scheme)) {
                path = uri.getPath();
            }
        }

        Log.d("daoru", "path = " + path);
        return path;
    }

    /**
     * Starts with uri.getPath() as the fallback and replaces it with the DATA column of the first
     * row when the query returns one. Query errors, including a null context, are caught and
     * logged, so the fallback is returned. The cursor is closed in every case.
     */
    public static String queryPath(Context mContext, Uri uri) {
        // MediaStore.Images.Media.DATA is the shared _data column name, so this one projection
        // serves download, audio and video URIs alike.
        String[] proj = {MediaStore.Images.Media.DATA};
        String path = uri.getPath();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(proj[0]);
                path = cursor.getString(columnIndex);
            }
            Log.d("daoru", "cursor = null");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("daoru", "Exception " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Reads the named file from RecordStorage's JSON directory. Lines are joined without
     * separators, so line breaks in the file are dropped. null means the file is missing, is not a
     * regular file, or could not be read.
     */
    public static String readContent(String jsonName) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader = null;
        try {
            File fileTag = new File(RecordStorage.getJsonDir() + File.separator + jsonName);
            if (!fileTag.isFile() || !fileTag.exists()) {//检测文件是否存在
                return null;
            }

            reader = new BufferedReader(new FileReader(fileTag));
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            reader.close();
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the same way as readContent, but from the given directory. An empty jsonDir or null
     * jsonName returns "", while a missing file or read error returns null, so callers must treat
     * both as no content.
     */
    public static String readContentFromDir(String jsonDir, String jsonName) {
        if (TextUtils.isEmpty(jsonDir) || jsonName == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader = null;
        try {
            File fileTag = new File(jsonDir + File.separator + jsonName);
            if (!fileTag.isFile() || !fileTag.exists()) {//检测文件是否存在
                return null;
            }

            reader = new BufferedReader(new FileReader(fileTag));
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            reader.close();
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the JSON readers, keeps line structure by appending "\n" after every line, including
     * the last, so a file "a\nb" reads back as "a\nb\n". On an error it returns whatever was read
     * before the failure, never null.
     */
    public static String readFileContent(File file) {
        StringBuilder sb = new StringBuilder();
        String line;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Queues the cleanup on ThreadPoolUtils so the disk walk runs off the caller's thread. The
     * method returns at once, before anything is deleted.
     */
    public static void removeAppDirEmptyFile(){
        ThreadPoolUtils.runTask(new Runnable() {
            @Override
            public void run()
            {
                // Zero-length files are removed from the wav, pcm and pcm backup directories, then
                // LogFileManager clears expired logs, all in the same background task.
                removeEmptyFile(RecordStorage.getWavDir());
                removeEmptyFile(RecordStorage.getPcmDir());
                removeEmptyFile(RecordStorage.getPcmBackupDir());

                //清除过期日志
                LogFileManager.getInstance().deleteExpiredLogs();
            }
        });
    }

    /**
     * 删除空文件
     */

    public static void removeEmptyFile(String path) {
        // Removes zero-length regular files at any depth below path, or path itself if it is an
        // empty file. Directories are never deleted, even when they end up empty, and a missing
        // path does nothing.
        File file = new File(path);
        if (!file.exists())
            return;
        //文件或者文件夹
        if (file.isFile() && file.length() == 0) {//空文件
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null)
                return;
            for (File file1 : files) {
                if (file1.isFile() && file1.length() == 0) {
                    file1.delete();
                } else if (file1.isDirectory()) {
                    String dir=file1.getAbsolutePath();
                    removeEmptyFile(dir);
                }
            }
        }
    }

    /**
     * Writes text to the named file in RecordStorage's JSON directory, creating the directory if
     * needed, and ignores an empty name or text. The old file is deleted first, and println adds a
     * line separator after the text. Errors are only logged, so the caller cannot tell whether the
     * write failed.
     */
    public static void saveContent(String jsonName, String text) {
        if (TextUtils.isEmpty(jsonName) || TextUtils.isEmpty(text)) {
            return;
        }
        try {
            File jsonDir = new File(RecordStorage.getJsonDir());
            if (!jsonDir.exists()) {
                jsonDir.mkdirs();
            }
            File fileTag = new File(RecordStorage.getJsonDir() + File.separator + jsonName);
            if (fileTag.exists()) {
                fileTag.delete();
            }
            PrintWriter printWriter = new PrintWriter(fileTag);
            printWriter.println(text);
            printWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like saveContent but writes into jsonDir. Only a null name or text is rejected, so an
     * empty text still writes a file holding just a line separator.
     */
    public static void saveContentToDestDir(String jsonDir,String jsonName, String text) {
        if (TextUtils.isEmpty(jsonDir) || jsonName == null || text == null) {
            return;
        }
        try {
            File file = new File(jsonDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            File fileTag = new File(jsonDir + File.separator + jsonName);
            if (fileTag.exists()) {
                fileTag.delete();
            }
            PrintWriter printWriter = new PrintWriter(fileTag);
            printWriter.println(text);
            printWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置输入框禁止输入特殊字符，并限制最大长度
     */
    public static void setEditTextInhibitInputSpeChats(Context context, EditText editText, int maxLength) {
        // The two filters apply in order: the character filter first, then the cap of maxLength
        // characters.
        InputFilter limitFilter = new InputFilter.LengthFilter(maxLength);
        InputFilter inputFilter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile("['/?:*\"<>|\\\\]");
                Matcher matcher = pattern.matcher(source.toString());
                //将特殊字符过滤掉
                if (matcher.find()) {
                    IdeaToast.makeSuccessToast(context, MyApplication.getAppContext().getString(R.string.str_import_containunsupportchar) + FILENAME_STR).show();
                    return "";
                }
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{inputFilter, limitFilter});
    }

    /**
     * Writes content to path, appending when append is true and replacing the file otherwise;
     * FileWriter creates the file if it is missing. An empty path or content does nothing, and IO
     * errors are logged, not thrown.
     */
    public static void writeContentToFile(String path, String content, boolean append) {
        if (StringUtils.isEmpty(path) || StringUtils.isEmpty(content)) {
            return;
        }
        FileWriter  writer = null;
        try {
            writer = new FileWriter (path, append);
            writer.write(content);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the encoded image to a new file in the app's cache folder and returns its path, or
     * null when writing fails.
     */
    public static String saveBitmapAndGetPath(Context context, java.io.ByteArrayOutputStream imageBytes) {
        // The current time in milliseconds gives the file a different name for calls made at
        // different times.
        File file = new File(context.getCacheDir(), "share_" + System.currentTimeMillis() + ".jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // writeTo copies every byte held in imageBytes, and try-with-resources closes the file
            // on success and on failure.
            imageBytes.writeTo(out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Decodes the image file, scaled down by powers of two to at most 1024 px on its longer side.
     */
    public static android.graphics.Bitmap getImageDrawable(String path) throws IOException {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        // The first decode, with inJustDecodeBounds set, only fills outWidth and outHeight and
        // allocates no pixels. Non-positive sizes mean the file could not be decoded as an image.
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        int sample = 1;
        // sample doubles until the longer side divided by it is at most 1024. For a 4000x3000
        // image, 4000 > 1024 and then 2000 > 1024, but 1000 fits, so sample is 4 and the result is
        // about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > 1024) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return android.graphics.BitmapFactory.decodeFile(path, options);
    }

    /**
     * Saves the bitmap as JPEG at path (replacing any file there) and returns the file, or null
     * when writing fails.
     */
    public static File saveBitmapFile(android.graphics.Bitmap bitmap, String path) {
        File file = new File(path);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // JPEG quality is 90 out of 100, and FileOutputStream truncates any existing file at
            // path before the bitmap is written.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}

/*
 * Appends timestamped entries to one log file per day and deletes those files. Each public writer
 * builds a file name of the form sys-yyyy-MM-dd-log.txt and an HH:mm:ss head, then passes them to
 * the synchronized three-argument writeToFile. That method calls makeFilePath to create the
 * directory and file before appending.
 */
package com.zenvivo.oversea.recorder.util;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import audio.RecordStorage;

public class LogFileUtils {
    /**
     * Gates only the one-argument writeToFile; the Context variant writes regardless.
     */
    private static boolean isWriteLogToFile = true;

    /**
     * Clears the same sys-log folder that the Context writer uses.
     */
    public static void deleteSysFiles(Context context) {
        String folderPath = context.getExternalFilesDir(null).toString() + "/sys-log/";
        deleteSysFiles(folderPath);
    }

    /**
     * Targets RecordStorage's online log directory; each entry starts on a new line with the time,
     * so the file reads as one entry per line.
     */
    public static void writeToFile(String content) {
        if (isWriteLogToFile) {
            String filePath = RecordStorage.getOnlineLogDir() + "/";
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
            Date curDate = cal.getTime();
            String fileName = "sys-" + sdf1.format(curDate) + "-" + "log.txt";
            String head = "\n" + sdf2.format(curDate) + ": ";
            writeToFile(filePath, fileName, head + content);
        }
    }


    /**
     * Deletes only plain files whose names start with "sys-" and does not descend into subfolders;
     * a missing folder makes listFiles return null, and the method then does nothing.
     */
    public static void deleteSysFiles(String folderPath) {
        File folder = new File(folderPath);
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile() && f.getName().toString().startsWith("sys-")) {
                f.delete();
            }
        }
    }

    public static void writeToFile(Context context, String content) {
        String filePath = context.getExternalFilesDir(null).toString() + "/sys-log/";
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        Date curDate = cal.getTime();
        String fileName = "sys-" + sdf1.format(curDate) + "-" + "log.txt";
        String head = "\n" + sdf2.format(curDate) + ": ";
        writeToFile(filePath, fileName, head + content);
    }

    /**
     * Synchronized on the class so concurrent appends do not interleave; FileWriter opens in
     * append mode, and IOExceptions are logged, not thrown.
     */
    synchronized public static void writeToFile(String dirPath, String fileName, String content) {
        File file = makeFilePath(dirPath, fileName);
        try (BufferedWriter bf = new BufferedWriter(new FileWriter(file, true))) {
            bf.write(content);
        } catch (IOException e) {
            LogUtils.e("writeToFile error");
        }
    }

    /**
     * Throwing here blocks instantiation even through reflection.
     */
    private LogFileUtils() {
        throw new IllegalStateException("Log class");
    }

    /**
     * Joins dir and fileName with no separator, so dir must end with one, as every caller here
     * supplies. Creates missing parent folders and an empty file; errors are only logged, so the
     * returned File may point to a file that does not exist.
     */
    public static File makeFilePath(String dir, String fileName) {
        File file = null;
        try {
            File path = new File(dir);
            if (!path.exists()) {
                path.mkdirs();
            }
            file = new File(dir + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            LogUtils.e("makeFilePath error");
        }

        return file;
    }

}

/*
 * Saves a Bitmap as a JPEG into the shared Pictures/speech/img folder so gallery apps can see it,
 * and returns whether that worked. The name share_image_<yyyyMMdd_HHmmss>.jpg comes from the
 * current time, so two saves in the same second get the same name. Android 10 and newer go through
 * a MediaStore insert; older versions write the file directly and then register it.
 */
package com.zenvivo.oversea.recorder.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件存储
 */
public class MediaStoreUtils {

    public static boolean saveImage(Context c, Bitmap bitmapImg) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String imageName = String.format("share_image_%s.jpg", dateFormat.format(new Date()));

        // >= Android10
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final String relativeLocation = Environment.DIRECTORY_PICTURES + File.separator + "speech/img";
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, relativeLocation);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // IS_PENDING = 1 hides the entry from other apps until the bytes are written and the
            // flag is cleared below.
            values.put(MediaStore.Images.Media.IS_PENDING, 1);

            Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            // A null Uri means the resolver did not create the row, and the method then returns
            // false.
            final Uri uri = c.getContentResolver().insert(collection, values);
            if (uri != null) {
                try {
                    OutputStream outputStream = c.getContentResolver().openOutputStream(uri);
                    // Quality 90 on this path; the pre-Android 10 path uses 80.
                    bitmapImg.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    outputStream.flush();
                    outputStream.close();

                    values.clear();
                    // Clearing IS_PENDING publishes the finished image.
                    values.put(MediaStore.Images.Media.IS_PENDING, 0);
                    c.getContentResolver().update(uri, values, null, null);

                    return true;

                } catch (IOException e) {
                    // Removes the half-written pending row so no empty entry stays behind.
                    c.getContentResolver().delete(uri, null, null);
                }
            }
            return false;
        }

        // < Android10

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        File appDir = new File(pictures, "speech/img");

        // Fails only when the folder is missing and cannot be created.
        if (!appDir.exists() && !appDir.mkdirs()) {
            LogUtils.e("MediaStoreUtils,saveMedia make dir fail");
            return false;
        }

        LogUtils.d("MediaStoreUtils,saveMedia" + appDir.getAbsolutePath());

        File file = new File(appDir, imageName);

        try {
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bitmapImg.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
            fos.close();

            ContentValues values = new ContentValues();
            // The DATA column records the absolute path so that MediaStore links the row to this
            // file.
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            c.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            //通知相册更新
            c.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return true;
        } catch (IOException e) {
            return false;
        }

    }

}

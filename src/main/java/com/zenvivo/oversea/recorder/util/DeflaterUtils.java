/*
 * Compresses a string with `Deflater` and returns the bytes as single-line Base64. It also
 * reverses that process. Both directions work in 256-byte chunks through a `ByteArrayOutputStream`
 * and convert text using the platform default charset.
 */
package com.zenvivo.oversea.recorder.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class DeflaterUtils {


    /**
     * 压缩字符串，Base64编码后返回
     */
    public static String zipString(String unzipString) {
        Deflater compresser = new Deflater(Deflater.BEST_COMPRESSION);
        // The input must not be null. Its bytes come from the default charset, so `unzipString`
        // must run with the same charset to get the same text back.
        compresser.setInput(unzipString.getBytes());
        compresser.finish();
        byte[] buf = new byte[256];
        ByteArrayOutputStream bos = new ByteArrayOutputStream(256);
        while (!compresser.finished()) {
            int count = compresser.deflate(buf);
            bos.write(buf, 0, count);
        }
        compresser.end();
        // `NO_WRAP` keeps the Base64 output on one line, which matches the flag used when
        // decoding.
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }


    /*
     * 解压缩一个经 Base64 编码的压缩字符串
     *
     * @param zipString
     *            被压缩并经 Base64 编码的字符串
     * @return 解压缩后的字符串
     */
    public static String unzipString(String zipString) {
        if (TextUtils.isEmpty(zipString)) {
            return "";
        }
        byte[] zipByte = Base64.decode(zipString, Base64.NO_WRAP);
        Inflater decompresser = new Inflater();
        decompresser.setInput(zipByte);
        byte[] result = new byte[256];
        ByteArrayOutputStream bos = new ByteArrayOutputStream(256);
        try {
            while (!decompresser.finished()) {
                int resultLength = decompresser.inflate(result);
                // If no output is produced and more input is needed, the data ended before the
                // compressed stream was complete, so null is returned instead of partial text.
                if (resultLength == 0 && decompresser.needsInput()) {
                    return null;
                }
                bos.write(result, 0, resultLength);
            }
        } catch (DataFormatException e) {
            e.printStackTrace();
            // Corrupt compressed data also yields null, while empty input yields an empty string.
            // Callers must handle both results.
            return null;
        } finally {
            decompresser.end();
        }
        return bos.toString();
    }


}

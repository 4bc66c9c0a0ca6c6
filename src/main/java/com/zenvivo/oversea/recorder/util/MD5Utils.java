/*
 * Computes MD5 digests of files, byte arrays and strings and renders them as text. Whole-file and
 * byte-array digests go through bytesToHexString to give 32 lowercase hex characters,
 * getPartFileMD5 hashes only a file's first block and prints in base 32, and the strToMd5 pair do
 * their own hex encoding. Caught failures come back as "" or null instead of exceptions.
 */
package com.zenvivo.oversea.recorder.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    public static final String TAG = MD5Utils.class.getSimpleName();
    /**
     * 524288 bytes (512 KiB), used when the caller passes no block size or a non-positive one.
     */
    public static final int DEFAULT_FILE_MD5_BUFFER_SIZE = 1024 * 512;

    public static String getFileMD5(File file) {
        return getFileMD5(file, DEFAULT_FILE_MD5_BUFFER_SIZE);
    }

    /**
     * Reads the file in blockSize chunks so memory use stays bounded for large files. Returns ""
     * for a null or non-regular file or any read error, and logs the time taken.
     */
    public static String getFileMD5(File file, int blockSize) {
        long start = System.currentTimeMillis();
        int blockSizeTmp = blockSize;
        if (blockSize <= 0) {
            blockSizeTmp = DEFAULT_FILE_MD5_BUFFER_SIZE;
        }
        if (null == file || !file.isFile()) {
            return "";
        }
        FileInputStream in = null;
        byte[] buffer = new byte[blockSizeTmp];
        int len;
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }

            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        long end = System.currentTimeMillis();
        Log.d(TAG, "getFileMD5.costTime=" + (end - start) + "ms");
        return bytesToHexString(digest.digest());
    }


    // Bytes转成hexString
    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        // Null or empty input gives null, whereas the public callers return "" for their own empty
        // input.
        if (src == null || src.length <= 0) {
            return null;
        }
        // Masks each byte to 0..255 and pads single digits with a 0: byte -1 gives "ff" and byte
        // 10 gives "0a", so an MD5 digest always yields 32 characters.
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Returns "" for null or empty input instead of hashing zero bytes.
     */
    public static String getMD5FromBytes(byte[] bytes) {
        if (null == bytes || bytes.length <= 0) {
            return "";
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return bytesToHexString(digest.digest());
    }


    /**
     * Hashes input immediately followed by salt, encoded with the platform default charset; an
     * empty input or salt returns "".
     */
    public static String getMD5WithSalt(String input, String salt) {
        if (TextUtils.isEmpty(input) || TextUtils.isEmpty(salt)) {
            return "";
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update((input + salt).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return bytesToHexString(digest.digest());
    }

    /**
     * Hashes at most blockSize bytes from a single read at the start of the file, so files with
     * the same prefix give the same result. The output is the digest as an unsigned number in base
     * 32 with no leading zeros, so its length varies. file must not be null; for an empty file
     * read returns -1, which update rejects, so the method returns null.
     */
    public static String getPartFileMD5(File file, int blockSize) {
        long start = System.currentTimeMillis();
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in = null;
        byte[] buffer = new byte[blockSize];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            len = in.read(buffer, 0, blockSize);
            digest.update(buffer, 0, len);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        BigInteger bigInt = new BigInteger(1, digest.digest());
        long end = System.currentTimeMillis();
        Log.d(TAG, "getFileMD5.blockSize= " + blockSize + "costTime=" + (end - start) + "ms");
        return bigInt.toString(32);
    }

    /**
     * Keeps characters 8 through 23 of the 32-character hex digest, its middle 16.
     */
    public static String strToMd5By16(String str) {
        String md5Str = strToMd5By32(str);
        if (md5Str != null) {
            md5Str = md5Str.substring(8, 24);
        }
        return md5Str;
    }

    /**
     * str must not be null, and its bytes use the platform default charset; values below 16 get a
     * leading 0, so the output is always 32 characters.
     */
    public static String strToMd5By32(String str) {
        String reStr;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes());
            StringBuilder stringBuffer = new StringBuilder();
            for (byte b : bytes) {
                int bt = b & 0xff;
                if (bt < 16) {
                    stringBuffer.append(0);
                }
                stringBuffer.append(Integer.toHexString(bt));
            }
            reStr = stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        return reStr;
    }

}

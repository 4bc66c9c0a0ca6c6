/*
 * Compresses strings and byte arrays with the native Snappy binding held in the static snappy
 * field, which initSnappy must set before any compress call. Strings are encoded to bytes first,
 * defaulting to UTF-8.
 */
package app.compression;

import android.content.Context;

import com.jiechic.library.android.snappy.SnappyNative;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class SnappyCodec {

    public static SnappyNative snappy;

    //压缩字符串 默认 UTF-8 编码
    public static byte[] compressString(String sourceString) throws IOException {
        try {
            return compressStringWithCharset(sourceString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this path is reported as an unchecked
            // internal error.
            throw new IllegalStateException("UTF-8 encoder is not found");
        }
    }

    //压缩字符串 Charset 编码
    public static byte[] compressStringWithCharset(String sourceString, String charset) throws UnsupportedEncodingException, IOException {
        byte[] sourceByteArray = sourceString.getBytes(charset);
        return compressBytes(sourceByteArray);
    }

    //压缩Bytes
    public static byte[] compressBytes(byte[] src) throws IOException {
        return compressToArray(src, src.length);
    }

    public static void initSnappy(Context context) {
        try {
            snappy = SnappyLoader.getInstance(context);
        } catch (Exception ex) {
            // Any load failure is rethrown as an Error, so callers catching only Exception will
            // not intercept it.
            throw new ExceptionInInitializerError(ex);
        }
    }

    public static int getMaxCompressedLength(int sourceSize) {
        return snappy.maxCompressedLength(sourceSize);
    }

    public static byte[] compressToArray(Object input, int uncompressedSize) throws IOException {
        // Allocates the worst-case output size, then copies only the compressedSize bytes
        // rawCompress actually wrote; if it reports 40, the result is exactly 40 bytes.
        byte[] compressed = new byte[getMaxCompressedLength(uncompressedSize)];
        int compressedSize = snappy.rawCompress(input, 0, uncompressedSize, compressed, 0);
        byte[] result = new byte[compressedSize];
        System.arraycopy(compressed, 0, result, 0, compressedSize);

        return result;
    }
}

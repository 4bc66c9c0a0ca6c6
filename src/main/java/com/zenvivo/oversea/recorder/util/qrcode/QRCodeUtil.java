/*
 * Encodes a string as a square QR code bitmap with ZXing. It uses UTF-8 and a zero margin, and
 * encodes straight at the requested dimension. Each matrix cell becomes one opaque black or white
 * ARGB_8888 pixel. A null input or any encoding exception is logged and returns null rather than
 * throwing.
 */
package com.zenvivo.oversea.recorder.util.qrcode;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

public final class QRCodeUtil {
    private final String TAG = "QRCodeUtilTag";
    private final int WHITE = 0xFFFFFFFF;
    private final int BLACK = 0xFF000000;

    public final Bitmap generateQRBitmap(String contents, int dimension) {
        if (contents == null) {
            Log.w(TAG, "_encodeAsBitmap(): return null cause contents is null");
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        Log.i(TAG, "_encodeAsBitmap(): start do qr code encoder with dimension = "
                + dimension + ", content lenth = " + contents.length());
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A zero margin drops the quiet zone, so the code's modules fill the whole bitmap edge to
        // edge.
        hints.put(EncodeHintType.MARGIN, 0);
        //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放
        long encodeStartTime = System.currentTimeMillis();
        BitMatrix result;
        try {
            // ZXing signals bad arguments, such as an invalid size, with IllegalArgumentException
            // and content it cannot encode with WriterException. Both are caught below and turned
            // into null.
            result = new MultiFormatWriter().encode(contents,
                    BarcodeFormat.QR_CODE, dimension, dimension, hints);
        } catch (IllegalArgumentException illeE) {
            Log.w(TAG, "_encodeAsBitmap(): return null cause qr encode occur exception : " + illeE.getMessage());
            return null;
        } catch (WriterException writerE) {
            Log.w(TAG, "_encodeAsBitmap(): return null cause qr encode occur exception : " + writerE.getMessage());
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        long encodeTimes = System.currentTimeMillis() - encodeStartTime;
        Log.i(TAG, "_encodeAsBitmap(): encode take time = " + encodeTimes
                + " and the bit matrix size : [" + width + ", height = " + height + "]");
        //二维矩阵转为一维像素数组,也就是一直横着排了
        long pixelStartTime = System.currentTimeMillis();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Pixels are laid out row by row: cell (x, y) goes to index y*width + x. With width
            // 200, cell (5, 2) lands at 405.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Log.i(TAG, "_encodeAsBitmap(): 二维矩阵转像素组耗时-> " + (System.currentTimeMillis() - pixelStartTime));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride passed here is width, which matches the row layout of the pixels array filled
        // above.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

}

/*
 * Glide bitmap transformation that can shrink an image to fit a target box and then paints it into
 * a same-size ARGB_8888 bitmap shaped as a rectangle with the chosen corners rounded. transform
 * calls compressScaleBitmap and then roundCrop, which gets a bitmap from Glide's pool and passes a
 * canvas to drawRoundRect. drawRoundRect maps the CornerType to an eight-value radius array that
 * drawPath fills with the source shader. The radius, corner type and target size set in the
 * constructor drive both the drawing and the cache identity in updateDiskCacheKey and equals.
 */
package com.zenvivo.oversea.recorder.util.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.util.DisplayUtil;

import java.security.MessageDigest;

public class GlideRoundedCornersTransform extends BitmapTransformation {

    /**
     * This string and the instance settings feed the disk cache key, so it must change whenever
     * the output of this transformation changes.
     */
    private static final String ID = "com.zenvivo.oversea.recorderGlideRoundedCornersTransform.1";
    private static final int VERSION = 1;
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    /**
     * Corner radius, used as given in bitmap pixels with no conversion.
     */
    private float mRadius;
    private CornerType mCornerType;
    /**
     * Target box in pixels; the -1 defaults left by the two-argument constructor mean the image is
     * never scaled.
     */
    private int mWidth = -1;
    private int mHeight = -1;

    public GlideRoundedCornersTransform(float radius, CornerType cornerType) {
        mRadius = radius;
        mCornerType = cornerType;
    }


    /**
     * Width and height go through DisplayUtil.dip2px with the application context before they are
     * stored, while the radius is stored as given.
     */
    public GlideRoundedCornersTransform(int width, int height, float radius, CornerType cornerType) {
        mRadius = radius;
        mCornerType = cornerType;
        mWidth = DisplayUtil.dip2px(MyApplication.getAppContext(), width);
        mHeight = DisplayUtil.dip2px(MyApplication.getAppContext(), height);
    }

    /**
     * @return 如果没有裁剪长宽则返回原图
     */
    private Bitmap compressScaleBitmap(Bitmap source) {

        if (source == null) {
            return null;
        }

        // Scaling is off unless both target sides are positive, and the source is then returned as
        // is.
        if (mWidth <= 0 || mHeight <= 0) {
            return source;
        }

        int originWidth = source.getWidth();
        int originHeight = source.getHeight();

        // Only a source larger than the target on both sides is shrunk; one that overflows a
        // single side, such as 1000x100 against 200x200, is returned unchanged.
        if (originWidth > mWidth && originHeight > mHeight) {
            // Floating point division keeps the fractional part, so the larger factor brings both
            // sides within the target.
            double scaleByWidth = (double) originWidth / mWidth;
            double scaleByHeight = (double) originHeight / mHeight;

            double scaleFactor;
            // The larger ratio wins so that both sides fit: 1000x600 into 200x200 gives ratios 5.0
            // and 3.0, so the factor is 5.0 and the result is 200x120 with the aspect ratio kept.
            if (scaleByWidth > scaleByHeight) {
                scaleFactor = scaleByWidth;
            } else {
                scaleFactor = scaleByHeight;
            }

            // The cast to int truncates, so a side can end up to one pixel below the exact
            // quotient.
            int finalWidth = (int) (originWidth / scaleFactor);
            int finalHeight = (int) (originHeight / scaleFactor);
            // Filtering is off, so the downscale samples the nearest pixels without smoothing.
            Bitmap bitmap = Bitmap.createScaledBitmap(source, finalWidth, finalHeight, false);
            if (source.isRecycled()) {
                source.recycle();
            }
            return bitmap;
        }

        return source;
    }


    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Radius, corner type and target size are written into the key, so instances that
        // differ in them use separate disk cache entries.
        messageDigest.update(ID_BYTES);
        messageDigest.update((mRadius + "|" + mCornerType + "|" + mWidth + "|" + mHeight).getBytes(Key.CHARSET));
    }


    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = compressScaleBitmap(toTransform);
        return roundCrop(pool, bitmap);
    }


    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }

        int width = source.getWidth();
        int height = source.getHeight();
        // The output matches the size of the possibly scaled source; a pooled bitmap is reused
        // when the pool has one, otherwise a new one is allocated.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader supplies the source pixels wherever the path is filled, so pixels outside the
        // rounded shape are never drawn.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Anti-aliasing smooths the curved corner edges.
        paint.setAntiAlias(true);

        Path path = new Path();

        drawRoundRect(canvas, paint, path, width, height);

        return result;
    }


    private void drawRoundRect(Canvas canvas, Paint paint, Path path, int width, int height) {
        float radius = mRadius;

        // Each array holds x and y radii for top-left, top-right, bottom-right and bottom-left in
        // that order, the layout Path.addRoundRect expects; a null corner type makes this switch
        // throw NullPointerException.
        switch (mCornerType) {
            case ALL:
                drawPath(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, canvas, paint, path, width, height);
                break;
            case TOP_LEFT:
                drawPath(new float[]{radius, radius, 0, 0, 0, 0, 0, 0}, canvas, paint, path, width, height);
                break;
            case TOP_RIGHT:
                drawPath(new float[]{0, 0, radius, radius, 0, 0, 0, 0}, canvas, paint, path, width, height);
                break;
            case BOTTOM_LEFT:
                drawPath(new float[]{0, 0, 0, 0, 0, 0, radius, radius}, canvas, paint, path, width, height);
                break;
            case BOTTOM_RIGHT:
                drawPath(new float[]{0, 0, 0, 0, radius, radius, 0, 0}, canvas, paint, path, width, height);
                break;
            case TOP:
                drawPath(new float[]{radius, radius, radius, radius, 0, 0, 0, 0}, canvas, paint, path, width, height);
                break;
            case BOTTOM:
                drawPath(new float[]{0, 0, 0, 0, radius, radius, radius, radius}, canvas, paint, path, width, height);
                break;
            case LEFT:
                drawPath(new float[]{radius, radius, 0, 0, 0, 0, radius, radius}, canvas, paint, path, width, height);
                break;
            case RIGHT:
                drawPath(new float[]{0, 0, radius, radius, radius, radius, 0, 0}, canvas, paint, path, width, height);
                break;
            case TOP_LEFT_BOTTOM_RIGHT:
                drawPath(new float[]{radius, radius, 0, 0, radius, radius, 0, 0}, canvas, paint, path, width, height);
                break;
            case TOP_RIGHT_BOTTOM_LEFT:
                drawPath(new float[]{0, 0, radius, radius, 0, 0, radius, radius}, canvas, paint, path, width, height);
                break;
            case TOP_LEFT_TOP_RIGHT_BOTTOM_RIGHT:
                drawPath(new float[]{radius, radius, radius, radius, radius, radius, 0, 0}, canvas, paint, path, width, height);
                break;
            case TOP_RIGHT_BOTTOM_RIGHT_BOTTOM_LEFT:
                drawPath(new float[]{0, 0, radius, radius, radius, radius, radius, radius}, canvas, paint, path, width, height);
                break;
            case DEFAULT:
                // All-zero radii copy the image with square corners.
                drawPath(new float[]{0, 0, 0, 0, 0, 0, 0, 0}, canvas, paint, path, width, height);
                break;
            default:
                throw new RuntimeException("RoundedCorners type not belong to CornerType");
        }
    }

    private void drawPath(float[] f, Canvas canvas, Paint paint, Path path, int width, int height) {
        // The rectangle spans the whole output, so with zero radii every source pixel is drawn.
        path.addRoundRect(new RectF(0, 0, width, height), f, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean equals(Object o) {
        // Instances compare equal only when radius, corners and size match. This stays
        // consistent with the constant hashCode and the cache key.
        if (!(o instanceof GlideRoundedCornersTransform)) {
            return false;
        }
        GlideRoundedCornersTransform other = (GlideRoundedCornersTransform) o;
        return Float.compare(mRadius, other.mRadius) == 0 && mCornerType == other.mCornerType
                && mWidth == other.mWidth && mHeight == other.mHeight;
    }

    @Override
    public int hashCode() {
        // Every instance returns the same hash, which stays consistent with equals, so hash-based
        // lookups depend on equals to tell instances apart.
        return 1034312593;
    }

    /**
     * 圆角的类型包括全部，顶部左侧，顶部右侧，底部左侧，底部右侧
     */
    public enum CornerType {
        /**
         * 全部圆角
         */
        ALL,
        /**
         * 顶部左侧圆角
         */
        TOP_LEFT,
        /**
         * 顶部右侧圆角
         */
        TOP_RIGHT,
        /**
         * 底部左侧圆角
         */
        BOTTOM_LEFT,
        /**
         * 底部右侧圆角
         */
        BOTTOM_RIGHT,
        /**
         * 顶部两个圆角
         */
        TOP,
        /**
         * 底部两个圆角
         */
        BOTTOM,
        /**
         * 左边两个圆角
         */
        LEFT,
        /**
         * 右边两个圆角
         */
        RIGHT,
        /**
         * 左上角和右下角
         */
        TOP_LEFT_BOTTOM_RIGHT,
        /**
         * 右上角和左下角
         */
        TOP_RIGHT_BOTTOM_LEFT,
        /**
         * = TOP + BOTTOM_RIGHT
         */
        TOP_LEFT_TOP_RIGHT_BOTTOM_RIGHT,
        /**
         * = TOP + BOTTOM_LEFT
         */
        TOP_RIGHT_BOTTOM_RIGHT_BOTTOM_LEFT,
        /**
         * 默认没有圆角
         */
        DEFAULT
    }
}

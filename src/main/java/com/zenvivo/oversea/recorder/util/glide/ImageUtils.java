package com.zenvivo.oversea.recorder.util.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenvivo.oversea.recorder.util.DisplayUtil;

import java.io.ByteArrayOutputStream;

/**
 * Image helpers: JPEG compression under a size limit, and rounded thumbnails (video frames too).
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    /** The bitmap as JPEG, lowering the quality in steps of 10 until it fits in maxKb (or 10 %). */
    public static ByteArrayOutputStream compressImage(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out;
    }

    /** Loads the image (or a video's frame) at path into view, sized and rounded; sizes in dp. */
    public static void loadRoundedCornersImage(String path, int widthDp, int heightDp, ImageView view, float radiusDp,
            Drawable error, Drawable placeholder, GlideRoundedCornersTransform.CornerType cornerType) {
        float radius = DisplayUtil.dip2px(view.getContext(), radiusDp);
        RequestOptions options = new RequestOptions()
                .transform(new GlideRoundedCornersTransform(widthDp, heightDp, radius, cornerType))
                .error(error)
                .placeholder(placeholder);
        Glide.with(view.getContext()).load(path).apply(options).into(view);
    }
}

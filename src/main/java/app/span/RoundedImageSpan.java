package app.span;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class RoundedImageSpan extends ImageSpan {

    // The vertical alignment value that centers the image on the line.
    public static int centerAlignment = 2;

    // We use weak references to lazily cache our drawable and background.
    public WeakReference<Drawable> drawableRef;
    public WeakReference<ColorDrawable> backgroundRef;

    // Whether we should draw the background.
    public boolean drawBackground;

    /**
     * Protected, so only subclasses or this package can create instances.
     */
    protected RoundedImageSpan() {
        super((Bitmap) null);
    }

    /**
     * @return The span's drawable, cached through a weak reference and fetched
     * again once it has been garbage collected.
     */
    public final Drawable cachedDrawable() {
        Drawable drawable = drawableRef != null ? drawableRef.get() : null;

        // If the drawable has not yet been set or has been garbage collected,
        // we'll lazily set it again.
        if (drawable == null) {
            drawable = getDrawable();
            this.drawableRef = new WeakReference<>(drawable);
        }

        return drawable;
    }

    /**
     * Sets whether the background should be drawn.
     */
    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
    }

    @Override
    public void draw(
        Canvas canvas, CharSequence text, int start, int end,
        float x, int top, int y, int bottom, Paint p
    ) {
        // Get our cached image.
        Drawable drawable = cachedDrawable();
        Paint.FontMetricsInt fm = p.getFontMetricsInt();

        if (drawBackground) {
            canvas.save();
            canvas.translate(x, 0f);

            // Set the area that we're going to paint.
            Rect clipRect = new Rect(drawable.getBounds());
            // The background covers the drawable's width and the whole line from top to bottom,
            // starting at x.
            clipRect.bottom = bottom;
            clipRect.top = top;

            // Try to get the cached ColorDrawable...
            ColorDrawable background = backgroundRef != null ? backgroundRef.get() : null;

            if (background != null) {
                // ...and if we were successful, then paint it.
                background.setBounds(clipRect);
                background.draw(canvas);
            }

            else {
                // Otherwise, we need to make a new ColorDrawable to draw.
                ColorDrawable backgroundDrawable = new ColorDrawable(Color.GRAY);
                this.backgroundRef = new WeakReference<>(backgroundDrawable);
                backgroundDrawable.setBounds(clipRect);
                backgroundDrawable.draw(canvas);
            }

            // Restoring first keeps the background's translate from shifting the image.
            canvas.restore();

        }

        // By default we align the image to the bottom of the line
        int boxBottom = bottom - drawable.getBounds().bottom;

        // Baseline alignment lifts the image by the descent. Center example: y=100, ascent=-40,
        // descent=10, image height 30 gives (10+200-40)/2-15 = 70, so the image spans 70 to 100
        // around the text center 85.
        if (mVerticalAlignment == ALIGN_BASELINE) {
            boxBottom -= fm.descent;
        } else if (mVerticalAlignment == centerAlignment) {
            boxBottom = (fm.descent + y + y + fm.ascent) / 2
                - drawable.getBounds().bottom / 2;
        }
        // else align to bottom

        canvas.save();
        canvas.translate(x, boxBottom);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(
        Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm
    ) {
        Rect rect = getDrawable().getBounds();

        // A null fm means only the width is wanted; metrics then stay untouched.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();

            // Example: font height 48 and image height 40 give radius 12, ascent -32 and descent
            // 8, so the line is the image's height with the baseline 8 above its bottom.
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            int centerY = drHeight / 2;

            // align text to the middle of the image
            int fontRadius = fontHeight / 4;
            int yTop = centerY - fontRadius;
            int yBottom = centerY + fontRadius;

            fm.ascent = -yBottom;
            fm.top = fm.ascent;
            fm.bottom = yTop;
            fm.descent = yTop;
        }

        // The advance is bounds.right, so a nonzero left bound adds space before the image.
        return rect.right;
    }
}

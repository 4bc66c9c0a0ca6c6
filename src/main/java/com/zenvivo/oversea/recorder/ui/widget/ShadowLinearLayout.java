/*
 * Paints a blurred rounded-rectangle shadow behind a LinearLayout's normal drawing. Attributes
 * from the ShadowRelativeLayout styleable set the colour, corner radius, blur, offset and padding.
 * initShadowPaint copies the colour and blur into the paint once, in the constructor. draw fills
 * the shadow rectangle first and then calls super.draw, so the background and children cover it
 * except where the offset and blur let it show past them. setBackground insets a new background by
 * shadowPadding so the shadow stays visible around it.
 */
package com.zenvivo.oversea.recorder.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvivo.oversea.recorder.R;

public class ShadowLinearLayout extends LinearLayout {
    public Paint shadowPaint;
    public int shadowColor = Color.argb(0x5A, 0x00, 0x00, 0x00);
    public float shadowRadius = 0f;
    public int shadowPadding = 0;
    public float shadowBlur = 30f;
    public float shadowDx = 0f;
    public float shadowDy = 0f;

    public ShadowLinearLayout(Context context) {
        this(context, null);
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        readAttributes(context, attrs);
        initShadowPaint();
    }

    /**
     * The view bounds are inset by shadowPadding on every side and then moved by shadowDx and
     * shadowDy: a 200x100 view with padding 10 and dy 4 gives 10,14 to 190,94. A new rectangle is
     * built on every draw, so size and offset changes apply at the next frame.
     */
    private RectF getRectF() {
        return new RectF(shadowPadding + shadowDx, shadowPadding + shadowDy, getWidth()
                - shadowPadding + shadowDx, getHeight() - shadowPadding + shadowDy);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowRelativeLayout);
        if (typedArray != null) {
            shadowColor = typedArray.getColor(1, shadowColor);
            shadowRadius = typedArray.getDimension(4, shadowRadius);
            shadowBlur = typedArray.getDimension(0, shadowBlur);
            shadowDx = typedArray.getDimension(2, shadowDx);
            shadowDy = typedArray.getDimension(3, shadowDy);
            // Truncated to whole pixels, so 10.7 becomes 10.
            shadowPadding = (int) typedArray.getDimension(5, shadowPadding);
            typedArray.recycle();
        }
    }

    public final void initShadowPaint() {
        // Blur mask filters need software rendering.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(shadowColor);
        // A blur of 0 leaves the paint without a mask filter, which gives a hard-edged shadow.
        if (shadowBlur != 0f) {
            shadowPaint.setMaskFilter(new BlurMaskFilter(shadowBlur, BlurMaskFilter.Blur.NORMAL));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        RectF rectF = getRectF();
        canvas.drawRoundRect(rectF, shadowRadius, shadowRadius, shadowPaint);
        super.draw(canvas);
    }

    @Override
    public boolean isOpaque() {
        return false;
    }

    public float getShadowBlur() {
        return shadowBlur;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    public float getShadowDy() {
        return shadowDy;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    /**
     * The setters only store values. Colour and blur reach the paint only through initShadowPaint,
     * which runs in the constructor, and nothing here requests a redraw; radius and offsets take
     * effect at the next draw.
     */
    public void setShadowBlur(float shadowBlur) {
        this.shadowBlur = shadowBlur;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setShadowDx(float shadowDx) {
        this.shadowDx = shadowDx;
    }

    public void setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    @Override
    public void setBackground(Drawable background) {
        // Other drawables are wrapped with shadowPadding on every side, so the background ends
        // where the shadow rectangle starts before its offset is applied.
        if (background != null && !(background instanceof InsetDrawable)) {
            super.setBackground(new InsetDrawable(background,
                    shadowPadding, shadowPadding, shadowPadding, shadowPadding));
        }
    }
}

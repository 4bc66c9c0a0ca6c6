/*
 * Draws its bitmap clipped to a circle: onMeasure forces a square whose side is the smaller
 * measured dimension and stores half of it as circleRadius, and onDraw paints a circle of that
 * radius with a BitmapShader scaled so the bitmap's shorter side spans the diameter. Without a
 * drawable it falls back to normal ImageView drawing.
 */
package com.zenvivo.oversea.recorder.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 这是一个圆形图片
 */
public class CircleImageView extends AppCompatImageView {
    public Paint imagePaint;
    public int circleRadius;
    public float scaleFactor;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public CircleImageView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        imagePaint = new Paint();
        Drawable drawable = getDrawable();
        if(drawable != null){
            // Assumes the drawable is a BitmapDrawable; the cast fails for any other kind.
            Bitmap image = ((BitmapDrawable)drawable).getBitmap();
            Shader shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // E.g. a 400x300 bitmap with radius 60 gives 120/300 = 0.4, so the short side fills
            // the circle and, with the shader anchored at the top-left, the extra length of the
            // long side falls outside on the right or bottom.
            scaleFactor = circleRadius * 2.0F / Math.min(image.getHeight(), image.getWidth());
            Matrix matrix = new Matrix();
            matrix.setScale(scaleFactor, scaleFactor);
            shader.setLocalMatrix(matrix);
            imagePaint.setShader(shader);
            // CLAMP tiling never shows, because the scaled bitmap covers the whole circle.
            canvas.drawCircle(circleRadius, circleRadius, circleRadius, imagePaint);
        }else{
            super.onDraw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int viewWidth = getMeasuredWidth(), viewHeight = getMeasuredHeight();
        // Taking the smaller side makes the circle fit; e.g. 200x150 becomes 150x150 with radius
        // 75.
        int lengthOfSide = Math.min(viewWidth, viewHeight);
        circleRadius = lengthOfSide / 2;
        setMeasuredDimension(lengthOfSide, lengthOfSide);
    }
}

/*
 * Draws the spanned characters itself. getSize reports their measured width, and draw paints them
 * across exactly that width with a gradient that starts at the run's x.
 */
package com.zenvivo.oversea.recorder.util;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

/**
 * Paints the spanned text with a horizontal colour gradient from startColor to endColor.
 */
public class LinearGradientFontSpan extends ReplacementSpan {
    private final int startColor;
    private final int endColor;

    public LinearGradientFontSpan(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            // Copying the paint's font metrics into fm keeps the line height the same as for plain
            // text.
            paint.getFontMetricsInt(fm);
        }
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float width = paint.measureText(text, start, end);
        // The earlier shader is put back after drawing, so the gradient does not stay on the paint
        // that was passed in.
        Shader previous = paint.getShader();
        // CLAMP holds the end colours at each end of the measured width.
        paint.setShader(new LinearGradient(x, 0, x + width, 0, startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawText(text, start, end, x, y, paint);
        paint.setShader(previous);
    }
}

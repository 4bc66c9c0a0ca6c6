/*
 * Draws a horizontal time ruler with one 5-pixel column per index, an amplitude bar and an
 * optional mark dot per column, and a vertical line at warningX. Callers fill amplitudes and
 * marks, set start, and call setWindowWidth, which sets how many columns onDraw walks from start.
 * Time labels show half the column index.
 */
package com.zenvivo.oversea.recorder.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zenvivo.oversea.recorder.util.TimeConversionUtil;

import java.util.ArrayList;
import java.util.List;

public class ScaleView extends View {
    public Paint tickPaint, baseLinePaint, cursorPaint, majorTickPaint, textPaint, markPaint;
    /**
     * Number of columns drawn; setWindowWidth sets it, and 0 draws only the baseline and the
     * warning line.
     */
    public int count = 0;
    public int start = 0;
    /**
     * Indexed by column number; a column with no entry still gets its tick but no bar. marks must
     * be at least as long, because every column that has an amplitude also reads marks.get(i).
     */
    public final List<Float> amplitudes = new ArrayList<>();

    public final List<Boolean> marks = new ArrayList<>();

    public float warningX = 10;

    public ScaleView(Context context) {
        super(context);
        init();
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        tickPaint = new Paint();
        tickPaint.setColor(Color.parseColor("#999999"));
        tickPaint.setAntiAlias(true);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(4f);


        baseLinePaint = new Paint();
        baseLinePaint.setColor(Color.parseColor("#dddddd"));
        baseLinePaint.setAntiAlias(true);
        baseLinePaint.setStyle(Paint.Style.STROKE);
        baseLinePaint.setStrokeWidth(1f);


        cursorPaint = new Paint();
        cursorPaint.setColor(Color.parseColor("#5151FF"));
        cursorPaint.setAntiAlias(true);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(2f);


        majorTickPaint = new Paint();
        majorTickPaint.setColor(Color.parseColor("#333333"));
        majorTickPaint.setAntiAlias(true);
        majorTickPaint.setStyle(Paint.Style.STROKE);
        majorTickPaint.setStrokeWidth(4f);

        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(2f);
        textPaint.setTextSize(30f);


        markPaint = new Paint();
        markPaint.setAntiAlias(true);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setColor(Color.parseColor("#5151FF"));
        markPaint.setStrokeWidth(4f);
    }

    /**
     * EXACTLY and AT_MOST both yield the spec size; UNSPECIFIED keeps Integer.MAX_VALUE.
     */
    public final int measureHeight(int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        int result = Integer.MAX_VALUE;
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = Math.min(Integer.MAX_VALUE, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    public final int measureWidth(int widthMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        int result = Integer.MAX_VALUE;
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = Math.min(Integer.MAX_VALUE, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int i = start;
        canvas.save();
        canvas.drawLine(0, 200, 2000, 200, baseLinePaint);

        // The canvas moves 5 pixels after each column, so every column draws at the same local x
        // (10 or 12) yet lands 5 pixels right of the one before.
        while (i < start + count) {
            if (amplitudes.size() > i) {
                // The bar is centred on y=112, so an amplitude of 40 spans y=92 to y=132.
                Float amplitude = amplitudes.get(i) / 2;
                canvas.drawLine(12, 112 - amplitude, 12, 112 + amplitude, cursorPaint);
                Boolean mark = marks.get(i);
                if (Boolean.TRUE.equals(mark)) {
                    canvas.drawCircle(10, 200, 6, markPaint);
                }
            }

            // Tests go from coarsest to finest because a multiple of 120 is also one of 60, 20 and
            // 4: column 240 gets a labelled major tick, 60 a labelled minor tick, 40 a 32-pixel
            // tick, 8 a 16-pixel tick and 3 none.
            if (i % 120 == 0) {
                canvas.drawLine(10, 0, 10, 32, majorTickPaint);
                // The label uses half the column index, so column 120 is labelled with
                // getStrFM(60).
                String text = TimeConversionUtil.getStrFM(i / 2);
                Rect bounds = new Rect();
                textPaint.getTextBounds(text, 0, text.length(), bounds);
                // The text baseline sits the text's own height plus 5 pixels below the 32-pixel
                // tick, so the label hangs just under it.
                canvas.drawText(text, 10, bounds.height() + 32 + 5, textPaint);
            } else if (i % 60 == 0) {
                canvas.drawLine(10, 0, 10, 32, tickPaint);
                String text = TimeConversionUtil.getStrFM(i / 2);
                Rect bounds = new Rect();
                textPaint.getTextBounds(text, 0, text.length(), bounds);
                canvas.drawText(text, 10, bounds.height() + 32 + 5, textPaint);
            } else if (i % 20 == 0) {
                canvas.drawLine(10, 0, 10, 32, tickPaint);
            } else if (i % 4 == 0) {
                canvas.drawLine(10, 0, 10, 16, tickPaint);
            }
            canvas.translate(5, 0);
            i++;

        }

        // Restoring drops the accumulated translation, so warningX below is measured from the
        // view's left edge.
        canvas.restore();

        float x = warningX;
        canvas.drawLine(x, 0, x, 200, markPaint);

        textPaint.setTextSize(30f);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getAction();
        return true;
    }

    public void setWindowWidth(int windowWidth) {
        // Each column is 5 pixels wide, so a 1000-pixel window gives 200 columns; integer division
        // drops any partial column.
        int count = windowWidth / 5;
        Log.d("setSign", windowWidth + "--->" + count);
        this.count = count;
    }


}

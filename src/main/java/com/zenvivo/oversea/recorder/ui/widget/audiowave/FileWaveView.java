/*
 * A custom View that draws a horizontally scrollable canvas with a center line and flag lines.
 * draw works out one offset and translates the canvas by it. While dragState is set, that offset
 * is scrollOffset plus dragOffset, clamped by clampOffset. Otherwise it is scrollOffset as stored.
 * draw then calls the wave, center-line and flag helpers in that order. initView runs from every
 * constructor and builds the dp-based sizes and paints that the helpers share.
 */
package com.zenvivo.oversea.recorder.ui.widget.audiowave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.util.Log;

import java.util.ArrayList;
import java.util.List;

import audio.SoundFile;

public class FileWaveView extends View {

    public static final String TAG = FileWaveView.class.getSimpleName();

    /**
     * Sum of strokeWidth and lineGap in pixels, computed once at the end of initView.
     */
    public int lineDistance;
    /**
     * Largest leftward shift that clampOffset allows, so clamped offsets run from 0 down to
     * -maxOffset.
     */
    public int maxOffset;
    public int scrollOffset;
    /**
     * Only counts while dragState is true; draw clamps the sum with scrollOffset, never
     * scrollOffset alone.
     */
    public int dragOffset;

    public boolean dragState;

    public int strokeWidth;
    public int lineGap;
    public int dashLength;
    public int verticalPadding;

    public Paint wavePaint;
    public Paint centerPaint;
    public Paint flagPaint;
    public Paint cursorPaint;
    public Paint accentPaint;
    public Paint dashPaint;

    public OnSlideListener   slideListener;
    public List<Long> flagList;

    public FileWaveView(Context context) {
        super(context);
        initView();
    }

    public FileWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FileWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Limits the offset to the range [-maxOffset, 0].
     */
    public final int clampOffset(int offset) {
        // With maxOffset 300, an offset of -450 becomes -300 and an offset of 20 becomes 0; values
        // already in range come back unchanged.
        if (offset > 0) {
            offset = 0;
        } else if (Math.abs(offset) > maxOffset) {
            offset = -maxOffset;
        }
        return offset;
    }

    public void setFlagList(List<Long> flagList) {
        // Keeps the caller's list by reference, so later edits to it show on the next draw; null
        // is allowed because drawFlags checks for it.
        this.flagList = flagList;
    }

    public final int flagOffset(long time) {
        return 0;
    }

    public final void drawWave(Canvas canvas, int offet) {
    }

    public final void drawCenterLine(Canvas canvas, int offet) {
        // Subtracting the offset cancels the canvas translation, so the line stays at the view's
        // center: width 1000 and offset -200 give centerX 700, which lands at 500 after translate.
        float centerX = getMeasuredWidth()/2 - offet;
        canvas.drawLine(centerX, 0, centerX, getMeasuredHeight()-verticalPadding, centerPaint);
    }

    public final void drawFlags(Canvas canvas, int offset) {
        if (this.flagList == null || this.flagList.size() == 0) {
            return;
        }
        int centerX = getMeasuredWidth()/2;
        for (Long flag : flagList) {
            // Flag x gets no offset correction, so unlike the center line each flag moves with the
            // translated content.
            float startX = centerX + flagOffset(flag);
            canvas.drawLine(startX, verticalPadding, startX, getMeasuredHeight() - verticalPadding, flagPaint);
        }
    }


    @Override
    public void draw(Canvas canvas) {
        // The base View is drawn before translate, so its background and onDraw output stay
        // unshifted.
        super.draw(canvas);
        int offset;
        if (dragState) {
            offset = clampOffset(scrollOffset + dragOffset);
        } else {
            offset = scrollOffset;
        }
        // The translation applies only to the three helper calls after it.
        canvas.translate(offset, 0);
        drawWave(canvas, offset);
        drawCenterLine(canvas, offset);
        drawFlags(canvas, offset);
    }

    public final void initView() {
        // Each dp value becomes pixels for the current density and is truncated by the int cast;
        // at density 2.0, strokeWidth is 4 and lineGap is 8, giving a lineDistance of 12.
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        lineGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        dashLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        this.wavePaint = new Paint();
        this.wavePaint.setColor(getResources().getColor(R.color.waveOviewLine));

        this.wavePaint.setAntiAlias(true);
        this.wavePaint.setStrokeWidth(strokeWidth);
        this.wavePaint.setStrokeCap(Paint.Cap.ROUND);
        this.centerPaint = new Paint();
        this.centerPaint.setColor(getResources().getColor(R.color.player_cursor));
        this.centerPaint.setAntiAlias(true);
        this.accentPaint = new Paint();
        this.accentPaint.setColor(getResources().getColor(R.color.list_item_accent_differ_color));
        this.accentPaint.setAntiAlias(true);
        this.flagPaint = new Paint();
        this.flagPaint.setColor(getResources().getColor(R.color.flagLine));
        this.dashPaint = new Paint();
        this.dashPaint.setStyle(Paint.Style.STROKE);
        this.dashPaint.setStrokeCap(Paint.Cap.ROUND);
        this.dashPaint.setColor(getResources().getColor(R.color.waveDrawLine));
        // Equal on and off lengths produce evenly spaced dashes, starting one pixel into the
        // pattern.
        DashPathEffect effect = new DashPathEffect(new float[]{dashLength, dashLength}, 1.0f);
        this.dashPaint.setPathEffect(effect);

        this.cursorPaint = new Paint();
        this.cursorPaint.setStyle(Paint.Style.STROKE);
        this.cursorPaint.setColor(getResources().getColor(R.color.waveDrawLine));
        // This width is in raw pixels, unlike the dp-converted sizes above.
        this.cursorPaint.setStrokeWidth(2);

        lineDistance = strokeWidth + lineGap;
        Log.d(TAG, "init: lineDistance = " + lineDistance);
        // Starting with an empty list lets drawFlags return early until setFlagList supplies real
        // flags.
        this.flagList = new ArrayList<>();
    }

    public boolean getDragState() {
        return this.dragState;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setSoundFile(SoundFile soundFile) {
        throw null;
    }

    public void setOnSlideListener(OnSlideListener ls) {
        this.slideListener = ls;
    }

    public interface OnSlideListener {
    }
}

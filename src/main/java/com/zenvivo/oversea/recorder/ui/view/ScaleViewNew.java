/*
 * Draws a draggable timeline of one-second ticks 9 pixels apart under a fixed cursor at centerX
 * and reports the time under the cursor. setRange places the cursor and sets the last second.
 * setCurrentPosition and touch drags change scrollX and dragOffset. onDraw clamps their sum to the
 * timeline, draws ticks and mark dots, shades the part left of the cursor and notifies
 * touchListener, which also hears when touches start and end.
 */
package com.zenvivo.oversea.recorder.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.bean.MarkEntity;
import com.zenvivo.oversea.recorder.util.TimeConversionUtil;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class ScaleViewNew extends View {
    public Paint tickPaint, textPaint, cursorPaint, markPaint, maskPaint;
    /**
     * Committed scroll in pixels; after each draw, scrollX plus dragOffset stays between -9 *
     * endTime and 0, and a negative value means the timeline has moved left.
     */
    public float scrollX;
    public final int pixelsPerTick = 9; //每个刻度的px
    public int startTime;
    public int endTime = 10;
    public int count = 0;
    public int rangeStart = 10;
    public int rangeEnd = 10;
    public int centerX; //中线到左边的距离
    public int step = 5;
    public int spacing = 10;
    public int lineHeight = 16;
    public List<Float> amplitudes = new ArrayList<>();
    public List<Boolean> markFlags = new ArrayList<>();
    public float touchDownX = 0f; //按下滑动时的x
    public float dragOffset = 0f; //滑动的偏移量

    /**
     * A second gets a dot when a mark's timestamp divided by 1000 equals it, so timestamps are
     * read as milliseconds; onDraw skips dots when this is null.
     */
    public List<MarkEntity> masks = new ArrayList<>();
    public boolean isTouching;

    /**
     * Receives the cursor position in milliseconds from onDraw and the start and end of touches
     * from onTouchEvent.
     */
    public interface TouchListener {
        void onPositionChanged(int position);

        void onTouchStateChanged(boolean isTouching);
    }

    public TouchListener touchListener;


    public ScaleViewNew(Context context) {
        super(context);
        initPaints();
    }

    public ScaleViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ScaleViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public final void initPaints() {
        tickPaint = new Paint();
        tickPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_player_scaleY));
        tickPaint.setAntiAlias(true);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(4f);

        textPaint = new Paint();
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_player_scale));
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(2f);
        textPaint.setTextSize(30f);

        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_5243FF));
        cursorPaint.setStrokeWidth(4f);

        markPaint = new Paint();
        markPaint.setAntiAlias(true);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_5243FF));
        markPaint.setStrokeWidth(2f);

        maskPaint = new Paint();
        markPaint.setAntiAlias(true);
        maskPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_50000000));

    }

    public final void notifyPositionChanged(int milliseconds) {
        if (touchListener != null) {
            touchListener.onPositionChanged(milliseconds);
        }
    }

    public final void notifyTouchStateChanged(boolean isTouching) {
        if (touchListener != null) {
            touchListener.onTouchStateChanged(isTouching);
        }
    }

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

    /**
     * centerX becomes half the span, measured from the view's left edge rather than from start:
     * (100, 1100) puts the cursor at 500.
     */
    public void setRange(int start, int end, int lineHeight, int endTime) {
        this.rangeStart = start;
        this.rangeEnd = end;
        this.centerX = (end - start) / 2;
        this.lineHeight = lineHeight;
        this.endTime = endTime;
        invalidate(); // 重新绘制 View
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        //原始起点位置 中线位置
        float originX = centerX;
        // 滑动过程中的位置 = scrollX + centerX + dragOffset
        float moveX = scrollX + originX + dragOffset;
        int i = startTime;
        // Clamps the total offset scrollX + dragOffset to between -9 * endTime and 0: with endTime
        // 100, centerX 500 and an offset of -1000, originX becomes -400.
        if (scrollX + dragOffset > 0) {
            originX = centerX;
        } else if (scrollX + dragOffset < -9 * endTime) {
            originX = centerX - 9 * endTime;
        } else {
            originX = moveX;
        }
        // Writes the clamp back so it outlasts the drag; the example above leaves scrollX at -900
        // minus dragOffset. When no clamp applied, moveX equals originX and scrollX is unchanged.
        scrollX = scrollX - moveX + originX;
        moveX = originX;

        // Each pass draws at the same local x and then moves 9 pixels, so second i lands at
        // originX + 9 * (i - startTime).
        while (i <= endTime) {
            if (masks != null) {
                for (int markIndex = 0; markIndex < masks.size(); markIndex++) {
                    // Integer division maps timestamps from 5000 to 5999 ms onto second 5.
                    if (masks.get(markIndex).getTimeStamp() / 1000 == i) {
                        canvas.drawCircle(originX, lineHeight, 6, markPaint);
                    }
                }
            }

            // Runs once for each drawn second, so the listener gets the same position many times
            // per frame. Within range, an offset of -90 pixels reports 90 * 1000 / 9 = 10000 ms.
            if (scrollX + dragOffset > 0) {
                moveX = centerX;
                notifyPositionChanged(0);
            } else if (scrollX + dragOffset < -9 * endTime) {
                moveX = centerX - 9 * endTime;
                notifyPositionChanged(endTime * 1000);
            } else {
                notifyPositionChanged((int) (-(scrollX + dragOffset) * 1000 / pixelsPerTick));
            }

            // Tests go from coarsest to finest because a multiple of 30 is also one of 10 and 2:
            // second 60 gets a labelled 30-pixel tick, 20 a 30-pixel tick, 4 a 15-pixel tick and 3
            // none.
            if (i % 30 == 0) {
                canvas.drawLine(moveX, 0, moveX, 30, tickPaint);
                String text = TimeConversionUtil.getStrFM(i);
                Rect bounds = new Rect();
                textPaint.measureText(text);
                textPaint.getTextBounds(text, 0, text.length(), bounds);
                canvas.drawText(text, moveX, bounds.height() + 30 + 10, textPaint);
            } else if (i % 10 == 0) {
                canvas.drawLine(moveX, 0, moveX, 30, tickPaint);
            } else if (i % 2 == 0) {
                canvas.drawLine(moveX, 0, moveX, 15, tickPaint);
            }
            canvas.translate(9, 0);
            i++;
        }

        canvas.restore();
        // After restore, coordinates are the view's own, so the shade runs from second 0 at
        // originX to the cursor, covering the time before it.
        canvas.drawRect(originX, 0, centerX, lineHeight, maskPaint);
        canvas.drawLine(centerX, 0, centerX, lineHeight, cursorPaint);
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
        // Every action returns true except a move that arrives before any down, so the view keeps
        // the gesture.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                notifyTouchStateChanged(true);
                touchDownX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isTouching) {
                    return false;
                }
                // Measured from the down point; onDraw shows the drag, but it is added to scrollX
                // only when the gesture ends.
                dragOffset = event.getX() - touchDownX;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                notifyTouchStateChanged(false);
                dragOffset = 0f;
                // Commits the full drag distance; the next onDraw clamps it if it overshot either
                // end.
                scrollX = scrollX + event.getX() - touchDownX;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                notifyTouchStateChanged(false);
                // Commits the drag as far as it was drawn, as ACTION_UP does.
                scrollX = scrollX + dragOffset;
                dragOffset = 0f;
                invalidate();
                break;
        }
        return true;
    }

    // 通过设置进度改变 View 的滚动位置
    public void setCurrentPosition(int milliseconds) {
        // Converts milliseconds to pixels at 9 per second, truncating: 5000 ms gives 45 px and
        // 1100 ms gives 9. Above about 238 million ms the int product overflows.
        int position = milliseconds * pixelsPerTick / 1000;
        scrollX = -position;
        invalidate(); // 重新绘制 View
    }

    public void setMasksList(List<MarkEntity> marks) {
        // Stores the caller's list itself, so later changes to that list show on the next draw,
        // and null turns the dots off.
        this.masks = marks;
        invalidate();
    }

    public void setOnTouchEventListener(TouchListener onTouchEventListener) {
        touchListener = onTouchEventListener;
    }
}

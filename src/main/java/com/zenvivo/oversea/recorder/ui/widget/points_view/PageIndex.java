/*
 * Draws a row of page dots or bars, each indicatorWidth wide with indicatorSpace between them, and
 * fills the one at currentIndex with the current color. Sizes and colors come from resources at
 * build time and can be replaced by setters. The setters don't invalidate, so the caller must
 * request a redraw.
 */
package com.zenvivo.oversea.recorder.ui.widget.points_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenvivo.oversea.recorder.R;

public class PageIndex extends View {
    public int count;
    public int currentIndex;//当前page
    public float indicatorWidth = 16;
    public float indicatorHeight = 8;
    public float indicatorSpace = 8;
    public Paint currentPaint = new Paint();
    public Paint defaultPaint = new Paint();
    public int position = 1;//1居中，2居左，3居右，默认居中
    public int type = 1;//1矩形,2圆形,默认矩形

    public PageIndex(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();

    }

    public PageIndex(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndex(Context context) {
        this(context, null);
    }

    /**
     * Type 1 draws a rectangle from (left, top). Type 2 draws a circle of radius width / 2
     * centered at (left + r, top). Any other type draws nothing.
     */
    public final void drawIndicator(int type, float left, float top, float width, float height,
                               Canvas canvas, Paint paint) {
        switch (type) {
            case 1:
                canvas.drawRect(left, top, left + width, top + height, paint);
                break;
            case 2:
                float r = width / 2;
                canvas.drawCircle(left + r, top, r, paint);
                break;
            default:
        }
    }

    public final void initPaints() {
        indicatorHeight = getResources().getDimension(R.dimen.pageindex_heigth);
        indicatorWidth = getResources().getDimension(R.dimen.pageindex_width);
        indicatorSpace = getResources().getDimension(R.dimen.pageindex_space);
        currentPaint.setColor(getResources().getColor(R.color.common_text_accent_color));
        defaultPaint.setColor(getResources().getColor(R.color.colorPrimary));
        currentPaint.setStyle(Paint.Style.FILL);
        defaultPaint.setStyle(Paint.Style.FILL);
        currentPaint.setAntiAlias(true);
        defaultPaint.setAntiAlias(true);
    }

    public int getCount() {
        return count;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getType() {
        return type;
    }

    /**
     * The start x follows position: centered, at indicatorSpace from the left, or flush right.
     * Unknown modes start at 0. Example: canvas width 200, three indicators of 16 and space 8 take
     * 64 pixels, so centering starts at 68. Nothing is drawn when count is 0 or 1.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float position_x = 0;
        if (position == 1) {
            position_x =
                    (canvas.getWidth() - indicatorWidth * count - indicatorSpace * (count - 1)) / 2;
        } else if (position == 2) {
            position_x = indicatorSpace;
        } else if (position == 3) {
            position_x = canvas.getWidth() - indicatorWidth * count - indicatorSpace * (count - 1);
        }
        // This local shadows the position field and moves right by width plus space after each
        // indicator.
        float position = position_x;
        for (int index = 0; index < count; index++) {
            if (count == 1) {
                break;
            }
            // A currentIndex outside 0..count-1 leaves every indicator in the default color.
            if (index == currentIndex) {
                drawIndicator(type, position, 0, indicatorWidth, indicatorHeight, canvas,
                        currentPaint);
            } else {
                drawIndicator(type, position, 0, indicatorWidth, indicatorHeight, canvas,
                        defaultPaint);
            }
            position += indicatorWidth + indicatorSpace;
        }
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCurrentColor(int color) {
        currentPaint.setColor(color);
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setDefaultColor(int color) {
        defaultPaint.setColor(color);
    }

    public void setHeight(float height) {
        this.indicatorHeight = height;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSpace(float space) {
        this.indicatorSpace = space;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(float width) {
        this.indicatorWidth = width;
    }

    /**
     * Only stored; onDraw always draws at y 0.
     */
    public int yPosition = 0;

    public void setYPosition(int yPosition) {
        this.yPosition = yPosition;
    }
}

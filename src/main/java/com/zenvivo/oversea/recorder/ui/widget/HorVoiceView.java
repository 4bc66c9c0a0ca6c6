/*
 * Draws a fixed bar graph of five levels mirrored on both sides of the view's centre, with each
 * bar's height a fraction from heights scaled by maxHeight. The constructor fills heights with
 * five 0.08 values and reads colour, bar width and maximum height from styled attributes. onDraw
 * reads these fields on every pass, so changes to heights or the paint show only after the view is
 * invalidated.
 */
package com.zenvivo.oversea.recorder.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenvivo.oversea.recorder.R;

import java.util.LinkedList;

public class HorVoiceView extends View {
    public int color;
    public Paint paint;
    public float barWidth, maxHeight;
    public RectF rightRect = new RectF(), leftRect = new RectF();
    /**
     * Must hold at least five entries, since onDraw reads indices 0 to 4; each value is a fraction
     * of maxHeight.
     */
    public LinkedList<Float> heights = new LinkedList<>();

    public HorVoiceView(Context context) {
        this(context, null);
    }

    public HorVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        for (int i = 0; i < 5; i++){
            heights.add(0.08f);
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorVoiceView);
        color = typedArray.getColor(0, Color.BLACK);
        // Used when the attributes are absent: bar width 2 and maximum height 8, in the pixel
        // units that getDimension returns.
        barWidth = typedArray.getDimension(3, 2);
        maxHeight = typedArray.getDimension(1, 8);
        typedArray.recycle();
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(barWidth);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //获取中点位置
        int centerWidth = getWidth() / 2;
        int centerHeight = getHeight() / 2;
        // Bar i starts i*3*barWidth plus one barWidth from the centre and is one barWidth wide, so
        // neighbouring bars leave a gap of two bar widths; with barWidth 2, right bar 1 spans
        // centre+8 to centre+10 and left bar 1 spans centre-10 to centre-8, with half its height
        // above the centre and half below.
        for (int i = 0; i< 5; i++){
        //设置右边bar位置
        rightRect.set(centerWidth + i*3 * barWidth + barWidth, centerHeight - heights.get(i)*maxHeight/2, centerWidth + i*3 * barWidth + 2*barWidth,
        centerHeight + heights.get(i)*maxHeight/2);
        //设置左边bar位置
        leftRect.set(centerWidth - (i*3 * barWidth + 2*barWidth), centerHeight - heights.get(i)*maxHeight/2, centerWidth - (i*3 * barWidth +
        barWidth), centerHeight + heights.get(i)*maxHeight/2);
        canvas.drawRect(rightRect, paint);
        canvas.drawRect(leftRect, paint);
        }


    }

    /**
     * 设置画笔颜色
     */
    public void setPaintColor(int paintColor) {
        // Only the paint is changed and no redraw is requested, so the new colour appears at the
        // next invalidate.
        paint.setColor(paintColor);
    }

}

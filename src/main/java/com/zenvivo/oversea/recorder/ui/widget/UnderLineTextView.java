/*
 * Text view that draws a white rounded bar centred under its text and switches the bar to the
 * primary color when selected. The bar is painted in onDraw before the text, so the text sits on
 * top. setSelect changes the paint the bar uses and then requests a redraw.
 */
package com.zenvivo.oversea.recorder.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.util.DisplayUtil;

public class UnderLineTextView extends TextView {

    public Paint paint;

    public UnderLineTextView(Context context) {
        this(context, null);
    }

    public UnderLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public UnderLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int lineW = (int) getContext().getResources().getDimension(R.dimen.px56);
        int lineH = (int) getContext().getResources().getDimension(R.dimen.px12);

        // The bar spans lineW on each side of the horizontal centre and lineH up from the bottom;
        // for a 300 by 100 view with lineW 50 and lineH 10 it covers 100,90 to 200,100.
        RectF rectF = new RectF(width / 2 - lineW, height - lineH, width / 2 + lineW, height);
        canvas.drawRoundRect(rectF, 30f, 30f, paint);
        super.onDraw(canvas);
    }

    public void setSelect(boolean isSelect) {
        if (isSelect) {
            paint.setColor(getContext().getResources().getColor(R.color.primary_color));
        } else {
            paint.setColor(Color.WHITE);
        }
        invalidate();
    }
}

package com.zenvivo.oversea.recorder.play.widget.select_text;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A text-selection handle: a round knob under a short stem, at the start (knob left of the
 * stem) or the end (knob right of it) of a selection. Its size is fixed (20 x 26 dp).
 */
public class CursorView extends View {
    public final boolean isStart;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CursorView(Context context, boolean isStart) {
        super(context);
        this.isStart = isStart;
        paint.setColor(0xff295fe7);
    }

    public static int getFixWidth() {
        return (int) (20 * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getFixHeight() {
        return (int) (26 * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getFixWidth(), getFixHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = w / 2;
        float stemX = isStart ? w - 1 : 1;
        canvas.drawRect(stemX - 1, 0, stemX + 1, h - r, paint);
        canvas.drawCircle(r, h - r, r, paint);
        canvas.drawRect(isStart ? r : 0, h - 2 * r, isStart ? w : r, h - r, paint);
    }
}

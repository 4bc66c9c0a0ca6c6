/*
 * A two-state switch whose state is one boolean. The colours start from fixed defaults, and
 * setColors replaces all five at once. Every change of state or colour only invalidates; onDraw
 * then picks the track, border and thumb from the current state. The click listener set in the
 * constructor is the one path that reaches OnCheckedListener, so another setOnClickListener would
 * replace the toggle.
 */
package com.zenvivo.oversea.recorder.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round thumb. A tap toggles it and tells the
 * listener; setChecked changes the state without telling it. A view made unclickable ignores taps.
 */
public class SlideButton extends View {
    private int uncheckedBackground = Color.parseColor("#cccccc");
    private int checkedBackground = Color.parseColor("#ff1876ff");
    private int checkedBorder = Color.parseColor("#ffcccccc");
    private int uncheckedThumb = Color.WHITE;
    private int checkedThumb = Color.WHITE;
    private boolean checked;
    private OnCheckedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SlideButton(Context context) {
        this(context, null);
    }

    public SlideButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view is made clickable so taps reach the click listener without any XML attribute.
        setClickable(true);
        setOnClickListener(v -> {
            // The state flips and a redraw is asked for before the listener is told, so the
            // listener gets the new value.
            checked = !checked;
            invalidate();
            if (listener != null) {
                listener.onCheckedChanged(checked);
            }
        });
    }

    /** Track colour off and on, the border of the track when on, thumb colour off and on. */
    public void setColors(int uncheckedBackground, int checkedBackground, int checkedBorder, int uncheckedThumb,
                          int checkedThumb) {
        this.uncheckedBackground = uncheckedBackground;
        this.checkedBackground = checkedBackground;
        this.checkedBorder = checkedBorder;
        this.uncheckedThumb = uncheckedThumb;
        this.checkedThumb = checkedThumb;
        invalidate();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnCheckedListener(OnCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size is 44 x 24 dp. resolveSize uses an exact spec as given and caps the
        // size at an at-most limit.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // Half the height is the corner radius, so both ends of the track are semicircles.
        float radius = h / 2f;
        track.set(0, 0, w, h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checked ? checkedBackground : uncheckedBackground);
        canvas.drawRoundRect(track, radius, radius, paint);
        if (checked) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2f);
            paint.setColor(checkedBorder);
            canvas.drawRoundRect(track, radius, radius, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        // The thumb leaves a 3-pixel ring of track around it. This gap is in pixels, not dp.
        float thumbRadius = radius - 3f;
        // The thumb sits flush with the left end when off and the right end when on. Example: w
        // 88, h 48 gives radius 24, so cx is 24 off and 64 on, with thumb radius 21.
        float cx = checked ? w - radius : radius;
        paint.setColor(checked ? checkedThumb : uncheckedThumb);
        canvas.drawCircle(cx, radius, thumbRadius, paint);
    }

    public interface OnCheckedListener {
        void onCheckedChanged(boolean isChecked);
    }
}

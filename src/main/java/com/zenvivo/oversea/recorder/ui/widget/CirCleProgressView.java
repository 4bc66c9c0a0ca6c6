/*
 * Draws a ring: a full background circle plus an arc starting at the top whose sweep is progress
 * out of maxValue. readAttributes reads the attributes once, builds both paints, then passes the
 * initial progress through setProgress. Progress changes go through setProgressAnimated, which
 * ignores values outside 0..maxValue, cancels any running animation and either redraws at once or
 * runs a ValueAnimator that writes intermediate values into progress on each frame. onMeasure
 * supplies the radius and center that onDraw uses, so drawing depends on measurement having run.
 */
package com.zenvivo.oversea.recorder.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenvivo.oversea.recorder.R;

/**
 * 圆环进度条，支持动画过渡
 */
public class CirCleProgressView extends View {
    public static int defaultProgressColor = R.color.colorPrimary;
    public static int defaultBackgroundColor = R.color.color_background_dark;
    /**
     * Fallback stroke width in pixels when the attribute is absent.
     */
    public static int defaultStrokeWidth = 8;
    /**
     * Milliseconds for a sweep across the whole range; smaller changes get a proportional share.
     */
    public static int animationDuration = 2000;

    public RectF arcBounds = new RectF();
    public Paint progressPaint, backgroundPaint;

    /**
     * progress is read by onDraw on every frame and overwritten by the animator while an animation
     * runs.
     */
    public int maxValue, progress;
    public int contentWidth, contentHeight, radius;
    public int progressColor, backgroundColor, strokeWidth;

    public Point center;
    /**
     * animating is set by the animator's start and end callbacks and lets the next
     * setProgressAnimated cancel a running animation.
     */
    public boolean roundCap, animating = false;
    public ValueAnimator animator;
    public Context context;

    public CirCleProgressView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public CirCleProgressView(Context context, AttributeSet attr) {
        super(context, attr);
        readAttributes(context, attr);
    }

    public CirCleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public final void initPaints() {
        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setAntiAlias(true);
        // Only the progress arc gets the round cap; the background is drawn as a closed circle.
        if (roundCap)
            progressPaint.setStrokeCap(Paint.Cap.ROUND);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setAntiAlias(true);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        // Attributes are read by index from the styleable array, falling back to the colour
        // resources, 100, 0, false and defaultStrokeWidth.
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.CirCleProgressView);
        progressColor = attr.getColor(2, this.getResources().getColor(defaultProgressColor));
        backgroundColor = attr.getColor(0, this.getResources().getColor(defaultBackgroundColor));
        maxValue = attr.getInt(1, 100);
        progress = attr.getInt(5, 0);
        roundCap = attr.getBoolean(3, false);
        strokeWidth = attr.getDimensionPixelSize(4, defaultStrokeWidth);
        attr.recycle();

        // Paints must exist before setProgress, which can lead to drawing.
        initPaints();

        // progress already holds the attribute value here, so this animates from that value to
        // itself with a zero duration.
        setProgress(progress);
    }

    public final void animateProgress(final int startValue, final int endValue) {
        animator = ValueAnimator.ofInt(startValue, endValue);
        // Duration scales with the distance covered; e.g. 2000 ms from 20 to 70 with max 100 gives
        // 2000*50/100 = 1000 ms, the product being taken before the integer division.
        int animTime = Math.abs(animationDuration * (endValue - startValue) / maxValue);
        animator.setDuration(animTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the interpolated value and redraws, so getProgress returns the
                // intermediate value during an animation.
                progress = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animator.start();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgressAnimated(progress, true);
    }

    public void setProgressAnimated(final int progress, boolean animated) {
        // Out-of-range requests are dropped, leaving progress and any running animation as they
        // are.
        if (progress > maxValue || progress < 0)
            return;
        // if currently animating, stopped
        if (animating) {
            animating = false;
            animator.cancel();
        }
        // proceed the progress
        final int startValue = this.progress;
        this.progress = progress;
        if (animated) {
            animateProgress(startValue, progress);
        } else {
            invalidate();
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        // Bounds are rebuilt each frame from the center and radius computed in onMeasure.
        arcBounds.left = center.x - radius;
        arcBounds.right = center.x + radius;
        arcBounds.top = center.y - radius;
        arcBounds.bottom = center.y + radius;

        canvas.drawCircle(center.x, center.y, radius, backgroundPaint);

        // Angle 270 is the top of the circle, since Android angles run clockwise from three
        // o'clock; the sweep uses integer math, e.g. 25 of 100 gives 90 degrees.
        canvas.drawArc(arcBounds, 270, progress * 360 / maxValue, false, progressPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // Subtracting the stroke width keeps the outer half of the stroke inside the view: content
        // width 100 and stroke 8 give radius 46, with the stroke reaching 50.
        radius = (Math.min(contentWidth, contentHeight) - strokeWidth) / 2;
        center = new Point(contentWidth / 2, contentHeight / 2);
        // The measured size is reported without padding, and center is relative to that content
        // size.
        setMeasuredDimension(contentWidth, contentHeight);
    }

}

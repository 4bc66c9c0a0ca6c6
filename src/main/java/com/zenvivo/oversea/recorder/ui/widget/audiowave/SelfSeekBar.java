/*
 * A seek bar that draws its own overlay on top of the stock AppCompat bar: end caps, flag dots and
 * a round thumb. onLayout caches the view size and a trackWidth that excludes padding. setMax
 * records maxProgress. Both drawing paths map a value v to x = v * trackWidth / maxProgress +
 * paddingLeft, so layout and setMax must run first for positions to be right. onDraw paints the
 * caps, then the stock bar, then the flag dots. draw calls the full super.draw, including onDraw,
 * and then paints the thumb last so it sits on top.
 */
package com.zenvivo.oversea.recorder.ui.widget.audiowave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.zenvivo.oversea.recorder.R;

import java.util.ArrayList;
import java.util.List;

public class SelfSeekBar extends androidx.appcompat.widget.AppCompatSeekBar {
    /**
     * Static and in raw pixels, so one value is shared by every instance and does not scale with
     * density.
     */
    public static int thumbRadius = 18;           //滑块半径
    public int trackWidth;                 //进度条长度
    public Paint thumbPaint;               //滑块画笔
    public float viewHeight;               //控件高度
    public float viewWidth;               //控件宽度
    public int maxProgress;                //最大进度
    public List<Long> flags = new ArrayList<>();      //标签
    /**
     * Static raw-pixel radius of the end caps drawn in onDraw.
     */
    public static int edgeRadius = 4;
    public static int flagRadius = 4;
    public Paint flagDotPaint;
    public Paint edgePaint;

    public SelfSeekBar(Context context) {
        super(context);
        initPaints();
    }

    public SelfSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SelfSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * 初始化画笔
     */
    public final void initPaints() {
        //刻度点
        this.flagDotPaint = new Paint();
        this.flagDotPaint.setStyle(Paint.Style.FILL);
        this.flagDotPaint.setColor(getResources().getColor(R.color.flagLine));
        this.flagDotPaint.setAntiAlias(true);
        //两端结束点
        this.edgePaint = new Paint();
        this.edgePaint.setStyle(Paint.Style.STROKE);
        this.edgePaint.setColor(getResources().getColor(R.color.flagLine));
        this.edgePaint.setAntiAlias(true);
        //圆形滑块
        this.thumbPaint = new Paint();
        this.thumbPaint.setStyle(Paint.Style.FILL);
        this.thumbPaint.setColor(getResources().getColor(R.color.djangMainH));
        this.thumbPaint.setAntiAlias(true);
    }


    @Override
    public void draw(Canvas canvas) {
        Log.d("SeekBar","draw(Canvas canvas)");
        super.draw(canvas);
        // Skips the thumb before any division by zero, so nothing is overlaid until setMax has
        // given a nonzero maximum.
        if (maxProgress == 0) {
            return;
        }
        //绘制内部圆形
        canvas.drawCircle(getProgress() * trackWidth / maxProgress + getPaddingLeft(), viewHeight / 2, thumbRadius, thumbPaint);
        // Draws the same circle again with the stroke-style edgePaint to outline the filled thumb;
        // with progress 50, max 100, trackWidth 400 and left padding 20, both circles are centered
        // at x 220.
        canvas.drawCircle(getProgress() * trackWidth / maxProgress + getPaddingLeft(), viewHeight / 2, thumbRadius, edgePaint);
    }

    @Override
    public synchronized int getProgress() {
        return super.getProgress();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Log.d("SeekBar","onDraw(Canvas canvas)");
        //绘制进度条两端
        canvas.drawCircle(getPaddingLeft()-edgeRadius/2, viewHeight / 2, edgeRadius, edgePaint);
        // The caps sit half a radius outside the track ends, at paddingLeft - 2 and width -
        // paddingRight + 2, and are drawn before super.onDraw so the bar paints over them.
        canvas.drawCircle(getWidth() - getPaddingRight() + edgeRadius/2, viewHeight / 2, edgeRadius, edgePaint);
        super.onDraw(canvas);
        //绘制刻度
        for (int i = 0; i < this.flags.size(); i++) {
            // time unboxes to long, so the product is computed in long before dividing; time 30000
            // with max 60000 and trackWidth 400 puts the dot at 200 plus left padding.
            Long time = flags.get(i);
            float x = trackWidth * time / maxProgress + getPaddingLeft();
            canvas.drawCircle(x, viewHeight / 2, flagRadius, flagDotPaint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //缓存控件的一些长度
        viewHeight = getHeight();
        viewWidth = getWidth();
        // trackWidth stays 0 until the first layout, so any marker drawn before then sits at the
        // left padding.
        trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        Log.d("SeekBar","onLayout():mMeasuredHeight:"+viewHeight+":mMeasuredWidth:"+viewWidth+":getPaddLeft:"+getPaddingLeft()+":getPaddingRight:"+getPaddingRight()+":mWidthLine:"+trackWidth);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setFlagList(List<Long> audioFlags) {
        // Stores the caller's list by reference; the times must use the same scale as the value
        // given to setMax.
        flags = audioFlags;
        Log.d("SeekBar","setFlagList(iList<Long> audioFlags)"+this.flags.toString());
    }

    @Override
    public synchronized void setMax(int max) {
        Log.d("SeekBar","setMax(int max):"+max);
        // This override is the only place maxProgress is updated, so the overlay math follows
        // whatever maximum was last set here.
        maxProgress = max;
        super.setMax(max);
    }

    @Override
    public synchronized void setProgress(int progress) {
        Log.d("SeekBar","setProgress(int progress)"+progress);
        super.setProgress(progress);
    }
}

/*
 * Animates bars of random heights: each onDraw draws barCount bars up from the bottom edge and
 * posts a message for 100 ms later. The handler then invalidates again only while running is true,
 * which gives a redraw loop of about ten frames a second. setRunning starts the loop with an
 * invalidate and stops it by removing pending messages. onMeasure sets viewHeight and barWidth,
 * which onDraw depends on.
 */
package com.zenvivo.oversea.recorder.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.zenvivo.oversea.recorder.R;

import java.util.Random;

public class RecordBeatView extends View {
    public int barCount = 4;
    public int barColor = Color.WHITE;
    public Paint paint;
    public int barWidth;
    public Random random;
    public RectF rect;
    public boolean running = false;
    public int viewHeight;
    // Redraws the bars every tick while running.
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (running) {
                invalidate();
            }
        }
    };

    public RecordBeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barColor = context.getResources().getColor(R.color.record_end_beat_color);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setColor(barColor);
        paint.setStyle(Paint.Style.FILL);
        random = new Random();
        rect = new RectF();
    }

    public void setRunning(boolean running) {
        if (this.running != running) {
            this.running = running;
            if (running) {
                invalidate();
            } else {
                // Clears the pending tick; any tick posted later is ignored by the running check
                // in handleMessage.
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    public void stop() {
        setRunning(false);
    }

    public void start() {
        setRunning(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int step = 2 * barWidth;
        for (int i = 0; i < barCount; i++) {
            // nextInt needs a positive bound, so the view must have a non-zero measured height
            // before it draws.
            int barHeight = random.nextInt(viewHeight);
            // Bar i starts at x = i*2*barWidth and spans from the random value down to the bottom
            // edge, so bars and gaps have the same width.
            rect.set(i * step, viewHeight, i * step + barWidth, barHeight);
            canvas.drawRect(rect, paint);
        }
        // Posted on every draw, even when the view is not running; in that case handleMessage
        // receives the tick and does nothing.
        handler.sendEmptyMessageDelayed(0, 100);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Splits the width into barCount bars and barCount-1 equal gaps: a width of 70 with 4 bars
        // gives 70/7 = 10, so bars start at 0, 20, 40 and 60. Integer division drops any
        // remainder, which stays as unused space on the right.
        barWidth  = width / (2 * barCount - 1);
    }
}

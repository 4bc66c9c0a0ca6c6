// Stand-in for the third-party progress widget com.bluefire.widget.WaveProgressView (not served by any
// registry here): a view filled from the bottom up to its progress (0 to 100) with a wave-topped
// colour, the rest in a light track colour.
package com.bluefire.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills the view from the bottom up to the clamped progress (0 to 100), topped by one sine-wave
 * period across its width that flattens at 100; the rest shows the track colour.
 */
public class WaveProgressView extends View {
    private static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private int progress;

    public WaveProgressView(Context context) {
        this(context, null);
    }

    public WaveProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(Color.parseColor("#FFE8EEFD"));
        wavePaint.setColor(Color.parseColor("#FF1C5AEB"));
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, trackPaint);
        if (progress == 0 || w == 0 || h == 0) {
            return;
        }
        float level = h * (1f - progress / (float) MAX);
        float amplitude = progress == MAX ? 0f : Math.min(h, w) / 20f;
        wavePath.reset();
        wavePath.moveTo(0, level);
        for (int x = 0; x <= w; x += 4) {
            wavePath.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / w));
        }
        wavePath.lineTo(w, h);
        wavePath.lineTo(0, h);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
    }
}

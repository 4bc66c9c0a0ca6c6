/*
 * Draws an animated voice-level indicator in one of two modes chosen by mode: barMode (0) draws
 * twenty offset sine curves, and lineMode (1) draws bars that scroll from left to right. setVolume
 * raises targetLevel and sets growing when the volume passes a threshold. Each frame, currentLevel
 * climbs toward targetLevel in height/30 steps and then decays back to a floor, and that level
 * sets the wave amplitude or the bar height. onDraw draws the current mode and then postRedraw
 * requests the next frame while animating is true. The single paint is created on the first draw
 * and configured for the mode that draws it.
 */
package com.zenvivo.oversea.recorder.shorthand.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zenvivo.oversea.recorder.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WaveView extends View {
    //Mode
    public final int barMode = 0;
    public final int lineMode = 1;
    public int mode;

    //Wave Path properties
    public int pathColor = Color.BLACK;
    public int lineColor = Color.BLACK;
    public float pathWidth = 4f;

    //Path properties
    public Paint paint;
    public List<Path> wavePaths;
    public List<Rect> rects;

    public int sensitivity = 4;//Default
    public float maxVolume = 100;
    public float phase = 0f;
    public float amplitude = 1.0f;
    public float currentLevel = 3f;
    public float targetLevel = 1f;
    public boolean growing = false;

    public long scrollOffset = 5 * 10;
    public float segmentLength = 25f;
    public float segmentGap = 5f;
    public float lineHeight = 4f;

    public int frameDelay = 90;
    public int step = 1;
    public long lastFrameTime = 0;

    public boolean animating = true;

    /**
     * Without attributes, mode stays 0 (barMode, the sine-wave drawing), and the 20 paths that
     * mode needs are allocated here.
     */
    public WaveView(Context context) {
        super(context);
        wavePaths = new ArrayList<>(20);
        for (int i = 0; i < 20; i++) {
            wavePaths.add(new Path());
        }
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }


    public final void readAttributes(Context context, AttributeSet attrs) {
        // The integer indices passed to the getters address entries of R.styleable.voiceView. Only
        // the chosen mode's fields are read, and wave paths are allocated only outside lineMode,
        // the case that draws them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.voiceView);
        mode = a.getInt(9, barMode);
        lineColor = a.getColor(10, Color.BLACK);
        maxVolume = a.getFloat(2, maxVolume);
        sensitivity = a.getInt(8, 4);
        if (mode == lineMode) {
            segmentLength = a.getDimension(7, segmentLength);
            segmentGap = a.getDimension(6, segmentGap);
            lineHeight = a.getDimension(5, lineHeight);
        } else {
            pathColor = a.getColor(3, Color.BLACK);
            pathWidth = a.getDimension(4, pathWidth);
            frameDelay = a.getInt(1, frameDelay);
            step = a.getInt(0, 1);

            wavePaths =  new ArrayList<>(20);
            for (int i = 0;i < 20;i++) {
                wavePaths.add(new Path());
            }
        }
        a.recycle();
    }

    public final void updateWaveLevel() {
        // phase advances by 1.5 radians at most once per frameDelay milliseconds (90 by default),
        // even though the view redraws continuously. Frames inside that window return early and
        // also leave the level unchanged.
        if (lastFrameTime == 0) {
            lastFrameTime = System.currentTimeMillis();
            phase += 1.5;
        } else {
            if (System.currentTimeMillis() - lastFrameTime > frameDelay) {
                lastFrameTime = System.currentTimeMillis();
                phase += 1.5;
            } else {
                return;
            }
        }

        if (currentLevel < targetLevel && growing) {
            // getHeight() / 30 is integer division: a 300-pixel view rises by 10 per step, and a
            // view under 30 pixels tall gets a step of 0.
            currentLevel += getHeight() / 30;
        } else {
            growing = false;
            if (currentLevel > 3f) {
                // Below one full step the decay uses half a step, for example 5 instead of 10 at
                // height 300. Once the level is at or under 3 it is set to the floor of 3.
                if (currentLevel < getHeight() / 30) {
                    currentLevel -= getHeight() / 60;
                } else {
                    currentLevel -= getHeight() / 30;
                }
            } else {
                currentLevel = 3f;
            }
        }
    }

    public final void drawWaves(Canvas canvas) {
        updateWaveLevel();
        if (paint == null) {
            //Init
            paint = new Paint();
            paint.setColor(pathColor);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(pathWidth);
        }

        canvas.save();
        int midHeight = getHeight() / 2;
        for (int i = 0; i < wavePaths.size(); i++) {
            wavePaths.get(i).reset();
            // Each path starts at the right edge at mid-height, and the loop below extends it
            // leftwards.
            wavePaths.get(i).moveTo(getWidth(), getHeight() / 2);
        }

        //Count wave path points
        for (float x = getWidth() - 1; x >= 0; x -= step) {
            // This is 4·L·(x/W)·(1 − x/W), a parabola that is 0 at both edges and peaks at
            // currentLevel in the middle; at x = W/2 it gives 4·L·0.5·0.5 = L.
            amplitude = 4 * currentLevel * x / getWidth() - 4 * currentLevel * x * x / getWidth() / getWidth();
            for (int j = 1; j <= wavePaths.size(); j++) {
                // Y(x)=Sin((X-(1.22)^j)*Pi/180-phase);
                float y = amplitude * (float) Math.sin((x - Math.pow(1.22 , j)) * Math.PI / 180 - phase);
                // This scales y by (2j − 15)/size. With 20 paths, curve 1 gets −13/20 (flipped),
                // curves 7 and 8 stay near the center line, and curve 20 gets 25/20.
                y = 2 * y * j / wavePaths.size() - 15f * y / wavePaths.size() + midHeight;
                wavePaths.get(j - 1).lineTo(x, y);
            }
        }

        for (int i = 0; i < wavePaths.size(); i++) {
            if (i == wavePaths.size() - 1) {
                paint.setAlpha(255);
            } else {
                // Alpha rises with i from 0 (path 0 is then skipped by the check below) to 117 for
                // path 18, while the last path is drawn fully opaque.
                paint.setAlpha(i * 130 / wavePaths.size());
            }
            if (paint.getAlpha() > 0) {
                canvas.drawPath(wavePaths.get(i), paint);
            }
        }
        canvas.restore();
    }

    public final void drawScrollingBars(Canvas canvas) {
        if (paint == null) {
            paint = new Paint();
            paint.setColor(lineColor);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
        }
        if (rects == null) {
            rects = (List<Rect>) new LinkedList();
        }
        // Whole-pixel length of one bar plus its gap
        long period = (int) (segmentGap + segmentLength);
        // A new bar is added only when scrollOffset lands in the first 6 pixels of a period. Since
        // the offset grows by 6 per frame, this happens about once per period; with period 30 and
        // offsets 50, 56, 62, only 62 (remainder 2) adds a bar.
        if (scrollOffset % period < 6) {
            // Subtracting the remainder snaps the bar to a period boundary. After the translate
            // below, the bar added at offset 62 spans −33 to −8, just left of the view, and moves
            // 6 pixels right each frame.
            int left = (int) (-segmentLength - 10 - scrollOffset + scrollOffset % period);
            // At the floor level of 10 the bar is exactly lineHeight tall; above it, half the
            // level is added on each side.
            int top = (int)(getHeight() / 2 - lineHeight / 2 - ((currentLevel == 10) ? 0 : currentLevel / 2));
            int right = (int) (-10 - scrollOffset + scrollOffset % period);
            int bottom = (int) (getHeight() / 2 + lineHeight / 2 + ((currentLevel == 10) ? 0 : currentLevel / 2));
            Rect rect = new Rect(left, top, right, bottom);
            // Keeps about one view width of bars plus two by dropping the oldest bar, which has
            // scrolled furthest right.
            if (rects.size() > (getWidth() / (segmentGap + segmentLength) + 2)) {
                rects.remove(0);
            }
            rects.add(rect);
        }

        canvas.translate(scrollOffset, 0);
        for (int i = rects.size() - 1; i >= 0; i--) {
            canvas.drawRect(rects.get(i), paint);
        }
        advanceScroll();
    }

    public final void advanceScroll() {
        scrollOffset += 6;

        if (currentLevel < targetLevel && growing) {
            currentLevel += getHeight() / 30;
        } else {
            growing = false;
            if (currentLevel > 10f) {
                // This is the same rise and decay as updateWaveLevel but with a floor of 10 and no
                // frame throttling, so the level moves once per drawn frame.
                if (currentLevel < getHeight() / 30) {
                    currentLevel -= getHeight() / 60;
                } else {
                    currentLevel -= getHeight() / 30;
                }
            } else {
                currentLevel = 10f;
            }
        }
    }

    public void postRedraw() {
        if (animating) {
            // lineMode waits 30 ms between frames, while the wave mode invalidates at once and
            // relies on frameDelay inside updateWaveLevel to pace the motion.
            if (mode == lineMode) {
                postInvalidateDelayed(30);
            } else {
                invalidate();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mode == lineMode) {
            drawScrollingBars(canvas);
        } else {
            drawWaves(canvas);
        }
        postRedraw();
    }

    public void setVolume(int volume) {
        // Quieter input is ignored; with the defaults maxVolume 100 and sensitivity 4, the
        // threshold is 16. A louder volume sets targetLevel in proportion to height, so height 200
        // and volume 50 give 200·50/2/100 = 50.
        if (volume > maxVolume * sensitivity / 25.0f) {
            growing = true;
            targetLevel = getHeight() * volume / 2 / maxVolume;
        }
    }
}

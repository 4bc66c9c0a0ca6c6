/*
 * Shrinks a text view's font until its text fits the view's width, never growing it past the size
 * it had at construction. Each onDraw calls fitTextToWidth with the current text and width, which
 * measures with a copy of the view's paint, first restores the default size when the text would
 * fit at a reduced size, then steps down one pixel at a time.
 */
package com.zenvivo.oversea.recorder.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.util.Log;

/**
 * 文本宽度自适应的规则为：初始为默认大小文字不变大，只能变小
 */
public class AutoSizeTextView extends TextView {
    /**
     * Read from the paint right after the superclass constructor, so it is the size from XML or
     * style; it caps every later fit.
     */
    public float defaultTextSize;
    public float currentTextSize;
    public Paint measurePaint;

    public AutoSizeTextView(Context context) {
        super(context);
        saveDefaultTextSize();
    }

    public AutoSizeTextView(Context context, AttributeSet attr) {
        super(context, attr);
        saveDefaultTextSize();
    }

    public AutoSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        saveDefaultTextSize();
    }

    public final void saveDefaultTextSize() {
        defaultTextSize = getPaint().getTextSize();
    }

    /**
     * 修改文本尺寸
     *
     * @param text          要显示的文本
     * @param textViewWidth 文本框宽度
     */
    public final void fitTextToWidth(String text, int textViewWidth) {
        // A zero width, as before layout, or null text leaves the size unchanged.
        if ((textViewWidth > 0) && (text != null)) {
            // Measuring on a copy leaves the view's own paint untouched until setTextSize applies
            // the result.
            measurePaint = new Paint();
            measurePaint.set(this.getPaint());
            int availableWidth = textViewWidth - this.getPaddingLeft() - this.getPaddingRight();
            int textWidth = (int) measurePaint.measureText(text);
            currentTextSize = this.getTextSize();
            // 当前文字宽度小于文本框，文本尺寸也变小，才需要加大
            if (textWidth < availableWidth && currentTextSize < defaultTextSize) {
                measurePaint.setTextSize(defaultTextSize);
                textWidth = (int) measurePaint.measureText(text);
                currentTextSize = defaultTextSize;
            }
            // Drops one pixel per step until the text fits or the size reaches 1; e.g. an
            // available width of 200 with the text measuring 230 keeps stepping until the measured
            // width is 200 or less.
            while (textWidth > availableWidth && currentTextSize > 1) {
                currentTextSize = currentTextSize - 1;
                measurePaint.setTextSize(currentTextSize);
                textWidth = (int) measurePaint.measureText(text);
            }
            // Sizes below 20 px are only logged; the chosen size is applied either way.
            if (currentTextSize < 20) {
                String content = getText().toString();
                if (content != null) {
                    Log.i("AutoSizeTextView", "Text:" + content + " textlength:" + content.length() + " textWidths:" + textWidth + " availableWidth:" + availableWidth + "textSize:" + currentTextSize);
                }
            }
            // Applied in pixels because currentTextSize comes from getTextSize, which reports
            // pixels.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
        }
    }

    public float getDefaultTextSize() {
        return defaultTextSize;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Refitting on every draw covers both text changes and width changes without other hooks.
        fitTextToWidth(getText().toString(), getWidth());
        super.onDraw(canvas);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }
}

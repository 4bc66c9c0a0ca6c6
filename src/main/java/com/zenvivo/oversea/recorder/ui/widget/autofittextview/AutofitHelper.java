/*
 * Keeps a TextView's text size fitted to its width and line limit. The helper watches the view's
 * text and layout and calls refitText on each change. refitText runs the static autofitText, which
 * binary-searches a size with findBestTextSize and writes it to the view in pixels. The refitting
 * flag lets setOriginalTextSize ignore size changes made by the fit itself. Setters only refit
 * when a value really changes, and listeners hear only of real size changes.
 */
package com.zenvivo.oversea.recorder.ui.widget.autofittextview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;

import java.util.ArrayList;

/**
 * Callers normally build it through create, which reads XML attributes and then enables it.
 */
public class AutofitHelper {
    /**
     * The view being fitted; it must not be null, because the constructor reads its context and
     * metrics at once.
     */
    public TextView textView;
    /**
     * Scratch paint that autofitText copies from the view's paint before each search, so measuring
     * never touches the view's own paint.
     */
    public TextPaint textPaint;
    public int maxLines;
    public float maxTextSize;
    public float minTextSize;
    public float precision;
    public ArrayList<OnTextResizeListener> listeners;

    /**
     * Starts false, so the first setEnabled(true) registers the listeners and refits.
     */
    public boolean enabled;

    /**
     * True only while refitText runs autofitText.
     */
    public boolean refitting;

    /**
     * Pixel size put back by setEnabled(false).
     */
    public float originalTextSize;

    public TextWatcher textWatcher = new AutofitTextWatcher();
    public View.OnLayoutChangeListener layoutChangeListener = new AutofitLayoutChangeListener();

    /**
     * With no attrs the helper keeps its defaults and is still enabled.
     */
    public static AutofitHelper create(TextView view, AttributeSet attrs, int defStyle) {
        AutofitHelper helper = new AutofitHelper(view);
        boolean enabled = true;

        if (attrs != null) {
            Context context = view.getContext();
            // Current maximum, cast to int, is the fallback when the attribute is absent.
            int maxTextSize = (int) helper.getMaxTextSize();
            float precision = helper.getPrecision();

            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.speech_AutofitTextView, defStyle, 0);

            // Attribute indices: 0 text size, 1 precision, 2 auto-fit enabled
            enabled = ta.getBoolean(2, true);
            maxTextSize = ta.getDimensionPixelSize(0, maxTextSize);
            precision = ta.getFloat(1, precision);

            ta.recycle();

            // Each of these setters refits only if its value changes, and refitText does nothing
            // useful yet because enabled is still false.
            helper.setMaxTextSizeWithUnit(TypedValue.COMPLEX_UNIT_PX, maxTextSize)
                    .setPrecision(precision);
        }

        // Since enabled starts false, passing false changes nothing and no listeners are attached.
        helper.setEnabled(enabled);

        return helper;
    }

    /**
     * Returns true if the two floats are exactly equal.
     *
     * @param f1 First float to compare.
     * @param f2 Second float to compare.
     * @return True if the two floats are equal, false otherwise.
     */
    public static boolean floatsEqual(float f1, float f2) {
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
        return Float.compare(f1, f2) == 0;
    }

    /**
     * Binary-searches between lowerBound and upperBound, in pixels, for the largest size whose
     * text fits maxLines lines within threshold pixels of width. Each call halves the range and
     * recurses until it is narrower than precision. Example: bounds 0 and 40 with precision 0.5
     * try 20, then 10 or 30, and so on, stopping after about seven halvings.
     */
    public static float findBestTextSize(CharSequence text, TextPaint paint,
                                          float threshold, int maxLines, float lowerBound, float upperBound, float precision,
                                          DisplayMetrics displayMetrics) {

        float currentSize = (lowerBound + upperBound) / 2;
        // COMPLEX_UNIT_PX returns the value unchanged, so the paint gets currentSize as is.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, currentSize, displayMetrics));
        StaticLayout layout = null;
        int lineCount = 1;
        // For a single line no layout is built; lineCount stays 1, so only the width test below
        // decides.
        if (maxLines != 1) {
            layout = new StaticLayout(text, paint, (int) threshold, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            lineCount = layout.getLineCount();
        }

        // Too many lines means the size is too big and the upper half is dropped. A narrow range
        // returns lowerBound, the last size known to be small enough.
        if (lineCount > maxLines) {
            // Textview is too large
            if (upperBound - lowerBound < precision) {
                return lowerBound;
            }
            return findBestTextSize(text, paint, threshold, maxLines, lowerBound, currentSize, precision, displayMetrics);
        } else if (lineCount < maxLines) {
            // TextView is too small
            return findBestTextSize(text, paint, threshold, maxLines, currentSize, upperBound, precision, displayMetrics);
        }

        // Find width of text based on number of lines
        float maxLineWidth = 0;
        // A single line is measured unwrapped; otherwise the widest wrapped line counts.
        if (maxLines == 1) {
            maxLineWidth = paint.measureText(text, 0, text.length());
        } else {
            for (int i = 0; i < lineCount; i++) {
                if (layout.getLineWidth(i) > maxLineWidth) {
                    maxLineWidth = layout.getLineWidth(i);
                }
            }
        }

        // Exact width equality is rare, so most searches end here once the range drops below
        // precision.
        if (upperBound - lowerBound < precision) {
            // We are done, this is the largest size that will fit on this many lines
            return lowerBound;
        } else if (maxLineWidth > threshold) {
            // TextView is too large
            return findBestTextSize(text, paint, threshold, maxLines, lowerBound, currentSize, precision, displayMetrics);
        } else if (maxLineWidth < threshold) {
            // TextView is too small
            return findBestTextSize(text, paint, threshold, maxLines, currentSize, upperBound, precision, displayMetrics);
        }

        // We found the best size
        return currentSize;
    }

    /**
     * Sets the paint to size as a side effect, which autofitText relies on not harming since
     * findBestTextSize resets it.
     */
    public static int getLineCountAtSize(CharSequence text, TextPaint paint, float size,float width, DisplayMetrics displayMetrics) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, displayMetrics));
        StaticLayout layout = new StaticLayout(text, paint, (int) width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        return layout.getLineCount();
    }

    /**
     * Does nothing when there is no finite line limit or the view has no width yet. The text is
     * shrunk only if it overflows at maxTextSize, and the result is never set below minTextSize.
     */
    public static void autofitText(TextView textView, TextPaint textPaint, float minTextSize, float maxTextSize, int maxLines,float precision) {
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            return;
        }

        // The usable width excludes horizontal padding.
        int targetWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        // Do not resize if the view does not have dimensions
        if (targetWidth <= 0) {
            return;
        }

        CharSequence text = textView.getText();
        TransformationMethod method = textView.getTransformationMethod();
        if (method != null) {
            // The shown form of the text, such as a single-line transformation, is what gets
            // measured.
            text = method.getTransformation(text, textView);
        }

        Context context = textView.getContext();
        // System resources are the fallback when the view has no context.
        Resources r = Resources.getSystem();
        DisplayMetrics displayMetrics;

        if (context != null) {
            r = context.getResources();
        }

        displayMetrics = r.getDisplayMetrics();

        //compute the textSize for the view
        textPaint.set(textView.getPaint());

        textPaint.setTextSize(maxTextSize);
        // The OR short-circuits, so for one line the line count is only checked when the width
        // fits.
        if ((maxLines == 1 && textPaint.measureText(text, 0, text.length()) > targetWidth)
                || getLineCountAtSize(text, textPaint, maxTextSize, targetWidth,displayMetrics) > maxLines) {
            // The search starts from 0, so any positive width can be fitted.
            maxTextSize = findBestTextSize(text, textPaint, targetWidth, maxLines, 0, maxTextSize, precision, displayMetrics);
        }

        if(maxTextSize < minTextSize){
            maxTextSize = minTextSize;
        }
        // Set in pixels so the result is not scaled again by density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
    }

    public AutofitHelper(TextView textView) {
        float scaledDensity = textView.getContext().getResources().getDisplayMetrics().scaledDensity;
        this.textView = textView;
        this.textPaint = new TextPaint();

        // The view's current pixel size is kept as the size restored when fitting is turned off.
        setOriginalTextSizePx(textView.getTextSize());
        this.maxLines = getEffectiveMaxLines(textView);
        maxTextSize = 8 * scaledDensity;// 8sp
        minTextSize = originalTextSize;
        precision = 0.5f;
    }
    /**
     * Listeners are kept in insertion order, duplicates included; the list is created on first
     * use.
     */
    public AutofitHelper addOnTextResizeListener(OnTextResizeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<OnTextResizeListener>();
        }

        listeners.add(listener);

        return this;
    }

    /**
     * Listeners get (new, old) only when the final size differs from the size before the fit.
     */
    public final void refitText() {
        float initialSize = textView.getTextSize();

        // Any size change made inside autofitText reaches setOriginalTextSize while this is true
        // and is ignored there.
        refitting = true;
        autofitText(textView, textPaint, this.maxTextSize, this.minTextSize, this.maxLines, this.precision);
        refitting = false;

        float textSize = textView.getTextSize();
        if (!floatsEqual(textSize, initialSize)) {
            notifyTextSizeChanged(textSize, initialSize);
        }
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public float getPrecision() {
        return precision;
    }

    public final void notifyTextSizeChanged(float newSize, float oldSize) {
        if (listeners == null) {
            return;
        }

        for (OnTextResizeListener listener : listeners) {
            listener.onTextResize(newSize, oldSize);
        }
    }

    /**
     * Enabling attaches the text and layout listeners and refits at once. Disabling detaches them
     * and restores originalTextSize. Repeating the current state does nothing.
     */
    public AutofitHelper setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;

            if (enabled) {
                textView.addTextChangedListener(textWatcher);
                textView.addOnLayoutChangeListener(layoutChangeListener);
                refitText();
            } else {
                textView.removeTextChangedListener(textWatcher);
                textView.removeOnLayoutChangeListener(layoutChangeListener);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            }
        }

        return this;
    }

    /**
     * A change refits right away, even while disabled.
     */
    public AutofitHelper setMaxLines(int maxLines) {
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            refitText();
        }

        return this;
    }

    public AutofitHelper setMinTextSize(float minTextSize) {
        // The plain setter takes scaled pixels.
        return setMinTextSizeWithUnit(TypedValue.COMPLEX_UNIT_SP, minTextSize);
    }

    /**
     * The size is turned into pixels with the view's display metrics, falling back to system
     * metrics.
     */
    public AutofitHelper setMinTextSizeWithUnit(int unit, float minTextSize) {
        Context context = textView.getContext();
        Resources r = Resources.getSystem();

        if (context != null) {
            r = context.getResources();
        }

        setMinTextSizePx(TypedValue.applyDimension(unit, minTextSize, r.getDisplayMetrics()));
        return this;
    }

    public AutofitHelper setMaxTextSizeWithUnit(int unit, float maxTextSize) {
        Context context = textView.getContext();
        Resources r = Resources.getSystem();

        if (context != null) {
            r = context.getResources();
        }

        setMaxTextSizePx(TypedValue.applyDimension(unit, maxTextSize, r.getDisplayMetrics()));
        return this;
    }

    public AutofitHelper setPrecision(float precision) {
        if (!floatsEqual(this.precision, precision)) {
            this.precision = precision;
            refitText();
        }

        return this;
    }

    public final void setMinTextSizePx(float minTextSize) {
        if (!floatsEqual(minTextSize, this.minTextSize)) {
            this.minTextSize = minTextSize;
            refitText();
        }
    }

    public final void setMaxTextSizePx(float maxTextSize) {
        if (!floatsEqual(maxTextSize, this.maxTextSize)) {
            this.maxTextSize = maxTextSize;
            refitText();
        }
    }

    /**
     * Only stores the value; no refit follows.
     */
    public final void setOriginalTextSizePx(float originalTextSize) {
        if (!floatsEqual(this.originalTextSize, originalTextSize)) {
            this.originalTextSize = originalTextSize;
        }
    }

    /**
     * Meant to be called when the view's size is set from outside; calls made while refitting are
     * ignored so the fitted size does not replace the original.
     */
    public void setOriginalTextSize(int unit, float originalTextSize) {
        if (refitting) {
            return;
        }

        Context context = textView.getContext();
        Resources r = Resources.getSystem();

        if (context != null) {
            r = context.getResources();
        }

        setOriginalTextSizePx(TypedValue.applyDimension(unit, originalTextSize, r.getDisplayMetrics()));
    }

    /**
     * A single-line transformation forces one line whatever the view's own maximum says.
     */
    public static int getEffectiveMaxLines(TextView textView) {
        TransformationMethod method = textView.getTransformationMethod();
        if (method != null && method instanceof SingleLineTransformationMethod) {
            return 1;
        }

        return textView.getMaxLines();
    }

    public interface OnTextResizeListener {
        void onTextResize(float textSize, float oldSize);
    }

    public class AutofitTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Refits on every edit, before the text change is done being reported.
            refitText();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public class AutofitLayoutChangeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                   int oldTop, int oldRight, int oldBottom) {
            // Refits on every layout pass, including ones where the size did not change.
            refitText();
        }
    }
}

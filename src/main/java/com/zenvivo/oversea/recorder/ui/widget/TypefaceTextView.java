/*
 * Text view that picks its typeface from a custom XML attribute while it is being constructed.
 * Every constructor chains to the three-argument one, so the font is applied whichever constructor
 * is used.
 */
package com.zenvivo.oversea.recorder.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenvivo.oversea.recorder.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TypefaceTextView extends AppCompatTextView {

    public static final Companion Companion = new Companion();

    public Map<Integer, View> views = new LinkedHashMap<>();

    public TypefaceTextView(Context context) {
        this(context, (AttributeSet) null);
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context, attrs);
    }

    public final void applyTypeface(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TypefaceTextView);
        // Index 0 is the first attribute of the styleable; a missing attribute yields null, which
        // the null-safe comparison treats as no match, so the default typeface is kept.
        String type = array.getString(0);

        Typeface font;
        try {
            font = Intrinsics.areEqual(type, "DingTalk JinBuTi") ? Typeface.createFromAsset(context.getAssets(), "fonts/DingTalk JinBuTi.ttf") : Typeface.DEFAULT;
        } catch (Exception fontFormatException) {
            font = Typeface.DEFAULT;
        }

        this.setTypeface(font);
        array.recycle();
    }

    public static final class Companion {
        public Companion() {
        }
    }
}

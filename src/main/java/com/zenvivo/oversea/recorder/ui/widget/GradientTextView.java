/*
 * Text view whose glyphs are filled with a linear gradient from startColor at the top-left to
 * endColor at the bottom-right. readAttributes reads the two colours and a bold flag once at
 * construction, and onLayout rebuilds the shader whenever the layout changes so the gradient spans
 * the current width and height.
 */
package com.zenvivo.oversea.recorder.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenvivo.oversea.recorder.R;

/**
 * 这是一个实现渐变色填充的TextView
 */
public class GradientTextView extends AppCompatTextView {

    public boolean bold = false;
    public int startColor, endColor;

    public GradientTextView(Context context) {
        this(context, null);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        // The default colors below come from com.zenvivo.oversea.recorder.R; the styleable comes
        // from the app's R.
        TypedArray attr = context.obtainStyledAttributes(attrs, com.zenvivo.oversea.recorder.R.styleable.speech_GradientTextView);
        if(attr == null)
            return;
        bold = attr.getBoolean(0, false);
        startColor = attr.getColor(2, this.getResources().getColor(R.color.colorPrimary));
        endColor = attr.getColor(1, this.getResources().getColor(R.color.colorAccent));
        attr.recycle();
        // Bold is drawn by the paint itself, so it applies whatever weights the typeface has.
        if(bold)
            getPaint().setFakeBoldText(true);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilt only on changed layouts so the shader is not reallocated on every pass; once
        // set, the shader fills the glyphs in place of the plain text colour.
        if(changed) {
            getPaint().setShader(new LinearGradient(0, 0, getWidth(), getHeight(), startColor, endColor, Shader.TileMode.CLAMP));
        }
    }

}

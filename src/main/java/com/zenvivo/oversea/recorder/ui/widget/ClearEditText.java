/*
 * Edit text that shows a clear icon at its right end while it has focus and contains text, and
 * empties itself when a touch is released over that icon. Focus changes and text changes both feed
 * setClearIconVisible, which swaps only the right compound drawable and keeps the other three.
 * Clearing through the icon fires onTextChanged, which hides the icon again.
 */
package com.zenvivo.oversea.recorder.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.zenvivo.oversea.recorder.R;

import androidx.core.content.ContextCompat;

/**
 * 编辑框组件，带有清除功能
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener,
        TextWatcher {

    public Drawable clearIcon;
    /**
     * Mirrors the last focus state so onTextChanged can ignore edits made while unfocused.
     */
    public boolean hasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearIcon();
    }

    public final void initClearIcon() {
        // Index 2 of the compound drawables is the right one; an icon set there in XML takes
        // precedence over the built-in drawable.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_logo_search_text_clear);
        }
        // Explicit bounds are needed because setCompoundDrawables draws each drawable with its own
        // bounds.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The check only applies while the icon is shown, since the right drawable is null
            // when hidden.
            if (getCompoundDrawables()[2] != null) {
                // The hit band runs from where the right drawable area starts to the inner edge of
                // the right padding, which is where the icon is drawn.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    this.setText("");
                }
            }
        }
        // The event still reaches the superclass so normal cursor and focus handling runs.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            // Regaining focus shows the icon only if text is already present.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}

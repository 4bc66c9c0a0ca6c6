/*
 * A seek bar that shows progress but does not respond to touch, because onTouchEvent returns false
 * without calling the seek bar's own touch handling. Progress can still be set from code.
 */
package com.zenvivo.oversea.recorder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.LinkedHashMap;
import java.util.Map;

public final class NoSlideSeekBar extends AppCompatSeekBar {
    public Map<Integer, View> viewMap;

    public NoSlideSeekBar(Context context) {
        super(context);
        viewMap = new LinkedHashMap<>();
    }

    public NoSlideSeekBar(Context context, AttributeSet attributeSet) {
        // Passing 4 as the mask makes the five-argument constructor use
        // android.R.attr.seekBarStyle in place of the 0 given here, so views built from XML get
        // the platform seek bar style.
        this(context, attributeSet, 0, 4, null);
    }

    // Swallows every touch so the thumb cannot be dragged.
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    public NoSlideSeekBar(Context context, AttributeSet attributeSet, int i10) {
        super(context, attributeSet, i10);
        viewMap = new LinkedHashMap<>();
    }

    // Bit 4 of the mask selects the default seek bar style.
    public NoSlideSeekBar(Context context, AttributeSet attributeSet, int i10, int i11, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, attributeSet, (i11 & 4) != 0 ? android.R.attr.seekBarStyle : i10);
    }
}

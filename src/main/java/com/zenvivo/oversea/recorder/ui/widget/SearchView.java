/*
 * A LinearLayout that fills itself from the view_search layout. Every constructor ends in the
 * three-argument one, which inflates that layout as children of this view.
 */
package com.zenvivo.oversea.recorder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvivo.oversea.recorder.R;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SearchView extends LinearLayout {
    public Map<Integer, View> viewMap;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SearchView(Context context, AttributeSet attributeSet, int i10) {
        super(context, attributeSet, i10);
        viewMap = new LinkedHashMap<>();
        // Inflating with this as the root attaches the children directly, so the returned view is
        // not needed.
        LayoutInflater.from(context).inflate(R.layout.view_search, this);
    }
}

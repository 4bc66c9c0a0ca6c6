/*
 * Tab strip whose label colors are set after inflation, with one color resource for unselected
 * tabs and another for the selected tab.
 */
package com.zenvivo.oversea.recorder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;
import com.zenvivo.oversea.recorder.R;

public class TitleTabView extends TabLayout {

    public TitleTabView(Context context) {
        super(context);
    }

    public TitleTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs after inflation, so these colors replace any tab text colors given in XML.
        setTabTextColors(getResources().getColor(R.color.color_tab_normal),
                getResources().getColor(R.color.color_tab_selected));
    }
}

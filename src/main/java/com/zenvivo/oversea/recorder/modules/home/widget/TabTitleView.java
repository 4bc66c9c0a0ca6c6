/*
 * A tab header layout that inflates its own child views and holds a click callback and an upload
 * count. Once inflation finishes, initTabs selects tab 0 through updateTab. setUploadNum stores
 * the new count and calls updateTab again with selectedIndex, so the current tab is redrawn.
 */
package com.zenvivo.oversea.recorder.modules.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zenvivo.oversea.recorder.R;

import kotlin.jvm.functions.Function1;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;

public final class TabTitleView extends LinearLayout {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    //选中下标
    public int selectedIndex;

    public int uploadNum;
    /**
     * Stored by setOnBtnClickListener; it takes an Integer and returns Unit, so a Kotlin lambda
     * can be passed directly.
     */
    public Function1<? super Integer, Unit> btnClickListener;

    public TabTitleView(Context context) {
        this(context, null);
    }

    public TabTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates with this view as root, so the layout's views become children of this
        // LinearLayout and can be found with findViewById.
        LayoutInflater.from(context).inflate(R.layout.layout_tab_title_layout, this);
    }

    public final void initTabs() {

        updateTab(0);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs once inflation from XML completes and sets tab 0 as the starting state.
        initTabs();
    }

    public final void updateTab(int selectIndex) {
    }

    public final void setOnBtnClickListener(Function1<? super Integer, Unit> listener) {

        this.btnClickListener = listener;
    }

    public final void setUploadNum(int uploadNum) {
        this.uploadNum = uploadNum;

        updateTab(selectedIndex);
    }
}

/*
 * A ViewPager that paints a PageIndex of circular dots over its pages. The PageIndex is never
 * added as a child; dispatchDraw draws it straight onto the pager's canvas after the pages, so it
 * shows on top. A page-change listener turns the selected page into a dot index and redraws. Dots
 * appear only when the list passed to setmViewList holds more than one view.
 */
package com.zenvivo.oversea.recorder.ui.widget.points_view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zenvivo.oversea.recorder.R;

import java.util.ArrayList;

public class PointsViewPager<T extends View> extends ViewPager {

    public PageIndex pageIndex = null;
    public ArrayList<T> viewList = new ArrayList<>();
    public int currentPosition = 0;
    /**
     * Dot count, also the divisor for page positions, so it must not be 0 when pages are selected.
     */
    public int count = 2;

    public PointsViewPager(Context context) {
        super(context);
        initPageIndex();
    }

    public PointsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPageIndex();
    }

    /**
     * Translating by scrollX keeps the dots fixed on screen while the pages scroll under them. The
     * y offset puts the row at pageindex_margin_bottom above the bottom edge. The reverse
     * translate restores the canvas for anything drawn later.
     */
    public final void drawPageIndex(Canvas canvas) {
        if (pageIndex == null) {
            // A PageIndex made here has none of the dot settings from initPageIndex.
            pageIndex = new PageIndex(getContext());
        }
        int offsetX = getScrollX();
        int offsetY = getHeight() - getResources().getDimensionPixelSize(R.dimen.pageindex_margin_bottom);
        canvas.translate(offsetX, offsetY);
        pageIndex.draw(canvas);
        canvas.translate(-offsetX, -offsetY);
    }

    public void initPageIndex() {

        pageIndex = new PageIndex(getContext());
        // Dot size is used for both width and height
        pageIndex.setWidth(getResources().getDimensionPixelSize(R.dimen.page_dot_size));
        pageIndex.setHeight(getResources().getDimensionPixelSize(R.dimen.page_dot_size));
        pageIndex.setSpace(getResources().getDimensionPixelSize(R.dimen.page_dot_space));
        pageIndex.setPosition(1);
        // Type 2 is circles and position 1 is centered.
        pageIndex.setType(2);
        pageIndex.setCount(count);
        initPageIndexColors();
        // setOnPageChangeListener holds a single listener, so another call to it would replace
        // this one.
        setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions beyond count wrap around: with count 3, page 4 lights dot 1.
                int pos = position % count;
                pageIndex.setCurrentIndex(pos);
                currentPosition = pos;
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void initPageIndexColors() {
        pageIndex.setCurrentColor(getResources().getColor(R.color.common_bg_color_main));
        pageIndex.setDefaultColor(getResources().getColor(R.color.unselect_point_color));
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Pages are drawn first so the dots end up above them.
        super.dispatchDraw(canvas);
        if (viewList != null && viewList.size() > 1) {
            drawPageIndex(canvas);
        }
    }

    /**
     * Updates the dots right away; currentPosition and the current dot index are not reset.
     */
    public void setCount(int count) {
        if (pageIndex != null) {
            this.count = count;
            pageIndex.setCount(count);
            pageIndex.invalidate();
            invalidate();
        }
    }

    /**
     * Only changes whether dots are drawn; it sets neither count nor the pager's pages.
     */
    public void setmViewList(ArrayList<T> viewList) {
        this.viewList = viewList;
    }
}

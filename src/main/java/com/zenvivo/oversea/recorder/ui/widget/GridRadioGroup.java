/*
 * Lays out radio buttons in a grid of columnNum columns with a one-pixel gap around every cell, in
 * place of RadioGroup's linear layout. onMeasure gives each child an exact column width and sizes
 * the group for the number of rows; onLayout then places child i at column i % columnNum in the
 * row reached so far.
 */
package com.zenvivo.oversea.recorder.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.zenvivo.oversea.recorder.R;

/**
 * 这是一个网格布局的RadioGroup
 */
public class GridRadioGroup extends RadioGroup {
    public int columnNum = 2;

    public GridRadioGroup(Context context) {
        this(context, null);
    }

    public GridRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GridRadioGroup, 0, 0);
        try {
            // Column count comes from index 0 of the styleable array, defaulting to 2.
            columnNum = a.getInt(0, 2);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = this.getChildCount();
        int left, top;
        int row = 0;
        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int placement = i % columnNum;
            // The row advances each time a new row starts after the first; e.g. with 2 columns,
            // children 0-1 are row 0 and children 2-3 row 1.
            if (i >= columnNum) {
                if (placement == 0) {
                    row++;
                }
            }
            // Each cell is shifted one pixel per gap before it; child 3 with 2 columns, width 149
            // and height 40 lands at left 151, top 42.
            left = width * (placement) + (placement + 1);
            top = height * (row) + (row + 1);
            child.layout(left, top, (placement + 1) + width * (placement + 1), (row + 1) + height * (row + 1));
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Subtracting columnNum + 1 leaves one pixel for each gap including both edges; width 301
        // with 2 columns gives 149.
        int columnWidth = (width - (columnNum + 1)) / columnNum;
        int childCount = this.getChildCount();
        int row = 0;
        int height = 0;
        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.UNSPECIFIED);
            // Only the last child's height survives the loop and is used for every row.
            height = child.getMeasuredHeight();
        }

        // Rows are the ceiling of childCount / columnNum; 5 children in 2 columns give 3 rows.
        if (childCount % columnNum != 0) {
            row += childCount / columnNum + 1;
        } else {
            row += childCount / columnNum;
        }
        // Adds one pixel per row plus one: height 40 and 3 rows give 123, and no children give 1.
        height = height * row + row + 1;

        this.setMeasuredDimension(width, height);
    }

    public void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
    }
}

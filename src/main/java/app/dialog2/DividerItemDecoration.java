/*
 * Draws separator lines between RecyclerView items as filled rectangles, either under each child
 * or to the right of each child. The orientation given at construction picks the path in onDraw:
 * VERTICAL draws lines to the right of each child across the parent's padded height, and
 * HORIZONTAL draws lines below each child across its padded width. Whatever the orientation,
 * getItemOffsets reserves dividerHeight pixels below every item. A Drawable divider is painted as
 * well only when that field is set.
 */
package app.dialog2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.oversea.recorder.R;

/**
 * Item间距线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    /**
     * 列表的方向：LinearLayoutManager.VERTICAL或LinearLayoutManager.HORIZONTAL
     */
    public int orientation;
    public Drawable divider;
    /**
     * 绘制间距
     */
    public int dividerHeight = 1;
    public Paint paint;

    /**
     * Any orientation other than LinearLayoutManager's two constants throws
     * IllegalArgumentException; the default paint uses the common_res_EEEEEE color resource.
     */
    public DividerItemDecoration(Context context, int orientation) {
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("参数不对");
        }
        this.orientation = orientation;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(R.color.common_res_EEEEEE));
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Runs the two-argument constructor for its orientation check, then replaces its paint with
     * one in the given color and sets the line thickness.
     */
    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int color) {
        this(context, orientation);
        this.dividerHeight = dividerHeight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only the bottom inset is set, so dividerHeight 1 adds one pixel below each item whatever
        // the orientation.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * 在每个子项下方画分隔线
     */
    public final void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        RecyclerView.Adapter adapter = parent.getAdapter();
        // The last child never gets a line. Drawing stops for all remaining children at the first
        // child whose item's view type is 2.
        for (int i = 0; i < childCount; i++) {
            if (i == childCount - 1) {  //最后一个没有分隔线
                return;
            }
            // An item without an adapter position skips the view-type check and still gets a line.
            final int position = parent.getChildAdapterPosition(parent.getChildAt(i));
            if (position != RecyclerView.NO_POSITION && adapter.getItemViewType(position) == 2) {  //ItemType为2时不再画分隔线
                return;
            }
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts at the child's bottom edge plus its bottom margin, so a bottom of
            // 300, a margin of 8 and a height of 1 give a rectangle from 308 to 309.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    /**
     * 在每个子项右侧画分隔线
     */
    public final void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts past the child's right margin, so a right edge of 200, a margin of 4
            // and a height of 2 give columns 204 to 206; every child, the last included, gets one.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }

            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}

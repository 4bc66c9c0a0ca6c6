/*
 * Gives every RecyclerView item the same inset on all four sides, so with a space of 8,
 * neighbouring items sit 16 pixels apart and 8 pixels from the list edges.
 */
package app.dialog2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemDecoration四周间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;

        outRect.left = space;
        outRect.right = space;
        outRect.top = space;
    }
}

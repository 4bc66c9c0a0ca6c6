package com.zenvivo.oversea.recorder.play.widget.select_text;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * The overlay of a text selection in a {@link SelectableTextView}: the two handles at the ends of
 * the selection and the operation bar ({@link OperationView}) above it. It covers the window, so
 * touches on a handle drag it (SelectionPopupListener.onHandleTouch, in window coordinates) and
 * touches elsewhere go to onTextTouch, which keeps or ends the selection.
 */
public class SelectionPopup extends PopupWindow {
    public final FrameLayout container;
    public final CursorView startCursor;
    public final CursorView endCursor;
    public final OperationView operationView;
    public SelectableTextView textView;
    public SelectionPopupListener listener;
    public final Point start = new Point();
    public final Point end = new Point();
    public int topY;

    public SelectionPopup(Context context) {
        super(context);
        container = new FrameLayout(context);
        startCursor = new CursorView(context, true);
        endCursor = new CursorView(context, false);
        operationView = new OperationView(context);
        container.addView(startCursor, new FrameLayout.LayoutParams(CursorView.getFixWidth(), CursorView.getFixHeight()));
        container.addView(endCursor, new FrameLayout.LayoutParams(CursorView.getFixWidth(), CursorView.getFixHeight()));
        container.addView(operationView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        startCursor.setOnTouchListener((v, e) -> listener != null && listener.onHandleTouch(true, v, inWindow(e)));
        endCursor.setOnTouchListener((v, e) -> listener != null && listener.onHandleTouch(false, v, inWindow(e)));
        container.setOnTouchListener((v, e) -> listener != null && listener.onTextTouch(v, inWindow(e)));
        setContentView(container);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setClippingEnabled(false);
    }

    /** The event at its screen position, so moves of a handle that follows the finger stay steady. */
    private static MotionEvent inWindow(MotionEvent e) {
        MotionEvent copy = MotionEvent.obtain(e);
        copy.setLocation(e.getRawX(), e.getRawY());
        return copy;
    }

    public void setTextView(SelectableTextView textView) {
        this.textView = textView;
        operationView.setOperationClickListener(textView);
    }

    public void setListener(SelectionPopupListener listener) {
        this.listener = listener;
    }

    public void setHandleVisible(boolean isStart, boolean visible) {
        (isStart ? startCursor : endCursor).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Places the handles under the selection's ends (start and end are the bottoms of their
     * lines, topY the top of the first line) and the operation bar above it, showing the overlay
     * over parent's window if it is not up yet.
     */
    public void show(View parent, Point start, Point end, int topY, Rect host) {
        this.start.set(start.x, start.y);
        this.end.set(end.x, end.y);
        this.topY = topY;
        if (!isShowing()) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        }
        startCursor.setX(start.x - CursorView.getFixWidth());
        startCursor.setY(start.y);
        endCursor.setX(end.x);
        endCursor.setY(end.y);
        refresh();
    }

    /** Shows the operation bar again at the current selection. */
    public void refresh() {
        operationView.setVisibility(View.VISIBLE);
        operationView.updatePosition(new Point(start.x, topY), end);
    }

    /** Hides the operation bar while a handle is dragged; the handles stay. */
    public void hide() {
        operationView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void dismiss() {
        if (listener != null) {
            listener.onSelectionCleared();
        }
        super.dismiss();
    }

    public interface SelectionPopupListener {
        boolean onHandleTouch(boolean startCursor, View v, MotionEvent e);

        boolean onTextTouch(View v, MotionEvent e);

        void onSelectionCleared();
    }
}

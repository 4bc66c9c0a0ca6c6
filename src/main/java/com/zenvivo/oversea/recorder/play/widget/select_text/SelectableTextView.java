/*
 * Adds drag-to-adjust text selection to a TextView. startSelection copies the text, selects all of
 * it, computes handle pixel offsets from the Layout, then updateSelection shows a SelectionPopup
 * with handles and highlights the range with a background span. Dragging a handle maps the finger
 * to a character offset and moves one bound, keeping start no greater than end, then calls
 * updateSelection again. The SpanBounds in selection is shared by showPopup, applySpans,
 * onOperation and the touch handlers; null means nothing is selected. A pre-draw listener re-syncs
 * the popup each frame while it is showing, and dismissing the popup clears the selection and
 * notifies the SelectionListener.
 */
package com.zenvivo.oversea.recorder.play.widget.select_text;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.span.RoundedImageSpan;
import app.span.SpanBounds;

/**
 * desc   : A TextView with Text selection capabilities
 */

public class SelectableTextView extends TextView implements SelectionPopup.SelectionPopupListener, OperationView.OperationClickListener, PopupWindow.OnDismissListener {

    public final String tag = SelectableTextView.class.getSimpleName();

    /**
     * Copy of the text taken by startSelection; handle drags cut selection.spannable out of this
     * copy.
     */
    public Spannable spannableText;

    public SpanBounds selection;
    /**
     * A single span instance, so removeSpan in applySpans drops the old highlight before the new
     * range is set.
     */
    public BackgroundColorSpan highlightSpan = new BackgroundColorSpan(0xffd1e4ff);
    public SelectionPopup popup;
    public PreDrawListener preDrawListener;
    public SelectionListener selectionListener;
    public Context context;

    /**
     * Touch-down point of a handle drag; ACTION_MOVE measures the finger's travel from it.
     */
    public int touchDownX;
    public int touchDownY;

    public SelectableTextView(Context context) {
        super(context);
        initView(context);
    }

    public SelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SelectableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        // Turns off TextView's built-in selection; here the selection is driven only by the popup
        // handles.
        setTextIsSelectable(false);
    }


    //开启Text选择
    public void startSelection() {
        // The pre-draw listener is registered once, until the view is detached.
        if (preDrawListener == null) {
            preDrawListener = new PreDrawListener();
            getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
        // When the text is empty, initSelection returns early, selection keeps its previous value,
        // and after a clearSelection that is null, so no popup appears.
        spannableText = new SpannableString(getSpannableText());
        initSelection();
        updateSelection();
        // Runs after already queued work; onStarted fires only once a popup exists, so it never
        // fires if no selection was ever shown.
        post(new Runnable() {
            @Override
            public void run() {
                if (popup != null) {
                    popup.refresh();
                    if (selectionListener != null) selectionListener.onStarted();
                }
            }
        });
    }

    // 清除选择
    public void clearSelection() {
        selection = null;
        applySpans(getSpannableText());
    }


    //初始化光标
    public final void initSelection() {
        if (TextUtils.isEmpty(spannableText)) return;
        selection = new SpanBounds();
        selection.start = 0;
        selection.end = spannableText.length();
        selection.spannable = spannableText;
        //修改开始位置和结束位置
        Layout layout = getLayout();
        // Without a layout (view not yet measured), this method sets no offsets.
        if (layout != null) {
            // The start handle sits at the x of the first character and the bottom of its line;
            // the width field stores the top of that line and height the top of the end line.
            selection.startOffsets[0] = (int) layout.getPrimaryHorizontal(selection.start);
            int startLineNumber = layout.getLineForOffset(selection.start);
            selection.startOffsets[1] = layout.getLineBottom(startLineNumber);
            selection.width = layout.getLineTop(startLineNumber);
            int bottomLineNumber = layout.getLineForOffset(selection.end);
            selection.endOffsets[0] = (int) layout.getSecondaryHorizontal(selection.end);
            selection.endOffsets[1] = layout.getLineBottom(bottomLineNumber);
            selection.height = layout.getLineTop(bottomLineNumber);
        }
    }

    //显示操作框
    public final void showPopup() {
        int[] coords = getLocation();
        if (popup == null) {
            popup = new SelectionPopup(getContext());
            popup.setTextView(this);
            popup.setListener(this);
        }
        popup.setOnDismissListener(this);
        // Layout coordinates exclude padding, so handle points are window position plus layout
        // offset plus padding.
        Point startHandle = new Point(coords[0] + selection.startOffsets[0] + getPaddingLeft(),
                coords[1] + selection.startOffsets[1] + getPaddingTop());

        Point endHandle = new Point(coords[0] + selection.endOffsets[0] + getPaddingLeft(),
                coords[1] + selection.endOffsets[1] + getPaddingTop());

        Rect hostView = new Rect();
        getGlobalVisibleRect(hostView);
        // Rect.contains excludes the right and bottom edges; adding 1 lets a handle exactly on
        // those edges count as inside. The left side is widened by the cursor width.
        hostView.left -= CursorView.getFixWidth();
        hostView.right += 1;
        hostView.bottom += 1;
        // A handle whose point lies outside the visible part of the view, for example after
        // scrolling, is hidden.
        popup.setHandleVisible(true, !hostView.isEmpty() && hostView.contains(startHandle.x, startHandle.y));
        popup.setHandleVisible(false, !hostView.isEmpty() && hostView.contains(endHandle.x, endHandle.y));
        // The fourth argument is the window y of the top of the start line, including top padding.
        popup.show(this, startHandle,
                endHandle, coords[1] + selection.width + getPaddingTop(), hostView);
    }

    //更新光标
    public final void updateSelection() {
        // With no selection, neither the popup nor the spans are touched.
        if (selection == null) return;
        Spannable text = getSpannableText();
        if (selection != null && text != null) {
            showPopup();
            applySpans(text);
        }
    }

    // 更新选中文字的背景
    public final void applySpans(Spannable text) {
        text.removeSpan(highlightSpan);
        RoundedImageSpan[] spans = text.getSpans(0, text.length(), RoundedImageSpan.class);
        if (selection != null) {
            //设置被选中的文字背景
            text.setSpan(highlightSpan, selection.start, selection.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if (spans != null && spans.length > 0) {
                for (int i = 0; i < spans.length; i++) {
                    //设置被选中的span背景
                    if (text.getSpanStart(spans[i]) >= selection.start && text.getSpanEnd(spans[i]) <= selection.end) {
                        spans[i].setDrawBackground(true);
                    } else {
                        spans[i].setDrawBackground(false);
                    }
                }
            }
        } else {
            //清除所有的背景
            if (spans != null && spans.length > 0) {
                for (int i = 0; i < spans.length; i++) {
                    spans[i].setDrawBackground(false);
                }
            }
        }
        // The text is set again so the span changes render, including on a fresh SpannableString
        // copy.
        setText(text);
    }

    private int[] getLocation() {
        int[] coords = new int[2];
        getLocationInWindow(coords);
        return coords;
    }

    private Spannable getSpannableText() {
        // For non-Spannable text each call returns a new copy, so spans applied to it show only
        // through setText.
        if (!(getText() instanceof Spannable)) {
            return new SpannableString(getText());
        } else {
            return (Spannable) getText();
        }
    }

    //点击操作框的事件
    @Override
    public void onOperation(int id) {
        if (selectionListener != null) {
            // Passes the selected text and the id of the clicked OperationView item. The dismiss
            // that follows reaches onDismiss through the listener set in showPopup, which clears
            // the selection.
            selectionListener.onOperation(selection.spannable.toString(), id);
        }
        popup.dismiss();
    }

    //拖动光标
    @Override
    public boolean onHandleTouch(boolean startCursor, View v, MotionEvent event) {
        if (selection == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Event coordinates here belong to the handle view being dragged.
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();
                //点击光标隐藏操作框
                if (popup != null) {
                    popup.hide();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                int offsetX = (int) event.getX();
                int offsetY = (int) event.getY();
                int lineHeight = getLineHeight();
                //修正手指点击光标位置的范围
                if (lineHeight > 0 && lineHeight > Math.abs(offsetX - touchDownX) && lineHeight > Math.abs(offsetY - touchDownY)) {
                    return true;
                }
                int x, y, line = 0;
                if (startCursor) {
                    // Target point in layout coordinates is the handle's current offset plus the
                    // finger's travel since touch-down.
                    y = selection.startOffsets[1] + (offsetY - touchDownY);
                    x = selection.startOffsets[0] + (offsetX - touchDownX);

                } else {
                    y = selection.endOffsets[1] + (offsetY - touchDownY);
                    x = selection.endOffsets[0] + (offsetX - touchDownX);
                }

                Layout layout = getLayout();
                if (layout == null) return true;
                line = layout.getLineForVertical(y);

                int charOffset = layout.getOffsetForHorizontal(line, x);
                if (startCursor) {
                    if (charOffset == selection.start) return true;
                    // The start may not pass the end: with end 10, offset 12 is ignored, while
                    // offset 10 leaves an empty selection.
                    if (charOffset <= selection.end) {
                        selection.start = charOffset;
                        selection.startOffsets[0] = (int) layout.getPrimaryHorizontal(charOffset);
                        selection.startOffsets[1] = layout.getLineBottom(line);
                        selection.spannable = (Spannable) spannableText.subSequence(charOffset, selection.end);
                        selection.width = layout.getLineTop(line);
                    }
                } else {
                    if (charOffset == selection.end) return true;
                    // Same rule for the end handle: with start 4, offset 2 is ignored.
                    if (charOffset >= selection.start) {
                        selection.end = charOffset;
                        selection.endOffsets[0] = (int) layout.getSecondaryHorizontal(charOffset);
                        selection.endOffsets[1] = layout.getLineBottom(line);
                        selection.spannable = (Spannable) spannableText.subSequence(selection.start, charOffset);
                        selection.height = layout.getLineTop(line);
                    }
                }
                // Redraws the popup and highlight for the new bounds.
                updateSelection();
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The popup hidden at touch-down is refreshed after release.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (popup != null) {
                            popup.refresh();
                        }
                    }
                });
                return true;
            default:
                return true;
        }
    }

    //点击空白处取消选择
    @Override
    public boolean onTextTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int[] coords = getLocation();
            // Window location and padding are subtracted, so the event's coordinates are treated
            // as window-based and end up in layout coordinates.
            int offsetY = (int) event.getY() - getPaddingTop() - coords[1];
            int offsetx = (int) event.getX() - getPaddingLeft() - coords[0];
            // A touch more than 20 px outside the view on any side dismisses the popup, which
            // clears the selection.
            if (offsetY < -20 || offsetx < -20 || offsetY > getHeight() + 20 || offsetx > getWidth() + 20) {
                //隐藏操作框并且取消选中
                popup.dismiss();
                return true;
            }
            Layout layout = getLayout();
            if (layout != null) {
                int line = layout.getLineForVertical(offsetY);
                int offset = layout.getOffsetForHorizontal(line, offsetx);
                // Touching exactly on a bound or outside it dismisses; with selection 4–9, offset
                // 4 dismisses and 6 keeps the popup.
                if (offset <= selection.start || offset >= selection.end) {
                    //隐藏操作框
                    popup.dismiss();
                }
            }
        }
        // Every event is consumed, including those other than ACTION_DOWN.
        return true;
    }

    @Override
    public void onSelectionCleared() {
        // should clear the selection.
        clearSelection();
    }

    @Override

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // On detach the popup is dismissed and the pre-draw listener removed, so a later
        // startSelection registers a new one.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        if (preDrawListener != null) {
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            preDrawListener = null;
        }
    }

    @Override
    public void onDismiss() {
        // The highlight is removed before the listener is told.
        clearSelection();
        if (selectionListener != null) selectionListener.onDismissed();
    }

    public class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {


        @Override
        public boolean onPreDraw() {
            // Each frame while the popup shows reruns updateSelection, which repositions the popup
            // and sets the text again; returning true lets the frame draw.
            if (popup != null && popup.isShowing()) {
                refreshSelection(SelectableTextView.this);
            }
            return true;
        }
    }

    /**
     * Static accessors that let other classes reach this view's popup, listener and refresh path.
     */
    public static SelectionPopup getPopup(SelectableTextView view) {
        return view.popup;
    }

    public static SelectionListener getSelectionListener(SelectableTextView view) {
        return view.selectionListener;
    }

    public static void refreshSelection(SelectableTextView view) {
        view.updateSelection();
    }

    public interface SelectionListener {
        void onOperation(String content, int operation);

        void onStarted();

        void onDismissed();
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

}

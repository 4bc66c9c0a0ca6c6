/*
 * A RecyclerView whose rows can be dragged sideways to reveal a trailing child view. On
 * ACTION_DOWN, onInterceptTouchEvent finds the touched row with pointToPosition, makes it
 * slidingView, snaps the previously open row shut and sets maxScrollX from the row's layout. A
 * horizontal fling or drag makes it take over the gesture and set isSliding. After that,
 * onTouchEvent moves the row within 0..maxScrollX and, on release, starts the Scroller toward
 * fully open or closed, which computeScroll plays out frame by frame. Each row is cast to
 * ViewGroup, and the list is assumed to use a LinearLayoutManager.
 */
package com.zenvivo.oversea.recorder.ui.widget.recycleview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.oversea.recorder.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SideSlipRecycleView extends RecyclerView {
    private final static String TAG = "SideSlipView";
    /**
     * Hit-test rectangle reused by pointToPosition and created there on first use.
     */
    public Rect rect;
    public int slidingPosition; //当前滑动的是哪个item

    public float downX; //首次按下坐标，此坐标不变，计算偏移用
    public float downY;
    public float lastX; //上次滑动到的位置，相减可得偏移量
    public float lastY;
    public int touchSlop; // 系统最小滑动距离

    public VelocityTracker velocityTracker;
    public ViewGroup slidingView; // 当前手势操作的item，随着手势的改变会实时改变
    public Scroller scroller;
    /**
     * -1 means the touched row does not have exactly two children, and onTouchEvent then neither
     * moves nor animates it.
     */
    public int maxScrollX = -1; // 滑到最大值
    /**
     * Adapter positions whose rows never start a slide; checked with contains, so an int position
     * is boxed and compared by value.
     */
    public List<Integer> noSlidePosition = new ArrayList<>();
    /**
     * Set when onInterceptTouchEvent takes the gesture, cleared on up or cancel in onTouchEvent.
     */
    public boolean isSliding; //是否在滑动中
    public boolean supportSlip;

    public void setSupportSlip(boolean supportSlip) {
        this.supportSlip = supportSlip;
    }

    public SideSlipRecycleView(Context context) {
        this(context, null);
    }

    public SideSlipRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideSlipRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /**
     * 关闭已经打开的slidingView
     */
    public void closeSlidingView() {
        // Snaps the row shut with no animation; a row already at scrollX 0 is left alone.
        if (slidingView != null && slidingView.getScrollX() > 0) {
            slidingView.scrollTo(0, 0);
        }
    }

    public final void trackVelocity(MotionEvent event) {
        // Obtained lazily because recycleVelocityTracker nulls it at the end of each gesture, so
        // every gesture starts with a fresh tracker.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);
    }

    @Override
    public void computeScroll() {
        //判断Scroller是否执行完毕：
        if (scroller.computeScrollOffset()) {
            // slidingView is set before the Scroller is ever started, since startScroll is only
            // called in onTouchEvent after a down event picked the row.
            slidingView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            //通知View重绘-invalidate()->onDraw()->computeScroll()
            invalidate();
        }
    }

    /**
     * 获取item View在列表中的位置
     */
    public final int pointToPosition(int x, int y) {
        // Child index is turned into an adapter position by adding the first visible position,
        // e.g. first visible 5 and hit on child 2 gives position 7.
        int firstPosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        Rect frame = rect;
        if (frame == null) {
            rect = new Rect();
            frame = rect;
        }
        final int count = getChildCount();
        // Walks from the last child so the child drawn on top wins where hit rectangles overlap;
        // invisible children are skipped.
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    return firstPosition + i;
                }
            }
        }
        return NO_POSITION;
    }

    public final void recycleVelocityTracker() {
        if (velocityTracker != null) {
            // The pooled tracker is cleared and returned, then nulled so trackVelocity obtains a
            // new one.
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();

        // Every event, down included, feeds the tracker so velocity on MOVE covers this gesture
        // only.
        trackVelocity(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a running open or close animation wherever the row currently is.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = lastX = x;
                downY = lastY = y;

                slidingPosition = pointToPosition(x, y);

                if (slidingPosition != NO_POSITION) {
                    ViewGroup preSlidingView = slidingView;
                    // Converts the adapter position back to a child index by subtracting the first
                    // visible position.
                    slidingView = (ViewGroup) getChildAt(slidingPosition - ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition());
                    // Only a different row that is at least partly open gets closed.
                    if (preSlidingView != null && slidingView != preSlidingView && preSlidingView.getScrollX() > 0) {
                        preSlidingView.scrollTo(0, 0);
                    }
                }
                Log.i(TAG, "onInterceptTouchEvent: mPosition = " + slidingPosition);
                // When the touch hits no row, slidingView stays the earlier row and maxScrollX is
                // recomputed from it.
                if (!noSlidePosition.contains(slidingPosition)) {
                    if (slidingView != null) {
                        final int childCount = slidingView.getChildCount();
                        // The second child's width is the reveal distance, e.g. a 200 px action
                        // area gives maxScrollX 200.
                        if (childCount == 2) {
                            maxScrollX = slidingView.getChildAt(1).getWidth();
                        } else {
                            maxScrollX = -1;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (noSlidePosition.contains(slidingPosition)) {
                    break;
                }
                //获得计算速度的单位，这里表示1s
                velocityTracker.computeCurrentVelocity(1000);
                //获得X轴方向的速度
                float velocityX = velocityTracker.getXVelocity();
                float velocityY = velocityTracker.getYVelocity();
                // Intercepts on a horizontal-dominant fling faster than 600 px/s, or a
                // horizontal-dominant drag at least touchSlop from the down point; returning true
                // routes the rest of the gesture to onTouchEvent.
                if (Math.abs(velocityX) > 600 &&
                        Math.abs(velocityX) > Math.abs(velocityY)) {
                    isSliding = true;
                    return true;
                } else {
                    if (Math.abs(x - downX) >= touchSlop &&
                            Math.abs(x - downX) > Math.abs(y - downY)) {
                        isSliding = true;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releases the tracker when the finger lifts before any interception happened.
                recycleVelocityTracker();
                break;
        }
        // Otherwise RecyclerView decides, which keeps vertical list scrolling working.
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Outside a side slide the event goes to normal list scrolling, and any open row is
        // closed.
        if (!isSliding || slidingPosition == NO_POSITION) { //根据是否拦截判断是否是当前view在用户手势中
            closeSlidingView(); //如果别的view在滑动，则自己关闭已经打开的slidingView
            recycleVelocityTracker();
            return super.onTouchEvent(e);
        }
        float x = e.getX();
        trackVelocity(e);

        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (maxScrollX != -1) {

                    // Positive when the finger moves left, which opens the row: lastX 300 and x
                    // 280 give diffX 20.
                    float diffX = lastX - x;
                    // A step that would pass maxScrollX or reach 0 is dropped whole, and lastX
                    // still advances so that delta is lost.
                    if (slidingView.getScrollX() + diffX > maxScrollX ||
                            slidingView.getScrollX() + diffX <= 0) {
                        //超出边界不滑动
                    } else {
                        slidingView.scrollBy((int) diffX, 0);
                    }
                    lastX = x;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release rule: left fling below -600 opens, right fling at 600 or more closes,
                // otherwise open if at least half revealed. With maxScrollX 200 and scrollX 120, a
                // slow release opens by 80 over 80 ms, since duration equals distance in
                // milliseconds.
                int realScrollX = 0;
                if (maxScrollX != -1) {
                    realScrollX = slidingView.getScrollX();
                    velocityTracker.computeCurrentVelocity(1000);
                    if (velocityTracker.getXVelocity() < -600) { //向左滑
                        scroller.startScroll(realScrollX, 0, maxScrollX - realScrollX, 0, Math.abs(
                                maxScrollX - realScrollX));
                    } else if (velocityTracker.getXVelocity() >= 600) { //向右滑
                        scroller.startScroll(realScrollX, 0, -realScrollX, 0, Math.abs(
                                realScrollX));
                    } else if (realScrollX >= maxScrollX / 2) { //向左滑
                        scroller.startScroll(realScrollX, 0, maxScrollX - realScrollX, 0, Math.abs(
                                maxScrollX - realScrollX));
                    } else { //向右滑
                        scroller.startScroll(realScrollX, 0, -realScrollX, 0, Math.abs(realScrollX));
                    }
                    //通知View重绘-invalidate()->onDraw()->computeScroll()
                    invalidate();
                }
                // Reset so the next gesture must be intercepted again before rows move.
                isSliding = false;
                slidingPosition = NO_POSITION;
                recycleVelocityTracker();
                break;
        }

        // Consumes every event while a row is being slid.
        return true;
    }
}

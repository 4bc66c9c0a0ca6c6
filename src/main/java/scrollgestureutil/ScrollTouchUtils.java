package scrollgestureutil;

import android.graphics.PointF;
import android.view.View;

/**
 * Touch checks of scrollable views: whether a touch point lies on a shown view, and whether that
 * view can still scroll.
 */
public final class ScrollTouchUtils {
    private ScrollTouchUtils() {
    }

    /** True when the point (screen coordinates) lies on the shown view and the view can scroll. */
    public static boolean checkTouchDown(View view, PointF point) {
        return isTouchOnView(view, point) && canScroll(view);
    }

    /**
     * True while the point still lies on the shown view; strict also requires that the view can
     * scroll further.
     */
    public static boolean checkTouchMove(View view, PointF point, boolean strict) {
        if (!isTouchOnView(view, point)) {
            return false;
        }
        return !strict || canScroll(view);
    }

    private static boolean isTouchOnView(View view, PointF point) {
        if (view == null || point == null || !view.isShown()) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return point.x >= location[0] && point.x < location[0] + view.getWidth()
                && point.y >= location[1] && point.y < location[1] + view.getHeight();
    }

    private static boolean canScroll(View view) {
        return view.canScrollVertically(1) || view.canScrollVertically(-1)
                || view.canScrollHorizontally(1) || view.canScrollHorizontally(-1);
    }
}

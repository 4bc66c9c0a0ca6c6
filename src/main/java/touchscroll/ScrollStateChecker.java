/*
 * Decides whether a touch down or move should count. It forwards to delegate when one is set, and
 * otherwise calls ScrollTouchUtils with the stored downPoint.
 */
package touchscroll;

import android.graphics.PointF;
import android.view.View;

import scrollgesture.ScrollTouchChecker;

import scrollgestureutil.ScrollTouchUtils;

public class ScrollStateChecker implements ScrollTouchChecker {

    /**
     * 传给 ScrollTouchUtils.checkTouchMove 的判断模式
     */
    public boolean strict = true;

    /**
     * 不为空时由它完成判断
     */
    public ScrollTouchChecker delegate;

    public PointF downPoint;

    @Override
    public boolean onTouchDown(View view) {
        if (delegate != null) {
            return delegate.onTouchDown(view);
        }

        return ScrollTouchUtils.checkTouchDown(view, downPoint);
    }

    @Override
    public boolean onTouchMove(View view) {
        if (delegate != null) {
            return delegate.onTouchMove(view);
        }

        // strict only affects move checks; the down check never receives it.
        return ScrollTouchUtils.checkTouchMove(view, downPoint, strict);
    }


}

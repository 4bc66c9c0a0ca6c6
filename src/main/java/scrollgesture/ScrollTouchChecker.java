package scrollgesture;

import android.view.View;

/**
 * Decides whether a view takes the touch gesture (can still scroll) at touch-down and touch-move.
 */
public interface ScrollTouchChecker {
    boolean onTouchDown(View view);

    boolean onTouchMove(View view);
}

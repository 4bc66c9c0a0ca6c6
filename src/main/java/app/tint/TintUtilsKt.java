/*
 * Builds a color filter for a drawable's current state from a tint list and a blend mode.
 */
package app.tint;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

public class TintUtilsKt {

    public static PorterDuffColorFilter createColorFilter(Drawable pDrawable, ColorStateList pColor, PorterDuff.Mode pMode) {
        if (pColor != null && pMode != null) {
            // Transparent is used when no entry matches the state. A null color or mode returns
            // null instead of a filter.
            int colorForState = pColor.getColorForState(pDrawable.getState(), Color.TRANSPARENT);
            return new PorterDuffColorFilter(colorForState, pMode);
        }
        return null;
    }
}

/*
 * Static helpers add (1 − cos 45°), about 0.293, times an offset to a value when a flag is set.
 * applyScaledOffset first multiplies the scale by 1.5, so scale 2 and factor 10 give 3 + 2.93 =
 * 5.93.
 */
package app.drawing;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

public class ScaleHelper extends DrawableWrapper {
    public static final double cos45 = Math.cos(Math.toRadians(45.0D));

    protected ScaleHelper() {
        super(null);
    }

    public static float applyOffset(float input, float offset, boolean isNeedAdd) {
        return !isNeedAdd ? input : (float)((double)input + (1.0D - cos45) * (double)offset);
    }

    public static float applyScaledOffset(float scale, float factor, boolean enlarge) {
        return enlarge ? (float)((double)(scale * 1.5F) + (1.0D - cos45) * (double)factor) : scale * 1.5F;
    }

    public float getScale() {
        throw null;
    }

    public final void setOffset(float f) {
        throw null;
    }

    public void setScale(float f) {
        throw null;
    }
}

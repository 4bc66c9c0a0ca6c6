/*
 * Declares what a drawable holder exposes: setting the drawable, visibility, scale and bounds.
 */
package app.drawing;

import android.graphics.drawable.Drawable;

public interface DrawableHost {
    void setDrawable(Drawable d);
    boolean isVisible();
    float getDrawableScale();
    void setBounds(int x, int y, int width, int height);
}

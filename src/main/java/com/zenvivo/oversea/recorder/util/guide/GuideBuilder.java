package com.zenvivo.oversea.recorder.util.guide;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a guide: a dimmed overlay with a hole over the target view and components beside it.
 */
public class GuideBuilder {
    /** Shapes of the hole: 0 rectangle (with the corner radius), 1 circle. */
    public static final int SHAPE_RECTANGLE = 0;
    public static final int SHAPE_CIRCLE = 1;

    View targetView;
    int alpha = 150;
    int graphStyle = SHAPE_RECTANGLE;
    int corner;
    int padding;
    final List<Component> components = new ArrayList<>();
    OnVisibilityChangedListener listener;

    public GuideBuilder setTargetView(View view) {
        this.targetView = view;
        return this;
    }

    /** Dimming of the overlay, 0 (clear) to 255 (black). */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    public GuideBuilder setHighTargetGraphStyle(int style) {
        this.graphStyle = style;
        return this;
    }

    public GuideBuilder setHighTargetCorner(int cornerPx) {
        this.corner = cornerPx;
        return this;
    }

    public GuideBuilder setHighTargetPadding(int paddingPx) {
        this.padding = paddingPx;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }
}

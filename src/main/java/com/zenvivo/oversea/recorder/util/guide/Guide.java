/*
 * Shows a guide overlay. show builds a MaskView from the builder, inflates each component's view
 * into it and adds it over the activity's decor view; dismiss removes it. The mask field is the
 * only state: while it is set, another show does nothing, and after dismiss a new show builds a
 * fresh mask. The mask keeps the builder and reads the target, padding, shape and corner on each
 * layout and draw. The dim colour is fixed when the mask is built.
 */
package com.zenvivo.oversea.recorder.util.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide built by GuideBuilder. show(activity) lays it over the whole window; a tap anywhere
 * dismisses it.
 */
public class Guide {
    private final GuideBuilder builder;
    private MaskView mask;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    public void show(Activity activity) {
        // Returning early while a mask exists means onShown fires only once per showing.
        if (mask != null || activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mask = new MaskView(activity, builder);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : builder.components) {
            View view = component.getView(inflater);
            // Components whose view is null are skipped in both lists, so the mask's children and
            // its component list stay matched by index.
            if (view != null) {
                mask.addComponent(view, component);
            }
        }
        // The mask is clickable and fills the window, so touches that its component views do not
        // handle end on it, and any such tap dismisses.
        mask.setOnClickListener(v -> dismiss());
        decor.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) {
            builder.listener.onShown();
        }
    }

    public void dismiss() {
        if (mask == null) {
            return;
        }
        // The mask is removed only if it is still attached. mask is cleared before onDismiss, so
        // the listener may call show again.
        if (mask.getParent() instanceof ViewGroup) {
            ((ViewGroup) mask.getParent()).removeView(mask);
        }
        mask = null;
        if (builder.listener != null) {
            builder.listener.onDismiss();
        }
    }

    /** The overlay: dims everything but the target and places the component views around it. */
    static final class MaskView extends ViewGroup {
        private final GuideBuilder builder;
        private final List<Component> components = new ArrayList<>();
        private final Paint dimPaint = new Paint();
        private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF target = new RectF();

        MaskView(Context context, GuideBuilder builder) {
            super(context);
            this.builder = builder;
            setWillNotDraw(false);
            setClickable(true);
            // A software layer makes the CLEAR paint erase the dim pixels to transparent in the
            // view's own layer, which opens the hole.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            dimPaint.setColor(Color.argb(builder.alpha, 0, 0, 0));
            holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        void addComponent(View view, Component component) {
            components.add(component);
            addView(view);
        }

        private void updateTarget() {
            target.setEmpty();
            View view = builder.targetView;
            if (view == null) {
                return;
            }
            int[] own = new int[2];
            int[] other = new int[2];
            getLocationInWindow(own);
            view.getLocationInWindow(other);
            // Subtracting window locations gives the target in the mask's own coordinates. Padding
            // grows it on every side: a 100 by 40 view at 20,300 with padding 8 gives 12,292 to
            // 128,348 when the mask sits at the window origin.
            float left = other[0] - own[0];
            float top = other[1] - own[1];
            target.set(left - builder.padding, top - builder.padding,
                    left + view.getWidth() + builder.padding, top + view.getHeight() + builder.padding);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Children are measured AT_MOST the mask size, so wrap_content components get their
            // natural size, capped by the mask.
            int childSpecW = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            int childSpecH = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(childSpecW, childSpecH);
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            updateTarget();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Child i is paired with component i, which relies on addComponent adding both in
                // the same order.
                Component component = components.get(i);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                int x;
                int y;
                switch (component.getAnchor()) {
                    case Component.ANCHOR_LEFT:
                        // The left anchor puts the child's right edge on the target's left edge.
                        // The right anchor starts the child at the target's right edge.
                        x = (int) target.left - w;
                        y = (int) fit(component.getFitPosition(), target.top, target.bottom, h);
                        break;
                    case Component.ANCHOR_RIGHT:
                        x = (int) target.right;
                        y = (int) fit(component.getFitPosition(), target.top, target.bottom, h);
                        break;
                    case Component.ANCHOR_TOP:
                        x = (int) fit(component.getFitPosition(), target.left, target.right, w);
                        y = (int) target.top - h;
                        break;
                    case Component.ANCHOR_BOTTOM:
                        x = (int) fit(component.getFitPosition(), target.left, target.right, w);
                        y = (int) target.bottom;
                        break;
                    // ANCHOR_OVER and any unknown anchor centre the child on the target before the
                    // offsets are added.
                    default:
                        x = (int) (target.centerX() - w / 2f);
                        y = (int) (target.centerY() - h / 2f);
                        break;
                }
                x += component.getXOffset();
                y += component.getYOffset();
                child.layout(x, y, x + w, y + h);
            }
        }

        /** Start of a span of size that lines up with start..end by fit. */
        private static float fit(int fit, float start, float end, int size) {
            if (fit == Component.FIT_END) {
                return end - size;
            }
            if (fit == Component.FIT_CENTER) {
                // Centred: with target top 292, bottom 348 and height 20, (292 + 348 - 20) / 2
                // gives 310. FIT_START and any unknown fit return start.
                return (start + end - size) / 2f;
            }
            return start;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The dim covers the whole mask. An empty target, as when no target view is set,
            // leaves it fully dimmed with no hole.
            canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
            if (target.isEmpty()) {
                return;
            }
            if (builder.graphStyle == GuideBuilder.SHAPE_CIRCLE) {
                // The radius is half the larger side, so a 116 by 56 target gives a circle of
                // radius 58 around its centre.
                float radius = Math.max(target.width(), target.height()) / 2f;
                canvas.drawCircle(target.centerX(), target.centerY(), radius, holePaint);
            } else {
                canvas.drawRoundRect(target, builder.corner, builder.corner, holePaint);
            }
        }
    }
}

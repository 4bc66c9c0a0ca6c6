/*
 * A RelativeLayout that shows a guide tip with a text and one of two arrows. It inflates its
 * content layout when built, and it also reads the screen size from the window manager. It must be
 * built with an Activity context.
 */
package com.zenvivo.oversea.recorder.ui.widget.guide_view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;

public class GuideView extends RelativeLayout {
    public final int defaultSpacing = 5;
    public int screenHeight;
    public int screenWidth;
    public ImageView arrowDownImage;
    public ImageView arrowUpImage;
    public TextView guideText;

    public GuideView(Context context) {
        super(context);
        initView(context);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public final void initView(Context context) {
        // Inflated with no parent and then added as the only child, so the layout's root
        // parameters are not applied.
        View rootView = LayoutInflater.from(context).inflate(R.layout.recorder_keyboard_guide_tip, null);
        arrowDownImage = rootView.findViewById(R.id.v_arrow_down);
        arrowUpImage = rootView.findViewById(R.id.v_arrow_up);
        guideText = rootView.findViewById(R.id.tv_guide);
        addView(rootView);

        // The cast throws ClassCastException for any context that is not an Activity.
        WindowManager wm = ((Activity) context).getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
    }

    /**
     * true shows the up arrow, false shows the down arrow, and the other arrow is GONE so it takes
     * no space.
     */
    public void setArrow(boolean reverse) {
        if (reverse) {
            arrowUpImage.setVisibility(View.VISIBLE);
            arrowDownImage.setVisibility(View.GONE);
        } else {
            arrowDownImage.setVisibility(View.VISIBLE);
            arrowUpImage.setVisibility(View.GONE);
        }
        invalidate();
    }

    /**
     * Null text would be passed through to TextView.setText.
     */
    public void setGuideText(String s) {
        if (guideText == null)
            return;
        guideText.setText(s);
    }

}

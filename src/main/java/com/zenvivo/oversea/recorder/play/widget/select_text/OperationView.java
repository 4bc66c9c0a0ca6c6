/*
 * Turns two cursor points into a floating action bar for selected text. init inflates a layout
 * with three clickable items and two arrow images, adds it as this view's only child and reads the
 * screen size from the hosting Activity. updatePosition centers the bar between the cursors, keeps
 * it a margin inside the screen horizontally, and places it above the start cursor or below the
 * end cursor; setArrow then shows the matching arrow. A click on any of the three items is passed
 * on by view id to the registered OperationClickListener.
 */
package com.zenvivo.oversea.recorder.play.widget.select_text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvivo.oversea.recorder.R;

public class OperationView extends RelativeLayout implements View.OnClickListener {

    /**
     * Pixel gap kept between the bar and the left or right screen edge when updatePosition clamps
     * x.
     */
    public final int margin = 20; //距离屏幕边缘的边距
    public Context context;
    public ImageView arrowBottom;
    public ImageView arrowTop;
    /**
     * Read once per instance from CursorView; used as the vertical gap between a cursor point and
     * the bar.
     */
    public final int cursorHeight = CursorView.getFixHeight(); //光标的高度
    public int screenWidth;
    public int screenHeight;
    public OperationClickListener listener;

    public OperationView(Context context) {
        super(context);
        init(context);
    }

    public OperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OperationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        View operationView = LayoutInflater.from(context).inflate(R.layout.text_selector_operation_view, null);
        arrowBottom = operationView.findViewById(R.id.operation_content_bottom);
        arrowTop = operationView.findViewById(R.id.operation_content_top);
        RelativeLayout portable = operationView.findViewById(R.id.operation_portable);
        RelativeLayout translate = operationView.findViewById(R.id.operation_translate);
        RelativeLayout share = operationView.findViewById(R.id.operation_share);
        portable.setOnClickListener(this);
        translate.setOnClickListener(this);
        share.setOnClickListener(this);
        addView(operationView);
        // The cast means the context must be an Activity; any other Context throws
        // ClassCastException here.
        WindowManager wm = ((Activity) context).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }

    //根据光标位置更新位置，匹配视图窗口边界
    public void updatePosition(Point start, Point end) {
        //中心点的坐标
        int centerX = (start.x + end.x) / 2 >= start.x ? (start.x + end.x) / 2 : start.x;
        // Example: start.x 100, end.x 300 gives center 200, and a 160 px wide bar gets x 120. When
        // the end cursor lies left of the start (a later line), the midpoint falls below start.x,
        // so the bar centers on start.x instead.
        int x = centerX - getWidth() / 2;
        // Example: screenWidth 1080, margin 20, width 300, x 900 gives 1200 > 1060, so x becomes
        // 760. getWidth and getHeight are 0 until this view has been laid out.
        if (x + getWidth() > screenWidth - margin) {
            x = screenWidth - margin - getWidth();
        } else if (x < margin) {
            x = margin;
        }
        int y = start.y - cursorHeight - getHeight();
        boolean top;
        //太靠上时放到结束光标下方
        if (y < screenHeight / 5) {
            // With screenHeight 2000, any y under 400 moves the bar under the end cursor, and the
            // arrow switches to the bottom one.
            top = false;
            y = (end.y + cursorHeight);
        } else {
            top = true;
        }
        //到最底部
        if (y > screenHeight / 5 * 4) {
            // Below 4/5 of the screen (1600 for 2000), the above-start spot is tried again; if
            // that is still in the top fifth, the bar falls back to the midpoint of the two cursor
            // y values.
            y = start.y - cursorHeight - getHeight();
            if (y < screenHeight / 5) {
                y = (start.y + end.y) / 2;
                top = false;
            } else {
                top = true;
            }
        }

        setX(x);
        setY(y);
        setArrow(top);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onOperation(v.getId());
        }
    }

    /**
     * GONE instead of INVISIBLE, so the hidden arrow takes no space in the layout.
     */
    public void setArrow(boolean top) {
        if (top) {
            arrowTop.setVisibility(VISIBLE);
            arrowBottom.setVisibility(GONE);
        } else {
            arrowBottom.setVisibility(VISIBLE);
            arrowTop.setVisibility(GONE);
        }
        invalidate();
    }

    public void setOperationClickListener(OperationClickListener listener) {
        this.listener = listener;
    }

    public interface OperationClickListener {
        void onOperation(int id);
    }

}

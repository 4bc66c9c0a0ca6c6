/*
 * Dismissible banner with an icon, a message, an action label and a close button, all bound after
 * inflation. The view registers itself as the click listener for its own body, the action label
 * and the close button. Close hides the banner, while the action forwards to an optional callback.
 */
package com.zenvivo.oversea.recorder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;

public class TopRemindView extends LinearLayout implements View.OnClickListener {

    public ImageView icon;
    public TextView title;
    public TextView actionView;
    public ImageView closeButton;
    public ClickViewListener clickListener;

    public TopRemindView(Context context) {
        super(context);
    }

    public TopRemindView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void initViews() {
        icon = findViewById(R.id.iv_icon);
        title = findViewById(R.id.tv_content);
        actionView = findViewById(R.id.tv_action);
        closeButton = findViewById(R.id.close);
        // Clicks on the banner body reach onClick but match neither branch, so they are absorbed
        // without effect.
        setOnClickListener(this);
        actionView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            setVisibility(GONE);
        } else if (v == actionView) {
            // The callback may be unset; hiding through close never notifies it.
            if (null != clickListener) {
                clickListener.onAction();
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setClickViewListener(ClickViewListener clickViewListener) {
        this.clickListener = clickViewListener;
    }

    public interface ClickViewListener {
        /**
         * action被点击
         */
        void onAction();
    }
}

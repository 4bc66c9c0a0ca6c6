/*
 * Shows a transfer state made of a progress bar, a message line, an icon row and an extra hint
 * area, driven by a three-character showType code. onFinishInflate looks up the children.
 * setShowType then stores the code, sets visibility from its characters and refreshes the message
 * text. Only the codes "110" and "111" change the icon row and the message.
 */
package com.zenvivo.oversea.recorder.play.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;

public class ScheduleView extends LinearLayout {
    public ProgressBar progressBar;
    public LinearLayout iconLayout, extraLayout;
    public TextView messageView, hintView;

    public String showType = "110";  //前面是0,表示隐藏，1 表示显示，[progress, Message, Icon]
    /**
     * Read only by refreshText, so assigning it does not update the message until refreshText or
     * setShowType runs.
     */
    public String timeText = "00:00";  //时间显示

    public ScheduleView(Context context) {
        super(context);
    }

    public ScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScheduleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * For "110" the transfer hint resource is used as a format string with timeText inserted, and
     * the result is parsed as HTML; for "111" the failure hint is shown as it is. Any other code
     * leaves the current text.
     */
    public final void refreshText(){
        if(messageView != null){
            if("110".equals(showType)){  //显示进度条
                messageView.setText(Html.fromHtml(
                        String.format(getContext().getText(R.string.transfer_progress_hint).toString(), timeText)
                ));
            }else if("111".equals(showType)){
                messageView.setText(getContext().getText(R.string.transfer_failed_hint));
            }
        }
    }

    public final void applyVisibility(View view, int index){
        if(view != null){
            // A '1' shows the view; any other character hides it with GONE, so it takes no layout
            // space.
            view.setVisibility( showType.charAt(index) == '1' ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        progressBar = (ProgressBar) findViewById(R.id.pb_transfer_progress);
        messageView = (TextView) findViewById(R.id.tv_progress_message);
        iconLayout = (LinearLayout) findViewById(R.id.layout_icon);
        extraLayout = (LinearLayout) findViewById(R.id.layout_extra);
        hintView = (TextView) findViewById(R.id.tv_extra_message);
    }

    public void setShowType(String showType) {
        this.showType = showType;

        applyVisibility(progressBar, 0);
        applyVisibility(messageView, 1);
        if("110".equals(this.showType)){
            applyVisibility(iconLayout, 2);
        }else if("111".equals(this.showType)){
            // For "111" the icon row follows the message character at index 1 rather than index 2.
            applyVisibility(iconLayout, 1);
        }

        refreshText();
    }
}

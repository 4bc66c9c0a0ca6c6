/*
 * Shows speech-recognition text in an EditText, with the settled part drawn in one color and a
 * trailing pending part in another. setPartialText repaints both spans on each changed update and
 * restarts a 3-second Timer. When the timer fires, its task sends a message to timeoutHandler,
 * which calls markAllConfirmed to repaint everything in the confirmed color. cancelTimer and
 * scheduleReset share clearTimer, and markAllConfirmed and setEnable also cancel it, so a timeout
 * queued earlier does not repaint again after they run.
 */
package com.zenvivo.oversea.recorder.shorthand.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import com.zenvivo.oversea.recorder.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改页面中的editText，支持中间态结果的高亮显示。
 */
@SuppressLint("AppCompatCustomView")
public class ShortHandEditView extends EditText {

    public Context context;

    public ForegroundColorSpan confirmedSpan;

    public ForegroundColorSpan pendingSpan;

    public ShortHandEditView(Context context) {
        this(context, null);
    }

    public ShortHandEditView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public ShortHandEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Both spans are built once here from resource colors and reused on every repaint.
     */
    public final void init(Context context) {
        this.context = context;
        confirmedSpan = new ForegroundColorSpan(this.context.getColor(R.color.shortHandTextColor));

        pendingSpan = new ForegroundColorSpan(this.context.getColor(R.color.recordMarkedUnSelect));

        this.setGravity(Gravity.START);
    }

    /**
     * 当全部响应完成，退出后将所有文字置为确定的状态。
     */
    public final void markAllConfirmed() {
        // Cancelling first stops an already queued timeout from repainting again after this call.
        cancelTimer();

        String res = this.getText().toString();
        SpannableString spannable = new SpannableString(res);
        // One span over the whole string replaces the two-color split; an empty string gets a
        // zero-length span.
        spannable.setSpan(confirmedSpan, 0, res.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.setText(spannable);
    }

    /**
     * 刷新当前的显示文字内容。
     *
     * @param res     当前的识别结果
     * @param pending 中间态的识别内容
     */
    public void setPartialText(String res, String pending) {
        if (res == null || pending == null) {
            return;
        }

        // An unchanged result neither repaints nor restarts the timer, so repeated identical
        // updates still let the 3-second timeout fire.
        if (res.equals(this.getText().toString())) {
            return;
        }

        // Every changed update drops the queued task and queues a new 3-second one, so the text is
        // confirmed only after 3 seconds without changes.
        cancelTimer();
        scheduleReset();

        SpannableString spannable = new SpannableString(res);
        // With no pending part or no text, the string is set without spans, so it shows in the
        // view's default text color rather than either span color.
        if (res.length() == 0 || pending.length() == 0) {
            this.setText(spannable);
            return;
        }
        // The pending part is taken as the last pending.length() characters of res, so pending
        // must be no longer than res. For example, res "hello world" with pending "world" gives
        // confirmed 0 to 6 and pending 6 to 11.
        spannable.setSpan(confirmedSpan, 0, res.length() - pending.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(pendingSpan, res.length() - pending.length(), res.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.setText(spannable);
        // The cursor is placed after the last character of the new text.
        this.setSelection(getText().length(), getText().length());
    }

    /**
     * 在 3s 后，将结果置为确定。
     */
    public Timer clearTimer;

    @SuppressLint("HandlerLeak")
    public Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            markAllConfirmed();
        }
    };

    public final void scheduleReset() {
        if(clearTimer == null) {
            // A cancelled Timer cannot take new tasks, which is why cancelTimer nulls the field
            // and a fresh Timer is made here.
            clearTimer = new Timer();
        }

        clearTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                timeoutHandler.sendEmptyMessage(0);
            }
        }, 3000);
    }

    public final void cancelTimer() {
        try {
            if(clearTimer != null){
                clearTimer.cancel();
                clearTimer = null;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches end by confirming all text, which also cancels any pending timeout.
     */
    public void setEnable(boolean enable) {
        if (!enable) {
            setFocusableInTouchMode(false);
            setFocusable(false);
            setCursorVisible(false);
        } else {
            setFocusableInTouchMode(true);
            setFocusable(true);
            setCursorVisible(true);
        }
        markAllConfirmed();
    }
}

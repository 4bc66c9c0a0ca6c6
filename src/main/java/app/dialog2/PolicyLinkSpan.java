/*
 * A clickable text span that forwards taps to a SpanClickListener and draws its text without
 * underline in the app's accent color.
 */
package app.dialog2;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.R;

public class PolicyLinkSpan extends ClickableSpan {

    public SpanClickListener listener;

    public PolicyLinkSpan(SpanClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) listener.onSpanClick();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
        // The color comes from the application context, so the span needs no context of its own.
        ds.setColor(MyApplication.getAppContext().getResources().getColor(R.color.colorAccent));
    }

    public interface SpanClickListener {
        void onSpanClick();
    }
}

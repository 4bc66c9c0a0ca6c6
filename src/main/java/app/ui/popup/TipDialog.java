/*
 * A popup with two tip texts, each drawn in two colors, and an OK button that dismisses it.
 * initViews wires the button, styles the texts with setupSpannedText, and then sets the content
 * view.
 */
package app.ui.popup;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenvivo.oversea.recorder.R;

import app.account2.BasePopupWindow;

public class TipDialog extends BasePopupWindow {
    public TipDialog(@NonNull Context context, @NonNull View view) {
        super(context, view);
    }

    @Override
    public int getContentHeight() {
        // Lets the layout decide the height instead of a fixed pixel value.
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_tip;
    }

    @Override
    public void initViews() {
        Button btnOk = contentView.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this::dismissOnClick);
        // Styling happens before the content view is set, so the popup shows colored text from its
        // first frame.
        setupSpannedText();
        setContentView(contentView);
    }

    /**
     * 两段提示文本的前 7 个字符与其余部分显示不同颜色
     */
    public final void setupSpannedText() {
        TextView tvText1 = contentView.findViewById(R.id.tv_text_view_tips_first);
        TextView tvText2 = contentView.findViewById(R.id.tv_text_view_tips_second);
        SpannableString spannableString1 = new SpannableString(context.getResources().getString(R.string.txt_kind_tip_one));
        // Each tip string needs at least seven characters; setSpan rejects an end past the text
        // length.
        spannableString1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_first_voice)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Exclusive-exclusive spans do not grow when text is typed at their edges, and the second
        // span covers everything from index 7 to the end.
        spannableString1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_second_voice)), 7, spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvText1.setText(spannableString1);
        SpannableString spannableString2 = new SpannableString(context.getResources().getString(R.string.txt_kind_tip_second));
        spannableString2.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_first_voice)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_second_voice)), 7, spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvText2.setText(spannableString2);
    }

    private void dismissOnClick(View view) {
        dismiss();
    }

}

/*
 * Text input with a live character counter that caps content at 200 characters. After inflation it
 * binds the child edit field and counter label, shows 0/200 and registers itself as the field's
 * text watcher. Each edit then either refreshes the counter or undoes the insertion that went over
 * the limit and shows a toast.
 */
package com.zenvivo.oversea.recorder.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;

import app.toast.IdeaToast;

public class TextArea extends RelativeLayout implements TextWatcher {

    private static final int MAX_LENGTH = 200;

    public EditText editText;
    public TextView counter;

    public TextArea(Context context) {
        super(context);
    }

    public TextArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getText() {
        return editText.getText().toString();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // editText and counter are assigned only here, so getText and setHint need the inflated
        // layout to contain both child ids.
        editText = findViewById(R.id.et_text);
        counter = findViewById(R.id.tv_counter);
        counter.setText("0/" + MAX_LENGTH);
        editText.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String originalStr = s.toString();
        // Example: 198 characters plus 5 pasted at start 198 gives 203, so the range 198 to 203 is
        // cut and 198 characters remain; setText fires this method again with the shorter text,
        // and that pass updates the counter to 198/200.
        if (originalStr.length() > MAX_LENGTH) {
            // Drop the just-inserted text so the content stays within the limit
            String lastString = originalStr.substring(0, start) + originalStr.substring(start + count);
            editText.setText(lastString);
            IdeaToast.makeToast(getContext(), "你输多了").show();
        } else {
            counter.setText(originalStr.length() + "/" + MAX_LENGTH);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // do nothings
    }

    public void setHint(int resId) {
        editText.setHint(resId);
    }
}

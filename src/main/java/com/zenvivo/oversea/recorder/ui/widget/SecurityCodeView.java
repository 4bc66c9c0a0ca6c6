/*
 * Collects a six-character code through an EditText with a hidden cursor and shows it in six
 * TextViews. Each typed change is moved from the EditText into codeBuffer and the EditText is then
 * cleared, so the field itself stays empty. editValue and codeLength follow the buffer. The
 * listener's onInputComplete fires when six characters are held, and its onInputChanged fires
 * after each deletion. Deletion comes from the down event of the delete key, handled in the key
 * listener rather than through text changes.
 */
package com.zenvivo.oversea.recorder.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;

public class SecurityCodeView extends RelativeLayout {
    public StringBuffer codeBuffer = new StringBuffer();
    public EditText editText;
    /**
     * After construction this counts the characters entered: it is set from the buffer on each
     * input and decreased on delete. Its starting value of 6 also sizes digitViews, which is
     * created after it.
     */
    public int codeLength = 6;
    //保存键盘输入的值
    public String editValue;
    public TextView[] digitViews = new TextView[codeLength];

    public SecurityCodeView(Context context) {
        this(context, null);
    }

    public SecurityCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecurityCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.security_code_view, this);
        editText = findViewById(R.id.editText);
        digitViews[0] = findViewById(R.id.code_left_first);
        digitViews[1] = findViewById(R.id.code_left_second);
        digitViews[2] = findViewById(R.id.code_middle_first);
        digitViews[3] = findViewById(R.id.code_middle_second);
        digitViews[4] = findViewById(R.id.code_right_first);
        digitViews[5] = findViewById(R.id.code_right_second);
        editText.setCursorVisible(false);
        setupListeners();
    }

    public String getEditContent() {
        return editValue;
    }

    public void clearCode() {
        // codeLength keeps its old value here; the next typed input sets it again from the buffer.
        codeBuffer.delete(0, codeBuffer.length());
        editValue = codeBuffer.toString();
        for (int i = 0; i < digitViews.length; i++) {
            digitViews[i].setText("");
        }
    }

    public boolean deleteLastDigit() {
        //是否删除成功
        boolean successful = false;
        // When codeLength is 0, it is reset to 6 and the call returns true without deleting
        // anything. All other calls return false, even when a digit is removed.
        if (codeLength == 0) {
            //无内容时，不允许删除
            codeLength = 6;
            successful = true;
            return successful;
        }
        if (codeBuffer.length() > 0) {
            // Removes the character at codeLength-1, which is the last one while codeLength
            // matches the buffer length. Example: with "1234" and codeLength 4, index 3 is
            // removed, leaving "123", and the next line's slot digitViews[3] is blanked.
            codeBuffer.delete(codeLength - 1, codeLength);
            codeLength--;
            editValue = codeBuffer.toString();
            digitViews[codeBuffer.length()].setText("");
            if (inputCompleteListener != null) {
                inputCompleteListener.onInputChanged(true);
            }
        }
        return successful;
    }

    public final void setupListeners() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the EditText below triggers this callback again with empty text, and
                // this return ends that nested call.
                if (s.toString().equals("")) {
                    return;
                }
                // Once six characters are held, further input is thrown away.
                if (codeBuffer.length() > 5) {
                    editText.setText("");
                    return;
                }
                // Input of several characters, such as a paste, is appended whole and then cut to
                // six: with "1234" held, adding "567" gives "1234567", which is truncated to
                // "123456".
                codeBuffer.append(s);
                if (codeBuffer.length() > 6) {
                    codeBuffer.setLength(6);
                }
                editText.setText("");
                codeLength = codeBuffer.length();
                editValue = codeBuffer.toString();
                if (codeBuffer.length() == 6) {
                    if (inputCompleteListener != null) {
                        inputCompleteListener.onInputComplete();
                    }
                }
                // Only filled slots are written here; slots that were emptied were blanked by
                // deleteLastDigit or clearCode.
                for (int i = 0; i < codeBuffer.length(); i++) {
                    digitViews[i].setText(String.valueOf(editValue.charAt(i)));
                }
            }
        });
        editText.setOnKeyListener((v, keyCode, event) -> handleKeyDown(v, keyCode, event));
    }

    private boolean handleKeyDown(View v, int keyCode, KeyEvent event) {
        //开始监听删除键的按下
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            deleteLastDigit();
            return true;
        }
        return false;
    }

    public InputCompleteListener inputCompleteListener;

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public interface InputCompleteListener {
        void onInputComplete();

        //删除时数量减一，可以监听到不足6位的时候退出，删除数据
        void onInputChanged(boolean isDeleteOne);
    }
}

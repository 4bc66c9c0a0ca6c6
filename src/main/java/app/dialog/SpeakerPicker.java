/*
 * Bottom panel for renaming a speaker. It lists the known names as tappable chips, lets the user
 * type or pick a name, and on confirm passes the name and an apply-to-all flag to the listener.
 * One Dialog is made in the constructor and reused: each showPicker call inflates a fresh layout
 * into it and shows it. Call setCallback before the user confirms, and call focusAndShowKeyboard
 * only after showPicker, because only showPicker assigns nameInput.
 */
package app.dialog;

import com.zenvivo.oversea.recorder.R;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.analytics.CbasTracker;

import com.zenvivo.oversea.recorder.ui.view.LineWrapRadioGroup;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import androidx.core.content.ContextCompat;

public class SpeakerPicker {
    /**
     * Avatar backgrounds, picked in rotation by list position modulo the array length.
     */
    public int[] avatarColors = {R.drawable.speaker_avatar_bg_1, R.drawable.speaker_avatar_bg_2, R.drawable.speaker_avatar_bg_3,
            R.drawable.speaker_avatar_bg_4};
    public Dialog dialog;
    public Context context;
    public EditText nameInput;
    public OnNameConfirmListener callback;

    public SpeakerPicker(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.PanelDialog);
    }

    public void setCallback(OnNameConfirmListener callback) {
        this.callback = callback;
    }

    public void showPicker(String speaker, List<String> speakers) {
        View dialogView = View.inflate(context, R.layout.dialog_speaker_picker, null);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomSlideAnimation);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Full width and half the display height; on a display 2000 pixels tall the panel is 1000
        // pixels, since the multiply runs before the integer divide.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, display.getHeight() * 5 / 10);

        nameInput = dialogView.findViewById(R.id.edit_text);
        // The filter accepts input only when the whole source sequence is CJK ideographs, ASCII
        // letters or digits, and it caps the field at 10 chars. An empty source fails the match,
        // so a deletion returns an empty string, which still removes the text.
        InputFilter[] filters = {new InputFilter() {
            @Override
            public CharSequence filter(CharSequence s, int start, int end, Spanned d, int dStart, int dEnd) {
                String pattern = "^[\\u4e00-\\u9fa5a-zA-Z0-9]+$";
                if (!Pattern.matches(pattern, s)) {
                    return "";
                }
                int len = 10;
                // newLen is the length the field keeps once the replaced range dStart to dEnd is
                // removed; len minus newLen is the room left for new text.
                int newLen = d.length() - (dEnd - dStart);
                if (len - newLen <= 0) {
                    return "";
                } else if (len - newLen >= end - start) {
                    return null;   //如果在输入的范围内，正常输入
                } else { //删减超出部分
                    // Example: with 8 chars kept and source abcd from 0 to 4, the room is 2, so
                    // end becomes 2 and only ab is inserted.
                    end = len - newLen + start;
                    // Stepping back one char keeps the cut from splitting a surrogate pair; if
                    // that leaves nothing, the insertion is rejected.
                    if (Character.isHighSurrogate(s.charAt(end - 1))) {
                        if (--end == start) {
                            return "";
                        }
                    }
                    return s.subSequence(start, end);
                }
            }
        }};
        nameInput.setFilters(filters);
        TextView confirmView = dialogView.findViewById(R.id.tv_send);
        final CheckBox checkBox = dialogView.findViewById(R.id.check_box);
        LineWrapRadioGroup radioGroup = dialogView.findViewById(R.id.label_spk_group);
        checkBox.setText("修改全部 “" + speaker + "”");
        // Each name becomes a chip in the radio group with 15-pixel top and bottom margins;
        // tapping a chip copies the full name into the input and moves the cursor to the end.
        for (int i = 0; i < speakers.size(); i++) {
            final int index = i;
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 15, 0, 15);
            View itemSpeaker = LayoutInflater.from(context).inflate(R.layout.item_speaker_label, null, false);
            LinearLayout item = itemSpeaker.findViewById(R.id.relative_item);
            TextView avatar = itemSpeaker.findViewById(R.id.iv_label);
            TextView spkName = itemSpeaker.findViewById(R.id.tv_label);
            spkName.setText(" "+speakers.get(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CbasTracker.instance.trackClick("voiceclub_idyun_wengao_spk_choosespk");
                    nameInput.setText(speakers.get(index));
                    nameInput.setSelection(speakers.get(index).length());
                }
            });
            // Names under 3 chars show whole in the avatar; longer names show their last 2 chars,
            // so Alice shows ce.
            if (speakers.get(i).length() < 3) {
                avatar.setText(speakers.get(i));
            } else {
                avatar.setText(speakers.get(i).substring(speakers.get(i).length() - 2));
            }
            // The fifth name, at i equal to 4, wraps back to the first background, since 4 modulo
            // 4 is 0.
            avatar.setBackground(ContextCompat.getDrawable(context, avatarColors[i % avatarColors.length]));
            radioGroup.addView(itemSpeaker, layoutParams);
        }

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text decides the look, so input made only of spaces keeps the
                // disabled background.
                String inputSpk = s.toString().trim();
                if (TextUtils.isEmpty(inputSpk)) {
                    confirmView.setBackground(ContextCompat.getDrawable(context, R.drawable.speaker_confirm_disabled_bg));
                } else {
                    confirmView.setBackground(ContextCompat.getDrawable(context, R.drawable.speaker_confirm_bg));
                }
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm does nothing while the trimmed input is empty. Otherwise it logs the
                // rename click, logs an extra click when apply-all is checked, passes the flag and
                // the trimmed name to callback, then closes the panel.
                String inputSpk = nameInput.getText().toString().trim();
                if (!TextUtils.isEmpty(inputSpk)) {
                    CbasTracker tracker = CbasTracker.instance;
                    tracker.trackClick("voiceclub_idyun_wengao_spk_xiugai");
                    if (checkBox.isChecked()) {
                        tracker.trackClick("voiceclub_idyun_wengao_spk_gx");
                    }
                    callback.onConfirm(checkBox.isChecked(), inputSpk);
                    dialog.dismiss();
                }
            }
        });

        //【取消】
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CbasTracker.instance.trackClick("voiceclub_idyun_wengao_spk_cancel");
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The delayed keyboard request runs once on the Timer's own thread, and the task then cancels
     * the timer so that thread ends; a null InputMethodManager skips the request.
     */
    public void focusAndShowKeyboard() {
        /**
         * 必须要获取焦点，不然拉不起，这里的要求是要1.获取焦点。2.focusableInTouchMode方法调用是可以触摸进入编辑模式。
         */
        nameInput.setFocusable(true);
        nameInput.clearFocus();
        nameInput.setFocusableInTouchMode(true);
        nameInput.requestFocus();
        //Timer实现的延迟：
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) nameInput.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(nameInput, 0);
                }
                timer.cancel();
            }
        }, 200); //延迟200ms展示
    }

    /**
     * Receives the trimmed name and whether the apply-all check box was ticked.
     */
    public interface OnNameConfirmListener {
        void onConfirm(boolean isApplyAll, String rename);
    }
}

/*
 * Builds and shows a bottom-anchored export dialog that previews transcript rows and collects four
 * export choices, which it passes to an ExportListener when the export button is tapped. The
 * caller constructs it with a transcript bean, sets the listener, then calls showDialog, which
 * inflates the layout, fills the preview rows and wires every control. The choice fields hold the
 * user's current selection, and the four view lists hold the preview's views so each toggle can
 * show or hide one kind of view across all rows at once. Clicking export reports the fields'
 * current values and dismisses the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.bean.AudioTextBean;
import com.zenvivo.oversea.recorder.ui.widget.SlideButton;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.TimeConversionUtil;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

/**
 * @Description 导出文件弹窗
 */
public class ExportDialog {
    public Context context;
    public Dialog dialog;
    public AudioTextBean textBean;

    /**
     * 是否显示发言人字段  0-不显示，1-显示
     */
    public int showSpeaker = 1;
    /**
     * 是否显示时间戳字段 0-不显示，1-显示
     */
    public int showTime = 1;
    /**
     * 导出类型 0-第一项，1-第二项
     */
    public int exportMode = 0;
    // 翻译模式，0-不输出翻译文稿,1-只输出翻译文稿,2-两者同时输出
    public int translationMode = 0;
    /**
     * Holds one inflated preview row per shown transcript entry; assigned in showDialog.
     */
    public LinearLayout container;
    /**
     * These lists are filled row by row in showDialog, so they stay empty until it runs, and
     * visibility toggles before then change nothing.
     */
    public List<View> speakerViews = new ArrayList<>();
    public List<View> timeViews = new ArrayList<>();
    public List<View> translateViews = new ArrayList<>();
    public List<View> textViews = new ArrayList<>();

    /**
     * Must be set before the export button is tapped, because onExportClick calls it without a
     * null check.
     */
    public ExportListener listener;

    public void setExportListener(ExportListener listener) {
        this.listener = listener;
    }

    /**
     * Only the Dialog shell with its style is created here; the content and all listeners are
     * attached in showDialog.
     */
    public ExportDialog(Context context, AudioTextBean textBean) {
        this.context = context;
        this.textBean = textBean;
        dialog = new Dialog(this.context, R.style.dialog);
    }

    /**
     * Both switches get the same five-colour scheme taken from app colour resources.
     */
    public final void initSlideButton(SlideButton sb_white) {
        sb_white.setColors(
                ContextCompat.getColor(context, R.color.color_002B6A),
                ContextCompat.getColor(context, R.color.colorWhite),
                ContextCompat.getColor(context, R.color.color92BFFF),
                ContextCompat.getColor(context, R.color.color_CCCCCC),
                ContextCompat.getColor(context, R.color.color_CCCCCC));
    }

    /**
     * 展示弹窗
     * @param showFlag 为0时隐藏发言人选项
     */
    public void showDialog(int showFlag) {
        View view = View.inflate(context, R.layout.dialog_export, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager m = (WindowManager) context.
                getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = m.getDefaultDisplay();

        int height = defaultDisplay.getHeight();
        int width = defaultDisplay.getWidth();
        // Full width and 90% of the display height in integer math, e.g. a 2400 px high display
        // gives 2400 * 9 / 10 = 2160 px.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height * 9 / 10);
        container = view.findViewById(R.id.ll_container);
        TextView sbTitle = view.findViewById(R.id.text_title);
        SlideButton sbOne = view.findViewById(R.id.slideBtn_one);
        SlideButton sbTwo = view.findViewById(R.id.slideBtn_two);
        RadioButton rbFirst = view.findViewById(R.id.rb_first);
        RadioButton rbSecond = view.findViewById(R.id.rb_second);
        RadioButton rbThird = view.findViewById(R.id.rb_third);

        // The three radio buttons set translationMode to 0, 1 or 2 and at once show or hide the
        // translated and original text of every existing row to match.
        rbFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                translationMode = 0;
                setViewsVisibility(false, translateViews);
                setViewsVisibility(true, textViews);
            }
        });
        rbSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                translationMode = 1;
                setViewsVisibility(true, translateViews);
                setViewsVisibility(false, textViews);
            }
        });
        rbThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                translationMode = 2;
                setViewsVisibility(true, translateViews);
                setViewsVisibility(true, textViews);
            }
        });

        initSlideButton(sbOne);
        initSlideButton(sbTwo);

        // Both switches start on, matching the defaults showSpeaker = 1 and showTime = 1.
        sbOne.setChecked(true);
        sbTwo.setChecked(true);
        // 隐藏发言人开关，不输出发言人
        if (showFlag == 0){
            sbTitle.setVisibility(View.GONE);
            sbOne.setVisibility(View.GONE);
            showSpeaker = 0;
        }
        int size = textBean.getAsrResultBean().size();
        // Only the first two entries become preview rows; with five entries, indexes 0 and 1 are
        // added and indexes 2 to 4 are skipped.
        for (int i = 0; i < size; i++) {
            // 最多添加2个
            if (i >= 2) {
                continue;  // 跳过循环
            }
            AudioTextBean.AsrResultBean asrResultBean = textBean.getAsrResultBean().get(i);
            // 加载 items_item.xml 布局
            View itemView = LayoutInflater.from(context).inflate(R.layout.items_item, null, false);
            // 获取 TextView
            TextView  tvSpeaker = itemView.findViewById(R.id.tv_speaker);
            tvSpeaker.setText(asrResultBean.getSpkName());
            speakerViews.add(tvSpeaker);
            if (showFlag == 0) {
                tvSpeaker.setVisibility(View.GONE);
            }
            TextView tvTime = itemView.findViewById(R.id.tv_time);
            tvTime.setTextIsSelectable(true);
            // The section start value is divided by 1000 before TimeConversionUtil.getStrFM
            // formats it.
            tvTime.setText(TimeConversionUtil.getStrFM(asrResultBean.getSectionBgTime() / 1000));
            timeViews.add(tvTime);
            TextView tvTranslate = itemView.findViewById(R.id.tv_translate);
            tvTranslate.setTextIsSelectable(true);
            tvTranslate.setText(asrResultBean.getTranslateText());
            translateViews.add(tvTranslate);
            // With no background and no focus in touch mode, the EditText reads like plain text,
            // while LinkMovementMethod keeps any links in it clickable.
            EditText etText = itemView.findViewById(R.id.et_text);
            etText.setBackground(null);
            etText.setFocusableInTouchMode(false);
            etText.setMovementMethod(LinkMovementMethod.getInstance());
            etText.setText(asrResultBean.getText());
            textViews.add(etText);
            // Initial visibility follows the current translationMode, which is 0 on a first show,
            // so rows start with the translation hidden.
            if (translationMode == 0) {
                tvTranslate.setVisibility(View.GONE);
                etText.setVisibility(View.VISIBLE);
            } else if (translationMode == 1) {
                tvTranslate.setVisibility(View.VISIBLE);
                etText.setVisibility(View.GONE);
            } else {
                tvTranslate.setVisibility(View.VISIBLE);
                etText.setVisibility(View.VISIBLE);
            }
            // 将 items_item.xml 布局添加到 container 中
            container.addView(itemView);
        }

        View llFirst = view.findViewById(R.id.llFirst);
        View llSecond = view.findViewById(R.id.llSecond);
        // Tapping either option row only records exportMode (0 or 1); nothing in the preview
        // changes.
        llFirst.setOnClickListener(v -> selectModeFirst(v));
        llSecond.setOnClickListener(v -> selectModeSecond(v));
        // The translated-output options are usable only when the bean reports
        // getShowTranslationText() == 1; otherwise they are made unclickable and greyed, which
        // leaves translationMode at 0.
        if (textBean != null && textBean.getShowTranslationText() == 1) {
            rbSecond.setClickable(true);
            rbSecond.setBackground(ContextCompat.getDrawable(context, R.drawable.select_bottom_export_start));
            rbSecond.setTextColor(ContextCompat.getColorStateList(context, R.color.color295FE7));
            rbThird.setClickable(true);
            rbThird.setBackground(ContextCompat.getDrawable(context, R.drawable.select_bottom_export_start));
            rbThird.setTextColor(ContextCompat.getColorStateList(context, R.color.color295FE7));
        } else {
            rbSecond.setClickable(false);
            rbSecond.setBackground(ContextCompat.getDrawable(context, R.drawable.select_bottom_export_start_disable));
            rbSecond.setTextColor(ContextCompat.getColorStateList(context, R.color.tran_black_40));
            rbThird.setClickable(false);
            rbThird.setBackground(ContextCompat.getDrawable(context, R.drawable.select_bottom_export_start_disable));
            rbThird.setTextColor(ContextCompat.getColorStateList(context, R.color.tran_black_40));
        }

        // Each switch updates its 0/1 flag and shows or hides that field in every preview row.
        sbOne.setOnCheckedListener(this::setSpeakerVisible);
        sbTwo.setOnCheckedListener(this::setTimeVisible);

        view.findViewById(R.id.rtvExport).setOnClickListener(v -> onExportClick(v));
        dialog.show();
    }

    private void selectModeFirst(View v) {
        exportMode = 0;
    }

    private void selectModeSecond(View v) {
        exportMode = 1;
    }

    private void setSpeakerVisible(boolean isChecked) {
        showSpeaker = isChecked ? 1 : 0;
        setViewsVisibility(isChecked, speakerViews);
    }

    private void setTimeVisible(boolean isChecked) {
        showTime = isChecked ? 1 : 0;
        setViewsVisibility(isChecked, timeViews);
    }

    private void onExportClick(View v) {
        LogUtils.d("exportType-->" + exportMode + showSpeaker + showTime);
        // Reports the four current values as they stand at the moment of the tap, then closes the
        // dialog.
        listener.onExport(exportMode, showSpeaker, showTime, translationMode);
        dialog.dismiss();

    }

    /**
     * GONE, not INVISIBLE, is used, so hidden fields also give up their space in the row; an empty
     * list does nothing.
     */
    public final void setViewsVisibility(boolean isVisible, List<View> transViews) {
        for (int j = 0; j < transViews.size(); j++) {
            View view = transViews.get(j);
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * mode is 0 or 1, speaker and time are 0 or 1, and translate is 0 (original only), 1
     * (translation only) or 2 (both).
     */
    public interface ExportListener {
        void onExport(int mode, int speaker, int time, int translate);
    }
}

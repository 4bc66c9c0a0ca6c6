/*
 * Settings panel with two expandable groups: one for font size and screen brightness, one for
 * manage actions. bindViews, called from onFinishInflate, finds the children and registers this
 * class as click, checked-change and seek-bar listener. It then restores the stored brightness and
 * font size. Choices are saved in KeyValueStore under "WENGAO_FONT_SIZE" and
 * "WENGAO_BRIGHTEN_SET", and font size changes and manage actions are announced through the
 * default EventBus. selectGroup keeps at most one group open, tracked in selectedIndex.
 */
package com.zenvivo.oversea.recorder.play.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.util.ScreenUtils;
import com.zenvivo.oversea.recorder.util.UmAgentUtils;

import app.analytics.BuryPointTracker;

import app.storage.KeyValueStore;

import recorder.CountEvent;
import recorder.RecordStopEvent;
import recorder.RefreshEvent;
import recorder.SizeEvent;

import org.greenrobot.eventbus.EventBus;

import ui.RecyclerViewUtils;

public class WgSetLayout extends LinearLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    public TextView titleView;
    public RelativeLayout fontSizeLayout, manageLayout;
    public RadioGroup fontSizeGroup;
    public RadioButton smallRadio, mediumRadio, largeRadio, extraLargeRadio;
    public SeekBar brightenSeekBar;
    public RelativeLayout copyLayout, editLayout, exportLayout;

    /**
     * ARGB colours for the labels of the open group and the closed groups.
     */
    public int selectedColor = 0xFF1876FF, unselectedColor = 0xFF000000;
    /**
     * Index of the open group in groupViewIds, or -1 when no group is open.
     */
    public int selectedIndex = -1;
    /**
     * One row per group, holding the icon, panel and label ids. Row order matches selectedIcons
     * and unselectedIcons, and the row index is what selectGroup takes.
     */
    public int[][] groupViewIds = {
            {R.id.iv_font_size, R.id.font_size_panel, R.id.tv_font_size},
            {R.id.iv_wj_manage, R.id.wj_manage_panel, R.id.tv_wj_manage}
    };
    public int[] selectedIcons = {R.drawable.wg_font_bright_set, R.drawable.wg_wj_manage};
    public int[] unselectedIcons = {R.drawable.wg_font_bright_set_no, R.drawable.wg_wj_manage_no};

    public TbRecordInfo recordInfo;  //记录了当前的转写信息

    public WgSetLayout(Context context) {
        super(context);
    }

    public WgSetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WgSetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each view is handled by type in this order: a LinearLayout is shown, an ImageView gets the
     * selected icon and a TextView gets the selected colour. An id that is not found gives null,
     * which fails every instanceof check and is skipped.
     */
    private void setClick(int index) {
        int[] views = groupViewIds[index];

        for (int id : views) {
            View view = findViewById(id);
            if (view instanceof LinearLayout) {
                view.setVisibility(VISIBLE);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(selectedIcons[index]);
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(selectedColor);
            }
        }
    }

    /**
     * Mirror of setClick: the panel is hidden with GONE, and the icon and label colour return to
     * their unselected values.
     */
    private void setUnClick(int index) {
        int[] views = groupViewIds[index];

        for (int id : views) {
            View view = findViewById(id);
            if (view instanceof LinearLayout) {
                view.setVisibility(GONE);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(unselectedIcons[index]);
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(unselectedColor);
            }
        }
    }

    public final void bindViews() {
        fontSizeLayout = (RelativeLayout) findViewById(R.id.font_size_layout);
        manageLayout = (RelativeLayout) findViewById(R.id.wj_manage_layout);
        fontSizeGroup = (RadioGroup) findViewById(R.id.font_size_content_layout);
        smallRadio = (RadioButton) findViewById(R.id.rb_font_small);
        mediumRadio = (RadioButton) findViewById(R.id.rb_font_default);
        largeRadio = (RadioButton) findViewById(R.id.rb_font_middle);
        extraLargeRadio = (RadioButton) findViewById(R.id.rb_font_large);
        copyLayout = (RelativeLayout) findViewById(R.id.fzqw_layout);
        editLayout = (RelativeLayout) findViewById(R.id.ggwb_layout);
        exportLayout = (RelativeLayout) findViewById(R.id.daochu_layout);
        brightenSeekBar = (SeekBar) findViewById(R.id.brighten_seek_bar);
        titleView = (TextView) findViewById(R.id.wengao_set_title);

        fontSizeLayout.setOnClickListener(this);
        manageLayout.setOnClickListener(this);
        fontSizeGroup.setOnCheckedChangeListener(this);
        brightenSeekBar.setOnSeekBarChangeListener(this);
        copyLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        exportLayout.setOnClickListener(this);
        //防止点击穿透
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Both calls read stored values, so an empty store starts at progress 0 and font mode 0.
        refreshBrightness();
        applyFontSize(KeyValueStore.getInstance().decodeInt("WENGAO_FONT_SIZE", 0));
    }

    /**
     * setProgress fires onProgressChanged when the value changes, and that callback already
     * applies the brightness. The explicit call covers a stored value equal to the current
     * progress, for which no callback fires.
     */
    public void refreshBrightness() {
        brightenSeekBar.setProgress(getCurrentWindwoBrighten());
        setWindwoBrighten(getCurrentWindwoBrighten());
    }

    /**
     * All four backgrounds are reset first so only one appears selected. Modes 0 to 3 map to the
     * small, default, middle and large buttons; any other value leaves all four unselected but is
     * still posted and stored.
     */
    public final void applyFontSize(int fontMode) {
        Drawable normalBackDrawable = getContext().getDrawable(R.drawable.wg_font_size_nor);
        Drawable selectedBackDrawable = getContext().getDrawable(R.drawable.wg_font_size_sel);

        smallRadio.setBackground(normalBackDrawable);
        mediumRadio.setBackground(normalBackDrawable);
        largeRadio.setBackground(normalBackDrawable);
        extraLargeRadio.setBackground(normalBackDrawable);

        switch (fontMode) {
            case 0:
                smallRadio.setBackground(selectedBackDrawable);
                break;
            case 1:
                mediumRadio.setBackground(selectedBackDrawable);
                break;
            case 2:
                largeRadio.setBackground(selectedBackDrawable);
                break;
            case 3:
                extraLargeRadio.setBackground(selectedBackDrawable);
                break;
            default:
                break;
        }

        // Posted on every call, including the restore in bindViews, so subscribers receive the
        // stored size at startup.
        EventBus.getDefault().post(new SizeEvent(1, fontMode));

        KeyValueStore.getInstance().encode("WENGAO_FONT_SIZE", fontMode);
    }

    /**
     * Closes every group, then opens index unless it was already open, so passing the open group's
     * index toggles it shut. Example: with group 0 open, selectGroup(0) leaves selectedIndex at
     * -1, while selectGroup(1) opens group 1; selectGroup(-1) closes all groups.
     */
    public void selectGroup(int index) {
        for (int i = 0; i < groupViewIds.length; i++) {
            setUnClick(i);
        }

        if (index != selectedIndex && index != -1) {
            setClick(index);
            selectedIndex = index;
            setFocusable(true);
            setFocusableInTouchMode(true);
        } else {
            selectedIndex = -1;
        }
    }

    public int getCurrentWindwoBrighten() {
        return KeyValueStore.getInstance().decodeInt("WENGAO_BRIGHTEN_SET", 0);
    }

    //亮度调节之后
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Logged on every change, including the programmatic one from refreshBrightness, since
        // fromUser is not checked.
        UmAgentUtils.onEvent(getContext(), "wengao_shezhi_liangdu");

        setWindwoBrighten(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        
    }

    public void setWindwoBrighten(int brighten) {
        if (brighten == 0) {
            //亮度为0时不设置
            return;
        }
        Context c = getContext();
        // Without an Activity context the brightness is neither applied nor stored.
        if (!(c instanceof Activity)) {
            return;
        }

        ScreenUtils.setAppScreenBrightness(getContext(), brighten);

        //存储当前的亮度
        KeyValueStore.getInstance().encode("WENGAO_BRIGHTEN_SET", brighten);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String eventKey = "";
        // Each button maps to the mode number applyFontSize expects. An unknown id leaves eventKey
        // empty, so no analytics event is sent.
        switch (checkedId) {
            case R.id.rb_font_small: {
                eventKey = "wengao_shezhi_xiao";
                applyFontSize(0);
            }
            break;

            case R.id.rb_font_default: {
                eventKey = "wengao_shezhi_zhong";
                applyFontSize(1);
            }
            break;

            case R.id.rb_font_middle: {
                eventKey = "wengao_shezhi_da";
                applyFontSize(2);
            }
            break;

            case R.id.rb_font_large: {
                eventKey = "wengao_shezhi_teda";
                applyFontSize(3);
            }
        }

        if(!TextUtils.isEmpty(eventKey)){
            UmAgentUtils.onEvent(getContext(), eventKey);
        }
        // Closes any open group after a font choice, even for an unknown id.
        selectGroup(-1);
    }

    @Override
    public void onClick(View v) {
        if (v == fontSizeLayout) {
            BuryPointTracker.instance.trackEvent("idy_audio_details.text.set.click");
            selectGroup(0);
            // The group is toggled before the analytics map event, and that event is skipped while
            // recordInfo is null.
            if(recordInfo != null) {
                UmAgentUtils.onEventMap(getContext(), "wengao_shezhi",recordInfo.fileId, recordInfo.fileName);
            }
        } else if (v == manageLayout) {
            BuryPointTracker.instance.trackEvent("idy_audio_details.text.manage.click");
            selectGroup(1);
            if(recordInfo != null) {
                UmAgentUtils.onEventMap(getContext(), "wengao_zhengli",recordInfo.fileId, recordInfo.fileName);
            }
        } else if (v == copyLayout) {
            BuryPointTracker.instance.trackEvent("idy_audio_details.text.manage.copy.click");
            UmAgentUtils.onEvent(getContext(), "wengao_shezhi_fzqw");
            // Copy, edit and export only post events; the work is done by whatever subscribers are
            // registered on the default EventBus.
            EventBus.getDefault().post(new RecordStopEvent());
        } else if (v == editLayout) {
            BuryPointTracker.instance.trackEvent("idy_audio_details.text.manage.edit.click");
            EventBus.getDefault().post(new CountEvent(0));
        } else if (v == exportLayout) {
            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();

        // Runs after bindViews, so all children are already bound when the dimension is applied.
        RecyclerViewUtils.applyDimension(this, getResources().getDimension(R.dimen.common_20dp));
    }

}

/*
 * Shows one parsed RSS audio item (name, duration, cover) and collects the transcription settings
 * for saving it: listening list, language, model field, speaker separation and keywords. initData
 * reads the views that initView looked up, and every view access is null-guarded. It fills the
 * item info, sets the default listening list, wires the listeners and then asks the presenter for
 * languages. The presenter answers through showLanguages or showLanguagesFailed, which build the
 * language and model radio groups and set the selection fields. Pressing save sends the item as
 * JSON to the presenter; on success showSavedRss passes those selection fields to
 * SettlementActivity, and a matching result from there returns to MainActivity.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.base.mvp.BasePresenterActivity;
import com.zenvivo.oversea.recorder.bean.ModelData;
import com.zenvivo.oversea.recorder.entity.LanguageModel;
import com.zenvivo.oversea.recorder.entity.RssResultData;
import com.zenvivo.oversea.recorder.entity.SaveRssData;
import com.zenvivo.oversea.recorder.entity.TbListen;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.ui.view.LineWrapRadioGroup;
import com.zenvivo.oversea.recorder.ui.widget.SlideButton;
import com.zenvivo.oversea.recorder.util.GlideUtils;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.StatusBarUtil;
import com.zenvivo.oversea.recorder.util.TimeConversionUtil;

import app.contract2.SaveRssActions;
import app.contract2.SaveRssResultView;

import app.dialog2.ConfirmDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.ui.popup.AddListenDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import presenter.RssResultPresenter;

import app.storage.KeyValueStore;

/**
 * RSS结果页（解析后的结构化信息展示与转写配置）
 */
public final class RssResultActivity extends BasePresenterActivity<SaveRssActions> implements SaveRssResultView {
    public Map<Integer, View> viewMap = new LinkedHashMap<>();
    public FrameLayout titleBar;
    public ImageView coverImage, resolutionIcon;
    public SlideButton separationSwitch;
    public EditText keywordInput;
    public LineWrapRadioGroup modelGroup, languageGroup;
    public TextView nameText, durationText, listenMenuText, countText, resolutionText, statusText;
    public LinearLayout saveButton;
    public View rootView;
    public ProgressBar progressBar;
    /**
     * Model chosen in the model group, set to the first entry whenever the group is rebuilt; stays
     * null until languages arrive, and then the model extras sent to settlement are null.
     */
    public ModelData selectedModelData;
    /**
     * Language chosen in the language group; set to the first language on load and replaced on
     * click, and its modelId decides whether speaker separation is allowed.
     */
    public LanguageModel selectedLanguage;
    public AddListenDialog selectDialog;
    public RssResultData resultData;
    /**
     * Target listening list; initListenMenu builds the default, the dialog callback replaces it,
     * and its menu id is what saveRss receives.
     */
    public TbListen selectedListen;
    /**
     * Speaker separation flag sent as the "separation" extra: 1 on, 0 off; starts at 1 to match
     * the switch being checked in initData.
     */
    public int separation = 1;

    @Override
    public void initData() {
        StatusBarUtil.adapterTitleBar(this, titleBar);
        // The result comes from the "rss_result" parcelable extra and may be null; showResultInfo
        // then shows nothing, and the save JSON falls back to empty values.
        resultData = getIntent().getParcelableExtra("rss_result");
        showResultInfo(resultData);
        initListenMenu();
        //话者分离开关背景色
        if (separationSwitch != null)
            separationSwitch.setColors(ContextCompat.getColor(this, R.color.color_f0),
                            ContextCompat.getColor(this, R.color.color_blue),
                            ContextCompat.getColor(this, R.color.color_blue_shad),
                            ContextCompat.getColor(this, R.color.color_white),
                            ContextCompat.getColor(this, R.color.color_white));
        // Checked here so the switch agrees with the default separation value of 1 before any
        // language is chosen.
        if (separationSwitch != null)
            separationSwitch.setChecked(true);
        if (separationSwitch != null)
            separationSwitch.setOnCheckedListener(isChecked -> separation = isChecked ? 1 : 0);
        if (resolutionIcon != null)
            resolutionIcon.setOnClickListener(v -> startActivity(new Intent(this, RssResolutionActivity.class)));
        if (listenMenuText != null)
            listenMenuText.setOnClickListener(v -> showSelectListenDialog());
        if (resolutionText != null)
            resolutionText.setOnClickListener(v -> startActivity(new Intent(this, RssResolutionActivity.class)));
        // Save flow: show the spinner and a pending message, build the request body, then hand it
        // to the presenter, which answers through showSavedRss or showSaveError.
        if (saveButton != null)
            saveButton.setOnClickListener(v -> {
                LogUtils.d("RssResultActivity mTvSaveTransfer?.setOnClickListener mSelectListen id=" + selectedListen.getMenuId() + ",name=" + selectedListen.getMenuName() + ",mRssResultData=" + resultData);
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
                if (statusText != null)
                    statusText.setText(R.string.save_to_list_padding);
                // Body is a one-element array such as
                // [{"name":"ep","format":"mp3","url":"…","duration":…}]; null strings and a null
                // result become "".
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("name", resultData == null || resultData.getName() == null ? "" : resultData.getName());
                    jsonObject.put("format", resultData == null || resultData.getFormat() == null ? "" : resultData.getFormat());
                    jsonObject.put("url", resultData == null || resultData.getUrl() == null ? "" : resultData.getUrl());
                    jsonObject.put("duration", resultData == null ? "" : resultData.getDuration());
                } catch (JSONException e) {
                    // JSONObject.put only throws for invalid values such as NaN numbers, so the
                    // error is rethrown unchecked instead of being handled.
                    throw new RuntimeException(e);
                }
                jsonArray.put(jsonObject);
                String urls = jsonArray.toString();
                getPresenter().saveRss(selectedListen.getMenuId(), urls);
            });
        if (keywordInput != null)
            keywordInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String text = editable.toString();
                    LogUtils.d("text-->" + text);
                    if (countText != null)
                        countText.setText(text.length() + "/200");
                }
            });
        // Languages are requested last, after all listeners exist, so the radio groups can be
        // filled as soon as the presenter replies.
        getPresenter().loadLanguages();
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        // Looks up every view that initData and the callbacks use; a missing id leaves its field
        // null, and later code skips that view.
        resolutionIcon = findViewById(R.id.ivRsResolutionIcon);
        coverImage = findViewById(R.id.ivRsFileImg);
        nameText = findViewById(R.id.tvRsFileName);
        durationText = findViewById(R.id.tvRsFileDuration);
        listenMenuText = findViewById(R.id.tvRsListenMenu);
        languageGroup = findViewById(R.id.rgRsTransferLanguage);
        modelGroup = findViewById(R.id.rgRsTransferField);
        separationSwitch = findViewById(R.id.sbRsRole);
        keywordInput = findViewById(R.id.etRsKeywords);
        countText = findViewById(R.id.tvRsCount);
        resolutionText = findViewById(R.id.tvRsResolution);
        statusText = findViewById(R.id.tvRsProgress);
        titleBar = findViewById(R.id.flRsTitle);
        rootView = findViewById(R.id.rootView);
        saveButton = findViewById(R.id.btnRsSaveTransfer);
        progressBar = findViewById(R.id.pbRsLoading);
    }

    public final void initListenMenu() {
        // The default list is menu id 2, labelled with the localized default listening list name
        // until the user picks another.
        selectedListen = new TbListen();
        selectedListen.setMenuId(2);
        selectedListen.setMenuName(getResources().getString(R.string.default_listening_list));
        if (listenMenuText != null)
            listenMenuText.setText(selectedListen.getMenuName());
    }

    /**
     * 展示结果信息
     */
    public final void showResultInfo(RssResultData resultData) {
        //根据对应字段进行显示
        if (null == resultData) return;
        // Without the cover view the method returns before setting the name and duration as well.
        if (null == coverImage) return;
        if (null != nameText) nameText.setText(resultData.getName() == null ? "" : resultData.getName());
        if (null != durationText)
            durationText.setText(TimeConversionUtil.getStrFM((int) resultData.getDuration()));
        // The cover loads with corners rounded by the margin_dp_8 dimension and ic_image_default
        // as placeholder.
        GlideUtils.Companion.loadRoundImage(this, resultData.getImagePath(), coverImage, getContext().getResources().getDimensionPixelSize(R.dimen.margin_dp_8), R.drawable.ic_image_default);
    }

    /**
     * 选择听读列表弹窗
     */
    public final void showSelectListenDialog() {
        // The dialog opens with the current list marked; its callback updates the label and
        // selectedListen. The reference is kept so onDestroy can dismiss it.
        selectDialog = new AddListenDialog(this, rootView, selectedListen, new Function1<TbListen, Unit>() {
            @Override
            public Unit invoke(TbListen listen) {
                if (null != listenMenuText) {
                    listenMenuText.setText(listen.getMenuName());
                }
                selectedListen = listen;
                return Unit.INSTANCE;
            }
        });
        selectDialog.show2();
    }

    @Override
    public void showLanguagesFailed() {
        showTip("获取转写配置出错,请稍后重试!");
    }

    @Override
    public void showLanguages(List<? extends LanguageModel> languages) {
        addLanguageRadioGroup(languages);
        // On an empty list the model group is left as it was; otherwise the first language's
        // models fill it, matching the preselected first language.
        if (!languages.isEmpty())
            addModelRadioGroup(languages.get(0).modelData);
    }

    @Override
    public void showSaveError(int status, String content) {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        if (statusText != null)
            statusText.setText(R.string.save_to_list_failed);
        // Status 30001 opens the membership dialog; any other error shows the server's message
        // text.
        if (status == 30001)
            showVipDialog();
        else
            showTip(content);
    }

    @Override
    public void showSavedRss(SaveRssData result) {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        if (statusText != null)
            statusText.setText(R.string.save_success);
        LogUtils.d("RssResultActivity showSaveRssResultSuccess mSelectLanguage=" + selectedLanguage + ",mSelectFiled=" + selectedModelData + ",mSeparation=" + separation + ",mEtKeywords=" + (keywordInput == null ? null : keywordInput.getText()));
        // The record marks the file as already on the server (both upload flags true, uploadState
        // 3) with the id, length, format and sample rate the save returned.
        TbRecordInfo tbRecordInfo = new TbRecordInfo();
        tbRecordInfo.fileName = resultData == null ? null : resultData.getName();
        tbRecordInfo.fileId = result.getFileId();
        tbRecordInfo.timeLen = result.getTimeLen();
        tbRecordInfo.format = result.getFormat();
        tbRecordInfo.sampleRate = result.getSampleRate();
        tbRecordInfo.isWavLoad2Net = true;
        tbRecordInfo.isLoad2Net = true;
        tbRecordInfo.uploadState = 3;
        Intent intent = new Intent(this, SettlementActivity.class);
        intent.putExtra("flutterStr", "");
        intent.putExtra("modelLanguageId", selectedLanguage == null ? null : selectedLanguage.modelId);
        // The keyword text goes through String.valueOf, so the extra is always a String.
        intent.putExtra("textKeyword", String.valueOf(keywordInput == null ? null : keywordInput.getText()));
        intent.putExtra("modelLanguageName", selectedLanguage == null ? null : selectedLanguage.modelName);
        intent.putExtra("modelCodeName", selectedModelData == null ? null : selectedModelData.getModelFieldName());
        intent.putExtra("separation", separation);
        intent.putExtra("modelCode", selectedModelData == null ? null : selectedModelData.getModelCode());
        Bundle bundle = new Bundle();
        bundle.putSerializable("tbRecordInfo", tbRecordInfo);
        intent.putExtras(bundle);
        // Request code 1; onActivityResult checks only the result code and the "data" extra, not
        // this code.
        startActivityForResult(intent, 1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rss_result;
    }

    @Override
    public boolean shouldAdaptStatusBar() {
        return false;
    }

    @Override
    public SaveRssActions createPresenter() {
        return new RssResultPresenter(this);
    }

    public final void addLanguageRadioGroup(List<? extends LanguageModel> languages) {
        LogUtils.d("config addLanguageRadioGroup-->" + languages.size());
        if (languageGroup != null)
            languageGroup.removeAllViews();
        if (languages.isEmpty())
            return;
        selectedLanguage = languages.get(0);
        int height = getResources().getDimensionPixelOffset(R.dimen.margin_dp_46);
        // Each button takes nine tenths of a third of the group width, with a twentieth of that
        // third as margin on each side, so three fill a row: a 900px group gives width 300,
        // buttons 270 wide and 15px margins, 300 per slot.
        int width = languageGroup == null ? 0 : languageGroup.getWidth() / 3;
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(width * 9 / 10, height);
        int margin = width / 20;
        params.setMargins(margin, getResources().getDimensionPixelOffset(R.dimen.margin_dp_10), margin, getResources().getDimensionPixelOffset(R.dimen.margin_dp_10));
        // One params object is shared by every button in this group.
        for (int i = 0, s = languages.size(); i < s; i++) {
            RadioButton radioButton = createRadioButton(languages.get(i).modelName, i);
            if (i == 0) {
                radioButton.setChecked(true);
                // The first language turns separation on only for model ids 1 and 2.
                if (languages.get(i).modelId == 1 || languages.get(i).modelId == 2) {
                    enableSeparation();
                } else {
                    disableSeparation();
                }
            }
            int index = i;
            radioButton.setOnClickListener(view -> {
                // Clicking the language that is already selected does nothing, so the current
                // model choice is not reset.
                if (null != selectedLanguage && selectedLanguage.modelId == languages.get(index).modelId)
                    return;
                selectedLanguage = languages.get(index);
                if (languages.get(index).modelId == 1 || languages.get(index).modelId == 2) {
                    enableSeparation();
                } else {
                    disableSeparation();
                }
                // Any other language rebuilds the model group from its modelData, which resets
                // selectedModelData to that language's first model.
                addModelRadioGroup(selectedLanguage == null ? null : selectedLanguage.modelData);
            });
            if (languageGroup != null)
                languageGroup.addView(radioButton, params);
        }
    }

    public final void addModelRadioGroup(List<? extends ModelData> modelData) {
        LogUtils.d("config addTypeRadioGroup-->" + (modelData == null ? null : modelData.size()));
        if (modelGroup != null)
            modelGroup.removeAllViews();
        if (null == modelData || modelData.isEmpty())
            return;
        // The first model is preselected here and checked in the loop, so settlement has a model
        // even without a click.
        selectedModelData = modelData.get(0);
        int height = getResources().getDimensionPixelOffset(R.dimen.margin_dp_46);
        int width = modelGroup == null ? 0 : modelGroup.getWidth() / 3;
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(width * 9 / 10, height);
        int margin = width / 20;
        params.setMargins(margin, getResources().getDimensionPixelOffset(R.dimen.margin_dp_10), margin, getResources().getDimensionPixelOffset(R.dimen.margin_dp_10));
        for (int i = 0, s = modelData.size(); i < s; i++) {
            RadioButton radioButton = createRadioButton(modelData.get(i).getModelFieldName(), i);
            if (i == 0) {
                radioButton.setChecked(true);
            }
            int index = i;
            // Model clicks only record the choice; separation depends on the language alone.
            radioButton.setOnClickListener(view -> selectedModelData = modelData.get(index));
            if (modelGroup != null)
                modelGroup.addView(radioButton, params);
        }
    }

    public final RadioButton createRadioButton(String buttonTips, int id) {
        RadioButton radioButton = new RadioButton(this);
        radioButton.setBackground(ContextCompat.getDrawable(this, R.drawable.selector_tab));
        // A drawable with a null bitmap hides the radio circle, leaving the selector_tab
        // background to show the checked state.
        radioButton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
        radioButton.setText(buttonTips == null ? "" : buttonTips);
        radioButton.setGravity(Gravity.CENTER);
        // The dimension is already in pixels, so the size is set with COMPLEX_UNIT_PX to avoid
        // scaling it twice.
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_12));
        radioButton.setTextColor(ContextCompat.getColorStateList(this, R.color.color_black_2));
        // The id is the item's list index, so both groups use ids from 0 upward; they are separate
        // RadioGroups.
        radioButton.setId(id);
        return radioButton;
    }

    /**
     * 不开启说话人分离
     */
    public final void disableSeparation() {
        if (null != separationSwitch) {
            // Unchecking and making the switch unclickable stops the user from turning separation
            // back on for this language; the field is forced to 0.
            separationSwitch.setChecked(false);
        }
        if (null != separationSwitch) separationSwitch.setClickable(false);
        separation = 0;
    }

    /**
     * 开启说话人分离
     */
    public final void enableSeparation() {
        // Enabling checks the switch and makes it clickable again, so the user can still switch it
        // off afterwards.
        if (null != separationSwitch) separationSwitch.setChecked(true);
        if (null != separationSwitch) separationSwitch.setClickable(true);
        separation = 1;
    }

    /**
     * VIP购买弹窗
     */
    public final void showVipDialog() {
        KeyValueStore.getInstance().decodeBool("USER_IS_MEMBER", false);
        String cancelTips = getResources().getString(R.string.speech_text_clean);
        String okTips = getResources().getString(R.string.speech_text_clean_data_vip);
        // A dialog that cannot be cancelled; any button dismisses it, and only the tvDlgConfirm
        // button then opens MainActivity.
        ConfirmDialog.createWithCancelButton(this)
                .setPositiveText(cancelTips)
                .setTitleText(getResources().getString(R.string.send_sub_plan))
                .setDescriptionText(getResources().getString(R.string.buy_message_vip_tips))
                .setSecondaryText(okTips)
                .setCancelableFlags(false)
                .setPrimaryListeners((dialog, which) -> {
                    dialog.dismiss();
                    if (which == R.id.tvDlgConfirm) {
                        startActivity(new Intent(this, MainActivity.class));
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settlement signals completion with result code 1 and "data" set to
        // "settlement_activity"; this screen then opens MainActivity and finishes itself.
        if (1 == resultCode && null != data && "settlement_activity".equals(data.getStringExtra("data"))) {
            LogUtils.d("settlement_activity");
            startActivity(new Intent(this, MainActivity.class));
            this.finish();
        }
    }

    @Override
    public void onDestroy() {
        // The listening list dialog is dismissed before the activity is torn down so its window
        // does not outlive the activity.
        if (null != selectDialog) selectDialog.dismiss();
        super.onDestroy();
    }
}

/*
 * Runs the screen where a recording is uploaded and its transcription options are chosen before
 * moving on to a settlement page. On create it reads the record and a pass-through string from the
 * intent, builds the views, and then starts two independent network chains. The first fetches the
 * user's limits, then either confirms through FileUploadUtils that the server already holds the
 * file, or validates the file and uploads it. The second fetches the language and model lists that
 * fill two radio groups. Every callback reports back through msgHandler, which runs on the main
 * thread and makes all view changes by message code.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.base.BaseActivity;
import com.zenvivo.oversea.recorder.bean.CheckMd5Bean;
import com.zenvivo.oversea.recorder.bean.DictationConfiguration;
import com.zenvivo.oversea.recorder.bean.MergeFileBean;
import com.zenvivo.oversea.recorder.bean.ModelData;
import com.zenvivo.oversea.recorder.bean.SeparationBean;
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.entity.UserLimit;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.UserApi;
import com.zenvivo.oversea.recorder.ui.view.LineWrapRadioGroup;
import com.zenvivo.oversea.recorder.ui.widget.SlideButton;
import com.zenvivo.oversea.recorder.util.FileUploadUtils;
import com.zenvivo.oversea.recorder.util.Log;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.PageTimer;
import com.zenvivo.oversea.recorder.util.RequestUtils;
import com.zenvivo.oversea.recorder.util.StatusBarUtil;
import com.zenvivo.oversea.recorder.util.TimeConversionUtil;
import com.zenvivo.oversea.recorder.util.ToastManager;

import app.analytics.CbasTracker;
import audio.RecordStorage;
import callback.ConfirmListener;

import java.io.File;
import java.util.List;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import androidx.core.content.ContextCompat;

/**
 * Shared state: upload callbacks change tbRecordInfo and handleUploadResult persists it.
 * languageId, modelCode, their names and separation hold the current selections that
 * goToSettlement sends on.
 */
public class ConfigurationActivity extends BaseActivity implements OnClickListener {
    public boolean init = false;
    public LineWrapRadioGroup languageRadioGroup;
    public LineWrapRadioGroup typeRadioGroup;
    public TextView statusTitle, percentView, uploadingTip, uploadText;
    public ProgressBar uploadProgress;
    /**
     * These defaults last only until the configuration arrives, when the first language entry and
     * its first model entry overwrite them.
     */
    public int languageId = 1;
    public int modelCode = 1;
    public String modelLanguageName = "", modelCodeName = "";
    public int pageNumber = 0;
    public EditText editText;
    public ImageView ivState;
    public RelativeLayout rlDictionary;
    public TextView tvWordCount;
    public SlideButton sbSeparation;
    public TextView tvSeparation;
    public TextView tvSeparationTips;
    public TextView tvSettlement;
    public SeparationBean separationBean;
    public UserLimit userLimit;
    public TbRecordInfo tbRecordInfo;
    public PageTimer pageTimer;


    /**
     * This becomes true only after a success (an MD5 match or a finished upload) and false after a
     * failure. It gates goToSettlement and stops updateProgress from redrawing over the finished
     * state.
     */
    public boolean isUploadingFlag = false;

    /**
     * It is read from the launching intent and forwarded unchanged to the settlement page.
     */
    public String flutterStr = "";
    /**
     * Holds 1 or 0 to mirror the separation switch, which initView starts checked, so the default
     * of 1 agrees with it.
     */
    public int separation = 1;


    /**
     * Main-thread handler that every network and upload callback posts to, so view changes run on
     * the UI thread. Codes: 0 toasts a String obj, 2 means upload succeeded, 3 means it failed, 4
     * carries the progress percent, 5 means the configuration was parsed, 6 means the device is
     * not on Wi-Fi.
     */
    public final Handler msgHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            int msgObj, what = msg.what;
            switch (what) {
                case 0:
                    if (msg.obj instanceof String) {
                        String msgStr = (String) msg.obj;
                        // A payload that is not a String, such as null or an object from a failed
                        // merge, shows no toast.
                        ToastManager.showDefineToast(getBaseContext(), msgStr);
                    }
                    break;
                case 2:// 上传成功

                    handleUploadResult(true);
                    break;
                case 3:// 上传失败 ,生成合并文件失败
                    handleUploadResult(false);
                    break;
                case 4:// 上传进度
                    // obj must be an Integer here. uploadFile2 sends the progress int, which is
                    // autoboxed.
                    msgObj = (Integer) msg.obj;
                    updateProgress(msgObj);
                    break;
                case 5:
                    initConfigurationData();
                    break;
                case 6:// 非wifi状态下问询是否继续上传
                    // fileSize is first divided by 1024 as a long, then by 1024.0. For 21,000,000
                    // bytes that gives 20507, then about 20.03, so the dialog appears. For
                    // 10,485,760 bytes it gives 10.0 and the upload starts at once.
                    if (tbRecordInfo.fileSize / 1024L / 1024.0 >= 20.0) {//超过20M
                        String tip = getString(R.string.no_wifi_upload_tip)
                                + tbRecordInfo.getFileSizeStr();
                        // Cancelling leaves the upload unstarted and uploadState unchanged, so no
                        // failure display appears.
                        showConfirmDialog("", tip, getString(R.string.continue_upload),
                                getString(R.string.cancel), result -> {
                                    if (result) {
                                        uploadFile2();
                                    }
                                });
                    } else {
                        uploadFile2();
                    }
                    break;
                default:
                    break;
            }
        }


    };


    /**
     * Ignored once isUploadingFlag is true, so a progress message that arrives after the success
     * message cannot replace the 100% display.
     */
    private void updateProgress(int progress) {
        if (!isUploadingFlag) {
            uploadText.setVisibility(View.GONE);
            uploadingTip.setVisibility(View.VISIBLE);
            statusTitle.setText(R.string.uploading2);
            uploadProgress.setVisibility(View.VISIBLE);
            uploadProgress.setProgress(progress);
            percentView.setVisibility(View.VISIBLE);
            percentView.setText(progress + "%");
        }

    }

    private void handleUploadResult(boolean result) {
        // The record is saved first, so the fields that checkMd52 or uploadFile2 set, uploadState
        // included, are stored after both success and failure.
        new TbRecordInfoDao(mContext).updateRecord(tbRecordInfo);
        if (result) {
            // This unlocks goToSettlement.
            isUploadingFlag = true;
            uploadingTip.setVisibility(View.GONE);
            uploadText.setVisibility(View.GONE);
            statusTitle.setVisibility(View.VISIBLE);
            statusTitle.setText(R.string.uploaded);
            uploadProgress.setVisibility(View.VISIBLE);
            uploadProgress.setProgress(100);
            percentView.setVisibility(View.VISIBLE);
            ivState.setVisibility(View.VISIBLE);
            ivState.setImageDrawable(ContextCompat.getDrawable(this.getBaseContext(), R.drawable.upload_success_icon));
            percentView.setText("100%");
            // Switches the settlement button to its success background. The failure branch
            // restores the other background.
            tvSettlement.setBackground(
                    ContextCompat.getDrawable(this.getBaseContext(),
                            R.drawable.color1A3A48_solid_10radius));
        } else {
            isUploadingFlag = false;
            if (tbRecordInfo == null) {
                return;
            }
            tvSettlement.setBackground(
                    ContextCompat.getDrawable(this.getBaseContext(),
                            R.drawable.color3A3D47_size15_solid_10radius));
            uploadingTip.setVisibility(View.GONE);
            // uploadFile2's failure callbacks set -1, which shows the failure icon and offers a retry.
            // State 2 changes only the retry text. Any other state just hides the uploading tip.
            if (tbRecordInfo.uploadState == -1) {
                uploadText.setVisibility(View.VISIBLE);
                ivState.setVisibility(View.VISIBLE);
                ivState.setImageDrawable(ContextCompat.getDrawable(this.getBaseContext(), R.drawable.upload_fail_icon));
                uploadText.setText(R.string.upload_failed);
                uploadText.setTextColor(ContextCompat.getColor(this.getBaseContext(), R.color.colorFF363A));
                statusTitle.setVisibility(View.VISIBLE);
                statusTitle.setText(R.string.retry);
                uploadProgress.setVisibility(View.GONE);
                percentView.setVisibility(View.GONE);
            } else if (tbRecordInfo.uploadState == 2) {
                uploadText.setVisibility(View.VISIBLE);
                uploadText.setText(R.string.retry_upload);
                uploadText.setTextColor(ContextCompat.getColor(this.getBaseContext(), R.color.auxiliary_text_color));
            }
        }
    }

    /**
     * Switch on gives 1 and off gives 0. The value reaches the settlement page as the separation
     * extra.
     */
    private void onSeparationChanged(boolean isChecked) {
        separation = 0;
        if (isChecked) {
            separation = 1;
        }
        CbasTracker.instance.trackClick("voiceclub_idyun_zxlc_zxset_qfshr");
    }

    @Override
    public void initView() {
        languageRadioGroup = (LineWrapRadioGroup) findViewById(R.id.language_rg);
        typeRadioGroup = (LineWrapRadioGroup) findViewById(R.id.type_rg);

        TextView tvFileName = (TextView) findViewById(R.id.tv_upload_file_name);
        TextView tvFileSize = (TextView) findViewById(R.id.tv_size_value);
        TextView tvTime = (TextView) findViewById(R.id.tv_time_value);


        sbSeparation = findViewById(R.id.sb_separation);
        sbSeparation.setColors(ContextCompat.getColor(this, R.color.color181A29),
                ContextCompat.getColor(this, R.color.auxiliary_text_color),
                ContextCompat.getColor(this, R.color.color7D8098),
                ContextCompat.getColor(this, R.color.white),
                ContextCompat.getColor(this, R.color.white));
        // Starts on, to match the field default separation = 1.
        sbSeparation.setChecked(true);
        sbSeparation.setOnCheckedListener(this::onSeparationChanged);

        statusTitle = (TextView) findViewById(R.id.status_title);
        percentView = (TextView) findViewById(R.id.percent_view);
        uploadingTip = (TextView) findViewById(R.id.uploading_tip);

        uploadText = (TextView) findViewById(R.id.upload_text);
        uploadProgress = (ProgressBar) findViewById(R.id.upload_progress);
        ivState = (ImageView) findViewById(R.id.iv_state);
        editText = (EditText) findViewById(R.id.et_search);
        rlDictionary = (RelativeLayout) findViewById(R.id.rl_select);
        tvWordCount = (TextView) findViewById(R.id.tv_word_count);

        tvSeparation = (TextView) findViewById(R.id.tv_separation);
        tvSeparationTips = (TextView) findViewById(R.id.tv_separation_tips);


        tvSettlement = (TextView) findViewById(R.id.tv_settlement);
        uploadText.setOnClickListener(this);
        tvSettlement.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);










        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                LogUtils.d("text-->" + text);
                // Shows the current length against 200; for example, 37 characters display as
                // 37/200. This listener only shows the count and sends a tracking event on every
                // edit.
                tvWordCount.setText(text.length() + "/" + 200);
                CbasTracker.instance.trackClick("voiceclub_idyun_zxlc_zxset_keyword");
            }
        });


        LinearLayout linearLayout = findViewById(R.id.ly_all_configuration);
        // Adds bottom padding equal to the navigation bar height when the device has one, so the
        // content is not drawn under the bar.
        if (StatusBarUtil.checkDeviceHasNavigationBar(this)) {
            linearLayout.setPadding(0, 0, 0, StatusBarUtil.getNavigationBarHeight(this));
        } else {
            linearLayout.setPadding(0, 0, 0, 0);
        }

        // onCreate assigns tbRecordInfo from the intent before it calls initView. If the extra is
        // missing, these labels stay unset.
        if (tbRecordInfo != null) {
            tvFileName.setText(tbRecordInfo.fileName);
            tvTime.setText(TimeConversionUtil.getStrFM((int) tbRecordInfo.timeLen));
            tvFileSize.setText(Formatter.formatFileSize(MyApplication.getAppContext(), tbRecordInfo.fileSize));
        }
    }


    /**
     * Rebuilds the language buttons from the server list. The first entry becomes the default
     * language and shows the separation switch when its id allows it.
     */
    public final void addLanguageRadioGroup(final List<DictationConfiguration> configurations) {
        // Clearing first lets a repeated configuration response rebuild the group without
        // duplicate buttons.
        languageRadioGroup.removeAllViews();
        LogUtils.d("config addLanguageRadioGroup-->" + configurations.size());
        int index = 0;
        try {
            for (; index < configurations.size(); index++) {
                LogUtils.d("config addLanguageRadioGroup-->" + index);
                final DictationConfiguration dictationConfiguration = configurations.get(index);
                final RadioButton languageRB = new RadioButton(ConfigurationActivity.this);
                // Sizes come from the group's current width, so they depend on the group having
                // been laid out. For a width of 960: width is 320, mWidth is 288, and each side
                // margin is 16, which makes 320 per button and three per row.
                int width = languageRadioGroup.getWidth() / 3;
                int mWidth = width * 9 / 10;
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(mWidth, 100);
                //设置margin
                params.setMargins(width / 20, 15, width / 20, 15);
                languageRB.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.wheel_right_divider_));
                // A BitmapDrawable with no bitmap draws nothing. This hides the radio circle, so
                // only the background and text show.
                Drawable drawable = new BitmapDrawable((Bitmap) null);
                languageRB.setButtonDrawable(drawable);
                languageRB.setText(dictationConfiguration.getModelLanguageName());
                languageRB.setGravity(Gravity.CENTER);
                languageRB.setTextColor(ContextCompat.getColorStateList(getBaseContext(), R.color.wheel_item_text_color));
                languageRB.setTextSize((float) 13);
                // The first entry becomes the default selection, which matches the type list that
                // initConfigurationData builds from entry 0.
                if (index == 0) {
                    languageId = dictationConfiguration.getModelLanguageId();
                    modelLanguageName = dictationConfiguration.getModelLanguageName();
                    languageRB.setChecked(true);


                    // Only language ids 1 and 2 show the separation switch. The hideSeparation
                    // path also forces separation to 0.
                    if (dictationConfiguration.getModelLanguageId() == 1 || dictationConfiguration.getModelLanguageId() == 2) {
                        showSeparation();
                    } else {
                        hideSeparation();
                    }
                }
                // Ids are list positions, so they are unique only within this group.
                languageRB.setId(index);
                languageRB.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        CbasTracker.instance.trackClick("voiceclub_idyun_zxlc_zxset_langSelect");

                        if (dictationConfiguration.getModelLanguageId() == 1 || dictationConfiguration.getModelLanguageId() == 2) {
                            showSeparation();
                        } else {
                            hideSeparation();
                        }


                        // Type buttons are rebuilt only when the language actually changes and the
                        // new entry has model data. Otherwise the previous type list, modelCode
                        // and modelCodeName stay in place.
                        if (languageId != dictationConfiguration.getModelLanguageId()) {
                            languageId = dictationConfiguration.getModelLanguageId();
                            modelLanguageName = dictationConfiguration.getModelLanguageName();
                            if (dictationConfiguration.getModelData() != null && dictationConfiguration.getModelData().size() > 0) {
                                final List<ModelData> modelDatas = dictationConfiguration.getModelData();
                                addTypeRadioGroup(modelDatas);
                            }
                        }
                    }
                });
                languageRadioGroup.addView(languageRB, params);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the model-type buttons for one language, with the same sizing as the language
     * buttons. The first entry sets modelCode and modelCodeName, and each click replaces both.
     */
    public final void addTypeRadioGroup(final List<ModelData> modelDatas) {
        LogUtils.d("config addTypeRadioGroup-->" + modelDatas.size());
        try {
            typeRadioGroup.removeAllViews();
            for (int i = 0; i < modelDatas.size(); i++) {
                final ModelData modelData = modelDatas.get(i);
                final RadioButton typeRB = new RadioButton(ConfigurationActivity.this);
                int width = typeRadioGroup.getWidth() / 3;
                int mWidth = width * 9 / 10;
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(mWidth, 100);
                //设置margin
                params.setMargins(width / 20, 15, width / 20, 15);
                typeRB.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.wheel_right_divider_));
                Drawable drawable = new BitmapDrawable((Bitmap) null);
                typeRB.setButtonDrawable(drawable);
                typeRB.setText(modelData.getModelFieldName());
                typeRB.setGravity(Gravity.CENTER);
                typeRB.setTextSize((float) 14);
                typeRB.setTextColor(ContextCompat.getColorStateList(getBaseContext(), R.color.wheel_item_text_color));
                if (i == 0) {
                    modelCode = modelData.getModelCode();
                    modelCodeName = modelData.getModelFieldName();
                    typeRB.setChecked(true);
                }
                typeRB.setId(i);
                typeRB.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        modelCode = modelData.getModelCode();
                        modelCodeName = modelData.getModelFieldName();
                        CbasTracker.instance.trackClick("voiceclub_idyun_zxlc_zxset_csdomin");
                    }
                });
                typeRadioGroup.addView(typeRB, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On success the JSON is parsed into separationBean and code 5 is posted, so
     * initConfigurationData runs on the main thread. An error only posts a fixed toast and does
     * not retry.
     */
    public final void queryConfiguration() {
        RequestUtils.getInstance().queryConfigurationExt(new RequestUtils.ResponseListener() {

            @Override
            public void getResult(String result) {
                LogUtils.d("result-->" + result);
                Gson gson = new Gson();
                separationBean = gson.fromJson(result, SeparationBean.class);
                sendMessageToHandler(5, true);
            }

            @Override
            public void getError(int code, String msg) {
                sendMessageToHandler(0, "获取转写配置出错,请稍后重试");
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_configuration;
    }


    /**
     * A result means the server already holds the file. Its id, sample rate, length and format are
     * copied into tbRecordInfo, uploadState becomes 3, and code 2 shows success without an upload.
     * An error falls through to checkBeforeUpload and a real upload.
     */
    public final void checkMd52() {
        FileUploadUtils.getInstance().checkMd5(tbRecordInfo, new FileUploadUtils.ResponseListener() {
            @Override
            public void getResult(CheckMd5Bean fileIdInfo) {
                LogUtils.d("result--> checkMd5 -->" + fileIdInfo);
                // The same server id goes into fileId, localFileId and serverFileId.
                tbRecordInfo.fileId = String.valueOf(fileIdInfo.getFileId());
                tbRecordInfo.localFileId = tbRecordInfo.fileId;
                tbRecordInfo.serverFileId = String.valueOf(fileIdInfo.getFileId());
                tbRecordInfo.sampleRate = fileIdInfo.getSampleRate();
                tbRecordInfo.timeLen = fileIdInfo.getTimeLen().intValue();
                tbRecordInfo.format = fileIdInfo.getFormat();
                tbRecordInfo.isWavLoad2Net = true;
                tbRecordInfo.isLoad2Net = true;
                tbRecordInfo.uploadState = 3;
                sendMessageToHandler(2, "");
            }

            @Override
            public void getError(int code, String msg) {
                checkBeforeUpload();
                LogUtils.d("result--> checkMd5 -->" + "getError-->" + code);
            }
        });

    }


    public final void sendMessageToHandler(int what, Object object) {
        // Message.obtain takes a message from the pool. This method is the path the callbacks use
        // to reach msgHandler.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = object;
        msgHandler.sendMessage(msg);
    }


    /**
     * Besides hiding the switch and its texts, this turns separation off, so a hidden switch never
     * sends 1.
     */
    public final void hideSeparation() {
        sbSeparation.setVisibility(View.GONE);
        tvSeparation.setVisibility(View.GONE);
        tvSeparationTips.setVisibility(View.GONE);
        sbSeparation.setChecked(false);


        separation = 0;

    }

    /**
     * Only changes visibility. The switch keeps its state, so after hideSeparation it stays off
     * and separation stays 0 until the user turns it on.
     */
    public final void showSeparation() {
        sbSeparation.setVisibility(View.VISIBLE);
        tvSeparation.setVisibility(View.VISIBLE);
        tvSeparationTips.setVisibility(View.VISIBLE);

    }

    public final void goToSettlement() {

        // Until an upload has succeeded, this shows a toast and goes no further.
        if (!isUploadingFlag) {
            sendMessageToHandler(0, getString(R.string.pls_upload_file));
            return;
        }

        Intent intent = null;
        try {
            intent = new Intent(this, SettlementActivity.class);
            intent.putExtra("flutterStr", flutterStr);
            intent.putExtra("modelLanguageId", languageId);
            intent.putExtra("textKeyword", editText.getText().toString());
            intent.putExtra("modelLanguageName", modelLanguageName);
            intent.putExtra("modelCodeName", modelCodeName);
            intent.putExtra("separation", separation);
            intent.putExtra("modelCode", modelCode);
            LogUtils.d("modelLanguageId-->" + languageId);
            LogUtils.d("modelCode-->" + modelCode);
            LogUtils.d("text-->" + editText.getText().toString());
            Bundle bundle = new Bundle();
            bundle.putSerializable("tbRecordInfo", tbRecordInfo);
            intent.putExtras(bundle);
            // Uses request code 1. onActivityResult checks the result code and the payload, not
            // the request code.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Close this page once the settlement page reports completion
        if (1 == resultCode && data != null && "settlement_activity".equals(data.getStringExtra("data"))) {
            LogUtils.d("settlement_activity");
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.initBar(this);

        setContentView(R.layout.activity_configuration);

        Intent intent = getIntent();
        flutterStr = intent.getStringExtra("flutterStr");
        tbRecordInfo = (TbRecordInfo) intent.getSerializableExtra("tbRecordInfo");
        // initView must run after tbRecordInfo is read, because it fills the file labels from it.
        initView();
        pageTimer = new PageTimer("voiceclub_idyun_zxlc");


        // These are two independent requests. The user limit starts the upload chain and the
        // configuration query fills the option groups, and they can finish in either order.
        getUserLimit2();
        queryConfiguration();

    }

    @Override
    public void onDestroy() {
        // Resets the shared FileUploadUtils instance when the page goes away, whatever stage the
        // upload reached.
        FileUploadUtils.getInstance().reset();
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with pageTimer.start in onResume.
        pageTimer.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        CbasTracker.instance.trackShow("voiceclub_idyun_zxlc");
        pageTimer.start();
    }

    /**
     * 显示自定义dialog,居中
     */
    public final void showConfirmDialog(String title, String content, String confirm, String cancel, final ConfirmListener listener) {
        // An empty title, content or button text hides that view. Each button reports to the
        // listener first and then dismisses the dialog. The width is fixed at 800 pixels.
        final Dialog dialog = new Dialog(this, R.style.DialogStyle);
        final View view = View.inflate(this, R.layout.new_dialog_show_ltmodle, null);
        dialog.setContentView(view);
        final Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(800, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView tvTitle = (TextView) view.findViewById(R.id.dialog_show_tip_title);
        final TextView tvContent = (TextView) view.findViewById(R.id.dialog_show_tip_msg);
        final TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        final TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        if (TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        }
        if (TextUtils.isEmpty(confirm)) {
            tvConfirm.setVisibility(View.GONE);
        } else {
            tvConfirm.setVisibility(View.VISIBLE);
            tvConfirm.setText(confirm);
        }
        if (TextUtils.isEmpty(cancel)) {
            tvCancel.setVisibility(View.GONE);
        } else {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancel);
        }
        tvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult(true);
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult(false);
                dialog.dismiss();
            }
        });
        // A dialog shown on a finishing or destroyed activity cannot attach its window, so in that
        // case the dialog is not shown.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        dialog.show();
    }

    public final void initConfigurationData() {
        List<DictationConfiguration> dictationConfigurations =
                separationBean != null ? separationBean.getDictationConfiguration() : null;
        LogUtils.d("separationBean -->" + (separationBean == null));
        LogUtils.d("dictationConfigurations -->" + (dictationConfigurations == null));
        if (separationBean != null) {
            // Any missing piece (a null bean, a null or empty list, or a null first entry) starts
            // a new query. The request then repeats until usable data arrives.
            if (dictationConfigurations != null && !dictationConfigurations.isEmpty() && dictationConfigurations.get(0) != null) {
                LogUtils.d("dictationConfigurations.get(0)  -->" + (dictationConfigurations.get(0) == null));
                addLanguageRadioGroup(dictationConfigurations);
                if (dictationConfigurations.get(0) != null && dictationConfigurations.get(0).getModelData() != null && dictationConfigurations.get(0).getModelData().size() > 0) {
                    final List<ModelData> modelDatas = dictationConfigurations.get(0).getModelData();
                    addTypeRadioGroup(modelDatas);
                } else {
                    // At this point the language buttons already exist. The repeated query
                    // rebuilds them when its response arrives.
                    queryConfiguration();
                }
            } else {
                queryConfiguration();
            }
        } else {
            queryConfiguration();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_text:
                // Retry path: hides the failure icon and restarts from the MD5 check, not from the
                // limit fetch.
                ivState.setVisibility(View.INVISIBLE);
                checkMd52();
                break;
            case R.id.tv_settlement:
                CbasTracker.instance.trackClick("voiceclub_idyun_zxlc_submit_submit");
                goToSettlement();
                break;
            case R.id.btn_back:
                CbasTracker.instance.trackClick("voiceclub_idyun_zxlc_topButton_back");
                finish();
                break;
        }
    }


    /**
     * The request runs on the io scheduler and its result is handled on the main thread. Both
     * outcomes continue to checkUploadState. On error userLimit stays null, and checkBeforeUpload
     * then skips the time-limit check.
     */
    public final void getUserLimit2() {
        RM.getInstance().create(UserApi.class).getUserLimit().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new NetObserver<NetData<UserLimit>>() {
            @Override
            public void onNext(NetData<UserLimit> netData) {
                Log.d("getUserLimit 请求成功");
                ConfigurationActivity.this.userLimit = netData.data;
                checkUploadState();

            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                Log.d("getUserLimit 请求失败");
                checkUploadState();
            }
        });

    }

    /**
     * Both success paths set uploadState to 3, so such a record goes straight to the success
     * display. A null record starts nothing.
     */
    public final void checkUploadState() {
        if (tbRecordInfo != null) {
            if (tbRecordInfo.uploadState == 3) {
                sendMessageToHandler(2, true);
            } else {
                checkMd52();
            }
        }
    }


    /**
     * 上传前检验
     */
    public final void checkBeforeUpload() {
        // This check is skipped when either value is null. With timeLen 600, timeUsed 3000 and
        // timeLimit 3600, the sum equals the limit and passes; a timeLen of 601 would exceed it
        // and show the limit toast.
        if (tbRecordInfo != null && userLimit != null) {

            if (tbRecordInfo.timeLen + userLimit.getTimeUsed() > userLimit.getTimeLimit()) {
                sendMessageToHandler(0, getString(R.string.upload_time_limit));
                return;
            }

        }

        // A null record or null path only shows a toast.
        if (tbRecordInfo == null || tbRecordInfo.filePath == null) {
            sendMessageToHandler(0, getString(R.string.check_filepath));
        } else {

            File file = new File(tbRecordInfo.filePath);
            LogUtils.d("filePath-->" + file.exists());
            // Rejects files of 1 GiB (1073741824 bytes) or more.
            if (file.length() >= (1024L * 1024 * 1024)) {
                sendMessageToHandler(0, getString(R.string.upload_limit));
                return;
            }

            // Rejects a timeLen of 18000 (5 * 3600) or more.
            if (tbRecordInfo.timeLen >= 5 * 3600) {
                sendMessageToHandler(0, getString(R.string.upload_duration_limit));
                return;
            }
            // On Wi-Fi the upload starts at once. Otherwise code 6 lets the handler ask the user
            // first when the file is large.
            if (RecordStorage.isWifiConnected(getBaseContext())) {
                uploadFile2();
            } else {
                sendMessageToHandler(6, "");
            }

        }
    }


    /**
     * Progress goes out as code 4. Success copies the merged file's details into tbRecordInfo,
     * sets uploadState 3 and posts code 2. Either failure callback posts a toast, sets uploadState
     * to -1 and posts code 3.
     */
    public final void uploadFile2() {
        FileUploadUtils.getInstance().uploadFile(new FileUploadUtils.FileUploadProgressListener() {
            @Override
            public void getProgress(int progress) {
                LogUtils.d("uploadFileuploadFile-->getProgress__>" + progress);
                sendMessageToHandler(4, progress);
            }


            @Override
            public void uploadAndMarge(boolean isSuccess, Object data) {
                LogUtils.d("uploadAndMarge --> " + isSuccess);
                if (isSuccess) {
                    /**
                     * 合并及上传文件成功
                     */
                    if (data != null) {
                        MergeFileBean mergeFileBean = (MergeFileBean) data;
                        tbRecordInfo.fileId = mergeFileBean.getFileId();
                        tbRecordInfo.sampleRate = mergeFileBean.getSampleRate();
                        tbRecordInfo.timeLen = mergeFileBean.getTimeLen();
                        tbRecordInfo.format = mergeFileBean.getFormat();
                        tbRecordInfo.isWavLoad2Net = true;
                        tbRecordInfo.isLoad2Net = true;
                        tbRecordInfo.uploadState = 3;
                    }
                    sendMessageToHandler(2, true);
                } else {
                    // data reaches the toast only when it is a String. uploadState is set to -1
                    // before code 3 is posted, so handleUploadResult shows the failure icon and
                    // the retry option.
                    sendMessageToHandler(0, data);
                    if (tbRecordInfo != null) {
                        tbRecordInfo.uploadState = -1;
                    }
                    sendMessageToHandler(3, data);
                }
            }

            @Override
            public void getError(int code, String msg) {
                // Follows the same failure order as a failed merge: toast, then uploadState -1,
                // then code 3.
                sendMessageToHandler(0, msg);
                if (tbRecordInfo != null) {
                    tbRecordInfo.uploadState = -1;
                }
                sendMessageToHandler(3, msg);
            }
        });
    }


}

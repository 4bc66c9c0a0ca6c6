/*
 * Shows how much free and card time transcribing one recording will deduct, and submits the
 * transcription job. Intent extras supply the record plus the chosen model, keyword and
 * segmentation. Every onResume refetches the checkout figures from the server and redraws the
 * member banner. The network callbacks in the code only set fields and post messages to a
 * main-looper handler: what 0 shows a toast, 1 redraws the deduction figures from the checkout
 * field, and 2 completes a successful submission. A submit is sent only when the latest checkout
 * reports enough time, and a flag blocks repeat submits until a reply arrives. On success the
 * record is passed to the audio detail page through the Flutter router, and the activity returns
 * result code 1 and closes.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.bean.CheckoutBean;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.flutter.FlutterRootThrioActivity;
import com.zenvivo.oversea.recorder.util.ListUtils;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.RequestUtils;
import com.zenvivo.oversea.recorder.util.StatusBarUtil;
import com.zenvivo.oversea.recorder.util.TimeConversionUtil;
import com.zenvivo.oversea.recorder.util.ToastManager;
import com.zenvivo.oversea.recorder.util.UmAgentUtils;

import app.account2.UserManager;

import audio.RecordStorage;

import com.zenvivo.oversea.recorder.flutter.FlutterRouter;

import app.storage.KeyValueStore;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettlementActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Replaced in initView by the "flutterStr" extra. After submission, a value equal to "flutter"
     * makes this screen also close an earlier Flutter root activity.
     */
    private String flutterStr = "";
    private String textKeyword;
    private int modelCode = 1;// 语言编号
    private int separation = 1;// 1 一句一段，其他不分段
    private TbRecordInfo recordInfo;
    /**
     * Last parsed checkout reply. It stays null until a load succeeds, and submitting requires it
     * to be non-null with isTimeEnough true.
     */
    private CheckoutBean checkout;
    /**
     * Set just before the submit request and cleared in both of its callbacks, so taps in between
     * only show a toast.
     */
    private boolean submiting = false;
    private TextView deductFreeTimeView;// 抵扣免费时长
    private TextView deductCardTimeView;// 抵扣卡时长
    private TextView totalTimeView;// 抵扣总时长
    private TextView availableCardTimeView;// 可用卡时长
    private TextView availableFreeTimeView;// 可用免费时长
    private TextView statusHintView;// 状态提示
    private TextView statusButton;// 状态按钮

    private RelativeLayout vipBackgroundView;
    private ImageView vipIconView;
    private TextView vipTextView;
    private TextView vipEntryView;

    /**
     * Bound to the main looper so messages posted from request callbacks update views on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://提示用户
                    // A null error message fails the instanceof check, so no toast appears for it.
                    if (msg.obj instanceof String) {
                        String hint = (String) msg.obj;
                        ToastManager.showDefineToast(getBaseContext(), hint);
                    }
                    break;
                case 1://进行抵扣
                    refreshDeductInfo();
                    break;
                case 2:// 提交成功
                    handleSettlementDone();
                    break;
            }
        }

        private void handleSettlementDone() {
            if (flutterStr.equals("flutter")) {
                List<Activity> activityList = MyApplication.getActivityStack();
                if (ListUtils.isNotEmpty(activityList)) {
                    // The check needs at least three activities on the stack, then looks at index
                    // size - 3. For example, a stack of 5 gives index 2, which is finished only if
                    // it is a FlutterRootThrioActivity.
                    if (activityList.size() > 2) {
                        Activity activity = activityList.get(activityList.size() - 3);
                        if (activity instanceof FlutterRootThrioActivity) {
                            activity.finish();
                        }
                    }
                }
            }
            // These status values are set on the in-memory record before it is converted for the
            // detail page, so that page sees them.
            recordInfo.fileStatus = 1;
            recordInfo.uploadState = 3;
            openAudioDetailPage(recordInfo);
            Intent intent = new Intent();
            intent.putExtra("data", "settlement_activity");
            // Result code 1 with data "settlement_activity" lets the calling screen tell that a
            // submission completed.
            setResult(1, intent);
            finish();
        }

        private void refreshDeductInfo() {
            // Before the first successful load there is nothing to draw, so the views keep their
            // layout defaults.
            if (checkout != null) {
                // A zero deduction hides its row. Otherwise the row shows a minus sign before the
                // formatted time.
                if (checkout.getDeductFreeTime() == 0) {
                    deductFreeTimeView.setVisibility(View.GONE);
                } else {
                    deductFreeTimeView.setVisibility(View.VISIBLE);
                    deductFreeTimeView.setText("-" + TimeConversionUtil.getStrSFM(checkout.getDeductFreeTime()));
                }
                if (checkout.getDeductCardTime() == 0) {
                    deductCardTimeView.setVisibility(View.GONE);
                } else {
                    deductCardTimeView.setVisibility(View.VISIBLE);
                    deductCardTimeView.setText("-" + TimeConversionUtil.getStrSFM(checkout.getDeductCardTime()));
                }
                availableCardTimeView.setText(String.format(getString(R.string.usertime_str), TimeConversionUtil.getStrSFM(checkout.getAvailableCardTime())));
                availableFreeTimeView.setText(String.format(getString(R.string.usertime_str), TimeConversionUtil.getStrSFM(checkout.getAvailableFreeTime())));
                // With enough time, the button reads confirm and the total shows deductTotalTime.
                // Otherwise the button reads payment with the gold background, and the total shows
                // overDuration, the amount that exceeds the balance.
                if (checkout.isTimeEnough()) {
                    statusButton.setText(R.string.confirm);
                    statusButton.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.btn_blue_selector));
                    statusHintView.setText(R.string.can_be_deducted);
                    totalTimeView.setText(TimeConversionUtil.getStrFM(checkout.getDeductTotalTime()));
                } else {
                    statusButton.setText(R.string.payment);
                    statusButton.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.gold_card_status));
                    statusHintView.setText(R.string.buy_crads_hint);
                    totalTimeView.setText(TimeConversionUtil.getStrFM(checkout.getOverDuration()));
                }
            }
        }
    };

    private void initView() {
        Intent intent = getIntent();
        recordInfo = (TbRecordInfo) intent.getSerializableExtra("tbRecordInfo");
        flutterStr = intent.getStringExtra("flutterStr");
        String modelLanguageName = intent.getStringExtra("modelLanguageName");
        String modelCodeName = intent.getStringExtra("modelCodeName");
        textKeyword = intent.getStringExtra("textKeyword");
        // Both options default to 1 when the caller does not supply them.
        modelCode = intent.getIntExtra("modelCode", 1);
        separation = intent.getIntExtra("separation", 1);

        TextView recordNameTv = findViewById(R.id.record_name);
        TextView recordTimeTv = findViewById(R.id.file_time);
        TextView modelName = findViewById(R.id.model_name);
        TextView modelCode = findViewById(R.id.model_code);
        TextView modelProperty = findViewById(R.id.model_property);
        TextView keyword = findViewById(R.id.keyword);
        deductFreeTimeView = findViewById(R.id.deduct_free_time);
        deductCardTimeView = findViewById(R.id.deduct_card_time);
        totalTimeView = findViewById(R.id.total_time);
        availableCardTimeView = findViewById(R.id.available_card_time);
        availableFreeTimeView = findViewById(R.id.available_free_time);
        statusHintView = findViewById(R.id.status_hint);
        statusButton = findViewById(R.id.tv_submit);

        vipBackgroundView = findViewById(R.id.rl_vip);
        vipIconView = findViewById(R.id.iv_vip_flag);
        vipTextView = findViewById(R.id.tv_vip_title);
        vipEntryView = findViewById(R.id.tv_vip_entry);

        // Separation 1 shows the per-sentence label. Any other value shows the no-separation
        // label.
        modelProperty.setText(getString(separation == 1 ? R.string.separation_sentence : R.string.no_separation_sentence));
        modelName.setText(modelLanguageName);
        modelCode.setText(modelCodeName);
        keyword.setText(textKeyword);
        if (recordInfo != null) {
            recordNameTv.setText(recordInfo.getFileName());
            recordTimeTv.setText(TimeConversionUtil.getStrFM(recordInfo.getTimeLen()));
        }
        statusButton.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        vipEntryView.setOnClickListener(this);

        LinearLayout layoutBottomBar = findViewById(R.id.ll_bottom_bar);
        // When the device has a navigation bar, the bottom bar is padded by that bar's height so
        // the submit button is not covered.
        if (StatusBarUtil.checkDeviceHasNavigationBar(this)) {
            layoutBottomBar.setPadding(0, 0, 0, StatusBarUtil.getNavigationBarHeight(this));
        } else {
            layoutBottomBar.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.initBar(this);
        setContentView(R.layout.fragment_settlement_dialog);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, not just once, so balances reflect changes made while another
        // screen was on top, such as the VIP center.
        loadCheckout();
        updateMemberView();
    }

    /**
     * 获取抵扣明细信息，进行抵扣
     */

    private void loadCheckout() {
        RequestUtils.getInstance().getGetCheckout(UserManager.Companion.getInstance().getUserId(),
                recordInfo.fileId, modelCode, textKeyword,
                new RequestUtils.ResponseListener() {
                    @Override
                    public void getResult(String result) {
                        LogUtils.d("result-->getGetCheckout-->" + result);
                        JSONObject object;
                        try {
                            // Only modelName uses getString, so a reply without that key throws.
                            // The catch then drops the whole reply, and checkout stays as it was
                            // with no message shown. The other keys fall back to 0, "" or false
                            // when absent.
                            object = new JSONObject(result);
                            // 模型名称
                            String modelName = object.getString("modelName");
                            // 模型热词
                            String hotWord = object.optString("hotWords");
                            // 扣费卡时长
                            int deductCardTime = object.optInt("deductCardTime");
                            // 扣费总时长
                            int deductTotalTime = object.optInt("deductTotalTime");
                            // 扣费免费时长
                            int deducFreeTime = object.optInt("deductFreeTime");
                            // 模型类型名称
                            String modelFieldName = object.optString("modelFieldName");
                            // 是否有足够的时间 true-有 false-没有
                            boolean isTimeEnough = object.optBoolean("isTimeEnough");
                            // 可用卡时长
                            int availableCardTime = object.optInt("availableCardTime");
                            // 可用免费时长
                            int availableFreeTime = object.optInt("availableFreeTime");
                            // 超出转写时长
                            int overDuration = object.optInt("overDuration");
                            checkout = new CheckoutBean(modelName, hotWord, deductCardTime, deductTotalTime, deducFreeTime, modelFieldName, isTimeEnough, availableCardTime, availableFreeTime, overDuration);
                            // Only what 1 matters here. The true object is not read by that case.
                            sendMessage(true, 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void getError(int errorCode, String errorMessage) {
                        sendMessage(errorMessage, 0);
                    }
                });
    }

    /**
     * 跳转到音频详情
     */
    private void openAudioDetailPage(TbRecordInfo recordInfo) {
        LogUtils.d("jump2PlayActivity-->finish");
        UmAgentUtils.onEventMap(getBaseContext(), "shouye_yinpin", recordInfo.fileId, recordInfo.fileName);
        Map<String, Object> map = new HashMap<>();
        map.put("data", recordInfo.conversionToFlutterMap());
        // 1 测试  2正式
        int pageId = KeyValueStore.getInstance().decodeBool("environment_state", RecordStorage.isDebugMode()) ? 1 : 2;
        map.put("environment", pageId);
        map.put("cookie", UserManager.Companion.getInstance().getToken());
        FlutterRouter.open("/idiyun/audioDetail", map);
        LogUtils.d("map-->" + map.toString());
    }

    private void sendMessage(Object msg, int where) {
        // Message.obtain takes a message from the shared pool rather than allocating a new one.
        Message message = Message.obtain();
        message.what = where;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    private void updateMemberView() {
        // Membership is read from a stored flag, defaulting to not a member. Members lose the VIP
        // icon and entry link, and get a different background, title text, color and title margin.
        boolean isMember = KeyValueStore.getInstance().decodeBool("USER_IS_MEMBER", false);
        if (isMember) {
            vipBackgroundView.setBackgroundResource(R.drawable.shape_gradient_auto_vip_member);
            vipIconView.setVisibility(View.GONE);
            vipEntryView.setVisibility(View.GONE);
            vipTextView.setText(getResources().getString(R.string.join_time_vip_per_years));
            vipTextView.setTextColor(ContextCompat.getColor(this, R.color.appTitleColor));
            RelativeLayout.LayoutParams vipTitleLayoutParams = (RelativeLayout.LayoutParams) vipTextView.getLayoutParams();
            vipTitleLayoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.vip_title_start_un_member));
        } else {
            vipBackgroundView.setBackgroundResource(R.drawable.shape_gradient_auto_vip);
            vipIconView.setVisibility(View.VISIBLE);
            vipEntryView.setVisibility(View.VISIBLE);
            vipTextView.setText(getResources().getString(R.string.vip_center));
            vipTextView.setTextColor(ContextCompat.getColor(this, R.color.appTextPromptColor));
            RelativeLayout.LayoutParams vipTitleLayoutParams = (RelativeLayout.LayoutParams) vipTextView.getLayoutParams();
            vipTitleLayoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.vip_title_start_member));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();

        // Dispatch is by view id. Only the submit button, back arrow and VIP entry are registered
        // in initView.
        if (v.getId() == R.id.tv_submit) {
            LogUtils.d("tv_submit");
            onSubmitClick();
        } else if (viewID == R.id.iv_back) {
            finish();
        } else if (viewID == R.id.tv_vip_entry) {
            Intent intent = new Intent(this, VipCenterActivity.class);
            startActivity(intent);
        }
    }

    private void onSubmitClick() {
        // A tap during a pending submit only shows a warning. With no checkout loaded, or not
        // enough time, the tap does nothing, even though the button then reads payment.
        if (submiting) {
            sendMessage(getString(R.string.hint_click_frequently), 0);
        } else {
            if (checkout != null && checkout.isTimeEnough()) {
                submitDictation();
            }
        }
    }

    /**
     * 提交听写
     */
    private void submitDictation() {
        // The flag is raised before the request is sent, so a second tap is caught even if the
        // reply is slow.
        submiting = true;
        RequestUtils.getInstance().submitAudioDictation(recordInfo.fileId,
                modelCode, textKeyword, separation, new RequestUtils.ResponseListener() {
                    @Override
                    public void getResult(String result) {
                        LogUtils.d("result-->submitAudioDictation-->" + result);
                        // The flag is cleared before posting what 2, which finishes the screen
                        // through handleSettlementDone.
                        submiting = false;
                        sendMessage(true, 2);
                    }

                    @Override
                    public void getError(int errorCode, String errorMessage) {
                        // On failure the flag is cleared so the user can retry, and the server
                        // message is shown as a toast.
                        submiting = false;
                        sendMessage(errorMessage, 0);
                    }
                });
    }
}

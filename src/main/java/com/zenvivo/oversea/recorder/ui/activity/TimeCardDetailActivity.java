/*
 * Shows one time card's details and its usage rows, fetched by the card number passed in the
 * intent extra "cardNumber". onCreate sets up the status bar and layout, then initView binds the
 * views and starts requestDetail, and setupBackAndPadding wires the back button last. The request
 * callbacks parse the JSON into detailBean and post a message to handler on the main looper: what
 * 0 shows the error text as a toast, what 1 calls bindDetailViews, which fills the detail fields
 * and then appends one inflated row per usage record through addOrderRows.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.bean.TimeCardDetailBean;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.RequestUtils;
import com.zenvivo.oversea.recorder.util.StatusBarUtil;
import com.zenvivo.oversea.recorder.util.TimeConversionUtil;
import com.zenvivo.oversea.recorder.util.ToastManager;

import java.util.List;

/**
 * 时长卡详情页面
 */
public class TimeCardDetailActivity extends AppCompatActivity {

    /**
     * 卡名
     */
    public TextView cardNameView;

    /**
     * 过期状态
     */
    public TextView expiryStatusView;

    /**
     * 剩余时长
     */
    public TextView remainingView;

    /**
     * 总时长
     */
    public TextView durationView;

    /**
     * 卡号
     */
    public TextView cardNumberView;

    /**
     * 创建时间
     */
    public TextView createTimeView;

    /**
     * 时长来源
     */
    public TextView sourceView;

    /**
     * 过期时间
     */
    public TextView expirationView;

    /**
     * 使用记录布局
     */
    public LinearLayout orderListLayout;

    /**
     * 获取的详情json数据bean类
     */
    public TimeCardDetailBean detailBean;

    /**
     * 卡id
     */
    public String cardNumber = "";
    // 将请求结果切回主线程处理：0 提示错误，1 绑定数据
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        // Messages whose what is neither 0 nor 1 are ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // msg.obj must be a String here; postResultMessage(0, msg) supplies the error
                    // text.
                    ToastManager.showDefineToast(TimeCardDetailActivity.this.getBaseContext(), (String) msg.obj);
                    break;
                case 1:
                    // The obj sent with what 1 is not read; the data comes from detailBean, which
                    // was set before the message was posted.
                    bindDetailViews();
                    break;
            }
        }
    };

    /**
     * 初始化view
     */
    public final void initView() {
        // Read before the request below, because requestDetail sends cardNumber.
        cardNumber = getIntent().getStringExtra("cardNumber");
        cardNameView = findViewById(R.id.card_name);
        expiryStatusView = findViewById(R.id.expiry_status);
        remainingView = findViewById(R.id.remaining_duration);
        durationView = findViewById(R.id.duration);
        cardNumberView = findViewById(R.id.card_number);
        createTimeView = findViewById(R.id.create_time);
        sourceView = findViewById(R.id.source);
        expirationView = findViewById(R.id.expiration_time);
        orderListLayout = findViewById(R.id.order_list);
        // Started only after every view is found, so a reply bound through handler finds all view
        // fields set.
        requestDetail();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView.
        StatusBarUtil.initBar(this);
        setContentView(R.layout.activity_time_card_detail);
        initView();
        setupBackAndPadding();
    }

    /**
     * 绑定使用记录
     */
    @SuppressLint("SetTextI18n")
    public final void addOrderRows() {
        // Returns without adding rows when there is no bean or no usage array; an empty array adds
        // none.
        if (detailBean == null || detailBean.getArray() == null) {
            return;
        }
        List<TimeCardDetailBean.Array> orders = detailBean.getArray();
        for (int i = 0; i < orders.size(); i++) {
            // Inflated with no parent and attachToRoot false; the row is attached by
            // orderListLayout.addView at the end of the loop.
            View orderView = LayoutInflater.from(this).inflate(R.layout.use_process, null, false);
            View infoLiner = orderView.findViewById(R.id.info_liner);
            TextView orderNumberView = orderView.findViewById(R.id.order_number);
            TextView remainingDurationView = orderView.findViewById(R.id.left_duration);
            TextView timeView = orderView.findViewById(R.id.time);

            // The first row's info_liner is hidden, so only rows from the second onward show it.
            if (i == 0) {
                infoLiner.setVisibility(View.GONE);
            }
            orderNumberView.setText(String.valueOf(orders.get(i).getOrderNumber()));
            // The formatted left duration is prefixed with a minus sign.
            remainingDurationView.setText("-" + TimeConversionUtil.getStrSFM(orders.get(i).getLeftDuration()));
            timeView.setText(String.valueOf(orders.get(i).getTime()));
            orderListLayout.addView(orderView);
        }
    }

    /**
     * 网络请求
     */
    public final void requestDetail() {
        // Errors go to postResultMessage(0, msg) and successes to postResultMessage(1, true), so
        // both reach the UI through handler instead of touching views inside the callback.
        RequestUtils.getInstance().getDurationDetail(cardNumber, new RequestUtils.ResponseListener() {
            @Override
            public void getError(int code, String msg) {
                postResultMessage(0, msg);
            }

            @Override
            public void getResult(String response) {
                LogUtils.d("result-->" + response);
                Gson gson = new Gson();
                // detailBean is assigned before the message is posted, so bindDetailViews sees the
                // parsed bean when it runs.
                detailBean = gson.fromJson(response, TimeCardDetailBean.class);
                postResultMessage(1, true);
            }

        });
    }

    /**
     * 返回按钮和底部padding
     */
    public final void setupBackAndPadding() {
        View backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout config = findViewById(R.id.config);
        // Bottom padding on the config layout equals the navigation bar height when the device has
        // one; otherwise it is set to zero explicitly.
        if (StatusBarUtil.checkDeviceHasNavigationBar(this)) {
            config.setPadding(0, 0, 0, StatusBarUtil.getNavigationBarHeight(this));
        } else {
            config.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 发送message
     *
     * @param what 标记
     * @param obj  message的obj
     */
    public final void postResultMessage(int what, Object obj) {
        // Message.obtain takes a message from the framework pool instead of allocating a new one.
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        // Queued on handler, which runs on the main looper, so handleMessage runs on the UI thread
        // whatever thread calls this.
        handler.sendMessage(message);
    }

    /**
     * 绑定数据
     */
    public final void bindDetailViews() {
        // Detail fields are filled only when both the bean and its detail exist; addOrderRows
        // still runs in either case and does its own null checks.
        if (detailBean != null && detailBean.getDetail() != null) {
            TimeCardDetailBean.Detail detail = detailBean.getDetail();
            cardNameView.setText(detail.getCardName());
            // hasExpired picks both the label text and the background drawable, expired or normal.
            if (detail.hasExpired()) {
                expiryStatusView.setText(R.string.expired);
                expiryStatusView.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.bg_expired));
            } else {
                expiryStatusView.setText(R.string.normal);
                expiryStatusView.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.bg_normal));
            }
            // Both durations are narrowed to int before formatting.
            remainingView.setText(TimeConversionUtil.getStrSFM((int) detail.getRemainingDuration()));
            durationView.setText(TimeConversionUtil.getStrSFM((int) detail.getDuration()));
            cardNumberView.setText(detail.getCardNumber());
            createTimeView.setText(TimeConversionUtil.getDateToString4(detail.getCreateTime()));
            sourceView.setText(detail.getSourceName());
            expirationView.setText(TimeConversionUtil.getDateToString4(detail.getExpirationTime()));
        }
        addOrderRows();
    }
}

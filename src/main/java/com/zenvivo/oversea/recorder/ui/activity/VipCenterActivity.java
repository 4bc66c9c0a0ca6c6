/*
 * Shows the member center: the stored avatar and nickname, a button that opens a pay dialog, and
 * links that open the agreement and privacy pages in WebViewActivity. initView looks up the views
 * and initData uses them to load the user info and set listeners, so initData depends on initView
 * having run first. Each listener is set only when its view was found. The last pay dialog opened
 * is kept in payDialog so onDestroy can dismiss it.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.base.BaseActivity;
import com.zenvivo.oversea.recorder.util.StatusBarUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import app.dialog2.PrivacyPolicyManager;

import app.ui.popup.ImageDialog;

import app.storage.KeyValueStore;

/**
 * 开会员中心
 */
public final class VipCenterActivity extends BaseActivity {

    // 顶部导航栏存放布局（adapterTitleBar）
    public FrameLayout titleBarLayout;

    /** 返回按钮 */
    public ImageView backButton;

    /** 用户头像 */
    public ImageView avatarView;

    /** 用户昵称 */
    public TextView userNameView;

    /** 开通按钮 */
    public TextView payButton;

    /** 用户协议 */
    public TextView userAgreementButton;

    /** 隐私政策 */
    public TextView privacyButton;

    /** 充值对话框 */
    public ImageDialog payDialog;

    public Map<Integer, View> viewCache = new LinkedHashMap();


    @Override
    public void initView() {
        backButton = findViewById(R.id.back_image);
        avatarView = findViewById(R.id.user_image);
        userNameView = findViewById(R.id.user_name);
        payButton = findViewById(R.id.pay_button);
        userAgreementButton = findViewById(R.id.user_agreement_button);
        privacyButton = findViewById(R.id.privacy_button);
        titleBarLayout = findViewById(R.id.title_bar_layout);
    }


    @Override
    public void initData() {
        StatusBarUtil.adapterTitleBar(this, titleBarLayout);
        loadUserInfo();
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View it) {
                    finish();
                }
            });
        }
        if (payButton != null) {
            payButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View it) {
                    showPayDialog();
                }
            });
        }

        if (userAgreementButton != null) {
            userAgreementButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View it) {
                    // Each link reads its URL from PrivacyPolicyManager when clicked, not when the
                    // listener is set.
                    WebViewActivity.start(VipCenterActivity.this,
                            PrivacyPolicyManager.getInstance().getAgreementUrl());
                }
            });
        }

        if (privacyButton != null) {
            privacyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View it) {
                    WebViewActivity.start(VipCenterActivity.this,
                            PrivacyPolicyManager.getInstance().getPrivacyUrl());
                }
            });
        }
    }


    @Override
    public boolean shouldAdaptStatusBar() {
        return false;
    }

    /**
     * 加载用户信息
     */
    public final void loadUserInfo() {
        if (avatarView != null) {
            // Placeholder and error use the same card drawable; circleCrop after centerCrop crops
            // the picture to a circle, and dontAnimate drops the fade-in.
            RequestOptions baseOptions = new RequestOptions().centerCrop().placeholder(R.drawable.bg_card_style).error(R.drawable.bg_card_style).circleCrop().dontAnimate();
            // Disk and memory caches are both skipped, so the avatar is loaded fresh each time
            // rather than shown from a cached copy.
            RequestOptions options = baseOptions.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
            Glide.with(this).load(KeyValueStore.getInstance().decodeString("USER_IMAGE", "")).apply(options).into(avatarView);
        }
        if (userNameView != null) {
            // The nickname comes from the USER_NAME key of the same store as the avatar.
            userNameView.setText(KeyValueStore.getInstance().decodeString("USER_NAME", ""));
        }
    }

    /**
     * 显示开通对话框
     */
    public final void showPayDialog() {
        // A new dialog is created on each tap, and payDialog then refers only to the latest one.
        payDialog = new ImageDialog();
        payDialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public void onDestroy() {
        if (payDialog != null) {
            // Dismissed before super.onDestroy so an open pay dialog is closed along with the
            // screen.
            payDialog.dismissSafely();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_center;
    }
}

/*
 * Runs the invite-reward screen, where the user sees their invite code, reward hours, validity
 * days, an optional new-user code entry and a grid of referred users. Data loading and code
 * redemption go through an InviteActions presenter created as ShareGiftPresenter. The presenter
 * answers through the InviteView callbacks here. onResume asks for fresh data each time, and
 * showInvite fills the views and stores shareUrl for the two share popups. A successful redemption
 * opens a TimeCardDialog, and closing that dialog triggers another load.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.InviteAdapter;
import app.contract2.InviteActions;
import app.contract2.InviteView;
import app.dialog.TimeCardDialog;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.base.mvp.BasePresenterActivity;
import com.zenvivo.oversea.recorder.entity.InviteData;
import com.zenvivo.oversea.recorder.util.StatusBarUtil;
import com.zenvivo.oversea.recorder.util.share.QQShare;
import com.zenvivo.oversea.recorder.util.share.ShareBottomPopupWindow;
import com.zenvivo.oversea.recorder.util.share.ShareImagePopupWindow;

import java.util.List;

import presenter.ShareGiftPresenter;

import com.zenvivo.oversea.recorder.util.StringUtils;

/**
 * 分享有礼
 */
public final class ShareGiftActivity extends BasePresenterActivity<InviteActions> implements InviteView {

    /**
     * Stays null until showInvite runs, so a share popup opened before the first load receives
     * null.
     */
    public String shareUrl;

    /**
     * Kept as a field so onDestroy can dismiss a redemption dialog that is still open.
     */
    public TimeCardDialog inviteDialog;

    public TextView tvEarnHours;
    public TextView tvInviteCode;
    public TextView tvCopy;
    public TextView tvValidDays;
    public TextView tvShare;
    public TextView tvShareImage;

    public LinearLayout llNewUserBanner;
    public EditText etInviteCode;
    public TextView tvInviteSubmit;

    public LinearLayout llEmptyReferrals;
    public RecyclerView rvReferrals;
    public TextView tvEarnTimeCard;
    public TextView tvReferralCount;


    public InviteAdapter referralAdapter;
    public ImageView ivBack;
    public FrameLayout flTitleBar;

    @Override
    public int getLayoutId() {
        return R.layout.speech_activity_share_gift;
    }

    @Override
    public boolean shouldAdaptStatusBar() {
        return false;
    }
    /**
     * Only looks up views here; listeners are attached later in initData. Every later use checks
     * for null, so a view missing from the layout disables its feature without crashing.
     */
    @Override
    public void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvInviteCode = findViewById(R.id.tv_invite_code);
        tvCopy = findViewById(R.id.tv_copy);
        tvEarnHours = findViewById(R.id.tv_earn_hours);
        tvValidDays = findViewById(R.id.tv_valid_days);

        tvShareImage = findViewById(R.id.tvShareImage);
        tvShare = findViewById(R.id.tvShare);

        llNewUserBanner = findViewById(R.id.ll_new_user_banner);

        etInviteCode = findViewById(R.id.et_invite_code);
        tvInviteSubmit = findViewById(R.id.tvInviteSubmit);

        llEmptyReferrals = findViewById(R.id.ll_empty_referrals);
        rvReferrals = findViewById(R.id.rv_referrals);
        tvEarnTimeCard = findViewById(R.id.tv_earn_time_card);
        tvReferralCount = findViewById(R.id.tv_referral_count);

        flTitleBar=findViewById(R.id.title_bar);

    }
    @Override
    public InviteActions createPresenter() {
        return new ShareGiftPresenter(this);
    }

    @Override
    public void initData() {
        // 状态栏适配
        StatusBarUtil.adapterTitleBar(this, flTitleBar);

        // 初始化RecyclerView
        initRecyclerView();

        // 返回
        if (ivBack != null) {
            ivBack.setOnClickListener(v -> finish());
        }
        // 复制邀请码
        if (tvCopy != null) {
            tvCopy.setOnClickListener(v -> {
                StringUtils.copyToClipboard(this, String.valueOf(tvInviteCode != null ? tvInviteCode.getText() : null));
                showAlert(getString(R.string.text_copy_finish));
            });
        }
        // 分享图片（预览）
        if (tvShareImage != null) {
            tvShareImage.setOnClickListener(v -> new ShareImagePopupWindow(this, shareUrl).show());
        }
        // 分享链接
        if (tvShare != null) {
            tvShare.setOnClickListener(v -> new ShareBottomPopupWindow(this, shareUrl).show());
        }
        // 提交邀请码
        if (tvInviteSubmit != null) {
            tvInviteSubmit.setOnClickListener(v -> {
                // An empty or missing input shows a tip and returns, so the presenter never sees
                // an empty code.
                if (etInviteCode == null || TextUtils.isEmpty(etInviteCode.getText())) {
                    showTip(getString(R.string.speech_text_input_invite_code));
                    return;
                }
                getPresenter().redeemInviteCode(String.valueOf(etInviteCode.getText()));
            });
        }

    }


    public final void initRecyclerView() {
        // A four-column grid whose vertical scrolling is turned off in the layout manager.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        if (rvReferrals != null) {
            rvReferrals.setLayoutManager(layoutManager);
        }

        referralAdapter = new InviteAdapter(this);
        if (rvReferrals != null) {
            rvReferrals.setAdapter(referralAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the figures refresh after returning from share popups or
        // other screens.
        getPresenter().loadInviteData();
    }

    // InviteView
    @Override
    public void showInvite(InviteData data) {
        shareUrl = data.getInviteUrl();

        // 1. 顶部 Banner 文字（动态）
        if (tvEarnTimeCard != null) {
            String template = getString(R.string.text_earn_time_card);
            Integer duration = data.getDuration();
            // Duration is treated as seconds, and the integer division drops partial hours: 7200
            // gives 2, 5400 gives 1, and null gives 0.
            String banner = String.format(template, (duration != null ? duration : 0) / 3600);
            tvEarnTimeCard.setText(banner);
        }
        if (tvEarnHours != null) {
            Integer duration = data.getDuration();
            tvEarnHours.setText(String.valueOf((duration != null ? duration : 0) / 3600));
        }

        // 2. 邀请码
        if (tvInviteCode != null) {
            tvInviteCode.setText(data.getSelfInviteCode());
        }

        // 3. 有效期
        if (tvValidDays != null) {
            String template = getString(R.string.text_valid_days);
            Integer effectiveTime = data.getEffectiveTime();
            // Divides seconds into whole days: 604800 gives 7, 86399 gives 0, and null gives 0.
            String validDays = String.format(template, (effectiveTime != null ? effectiveTime : 0) / 86400);
            tvValidDays.setText(validDays);
        }

        // 4. 新人区
        if (data.isNewUser() && data.hasNotReceive()) {
            if (llNewUserBanner != null) {
                llNewUserBanner.setVisibility(View.VISIBLE); // 显示
            }
        } else {
            if (llNewUserBanner != null) {
                llNewUserBanner.setVisibility(View.GONE);    // 隐藏
            }
        }

        // 5. 我的邀请列表
        updateReferrals(data.getInvitedUserPoList());
    }

    public final void updateReferrals(List<InviteData.InvitePeople> referrals) {
        // A null list is treated like an empty one: the empty view is shown, the grid is hidden,
        // and the count is formatted with 0. The adapter keeps its old data in that case.
        if (referrals == null || referrals.isEmpty()) {
            // 已使用 0 人
            if (llEmptyReferrals != null) {
                llEmptyReferrals.setVisibility(View.VISIBLE);
            }
            if (rvReferrals != null) {
                rvReferrals.setVisibility(View.GONE);
            }
            if (tvReferralCount != null) {
                String template = getString(R.string.text_my_referrals);
                tvReferralCount.setText(String.format(template, 0));
            }
        } else {
            // 有邀请记录
            if (llEmptyReferrals != null) {
                llEmptyReferrals.setVisibility(View.GONE);
            }
            if (rvReferrals != null) {
                rvReferrals.setVisibility(View.VISIBLE);
            }
            if (referralAdapter != null) {
                referralAdapter.setDataList(referrals);
            }
            if (tvReferralCount != null) {
                String template = getString(R.string.text_my_referrals);
                // The count comes from the list size, so it always matches the rows handed to the
                // adapter.
                tvReferralCount.setText(String.format(template, referrals.size()));
            }
        }
    }

    // InviteView
    @Override
    public void showRedeemFailed() {
        showTip(getString(R.string.speech_text_invite_code_invalid));
    }

    // InviteView
    @Override
    public void showInviteLoadFailed() {
        showTip(getString(R.string.sticky_create_net_wrong));
    }

    // InviteView
    @Override
    public void showRedeemed(int count) {
        inviteDialog = new TimeCardDialog(this, count, 1, 1, false);
        // Reloading when the dialog closes brings the updated invite data onto the screen.
        inviteDialog.setOnDismissListener(dialog -> getPresenter().loadInviteData());
        inviteDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code 10103 also go to QQShare. All other results reach only the
        // superclass.
        if (requestCode == 10103) {
            QQShare.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog's window from outliving the activity.
        if (inviteDialog != null) {
            inviteDialog.dismiss();
        }
        super.onDestroy();
    }
}

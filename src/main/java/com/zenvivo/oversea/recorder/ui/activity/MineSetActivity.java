/*
 * Settings screen for the signed-in user, with links to the about, privacy and agreement pages,
 * two switches stored in KeyValueStore, logout and account unregistration. Unregistration is a
 * chain of steps: the account popup opens a confirm dialog, and confirming checks connectivity.
 * Offline, the user gets a no-network dialog whose confirm checks again and can reopen itself;
 * online, unRegister is sent through UserApi. The request runs on the io scheduler and reports on
 * the main thread. A true result resets the session and closes the screen, and any other result
 * shows a failure toast. Logout stops the playback service and posts an AppInitializer event
 * before closing.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.base.BaseActivity;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.UserApi;
import com.zenvivo.oversea.recorder.ui.widget.MineMenuItem;
import com.zenvivo.oversea.recorder.ui.widget.SlideButton;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.NetworkUtils;
import com.zenvivo.oversea.recorder.util.StatusBarUtil;
import com.zenvivo.oversea.recorder.util.UmAgentUtils;

import app.account2.UserManager;
import app.state.NetworkType;
import app.recorder.play.RecordPlayManager;
import app.dialog2.CommonDialog;
import app.dialog2.PrivacyPolicyManager;
import app.ui.popup.UnregisterDialog;

import app.storage.KeyValueStore;

import org.greenrobot.eventbus.EventBus;

import recorder.AppInitializer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class MineSetActivity extends BaseActivity implements View.OnClickListener {

    public ImageView backButton;
    public TextView logoutText;
    public MineMenuItem versionItem, privacyItem, agreementItem, accountItem;
    public FrameLayout rootLayout;
    public SlideButton pushSwitch, transferSwitch;
    public UnregisterDialog accountMenu;
    public LinearLayout popupAnchor;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_set;
    }

    @Override
    public boolean shouldAdaptStatusBar() {
        return false;
    }

    /**
     * Confirm closes the dialog and then shows the no-network dialog instead of sending the
     * request when there is no connection. Any other button only closes the dialog.
     */
    private void onUnregisterDialogClick(Dialog dialog, int which) {
        if (which == R.id.btn_confirm) {
            dialog.dismiss();

            if (NetworkUtils.INSTANCE.getNetworkType(MineSetActivity.this) == NetworkType.none) {
                showNoNetworkDialog();
                return;
            }
            unregisterAccount();
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Confirm checks connectivity again: still offline opens a new copy of this dialog, and online
     * sends the unregister request.
     */
    private void onNoNetworkDialogClick(Dialog dialog, int which) {
        if (which == R.id.btn_confirm) {
            dialog.dismiss();

            if (NetworkUtils.INSTANCE.getNetworkType(MineSetActivity.this) == NetworkType.none) {
                showNoNetworkDialog();
            } else {
                unregisterAccount();
            }
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Confirm text is drawn grey, and both buttons are routed to onUnregisterDialogClick.
     */
    public final void showUnregisterDialog() {
        CommonDialog.showDefault(mContext)
                .setCancelButtonText(mContext.getString(R.string.attention))
                .setConfirmButtonText(mContext.getString(R.string.unregister_account_content))
                .setConfirmButtonColor(getResources().getColor(R.color.color_666666))
                .setDescriptionText(mContext.getString(R.string.unregister_account))
                .setButtonListeners((dialog, which) -> onUnregisterDialogClick(dialog, which));
    }

    public final void showNoNetworkDialog() {
        CommonDialog.showDefault(mContext)
                .setCancelButtonText(getString(R.string.attention))
                .setConfirmButtonText(getString(R.string.no_network_connection))
                .setDescriptionText(getString(R.string.str_go_setting))
                .setButtonListeners((dialog, which) -> onNoNetworkDialogClick(dialog, which));
    }

    private void onAccountMenuUnregister() {
        showUnregisterDialog();
    }

    /**
     * Built once, anchored on popupAnchor and reused. Its unregister action leads to
     * showUnregisterDialog.
     */
    public final void showAccountMenu() {
        if (accountMenu == null) {
            accountMenu = new UnregisterDialog(this, popupAnchor, () -> onAccountMenuUnregister());
        }
        accountMenu.show2();
    }

    /**
     * The loading indicator shown before the request is dismissed on every path: success, a false
     * or null result, and error.
     */
    public final void unregisterAccount() {
        showLoading(getString(R.string.unregistering));
        RM.getInstance().create(UserApi.class).unRegister()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<Boolean>>() {
                    @Override
                    public void onNext(NetData<Boolean> result) {
                        Boolean bBody = result.data;
                        // Boolean.TRUE.equals treats a null data field as failure instead of
                        // throwing.
                        if (Boolean.TRUE.equals(bBody)) {
                            // The session is reset only after the server confirms, and before the
                            // screen closes.
                            UserManager.Companion.getInstance().resetSession();
                            dismissLoading();
                            MineSetActivity.this.showToast(getString(R.string.account_unregister_success));
                            finish();
                        } else {
                            dismissLoading();
                            showToast(getString(R.string.account_unregister_failed));
                        }
                    }

                    @Override
                    public void onError(ErrorMsg e) {
                        dismissLoading();
                        showToast(getString(R.string.account_unregister_failed));
                    }
                });
    }

    @Override
    public void initData() {
        super.initData();
        StatusBarUtil.adapterTitleBar(this, rootLayout);
    }

    @Override
    public void initView() {
        super.initView();

        backButton = findViewById(R.id.iv_back);
        rootLayout = findViewById(R.id.root_framelayout);
        logoutText = findViewById(R.id.tv_logout);
        versionItem = findViewById(R.id.layout_about);
        pushSwitch = findViewById(R.id.acitivty_my_push);
        transferSwitch = findViewById(R.id.acitivty_my_transfer_clipboard);
        accountItem = findViewById(R.id.layout_account_set);
        popupAnchor = findViewById(R.id.ll_content);
        versionItem.setMenuRightText("V 1.0.0");
        privacyItem = findViewById(R.id.layout_privacy);
        agreementItem = findViewById(R.id.layout_agreement);

        backButton.setOnClickListener(this);
        versionItem.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        // The method reference routes to the same onClick as passing this.
        accountItem.setOnClickListener(this::onClick);
        privacyItem.setOnClickListener(this);
        agreementItem.setOnClickListener(this);
        //极光消息推送开关
        pushSwitch.setColors(Color.parseColor("#cccccc"),
                Color.parseColor("#ff1876ff"), Color.parseColor("#ffCCCCCC"),
                Color.parseColor("#FFFFFFFF"), Color.parseColor("#FFFFFFFF"));
        // Starts from the stored value, false when unset, and writes every change back. Nothing
        // else on this screen reacts to it.
        pushSwitch.setChecked(KeyValueStore.getInstance().decodeBool("jg_message_push", false));
        pushSwitch.setOnCheckedListener(new SlideButton.OnCheckedListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                KeyValueStore.getInstance().encode("jg_message_push", isChecked);
            }
        });

        //自动传输开关
        transferSwitch.setColors(Color.parseColor("#cccccc"),
                Color.parseColor("#ff1876ff"), Color.parseColor("#ffCCCCCC"),
                Color.parseColor("#FFFFFFFF"), Color.parseColor("#FFFFFFFF"));
        // Same pattern as the push switch, under its own key, and each change is also logged.
        transferSwitch.setChecked(KeyValueStore.getInstance().decodeBool("auto_transfer_setting", false));
        transferSwitch.setOnCheckedListener(new SlideButton.OnCheckedListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                LogUtils.d("switchTransfer:" + isChecked);
                KeyValueStore.getInstance().encode("auto_transfer_setting", isChecked);
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == versionItem) { // 关于
            UmAgentUtils.onEvent(mContext, "wode_guanyu");
            startActivity(new Intent(mContext, AboutActivity.class));
        } else if (v == logoutText) {
            UmAgentUtils.onEvent(mContext, "wode_tuichu");
            CommonDialog.showDefault(mContext)
                    .setCancelButtonText(mContext.getString(R.string.attention))
                    .setConfirmButtonText(mContext.getString(R.string.quit_tip))
                    .setDescriptionText(mContext.getString(R.string.logout))
                    .setButtonListeners(new CommonDialog.DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            if (which == R.id.btn_confirm) {
                                // Confirm stops playback and posts the event first, then closes
                                // the dialog and finishes the screen.
                                RecordPlayManager.getInstance().stopService(mContext);

                                EventBus.getDefault().post(new AppInitializer());

                                dialog.dismiss();
                                finish();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
        } else if (v == accountItem) {
            showAccountMenu();
        } else if (v == privacyItem) {
            WebViewActivity.start(this, PrivacyPolicyManager.getInstance().getPrivacyUrl());
        } else if (v == agreementItem) {
            WebViewActivity.start(this, PrivacyPolicyManager.getInstance().getAgreementUrl());
        }
    }
}

/*
 * Shows a shared set of recordings, either a plain audio list or a named listen menu, and lets the
 * viewer save them to their own account. onBundleReceived stores the ShareDetail and a status
 * code, which initData reads. initView finds the views and registers this activity for the record
 * list's select, item and ntcp callbacks. initData either shows the deleted notice or fills the
 * list and selects every record. Selection callbacks set isMultiType and show the bottom bar, and
 * exitSelectMode undoes both. A save either calls the share API with the menu name or hands the
 * selected records to the title bar controller.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import com.zenvivo.oversea.recorder.ui.widget.record_list.RecordListAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account2.UserManager;
import app.dialog2.CommonDialog;
import popup.TitleBarController;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.base.BaseActivity;
import com.zenvivo.oversea.recorder.entity.ShareDetail;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.ShareApi;
import com.zenvivo.oversea.recorder.ui.widget.record_list.RecordListView;

import java.util.List;

/**
 * 分享文件详情
 */
public class ShareDetailActivity extends BaseActivity implements View.OnClickListener, RecordListView.SelectItemCallBack, RecordListView.ItemViewClickListener, RecordListView.NtcpViewClickListener {
    public RecordListView recordList;
    public TitleBarController titleBarController;
    public RelativeLayout titlebar;
    public ImageView ivBack;
    public RelativeLayout llStatus;
    public ImageView ivCover;
    public TextView tvDeleted;
    public TextView tvNickName;
    public TextView tvNickName01;
    public RelativeLayout rlListenMenu;
    public TextView tvListenMenuName;
    public RelativeLayout llBottom;
    public TextView tvFull;
    public TextView tvSelectNumber;
    public TextView tvCancel;
    public TextView tvSave;
    public TextView tvSaveSelected;
    public ShareDetail shareDetail;
    /**
     * Starts at 1 but onBundleReceived overwrites it. Bundle.getInt returns 0 when the key is
     * absent, and 0 falls into the normal display branch of initData.
     */
    public int statusCode = 1;
    /**
     * Set to true by onItemsSelected and to false by exitSelectMode. Item and ntcp clicks toggle
     * checkboxes only while it is true.
     */
    public boolean isMultiType;

    @Override
    public void onBundleReceived(Bundle bundle) {
        // The keys "share" and "status_code" must match the ones the launching intent put into the
        // bundle.
        shareDetail = bundle.getParcelable("share");
        statusCode = bundle.getInt("status_code");
    }

    /**
     * Saves the whole shared list under the share id and the current user. Without a shared
     * list it saves the selected records instead. Both the success and the error path dismiss the
     * loading view and leave select mode.
     */
    public final void saveShareMenu() {
        // A null menu means the share is a plain audio list. In that case the current selection is
        // saved through the title bar controller, and no loading view or select-mode exit happens
        // here.
        ShareDetail.ListenRecords listenRecords = shareDetail.getMenuDTO();
        if (listenRecords == null) {
            addSelectedRecords();
            return;
        }
        showLoading("正在保存听单，请稍等");
        // The request runs on the IO scheduler and its result comes back on the main thread, so
        // the callbacks can touch views. It sends the menu name, the share id and the current
        // user's id.
        RM.getInstance().create(ShareApi.class)
                .saveMenuShare(listenRecords.getMenuName(), shareDetail.getShareId(), UserManager.Companion.getInstance().getUserId())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<Object>>() {
                    @Override
                    public void onNext(NetData<Object> objectNetData) {
                        dismissLoading();
                        // In this code only status_code 1 counts as success. Any other code shows
                        // the server's status_msg as a tip.
                        if (objectNetData.status_code == 1) {
                            showAlert("听单已添加");
                        } else {
                            showTip(objectNetData.status_msg);
                        }
                        exitSelectMode();
                    }

                    @Override
                    public void onError(ErrorMsg e) {
                        dismissLoading();
                        showTip(getString(R.string.speech_text_net_error));
                        exitSelectMode();
                    }
                });

    }

    public final void showSaveDialog() {
        CommonDialog.showDefault(this)
                .setDescriptionText("你将添加一个新的听单，是否继续？")
                .setCancelButtonText("取消")
                .setConfirmButtonText("确认保存")
                .setButtonListeners((dialog, which) -> {
                    // The save starts only from the button with id btn_confirm. Every button closes
                    // the dialog.
                    if (which == R.id.btn_confirm) {
                        saveShareMenu();
                    }
                    dialog.dismiss();
                });
    }


    public final void addSelectedRecords() {
        List<TbRecordInfo> recordInfos = recordList.getSelectedRecordList();
        titleBarController.saveSharedRecords(recordInfos, shareDetail);
    }

    @Override
    public void initData() {
        tvNickName.setText(shareDetail.getUserName());
        // Codes 70004 and 70008 hide the same six views. Only 70008 replaces the notice text, so
        // for 70004 tvDeleted keeps whatever text the layout gives it.
        if (statusCode == 70004) {
            tvDeleted.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.GONE);
            llStatus.setVisibility(View.GONE);
            rlListenMenu.setVisibility(View.GONE);
            recordList.setVisibility(View.GONE);
            tvSaveSelected.setVisibility(View.GONE);
        } else if (statusCode == 70008) {
            tvDeleted.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.GONE);
            llStatus.setVisibility(View.GONE);
            rlListenMenu.setVisibility(View.GONE);
            recordList.setVisibility(View.GONE);
            tvSaveSelected.setVisibility(View.GONE);
            tvDeleted.setText("你来晚了，该分享文件已删除");
        } else {
            // A non-empty audio list takes priority over the menu. When neither exists the list is
            // never filled, and no view is hidden.
            if (shareDetail != null && shareDetail.getAudios() != null && !shareDetail.getAudios().isEmpty()) {
                recordList.setRecordList(shareDetail.getAudios());
                recordList.selectAll();
            } else if (shareDetail != null && shareDetail.getMenuDTO() != null) {
                ShareDetail.ListenRecords listenRecords = shareDetail.getMenuDTO();
                recordList.setRecordList(listenRecords.getAudioList());
                rlListenMenu.setVisibility(View.VISIBLE);
                tvListenMenuName.setText(listenRecords.getMenuName());
                recordList.selectAll();
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        titlebar = findViewById(R.id.title_bar);
        ivBack = findViewById(R.id.iv_back);
        tvDeleted = findViewById(R.id.tv_deleted);
        llBottom = findViewById(R.id.ll_bottom);
        tvCancel = findViewById(R.id.tv_cancel);
        tvFull = findViewById(R.id.tv_full);
        tvSelectNumber = findViewById(R.id.tv_select_number);
        llStatus = findViewById(R.id.ll_status);
        ivCover = findViewById(R.id.iv_cover);
        tvNickName = findViewById(R.id.tv_nick_name);
        tvNickName01 = findViewById(R.id.tv_nick_name01);
        rlListenMenu = findViewById(R.id.rl_listen_menu);
        tvListenMenuName = findViewById(R.id.tv_listen_menu_name);
        tvSave = findViewById(R.id.tv_save);
        recordList = findViewById(R.id.recordList);
        tvSaveSelected = findViewById(R.id.tv_save_selected);
        ivBack.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvFull.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvSaveSelected.setOnClickListener(this);
        // The adapter is put in select mode from the start, so checkboxes exist before any
        // selection callback arrives.
        RecordListAdapter adapter = new RecordListAdapter(this, R.layout.layout_item);
        adapter.setSelectMode(true);
        recordList.setAdapter(adapter);
        titleBarController = new TitleBarController(this, titlebar);
        recordList.setOnSelectItemCallBack(this);
        recordList.setOnItemViewClickListener(this);
        recordList.setOnNtcpViewClickListener(this);
    }

    @Override
    public boolean onItemViewClick(View view, TbRecordInfo info, int position) {
        // Outside select mode this does nothing and returns false. Inside it, the click toggles
        // the item's checkbox like a checkbox tap, and the method returns true.
        if (!isMultiType) {
            return false;
        }
        recordList.onCheckboxClick(view, info, position);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == ivBack) {
            finish();
        } else if (v == tvCancel) {
            exitSelectMode();
        } else if (v == tvFull) {
            recordList.selectAll();
        } else if (v == tvSave) {
            showSaveDialog();
        } else if (v == tvSaveSelected) {
            addSelectedRecords();
        }
    }

    /**
     * Called after both outcomes of a menu save, by the cancel button and when the list reports a
     * cleared selection. It resets the flag and hides both save bars before clearing the list's
     * selection.
     */
    public void exitSelectMode() {
        isMultiType = false;
        llBottom.setVisibility(View.GONE);
        tvSaveSelected.setVisibility(View.GONE);
        recordList.clearSelection();
    }

    @Override
    public boolean onNtcpViewClick(View view, TbRecordInfo info, int position) {
        if (!isMultiType) {
            return false;
        }
        recordList.onCheckboxClick(view, info, position);
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_detail;
    }

    @Override
    public void onItemsSelected(List<Integer> selectedRecordPosition, List<TbRecordInfo> selectedRecordList) {
        // The label is prefix + count + suffix. The suffix is the singular resource only when
        // exactly one record is selected: 1 uses speech_text_text_chosen1, while 3 uses
        // speech_text_text_chosen.
        isMultiType = true;
        String text = getString(R.string.speech_text_text_chosen);
        if (selectedRecordList.size() == 1) {
            text = getString(R.string.speech_text_text_chosen1);
        }
        tvSelectNumber.setText(getString(R.string.speech_text_text_chosen_prefix) + selectedRecordList.size() + text);
        llBottom.setVisibility(View.VISIBLE);
        tvSaveSelected.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelectionCleared() {
        exitSelectMode();
    }
}

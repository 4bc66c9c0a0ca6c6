/*
 * Shows the recordings stored on the device and lets the user select them to export, rename or
 * delete. On start it checks storage access, either directly or through an explanation dialog
 * followed by a HeXinPermission request. Once access is granted, reloadList builds the adapter and
 * fills it from the presenter in the current sortOrder. The adapter's selectedItems then drive the
 * screen: onSelectionChanged switches the title bar between browse and edit mode, and every action
 * button reads from the same selection. Sticky EventBus events update single rows, pause playback
 * or restart the permission check. Tapping a row outside edit mode passes the whole list to
 * RecordManager and opens a native or a Flutter detail page.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.base.mvp.BasePresenterActivity;
import com.zenvivo.oversea.recorder.entity.MenuItem;
import com.zenvivo.oversea.recorder.entity.RecordItemBean;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.play.view.BottomPlayView;
import com.zenvivo.oversea.recorder.ui.widget.recycleview.SwipeRefreshRecycleView;
import com.zenvivo.oversea.recorder.util.HxUtils;
import com.zenvivo.oversea.recorder.util.IdeaCloudUtils;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.PageTimer;
import com.zenvivo.oversea.recorder.util.StatusBarUtil;
import com.zenvivo.oversea.recorder.util.UmAgentUtils;
import com.zenvivo.oversea.recorder.util.permission.HeXinPermission;
import com.zenvivo.oversea.recorder.util.permission.OnPermission;
import com.zenvivo.oversea.recorder.util.permission.Permission;
import com.zenvivo.oversea.recorder.util.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.account2.BaseEvent;
import app.account2.RecordManager;
import app.account2.UserManager;
import app.adapter2.RecordListAdapter;
import app.analytics.CbasTracker;
import app.ui.popup.InputDialog;
import app.ui.popup.LabelSelectPopup;
import app.ui.popup.ShareDialog;
import app.ui.popup.SortMenuPopup;

import audio.RecordStorage;

import app.prefs.RecordListPrefs;

import com.zenvivo.oversea.recorder.flutter.FlutterRouter;

import app.storage.KeyValueStore;

import contract.BaseView;
import contract.RecycleBinContract;

import org.greenrobot.eventbus.ThreadMode;

import presenter.LocalFilePresenter2;

import org.greenrobot.eventbus.Subscribe;

import recorder.CancelEvent;
import recorder.ClearRecordsEvent;
import recorder.MergeCompleteEvent;
import recorder.RecordErrorEvent;

public class LocalFileActivity extends BasePresenterActivity<LocalFilePresenter2> implements BaseView<RecycleBinContract>, View.OnClickListener,
        RecordListAdapter.SelectionChangeListener, RecordListAdapter.ItemClickListener, OnPermission {
    /**
     * Filled only through reloadList, so initView must have found it before any load runs.
     */
    public SwipeRefreshRecycleView recordList;

    /**
     * Created on the first reloadList and set to null in onDestroy. onClick, getRecordInfos and
     * the selection checks read it without a null test, so they assume a load has already
     * happened.
     */
    public RecordListAdapter adapter;
    public LinearLayout emptyView;
    public LinearLayout exportLayout;
    public LinearLayout renameLayout;
    public LinearLayout deleteLayout;
    public FrameLayout rootLayout;
    public TextView cancelText;
    public TextView selectAllText;
    public ImageView backButton;
    public BottomPlayView playView;
    public TextView exportText, renameText;
    public ImageView exportIcon, renameIcon;

    public PageTimer pageTimer;

    /**
     * Flipped by each select-all tap. Cancel resets it, so the next tap selects everything again.
     */
    public boolean allSelected = false; // 是否全选
    /**
     * Raised by each select-all tap and reset only by cancel. While it is above zero,
     * onSelectionChanged keeps edit mode even with nothing selected: after select-all and then
     * unselect-all it is 2, and the cancel button stays shown.
     */
    public int selectedCount = 0; // 全选按钮点击次数

    public ImageView moreButton;
    public ImageView sortButton;
    public SortMenuPopup morePopup;
    /**
     * Passed unchanged to presenter.getLocalRecords. Zero shows the plain sort icon and any other
     * value the highlighted one.
     */
    public int sortOrder = 0;
    public LabelSelectPopup sortPopup;

    /**
     * Callback from LabelSelectPopup. It stores the order, swaps the icon and reloads, so the list
     * shows the new order at once.
     */
    private void setSortOrder(int orderValue) {
        sortOrder = orderValue;
        LogUtils.d("currentChecked:" + sortOrder);
        if (sortOrder != 0) {
            sortButton.setImageResource(R.drawable.home2_selected_sort);
        } else {
            sortButton.setImageResource(R.drawable.home2_default_sort);
        }
        reloadList();
    }

    /**
     * Listener for the more menu. The icon follows the checked flag in RecordListPrefs rather than
     * the arguments, and the list is reloaded after each pick.
     */
    private void refreshMoreIcon(int currentPosition, MenuItem item, SortMenuPopup popup) {
        boolean isDebug = RecordListPrefs.getInstance().isChecked();
        if (isDebug) {
            moreButton.setImageResource(R.drawable.home2_selected_more); // 打开图标
        } else {
            moreButton.setImageResource(R.drawable.home2_default_more); // 关闭图标
        }
        reloadList();
    }

    /**
     * If storage access is already held, the list loads straight away. Otherwise cancel in the
     * explanation dialog closes the screen, and next starts the request, whose result returns
     * through hasPermission or noPermission.
     */
    public final void requestStoragePermission() {
        if (presenter.hasStoragePermission(this)) {
            reloadList();
        } else {
            PermissionUtils.showRequestPermissionPreDialog(this,
                    getString(R.string.permission_storage_title),
                    getString(R.string.permission_storage_tips),
                    new PermissionUtils.OnPermissionPreListener() {
                        @Override
                        public void onCancel() {
                            finish();
                        }

                        @Override
                        public void onNext() {
                            HeXinPermission.with(LocalFileActivity.this)
                                    .permission(Permission.getStoragePermission())
                                    .request(LocalFileActivity.this);
                        }
                    });
        }
    }

    public RecordListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public LocalFilePresenter2 createPresenter() {
        return new LocalFilePresenter2(this); // 注入 Presenter
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_localfile2; // 返回布局资源
    }

    @Override
    public boolean shouldAdaptStatusBar() {
        return false; // 是否适配状态栏
    }

    /**
     * The popup is built once and reused, but its listener is set again on every show.
     */
    public void showMoreMenu() {
        if (morePopup == null) {
            morePopup = new SortMenuPopup(getContext(), findViewById(R.id.ll_content));
        }
        morePopup.setSortListener(this::refreshMoreIcon);
        morePopup.show2();
    }

    /**
     * Safe to call repeatedly: the adapter and its two listeners are wired only on the first call,
     * and every call replaces the rows with a fresh query.
     */
    public final void reloadList() {
        if (adapter == null) {
            adapter = new RecordListAdapter();
            adapter.setSelectionListener(this);
            adapter.setItemClickListener(this);
            recordList.setAdapter(adapter);
        }

        ArrayList<RecordItemBean> recordItemBeans = presenter.getLocalRecords(sortOrder);
        adapter.setRecords(recordItemBeans);
    }

    /**
     * Unwraps the rows in list order, so RecordManager indices match adapter positions. A null or
     * empty list gives an empty result.
     */
    public final ArrayList<TbRecordInfo> getRecordInfos() {
        ArrayList<TbRecordInfo> tbRecordInfos = new ArrayList<>();
        List<RecordItemBean> records = adapter.records;
        if (records != null && records.size() != 0) {
            for (RecordItemBean record : adapter.records) {
                tbRecordInfos.add(record.getRecordInfo());
            }
        }

        return tbRecordInfos;
    }

    /**
     * True if any selected record has isWavLoad2Net set. Rename and delete use this to require a
     * network connection.
     */
    public final boolean hasUploadedWav() {
        for (RecordItemBean bean : adapter.selectedItems) {
            if (bean.getRecordInfo().isWavLoad2Net) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if the presenter reports any selected record as uploadable. Such records are treated as
     * being transcribed and block rename and delete.
     */
    public final boolean hasProcessingRecord() {
        for (RecordItemBean bean : adapter.selectedItems) {
            if (presenter.isUploadable(bean.getRecordInfo())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Switches rename and export together, including text color and icon. Delete is left enabled,
     * so a multi-selection can still be deleted.
     */
    public final void setActionsEnabled(boolean enabled) {
        renameLayout.setEnabled(enabled);
        exportLayout.setEnabled(enabled);
        int color = getContext().getResources().getColor(enabled ? R.color.color_333333 : R.color.color_999999);
        exportText.setTextColor(color);
        renameText.setTextColor(color);
        exportIcon.setImageResource(enabled ? R.drawable.ic_export_enabled : R.drawable.ic_export_disabled);
        renameIcon.setImageResource(enabled ? R.drawable.ic_rename_enabled : R.drawable.ic_rename_disabled);
    }


    /**
     * The mime type chosen by the caller is passed with the record to the share dialog.
     */
    public final void showExportSheet(TbRecordInfo record, String mimeType) {
        new ShareDialog(mContext, findViewById(R.id.ll_content))
                .bindRecord(1, record, mimeType).show2();
    }


    /**
     * Built once with setSortOrder as its callback, then reused on later taps.
     */
    public final void showSortSheet() {
        if (sortPopup == null) {
            sortPopup = new LabelSelectPopup(getContext(), findViewById(R.id.ll_content),
                    this::setSortOrder);
        }
        sortPopup.show2();
    }

    /**
     * Renames the first selected item; onClick calls this only when exactly one item is selected.
     * Both cancel and confirm clear the selection and refresh the bar, so the screen leaves edit
     * mode either way.
     */
    public final void showRenameDialog() {
        TbRecordInfo record = adapter.selectedItems.get(0).getRecordInfo();

        InputDialog inputDialog = new InputDialog(mContext, findViewById(R.id.ll_content));
        inputDialog.setCancelListener(new InputDialog.CancelListener() {
            @Override
            public void onCancel() {
                getAdapter().selectAll(false);
                onSelectionChanged();
            }
        }).showWithText(record.fileName, new InputDialog.InputConfirmListener() {
                    @Override
                    public void onConfirm(String newName) {
                        presenter.renameRecord(record, newName);
                        getAdapter().selectAll(false);
                        onSelectionChanged();
                    }
                }
        ).showKeyboard(mContext);
    }

    /**
     * Shown when storage access is refused. Cancel closes the screen, since nothing can be listed
     * without access.
     */
    public final void showStoragePermissionSettings() {
        PermissionUtils.showRequestPermissionSettingDialog(this,
                getString(R.string.export_setting_title),
                getString(R.string.export_setting_message),
                new PermissionUtils.OnPermissionSettingListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }

                    @Override
                    public void onSetting() {
                    }
                });
    }

    /**
     * Edit mode replaces back, more and sort with select-all and cancel; the other mode reverses
     * this.
     */
    public final void setEditMode(boolean isEdit) {
        if (isEdit) {
            selectAllText.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            sortButton.setVisibility(View.GONE);
        } else {
            selectAllText.setVisibility(View.GONE);
            cancelText.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            sortButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sticky, so an event posted before this screen subscribed is still delivered. It runs on the
     * main thread and can therefore touch views. Row updates are skipped while no list has been
     * loaded.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getEventBus(BaseEvent event) {
        if (event instanceof RecordErrorEvent) {
            RecordErrorEvent recordErrorEvent = (RecordErrorEvent) event;
            if (adapter != null) {
                adapter.updateRecord(recordErrorEvent.getRecord(), false);
            }
        } else if (event instanceof MergeCompleteEvent) {
            MergeCompleteEvent mergeCompleteEvent = (MergeCompleteEvent) event;
            if (adapter != null) {
                adapter.updateRecord(mergeCompleteEvent.getRecord(), false);
            }
        } else if (event instanceof ClearRecordsEvent) {
            if (playView != null) {
                playView.pauseIfPlaying();
            }
        } else if (event instanceof CancelEvent) {
            // Re-runs the permission check, which reloads the list when access is held.
            requestStoragePermission();
        }
    }

    /**
     * Checks storage access again instead of reading the granted list, so the outcome depends only
     * on the current state.
     */
    @Override
    public void hasPermission(List<String> granted, List<String> denied,
                              List<String> forceStopPermissions) {
        if (HeXinPermission.isHasPermission(this, Permission.getStoragePermission())) {
            reloadList();
        } else {
            showStoragePermissionSettings();
        }
    }

    @Override
    public void noPermission() {
        showStoragePermissionSettings();
    }

    @Override
    public void initData() {
        super.initData();
        StatusBarUtil.adapterTitleBar(this, rootLayout);
        requestStoragePermission();

    }

    @Override
    public void initView() {
        super.initView();

        backButton = findViewById(R.id.btn_back);
        rootLayout = findViewById(R.id.root_framelayout);
        backButton.setOnClickListener(this);
        recordList = findViewById(R.id.recycle_record);
        emptyView = findViewById(R.id.ll_empty);
        exportLayout = findViewById(R.id.layout_export);
        exportLayout.setOnClickListener(this);
        renameLayout = findViewById(R.id.layout_rename);
        renameLayout.setOnClickListener(this);
        deleteLayout = findViewById(R.id.layout_delete);
        deleteLayout.setOnClickListener(this);
        cancelText = findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(this);
        selectAllText = findViewById(R.id.btn_select_all);
        selectAllText.setOnClickListener(this);
        playView = findViewById(R.id.play_view);

        exportText = findViewById(R.id.tv_export);
        renameText = findViewById(R.id.tv_rename);
        exportIcon = findViewById(R.id.iv_export_icon);
        renameIcon = findViewById(R.id.iv_rename_icon);

        moreButton = findViewById(R.id.btn_more);
        moreButton.setOnClickListener(this);
        sortButton = findViewById(R.id.btn_sort);
        sortButton.setOnClickListener(this);

        pageTimer = new PageTimer("voiceclub_idyun_bendi");
    }

    /**
     * Runs after every selection change. Edit mode stays on while items are selected or select-all
     * has been tapped since the last cancel. One selected item enables export and rename, and two
     * or more disable them. The player is hidden in edit mode and refreshed otherwise.
     */
    @Override
    public void onSelectionChanged() {
        if (adapter == null) {
            return;
        }

        if (adapter.selectedItems.isEmpty() && selectedCount <= 0) {
            setEditMode(false);
            emptyView.setVisibility(View.GONE);
            playView.refreshState();
        } else {
            setEditMode(true);
            emptyView.setVisibility(View.VISIBLE);
            if (adapter.selectedItems.size() > 1) {
                setActionsEnabled(false);
            } else {
                setActionsEnabled(true);
            }
            playView.setVisibility(View.GONE);
        }
        //刷新列表
        adapter.notifyDataSetChanged();
    }

    /**
     * Ignored while anything is selected, so taps in edit mode only change the selection in the
     * adapter.
     */
    @Override
    public void onItemClick(int position, RecordItemBean recordItem) {
        if (adapter.selectedItems.size() > 0) {
            return;
        }

        UmAgentUtils.onEventMap(this, "bendi_yinpin", recordItem.getRecordInfo().fileId, recordItem.getRecordInfo().fileName);
        // The full list and the tapped index go to RecordManager before the record is validated,
        // so later playback can step through the neighbouring records.
        RecordManager.getInstance().setRecords(getRecordInfos());
        RecordManager.getInstance().setCurrentIndex(position);
        TbRecordInfo recordInfo = recordItem.getRecordInfo();
        // A record with no info or a length under 1 cannot be opened and only shows a tip.
        if (recordInfo == null || recordInfo.timeLen < 1) {
            showTip(getContext().getString(R.string.audio_is_null));
            return;
        }
        // A fileStatus of 2 opens the native detail screen with the record serialized into the
        // intent. Any other status opens the Flutter route.
        if (recordInfo.fileStatus == 2) {
            Intent intent = new Intent(this, AudioDetailActivity.class);
            intent.putExtra("fileId", recordInfo.fileId);
            Bundle bundle = new Bundle();
            bundle.putSerializable("tbRecordInfo", recordInfo);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            String fileName = recordInfo.getFileName();
            // Trims fileName in place on the shared record to at most 30 characters before the
            // Flutter map is built from it. A 42-character name keeps its first 30.
            if (fileName.length() > 30) {
                recordInfo.fileName = fileName.substring(0, 30);
            }
            Map<String, Object> param = new HashMap<>();
            param.put("data", recordItem.getRecordInfo().conversionToFlutterMap());
            // Sends 1 when the stored environment flag is true and 2 when it is false. The flag
            // defaults to RecordStorage.isDebugMode when nothing is stored.
            param.put("environment", KeyValueStore.getInstance().decodeBool("environment_state", RecordStorage.isDebugMode()) ? 1 : 2);
            param.put("cookie", UserManager.Companion.getInstance().getToken());
            FlutterRouter.open("/idiyun/audioDetail", param);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            UmAgentUtils.onEvent(this, "bendi_fanhui");
            finish();
        } else if (v == exportLayout) {
            if (adapter.selectedItems.isEmpty()) {
                return;
            }

            UmAgentUtils.onEvent(this, "bendi_daochu");
            // Only the first selection is exported; the button is disabled when more than one item
            // is selected.
            TbRecordInfo recordInfo = adapter.selectedItems.get(0).getRecordInfo();
            if (TextUtils.isEmpty(recordInfo.filePath)) {
                showTip(getString(R.string.filepath_empty));
                return;
            }
            if (!IdeaCloudUtils.isFilenameSupported(recordInfo.filePath)) { // 格式不支持
                showTip(getString(R.string.unsupported_audio_format));
                return;
            }
            showExportSheet(recordInfo, IdeaCloudUtils.isVideoFile(recordInfo.filePath) ? "video/*" : "audio/*");
        } else if (v == renameLayout) {
            if (adapter.selectedItems.size() == 0) {
                return;
            }

            // Renaming offline is blocked only when a selected record has its wav uploaded.
            if (!HxUtils.Companion.isNetworkConnected(getContext()) && hasUploadedWav()) {
                showTip(getString(R.string.net_is_valid));
                return;
            }

            // With several items selected nothing happens here, matching the disabled state set by
            // setActionsEnabled.
            if (adapter.selectedItems.size() == 1) {
                if (hasProcessingRecord()) {
                    // 选中了正在转写的音频
                    showTip(getString(R.string.cant_modify_file_as_transferring));
                } else {
                    UmAgentUtils.onEvent(this, "bendi_chongmingming");
                    showRenameDialog();
                }
            }
        } else if (v == deleteLayout) {
            if (adapter.selectedItems.isEmpty()) {
                return;
            }

            // Checks run in this order: network, transcription in progress, then the presenter's
            // existing-files test (a selection none of whose files exist any more was deleted
            // already). Any failure stops the delete with a tip.
            if (!HxUtils.Companion.isNetworkConnected(getContext()) && hasUploadedWav()) {
                showTip(getString(R.string.net_is_valid));
                return;
            }

            if (hasProcessingRecord()) {
                // 选中了正在转写的音频
                showTip(getString(R.string.cant_delete_file_as_transferring));
                return;
            }
            if (!presenter.hasExistingFiles(adapter.selectedItems)) {
                showTip(getString(R.string.delete_already_tip));
                return;
            }
            UmAgentUtils.onEvent(this, "bendi_shanchu");
            // After the delete the selection is cleared and the bar refreshed. The list itself is
            // not reloaded here.
            presenter.deleteRecords(adapter.selectedItems);
            adapter.selectAll(false);
            onSelectionChanged();
        } else if (v == cancelText) {
            UmAgentUtils.onEvent(this, "bendi_quxiao");
            // Clears both the adapter selection and the select-all counters, so onSelectionChanged
            // leaves edit mode.
            adapter.selectAll(false);

            allSelected = false;
            selectedCount = 0;
            selectAllText.setText(R.string.select_all);
            onSelectionChanged();
        } else if (v == selectAllText) {
            // Alternates between selecting and clearing all rows. The counter keeps edit mode on
            // even after a clear.
            allSelected = !allSelected;
            ++selectedCount;

            if (allSelected) {
                selectAllText.setText(R.string.un_select_all);
                adapter.selectAll(true);
            } else {
                selectAllText.setText(R.string.select_all);
                adapter.selectAll(false);
            }
            UmAgentUtils.onEvent(this, "bendi_quanxuan");
            onSelectionChanged();
        } else if (v == sortButton) {
            showSortSheet();
        } else if (v == moreButton) {
            showMoreMenu();
        }
    }

    @Override
    public void onDestroy() {
        // The listener is cleared before the adapter reference is dropped, so the adapter no
        // longer calls back into this activity.
        if (adapter != null) {
            adapter.clearSelectionListener();
            adapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops in onPause and starts in onResume, alongside the show event tracked there.
        pageTimer.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        CbasTracker.instance.trackShow("voiceclub_idyun_bendi");
        pageTimer.start();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

}

/*
 * Shows the records of one list, the `TbListen` that `onBundleReceived` looks up by the menu id in
 * the bundle, and lets the user select records to share, move, rename, inspect or delete. Loading
 * runs from `onRefresh`, which clears selection and the footer and then asks `ListenPagePresenter`
 * for the records; the presenter answers through `showMoreRecords`. Selection mode begins when
 * `RecordListView` calls `onItemsSelected`, which shows the edit bar and bottom menu. It ends
 * through `exitSelectMode`, which the popup callbacks, cancel, refresh and activity results all
 * call. `initData`, `onPostInit`, `onRefresh` and `onLoadMore` all dereference `listen`, so
 * `onBundleReceived` must have set it first.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import com.zenvivo.oversea.recorder.ui.widget.record_list.RecordListAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.ui.widget.recycleview.LoadListener;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.base.mvp.BasePresenterActivity;
import com.zenvivo.oversea.recorder.entity.MenuItem;
import com.zenvivo.oversea.recorder.entity.TbListen;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.play.view.BottomPlayView;
import com.zenvivo.oversea.recorder.ui.widget.record_list.RecordListView;
import com.zenvivo.oversea.recorder.util.HxUtils;
import com.zenvivo.oversea.recorder.util.UmAgentUtils;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.analytics.BuryPointTracker;
import app.account2.BaseEvent;
import app.account2.UserManager;
import app.contract2.RecordListSubView;
import app.dialog2.CommonDialog;
import recorder.ClearRecordsEvent;
import recorder.PauseEvent;
import app.ui.popup.InputDialog;
import app.ui.popup.MenuPopup;
import app.ui.popup.RecordInfoDialog;
import app.ui.popup.RecordListenPopup;
import app.ui.popup.RenameListenPopup;
import app.ui.popup.SharePopup;
import app.ui.popup.SortMenuPopup;
import presenter.ListenPagePresenter;
import org.greenrobot.eventbus.Subscribe;
import app.storage.KeyValueStore;
import app.toast.ShareToastHelper;

public class PlayListActivity extends BasePresenterActivity<ListenPagePresenter> implements RecordListSubView,
        View.OnClickListener, RecordListView.SelectItemCallBack,
        RecordListView.SideSlipMenuClickListener, LoadListener, MenuPopup.ItemSelectListener,
        SharePopup.ShareCallback, MenuPopup.ConfirmListener, RenameListenPopup.OnListenRenamedListener,
        RecordListView.ItemViewClickListener, RecordListView.NtcpViewClickListener, RecordListView.Jump2tActivityListener {
    /**
     * Anchor view passed to every popup and dialog this screen creates.
     */
    public RelativeLayout rootLayout;
    public ImageView backButton;          // 返回按钮
    public TextView titleView;            // 页面标题
    public TextView menuNameView;         // 歌单名称
    public TextView renameButton;         // 重命名按钮
    public TextView addRecordButton;      // 添加录音按钮
    public TextView sortButton;           // 排序按钮
    public RelativeLayout editBar;        // 编辑模式 - 顶部栏
    public TextView cancelButton;         // 编辑模式 - 取消按钮
    public TextView selectAllButton;      // 编辑模式 - 全选按钮
    public TextView selectedCountView;    // 编辑模式 - 已选数量
    public LinearLayout bottomMenuBar;    // 编辑模式 - 底部菜单栏
    public LinearLayout shareButton;      // 底部菜单 - 分享
    public LinearLayout moveButton;       // 底部菜单 - 移动
    public LinearLayout deleteButton;     // 底部菜单 - 删除
    public BottomPlayView bottomPlayView; // 底部播放控制
    public RecordListView recordListView; // 录音列表

    /**
     * List whose records are shown; set once in `onBundleReceived` and read by nearly every
     * action, so a failed lookup would make those calls throw.
     */
    public TbListen listen;
    /**
     * Set once the footer layout is attached, so showMoreRecords never attaches it twice. Only
     * onRefresh clears it.
     */
    public boolean headerAdded;
    /**
     * Makes the checkbox tracking event fire once per selection session: `onItemsSelected` sets it
     * and `exitSelectMode` clears it.
     */
    public boolean checkboxTracked = false;
    /**
     * Flipped by the select-all button to choose between `selectAll` and `clearSelection` and the
     * matching button text; the cancel button sets it back to false.
     */
    public boolean allSelected = false;
    /**
     * True from `onItemsSelected` until `exitSelectMode`; while set, `onClick` ignores rename, add
     * and sort, and both item-click callbacks return true.
     */
    public boolean selectMode;
    /**
     * The popups below are created on first use and then reused for the life of the activity.
     */
    public RecordInfoDialog detailDialog;
    public RenameListenPopup renameDialog;
    public InputDialog renameRecordDialog;
    public View headerView;
    /**
     * Created at construction, so it posts to the main thread; used to delay the refresh after a
     * record rename.
     */
    public Handler handler = new Handler();
    public SharePopup moveDialog;
    public MenuPopup operationMenu;
    public RecordListenPopup selectionDialog;
    public SortMenuPopup sortDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // `selectionDialog` is created lazily in `showSelectionDialog`, so it is unregistered from
        // the default EventBus only if it was ever shown.
        if (selectionDialog != null) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(selectionDialog);
        }
    }

    @Override
    public void onStart() {
        // Reloads every time the screen becomes visible again, for example after returning from
        // the configuration or detail screen.
        super.onStart();
        // 页面显示时刷新列表
        onRefresh();
    }

    /** 处理接收到的事件（清除记录、暂停播放等） */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void parseEvent(BaseEvent event) {
        if (event instanceof ClearRecordsEvent) {
            if (bottomPlayView != null) {
                bottomPlayView.pauseIfPlaying();
            }
        } else if (event instanceof PauseEvent) {
            // A pause event reloads the list, leaves selection mode and dismisses any loading
            // dialog, all through `hideRefresh`.
            hideRefresh();
        }
    }

    /** 页面跳转回调（配置页/详情页） */
    @Override
    public void onJump2tActivity(int jump2Type, TbRecordInfo record) {
        // A null record or one with `timeLen` below 1 (e.g. 0) is rejected with a toast before any
        // jump type is examined.
        if (record == null || record.timeLen < 1) {
            ShareToastHelper.INSTANCE.showToast(getContext().getString(R.string.common_toast_cant_use_zip_network), 0);
            return;
        }
        // Types 1001 and 1002 both open `ConfigurationActivity` and differ only in the
        // "flutterStr" extra ("" or "flutter"). Type 2001 opens `AudioDetailActivity` with the
        // file id as an extra. Every other type does nothing.
        switch (jump2Type) {
            case 1001:
                Intent native_config_intent = new Intent(this, ConfigurationActivity.class);
                native_config_intent.putExtra("flutterStr", "");
                Bundle bundle = new Bundle();
                bundle.putSerializable("tbRecordInfo", record);
                native_config_intent.putExtras(bundle);
                startActivity(native_config_intent);
                break;
            case 1002:
                Intent flutter_config_intent = new Intent(this, ConfigurationActivity.class);
                flutter_config_intent.putExtra("flutterStr", "flutter");
                Bundle flutterBundle = new Bundle();
                flutterBundle.putSerializable("tbRecordInfo", record);
                flutter_config_intent.putExtras(flutterBundle);
                startActivity(flutter_config_intent);
                break;
            case 2001:
                Intent detailIntent = new Intent(this, AudioDetailActivity.class);
                detailIntent.putExtra("fileId", record.fileId);
                Bundle detailBundle = new Bundle();
                detailBundle.putSerializable("tbRecordInfo", record);
                detailIntent.putExtras(detailBundle);
                startActivity(detailIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public ListenPagePresenter createPresenter() {
        return new ListenPagePresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_list;
    }

    /**
     * 接收传递过来的数据：歌单 ID
     */
    @Override
    public void onBundleReceived(Bundle bundle) {
        // `Bundle.getInt` returns 0 when the key is missing, so a missing extra makes the lookup
        // use menu id 0.
        int menuId = bundle.getInt("listen_Menu_Id");
        listen = presenter.getListenDao().queryListen(menuId);
    }

    /**
     * 绑定视图和事件
     */
    @Override
    public void initView() {
        super.initView();

        // 页面容器
        rootLayout = (RelativeLayout) findViewById(R.id.rl_container);

        // 顶部区域
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        menuNameView = (TextView) findViewById(R.id.tv_menu_name);

        // 功能按钮
        renameButton = (TextView) findViewById(R.id.tv_rename);
        addRecordButton = (TextView) findViewById(R.id.tv_add_record);
        sortButton = (TextView) findViewById(R.id.tv_sort);

        // 编辑栏
        editBar = (RelativeLayout) findViewById(R.id.rl_edit_bar);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        selectAllButton = (TextView) findViewById(R.id.tv_select_all);
        selectedCountView = (TextView) findViewById(R.id.select_num_tv);
        bottomMenuBar = (LinearLayout) findViewById(R.id.ll_menu_bottom);
        shareButton = (LinearLayout) findViewById(R.id.ll_send);
        moveButton = (LinearLayout) findViewById(R.id.ll_move);
        deleteButton = (LinearLayout) findViewById(R.id.ll_delete);

        // 底部播放控制
        bottomPlayView = (BottomPlayView) findViewById(R.id.bottom_play_view);

        // 录音列表
        recordListView = (RecordListView) findViewById(R.id.record_list_view);
        recordListView.setPage(1);
        RecordListAdapter adapter = new RecordListAdapter(getContext(), R.layout.item_my_list_file_activity);
        recordListView.setAdapter(adapter);

        // 事件绑定
        bindClickListeners();
    }

    /**
     * 全局点击事件处理
     */
    @Override
    public void onClick(View view) {
        // Every click first reports an analytics event keyed by the view's tag; the tag must be a
        // String or null, or the cast throws.
        UmAgentUtils.onEvent(this, (String) view.getTag());

        // The buttons in this first chain work both in and out of selection mode.
        if (view == backButton) {
            finish();

        } else if (view == cancelButton) {
            allSelected = false;
            selectAllButton.setText(R.string.txt_select_all_arr);
            exitSelectMode();

        } else if (view == selectAllButton) {
            allSelected = !allSelected;
            if (allSelected) {
                selectAllButton.setText(R.string.txt_select_list_all);
                recordListView.selectAll();
            } else {
                selectAllButton.setText(R.string.txt_select_all_arr);
                recordListView.clearSelection();
            }

        } else if (view == moveButton) {
            showSelectionDialog();

        } else if (view == deleteButton) {
            showOperationMenu();

        } else if (view == shareButton) {
            BuryPointTracker.instance.trackEvent("idy_listeninglist_details.share.click");
            shareRecords();
        }

        // Rename, add and sort are checked only after this return, so they are ignored while
        // records are selected.
        if (selectMode) {
            return;
        }

        if (view == renameButton) {
            BuryPointTracker.instance.trackEvent("idy_listeninglist_details.rename.click");
            showRenameDialog();

        } else if (view == addRecordButton) {
            // `showMoveDialog` only makes sure `moveDialog` exists; `show3` is what displays it.
            // Here it gets 1 and this list's menu id, where `shareRecords` passes 0 and joined
            // file ids.
            showMoveDialog();
            moveDialog.show3(1, "" + listen.getMenuId(), 2);

        } else if (view == sortButton) {
            BuryPointTracker.instance.trackEvent("idy_listeninglist_details.sort.click");
            showSortDialog();
        }
    }

    /**
     * 本页面不处理该回调
     */
    @Override
    public void showRecordsPage(List<TbRecordInfo> recordList, List<TbRecordInfo> excludeRecordList, int maxPage, boolean isLastPage) {
    }

    /**
     * 请求成功后显示更多录音列表
     */
    @Override
    public void showMoreRecords(List<TbRecordInfo> recordList, List<TbRecordInfo> excludeRecordList, int maxPage,
                                boolean isLastPage) {
        // A null response is ignored and the current list is left as it is.
        if (recordList == null) {
            return;
        }

        // 更新录音列表
        recordListView.setRecordList(recordList);

        // 超过 6 条时添加底部布局
        if (!headerAdded && recordListView.getRecordList().size() > 6) {
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_list_footer, null);
            recordListView.addFooterView(headerView);
            headerAdded = true;
        }
    }

    @Override
    public void showCount(int size) {
    }

    /** 删除多条录音（本地 / 云端） */
    public final void deleteRecords(List<TbRecordInfo> recordList) {
        // For each record not yet uploaded (`isWavLoad2Net` false), the local file path is stored
        // under the key fileId + "_filepath". This write happens before the status check on the
        // same record.
        for (TbRecordInfo record : recordList) {
            if (record != null && !record.isWavLoad2Net) {
                // 未上传的录音：保存本地文件路径
                KeyValueStore.getInstance().encode(record.fileId + "_filepath", record.filePath);
            }

            // 特定状态的文件不允许删除
            if (record.fileStatus == 1) {
                showTip(getContext().getString(R.string.txt_waiting_to_delete));
                return;
            }

            if (record.fileStatus == 3) {
                showTip(getContext().getString(R.string.txt_risk_to_delete));
                return;
            }
        }

        UmAgentUtils.onEvent(getContext(), "shouye_shanchu");
        // The loading dialog opened here is dismissed by `hideRefresh`.
        showLoading(getContext().getString(R.string.pull_list_loading_delete));
        presenter.deleteRecords(recordList);
    }

    /**
     * 绑定点击事件
     */
    public final void bindClickListeners() {
        // `initData` greys out the rename button afterwards, so this binding must run before it
        // (see `initData`).
        backButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        moveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        renameButton.setOnClickListener(this);
        addRecordButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        recordListView.setOnJump2tActivityListener(this);
        recordListView.setOnSelectItemCallBack(this);
        recordListView.setRefreshListener(this);
        recordListView.setOnSideSlipMenuClickListener(this);
        recordListView.setOnItemViewClickListener(this);
        recordListView.setOnNtcpViewClickListener(this);
    }

    /**
     * 普通录音列表项点击（根据 selectMode 控制）
     */
    @Override
    public boolean onItemViewClick(View view, TbRecordInfo record, int position) {
        // The result is just the current `selectMode` flag; the view, record and position are not
        // used.
        return selectMode;
    }

    /**
     * NTCP 类型列表项点击（根据 selectMode 控制）
     */
    @Override
    public boolean onNtcpViewClick(View view, TbRecordInfo record, int position) {
        return selectMode;
    }

    /** 显示录音详情对话框 */
    public final void showDetailDialog(TbRecordInfo record) {
        if (detailDialog == null) {
            detailDialog = new RecordInfoDialog(getContext(), rootLayout);
        }
        // The dialog is built once and then reused, with each call showing the given record.
        detailDialog.showInfo(record);
    }

    /**
     * 刷新列表、退出选择模式并关闭加载框
     */
    @Override
    public void hideRefresh() {
        // Used after a rename, a pause event and a successful result with request code 119. It
        // reloads from the start, leaves selection mode and closes the loading dialog.
        onRefresh();
        exitSelectMode();
        dismissLoading();
    }

    /**
     * 更新歌单名称
     */
    @Override
    public void onListenRenamed(TbListen listen) {
        // The text comes from the `listen` field, not from the parameter, so the new name shows
        // only if the popup changed that same object.
        menuNameView.setText(this.listen.getMenuName());
        titleView.setText(this.listen.getMenuName());
    }

    /**
     * 显示重命名歌单对话框
     */
    public final void showRenameDialog() {
        // 延迟创建对话框
        if (renameDialog == null) {
            renameDialog = new RenameListenPopup(this, rootLayout);
        }
        // The listener is set again on every show; the popup is shown for the current `listen`.
        renameDialog.setListener(this);
        renameDialog.showFor(listen);
    }

    /**
     * 菜单关闭回调
     */
    @Override
    public void onConfirm(MenuPopup popup) {
        // Dismisses only a popup that is still showing, and then always leaves selection mode.
        if (popup.isShowing()) {
            popup.dismiss();
        }
        exitSelectMode();
    }

    /**
     * 列表项侧滑菜单点击
     */
    @Override
    public void onSideSlipMenuClick(TbRecordInfo record, int slipMenuType, int position) {
        // Only slip-menu type 1 is handled. In the confirm dialog only the button whose id equals
        // btn_confirm deletes this single record, and every button dismisses.
        switch (slipMenuType) {
            case 1:
                BuryPointTracker.instance.trackEvent("idy_listeninglist_details.delete.click");
                CommonDialog.showDefault(getContext())
                        .setCancelButtonText(getString(R.string.txt_delete_record))
                        .setConfirmButtonText(getString(R.string.txt_delete_record_msg))
                        .setDescriptionText(getString(R.string.txt_confirm_delete_record))
                        .setButtonListeners(new CommonDialog.DialogClickListener() {
                            @Override
                            public void onClick(Dialog v, int which) {
                                if (which == R.id.btn_confirm) {
                                    // Wraps the single record in an immutable list so it follows
                                    // the same checks and presenter call as a batch delete.
                                    deleteRecords(Collections.singletonList(record));
                                    v.dismiss();
                                } else {
                                    v.dismiss();
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * 初始化数据：同步歌单信息
     */
    @Override
    public void initData() {
        super.initData();

        // 默认歌单或未登录时禁用重命名
        if (listen.isDefault() == 1 || UserManager.Companion.getInstance().getUserId().isEmpty()) {
            renameButton.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.common_16dp_gray_btn_bg));
            renameButton.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.common_text_h_3));
            renameButton.setClickable(false);
        }

        menuNameView.setText(listen.getMenuName());
    }

    /**
     * 视图初始化完成后回调
     */
    @Override
    public void onPostInit() {
        super.onPostInit();

        // 设置页面标题为歌单名称
        titleView.setText(listen.getMenuName());
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Uses the same arguments as onRefresh (0, 0). This screen keeps no page counter.
        presenter.loadListenRecords(listen, 0, 0);
    }

    /**
     * 从其他页面返回：成功时刷新，否则退出选择模式
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 119 is handled here. `RESULT_OK` reloads the list, and any other
        // result only leaves selection mode. The superclass still sees every result.
        if (requestCode == 119) {
            if (resultCode == Activity.RESULT_OK) {
                hideRefresh();
            } else {
                exitSelectMode();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 刷新列表（从头加载）
     */
    @Override
    public void onRefresh() {
        // Selection is cleared first so that no selection survives into the newly loaded list.
        exitSelectMode();

        // 移除已添加的底部布局
        if (headerView != null && headerAdded) {
            // The footer is detached so `showMoreRecords` can attach it again if the new list
            // still has more than 6 records.
            headerAdded = false;
            recordListView.removeFooterView(headerView);
        }

        // Asks for records with both numeric arguments 0; `onLoadMore` sends the same request.
        presenter.loadListenRecords(listen, 0, 0);
    }

    /**
     * 分享弹框回调
     */
    @Override
    public void onShareComplete() {
        exitSelectMode();
    }

    /** 为已选录音显示歌单弹框 */
    public final void showSelectionDialog() {
        List<TbRecordInfo> selectedRecords = recordListView.getSelectedRecordList();

        // 录音音频文件未生成无法移动
        if (!presenter.allHaveFileId(selectedRecords)) {
            showTip(getString(R.string.txt_share_failed));
            return;
        }

        // 延迟创建对话框
        if (selectionDialog == null) {
            selectionDialog = new RecordListenPopup(this, rootLayout);
        }
        selectionDialog.showRecords(selectedRecords);
    }

    /** 显示编辑操作弹出菜单 */
    public final void showOperationMenu() {
        List<TbRecordInfo> selectedRecords = recordListView.getSelectedRecordList();

        // 延迟创建对话框
        if (operationMenu == null) {
            operationMenu = new MenuPopup(getContext(), rootLayout);
        }

        // 展示菜单项
        String[] menuItems = getResources().getStringArray(R.array.txt_multiselect_list);
        if (selectedRecords.size() == 1) {
            menuItems = getResources().getStringArray(R.array.txt_singleselect_list);
        }
        operationMenu.setMenuItems(menuItems)
                .setItemSelectListener(this)
                .setConfirmListener(this)
                .show2();
    }

    /** 批量分享已选录音 */
    public final void shareRecords() {
        List<TbRecordInfo> selectedRecords = recordListView.getSelectedRecordList();

        // Sharing needs a file id on every selected record; if any one lacks it, nothing is shared
        // and a tip is shown.
        if (!presenter.allHaveFileId(selectedRecords)) {
            showTip(getString(R.string.txt_share_all_failed));
            return;
        }

        // Makes sure `moveDialog` exists before either branch calls `show3`.
        showMoveDialog();

        // 超过 100 条提示
        if (selectedRecords.size() > 100) {
            CommonDialog.showDefault(this).
                    setDescriptionText(getString(R.string.txt_only_shown_part)).
                    setCancelButtonText(getString(R.string.txt_total_share)).
                    setConfirmButtonText(getString(R.string.txt_how_share)).
                    setButtonListeners(new CommonDialog.DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            if (which == R.id.btn_confirm) {
                                moveDialog.show3(0, presenter.
                                        joinFileIds(selectedRecords.subList(0, 100)), 2);
                            }
                            dialog.dismiss();
                        }
                    });
        } else {
            moveDialog.show3(0, presenter.
                    joinFileIds(selectedRecords), 2);
        }
    }

    /** 显示排序菜单 */
    public final void showSortDialog() {
        if (sortDialog == null) {
            sortDialog = new SortMenuPopup(getContext(), rootLayout);
        }
        // Any sort choice triggers a full reload; `which` and `mode` are not read here.
        sortDialog.setSortListener(new SortMenuPopup.SortListener() {
            @Override
            public void onSortSelected(int which, MenuItem mode, SortMenuPopup dialog) {
                onRefresh();
            }
        });
        sortDialog.show2();
    }

    /**
     * 退出选择模式（隐藏编辑栏和底部菜单栏）
     */
    @Override
    public void exitSelectMode() {
        // Resets selection state and hides both edit bars. `onItemsSelected` hides
        // `bottomPlayView`, and here that view is not made visible directly; only its
        // `refreshState` is called.
        selectMode = false;
        editBar.setVisibility(View.GONE);
        bottomMenuBar.setVisibility(View.GONE);
        checkboxTracked = false;
        bottomPlayView.refreshState();
        recordListView.clearSelection();
    }

    /**
     * 录音选中回调
     */
    @Override
    public void onItemsSelected(List<Integer> selectedList, List<TbRecordInfo> recordInfoList) {
        // The list must not be empty, because the last record is read without a check; its file id
        // and name go into the analytics event.
        TbRecordInfo lastRecord = recordInfoList.get(recordInfoList.size() - 1);

        selectMode = true;

        UmAgentUtils.onEventMap(getContext(), "shouye_caozuo",
                lastRecord.fileId, lastRecord.fileName);

        // 显示已选数量
        String suffix = getString(R.string.txt_select_num_files_arr);
        // The count text is prefix + size + suffix, with the singular suffix only for exactly 1
        // (e.g. 3 selected uses the plural suffix).
        if (recordInfoList.size() == 1) {
            suffix = getString(R.string.txt_select_num_file_arr);
        }
        selectedCountView.setText(getString(R.string.txt_select_num_arr) + recordInfoList.size() + suffix);
        editBar.setVisibility(View.VISIBLE);
        bottomMenuBar.setVisibility(View.VISIBLE);

        if (!checkboxTracked) {
            checkboxTracked = true;
            BuryPointTracker.instance.trackEvent("idy_listeninglist_details.checkbox.click");
        }

        // The player is hidden for as long as the edit bottom bar is shown.
        bottomPlayView.setVisibility(View.GONE);
    }

    /**
     * 取消所有选择回调
     */
    @Override
    public void onSelectionCleared() {
        exitSelectMode();
    }

    /**
     * 重命名录音
     */
    public final void showRenameRecordDialog(TbRecordInfo recordInfo) {
        if (renameRecordDialog == null) {
            renameRecordDialog = new InputDialog(getContext(), rootLayout);
        }
        // Cancelling the rename leaves selection mode; the cancel listener is replaced on every
        // call.
        renameRecordDialog.setCancelListener(new InputDialog.CancelListener() {
            @Override
            public void onCancel() {
                exitSelectMode();
            }
        });
        // The keyboard is requested before the dialog is filled with the current file name.
        renameRecordDialog.showKeyboard(getContext());
        renameRecordDialog.showWithText(recordInfo.fileName, new InputDialog.InputConfirmListener() {
            @Override
            public void onConfirm(String text) {
                // When offline, the rename is refused with a tip and the record keeps its old
                // name.
                if (!HxUtils.Companion.isNetworkConnected(getContext())) {
                    showTip(getString(R.string.txt_rename_fail_reason_network));
                    exitSelectMode();
                    return;
                }
                // The in-memory record gets the new name before the presenter is asked to rename
                // it, so the local object changes whatever the presenter's outcome.
                recordInfo.fileName = text;
                presenter.renameRecord(recordInfo);
                // 延迟刷新列表
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideRefresh();
                    }
                }, 500);
            }
        });
    }

    /**
     * 列表项菜单点击（编辑菜单：重命名、删除、详情）
     */
    @Override
    public void onItemSelected(int itemId, MenuPopup popup) {
        // The selection is read once here. Ids 110 (rename) and 112 (details) act on the first
        // selected record, and 111 deletes all selected records after confirmation.
        List<TbRecordInfo> selectedRecords = recordListView.getSelectedRecordList();

        switch (itemId) {
            case 110:
                UmAgentUtils.onEvent(getContext(), "shouye_chongmingming");
                showRenameRecordDialog(selectedRecords.get(0));
                break;
            case 112:
                // 显示详情
                showDetailDialog(selectedRecords.get(0));
                break;
            case 111:
                // 删除录音
                BuryPointTracker.instance.trackEvent("idy_listeninglist_details.delete.click");
                CommonDialog.showDefault(getContext())
                        .setCancelButtonText(getString(R.string.txt_delete_record))
                        .setConfirmButtonText(getString(R.string.txt_delete_record_msg))
                        .setDescriptionText(getString(R.string.txt_ok_delete_record))
                        .setButtonListeners(new CommonDialog.DialogClickListener() {
                            @Override
                            public void onClick(Dialog v, int which) {
                                if (which == R.id.btn_confirm) {
                                    deleteRecords(selectedRecords);
                                    v.dismiss();
                                } else {
                                    v.dismiss();
                                }
                            }
                        });
                break;
            default:
                break;
        }
        // The menu popup is dismissed for every item id, including ids that are not handled.
        popup.dismiss();
    }

    /** 创建移动目标选择弹框 */
    public final void showMoveDialog() {
        // Creates the popup only once and wires its callback to this activity; it does not display
        // anything.
        if (moveDialog == null) {
            moveDialog = new SharePopup(this, rootLayout);
            moveDialog.setCallback(this);
        }
    }

}

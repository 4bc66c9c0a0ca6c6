/*
 * Shows a paged list of records that the user can select and then either restore or permanently
 * delete, with a popup that changes the sort order. `onRefresh` resets `page` to 1 and asks
 * `RecycleBinModel` for 20 records. `onLoadMore` asks for the next page. The presenter answers
 * through `showSearchCount` and `showSearchResults`: page 1 replaces the list, later pages append
 * to it, and a footer is attached once the whole count is loaded. Restore and delete results come
 * back through `showActionDone`, which shows a message, leaves selection mode and reloads from
 * page 1.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.ui.widget.record_list.RecordListView;

import java.util.List;

import app.adapter2.RecycleBinAdapter;

import app.contract2.RecordSearchView;

import presenter.RecycleBinModel;

import app.ui.popup.SortMenuPopup;
import app.ui.popup.RecycleSortMenuPopup;

import app.analytics.BuryPointTracker;
import app.dialog2.CommonDialog;
import app.toast.ShareToastHelper;

public class RecycleStandActivity extends BasePresenterActivity<RecycleBinModel> implements RecordSearchView,
        RecordListView.SelectItemCallBack, LoadListener, View.OnClickListener, RecordListView.Jump2tActivityListener {

    /**
     * Anchor view for the sort popup.
     */
    public RelativeLayout rootLayout;
    public ImageView backButton;
    public ImageView menuButton;
    public RelativeLayout editBar;
    public TextView cancelButton;
    public TextView selectAllButton;
    public TextView selectedCountView;
    public LinearLayout bottomBar;
    public LinearLayout restoreButton;
    public LinearLayout deleteButton;
    public RecordListView recordListView;

    /**
     * Set back to 1 by onRefresh and pre-incremented by onLoadMore.
     */
    public int page = 1;
    /**
     * Record count reported by `showSearchCount`; the footer is attached only after at least this
     * many records are loaded.
     */
    public int loadThreshold = 0;
    public View headerView;
    public RecycleSortMenuPopup sortDialog;
    public boolean headerAdded;

    @Override
    public RecycleBinModel createPresenter() {
        return new RecycleBinModel(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recycle;
    }

    @Override
    public void initData() {
        super.initData();
        onRefresh();
    }

    @Override
    public void initView() {
        super.initView();

        rootLayout = (RelativeLayout) findViewById(R.id.rl_container);

        // 返回按钮
        backButton = (ImageView) findViewById(R.id.iv_back);
        // 排序菜单按钮
        menuButton = (ImageView) findViewById(R.id.iv_menu);

        // 编辑模式顶部栏
        editBar = (RelativeLayout) findViewById(R.id.rl_edit_bar);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        selectAllButton = (TextView) findViewById(R.id.tv_select_all);
        selectedCountView = (TextView) findViewById(R.id.select_num_tv);

        // 编辑模式底部栏
        bottomBar = (LinearLayout) findViewById(R.id.ll_menu_bottom);
        restoreButton = (LinearLayout) findViewById(R.id.ll_recover);
        deleteButton = (LinearLayout) findViewById(R.id.ll_recycle_delete);

        // 录音列表
        recordListView = (RecordListView) findViewById(R.id.record_list_view);
        RecycleBinAdapter adapter = new RecycleBinAdapter(getContext());
        recordListView.setAdapter(adapter);
        // Receives 2 here, where the playlist screen passes 1.
        recordListView.setPage(2);
        recordListView.setOnSelectItemCallBack(this);
        recordListView.setRefreshListener(this);

        // 设置点击监听
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        recordListView.setOnJump2tActivityListener(this);
    }

    @Override
    public void showSearchCount(int num) {
        loadThreshold = num;
    }

    @Override
    public void showSearchResults(List<TbRecordInfo> recordList) {
        // Relies on `page` matching the request that produced this response: 1 replaces the list,
        // anything higher appends to it.
        if (page == 1) {
            recordListView.setRecordList(recordList);
        } else {
            recordListView.appendRecordList(recordList);
        }

        int size = recordListView.getRecordList().size();

        // All three conditions must hold. For example, with a threshold of 30, 20 loaded records
        // add no footer, and 30 after page 2 do. Even when everything is loaded, 5 or fewer
        // records never get a footer.
        if (size >= loadThreshold && !headerAdded && size > 5) {
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_list_footer, null);
            recordListView.addFooterView(headerView);
            headerAdded = true;
        }
    }

    @Override
    public void showActionDone(String msg) {
        // Runs after a restore or a permanent delete; reloading resets paging to page 1.
        showAlert(msg);
        exitSelectMode();
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        // Pre-increments, so the first load-more asks for page 2; each page holds 20 records.
        presenter.loadRecycleList(++page, 20);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == cancelButton) {
            exitSelectMode();
        } else if (v == selectAllButton) {
            // Always selects everything; there is no toggle back on this screen.
            recordListView.selectAll();
        } else if (v == restoreButton) {
            BuryPointTracker.instance.trackEvent("idy_my_recovery.reset.click");
            // Restore runs immediately on the selected file ids, without a confirmation dialog.
            presenter.restoreRecord(recordListView.getSelectedFileId());
        } else if (v == deleteButton) {
            BuryPointTracker.instance.trackEvent("idy_my_recovery.delete.click");
            CommonDialog.showDefault(this).
                    setDescriptionText(getString(R.string.txt_clear_list)).
                    setCancelButtonText(getString(R.string.txt_delete_record)).
                    setConfirmButtonText(getString(R.string.txt_delete_all_recycle)).
                    setButtonListeners(new CommonDialog.DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            // Only btn_confirm deletes permanently.
                            // Every button dismisses.
                            if (which == R.id.btn_confirm) {
                                presenter.shiftDelete(recordListView.getSelectedFileId());
                            }
                            dialog.dismiss();
                        }
                    });
        } else if (v == menuButton) {
            showSortMenu();
        }
    }

    public final void showSortMenu() {
        if (sortDialog == null) {
            // Created on first use; the sort listener is replaced on every call, and any choice
            // reloads from page 1.
            sortDialog = new RecycleSortMenuPopup(this, rootLayout);
        }
        sortDialog.setSortListener(new SortMenuPopup.SortListener() {
            @Override
            public void onSortSelected(int which, MenuItem mode, SortMenuPopup dialog) {
                onRefresh();
            }
        });
        sortDialog.show2();
    }

    /**
     * Only hides both bars and clears the list selection; this screen keeps no separate selection
     * flag.
     */
    public void exitSelectMode() {
        bottomBar.setVisibility(View.GONE);
        editBar.setVisibility(View.GONE);
        recordListView.clearSelection();
    }

    @Override
    public void onRefresh() {
        exitSelectMode();
        // Resetting `page` before the request makes `showSearchResults` replace the list instead
        // of appending.
        page = 1;

        // 移除已添加的底部布局
        if (headerView != null && headerAdded) {
            headerAdded = false;
            recordListView.removeFooterView(headerView);
        }

        presenter.loadRecycleList(page, 20);
    }

    @Override
    public void onJump2tActivity(int jumpType, TbRecordInfo record) {
        // A null record or one with `timeLen` below 1 gets a toast and no navigation. Types 1001
        // and 1002 open `ConfigurationActivity` with "flutterStr" set to "" or "flutter".
        if (record == null || record.timeLen < 1) {
            ShareToastHelper.INSTANCE.showToast(getContext().getString(R.string.common_toast_cant_use_zip_network), 0);
            return;
        }
        switch (jumpType) {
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
                Bundle flutter_bundle = new Bundle();
                flutter_bundle.putSerializable("tbRecordInfo", record);
                flutter_config_intent.putExtras(flutter_bundle);
                startActivity(flutter_config_intent);
            default:
                break;
        }
    }

    @Override
    public void onItemsSelected(List<Integer> selectedIndices, List<TbRecordInfo> recordInfoList) {
        // Builds prefix + count + suffix, using the singular suffix only when exactly one record
        // is selected.
        String suffix = getString(R.string.txt_select_num_files_arr);
        if (recordInfoList.size() == 1) {
            suffix = getString(R.string.txt_select_num_file_arr);
        }
        selectedCountView.setText(getString(R.string.txt_select_num_arr) + recordInfoList.size() + suffix);
        bottomBar.setVisibility(View.VISIBLE);
        editBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelectionCleared() {
        exitSelectMode();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same page key is reported when the activity is created and again when it is
        // destroyed.
        BuryPointTracker.instance.trackPage("idy_my_recovery");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        BuryPointTracker.instance.trackPage("idy_my_recovery");
    }

}

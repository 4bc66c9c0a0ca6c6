/*
 * Lets the user import an audio or video file, either from the system file picker (request 113) or
 * from a local search screen (request 114). Each onStart checks storage permission, going through
 * a pre-request dialog, the permission request and a settings dialog as needed. Once permission is
 * granted it loads the folder list once through the presenter, which answers through showFolders
 * to fill one tab per folder. A picked file is parsed off the main thread into a TbRecordInfo.
 * Both paths then reach handleRecordResult, which opens ConfigurationActivity either directly or
 * after an auto-transfer dialog, and openConfiguration then finishes every tracked activity except
 * MainActivity.
 */
package com.zenvivo.oversea.recorder.ui.activity.avimport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.google.android.material.tabs.TabLayout;
import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.base.mvp.BasePresenterActivity;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.ui.activity.ConfigurationActivity;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;
import com.zenvivo.oversea.recorder.ui.activity.avimport.entity.FolderInfo;
import com.zenvivo.oversea.recorder.util.FileUriResolution;
import com.zenvivo.oversea.recorder.util.ListUtils;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.permission.HeXinPermission;
import com.zenvivo.oversea.recorder.util.permission.OnPermission;
import com.zenvivo.oversea.recorder.util.permission.Permission;
import com.zenvivo.oversea.recorder.util.permission.PermissionUtils;

import java.util.List;

import app.account2.BaseEvent;

import app.analytics.BuryPointTracker;

import ui.binding.MainTabsBinding;

import app.contract2.FolderListView;
import app.contract2.ImportFolderActions;

import fileimport.FileTaskManager;
import fileimport.FolderPagerAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ui.popup.ActionCallback;
import app.ui.popup.AutoTransferDialog;
import app.ui.popup.TipDialog;

import presenter.FolderImportPresenter;

import app.storage.KeyValueStore;

import app.toast.IdeaToast;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * 导入音视频
 */
public class AVImportActivity
        extends BasePresenterActivity<ImportFolderActions>
        implements FolderListView,
        TabLayout.OnTabSelectedListener, OnPermission {
    public MainTabsBinding binding;
    /**
     * Keeps onStart from fetching the folders again each time the user returns to the screen.
     */
    public boolean isLoaded = false;
    public FolderPagerAdapter adapter;
    public TipDialog tipDialog;
    /**
     * Held so that onDestroy can stop an import that is still parsing.
     */
    private Disposable importDisposable;

    /**
     * Static entry point for opening the configuration screen through a given instance.
     */
    public static void openConfigurationOf(AVImportActivity activity, TbRecordInfo info) {
        activity.openConfiguration(info);
    }

    @Override
    public boolean isCustomLayout() {
        // Sets the content view through data binding; initView reads binding, so it relies on this
        // having run first.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_av_import);
        return true;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        binding.iconLeft.setOnClickListener(view -> onBackClick());
        binding.iconCenter.setOnClickListener(view -> onAddClick());
        binding.iconRight.setOnClickListener(view -> onSearchLocalClick());
        binding.iconExtra.setOnClickListener(v -> onSelectFileClick());

        // The tab layout takes its tabs from the pager adapter, and showFolders later gives those
        // tabs their custom views.
        adapter = new FolderPagerAdapter(getSupportFragmentManager());
        binding.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        binding.tabLayout.addOnTabSelectedListener(this);
        binding.viewPager.setAdapter(adapter);
        binding.tabLayout.setupWithViewPager(binding.viewPager);
    }

    /**
     * 返回键点击
     */
    private void onBackClick() {
        finish();
    }

    /**
     * 添加键点击
     */
    private void onAddClick() {
        showSelectorDialog();
    }

    /**
     * 搜索键点击
     */
    private void onSearchLocalClick() {
        // Request 114; the result comes back in onActivityResult as a serialized tbRecordInfo
        // extra.
        startActivityForResult(new Intent(this, LocalAvSearchActivity.class), 114);
    }

    /**
     * 选择文件点击
     */
    private void onSelectFileClick() {
        openFilePicker();
    }

    /**
     * 打开文件选择器
     */
    public final void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        String[] type = {"video/*", "audio/*"};
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, type);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, 113);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    @Override
    public FolderImportPresenter createPresenter() {
        return new FolderImportPresenter(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning from system settings checks the permission again.
        checkStoragePermission();
    }

    public final void checkStoragePermission() {
        if (presenter.checkStoragePermission(this)) {
            loadFolders();
        } else {
            // Explains the need first. Cancel closes the screen; next asks for the permission, and
            // the answer comes back through hasPermission or noPermission.
            PermissionUtils.showRequestPermissionPreDialog(this,
                    getString(R.string.tips_request_permission_title_storage),
                    getString(R.string.tips_request_permission_msg_storage),
                    new PermissionUtils.OnPermissionPreListener() {
                        @Override
                        public void onCancel() {
                            finish();
                        }

                        @Override
                        public void onNext() {
                            HeXinPermission.with(AVImportActivity.this)
                                    .permission(Permission.getStoragePermission())
                                    .request(AVImportActivity.this);
                        }
                    });
        }
    }

    @Override
    public void noPermission() {
        // When the permission is denied, the settings dialog is offered instead of asking again.
        showPermissionSettingDialog();
    }

    public final void showPermissionSettingDialog() {
        PermissionUtils.showRequestPermissionSettingDialog(AVImportActivity.this,
                getString(R.string.permission_fail_title_storage),
                getString(R.string.permission_fail_msg_storage),
                new PermissionUtils.OnPermissionSettingListener() {
                    // Nothing happens here; the permission is checked again in onStart when the
                    // user comes back.
                    @Override
                    public void onSetting() {
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab.getCustomView() != null) {
            // The tag is the folder alias set in showFolders; e.g. alias music sends
            // idy_uploadfile.music.click.
            String alias = (String) tab.getTag();
            BuryPointTracker.instance.trackEvent(String.format("idy_uploadfile.%s.click", alias));
            TextView tv = tab.getCustomView().findViewById(R.id.tv_tab_title);
            // The selected tab gets dark bold text, the same style showFolders gives the first
            // tab.
            tv.setTextColor(getResources().getColor(R.color.color_FF5B5B5B));
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv.invalidate();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (tab.getCustomView() != null) {
            TextView tv = tab.getCustomView().findViewById(R.id.tv_tab_title);
            // Unselected tabs go back to light text of normal weight.
            tv.setTextColor(getResources().getColor(R.color.color_FFC5C5C5));
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv.invalidate();
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @SuppressLint("CheckResult")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 113 is the file picker; a missing data Intent passes a null Uri into parseUri.
        if (requestCode == 113 && resultCode == RESULT_OK) {
            Uri uri = data != null ? data.getData() : null;
            showLoading("正在导入中...");
            // Parsing runs on an io thread and the result is handled on the main thread; the
            // loading dialog shown just before is dismissed on both outcomes.
            importDisposable = Observable.<TbRecordInfo>create(emitter -> {
                TbRecordInfo recordInfo = FileUriResolution.parseUri(AVImportActivity.this, uri);
                // RxJava 2 refuses a null item: a failed import ends the stream empty, as the null branch below reads it.
                if (recordInfo == null) { runOnUiThread(() -> { if (emitter.isDisposed()) return; dismissLoading(); IdeaToast.makeSuccessToast(AVImportActivity.this, getString(R.string.files_import_failed)).show(); finish(); }); } else emitter.onNext(recordInfo);
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(recordInfo -> {
                        dismissLoading();
                        if (recordInfo == null) {
                            IdeaToast.makeSuccessToast(AVImportActivity.this, getString(R.string.files_import_failed)).show();
                            finish();
                        } else {
                            handleRecordResult(recordInfo);
                        }
                    });
        } else if (requestCode == 114 && resultCode == RESULT_OK) {
            // 114 is the local search; if no record comes back, the screen just closes.
            TbRecordInfo record = (TbRecordInfo) (data != null ? data.getSerializableExtra("tbRecordInfo") : null);
            if (record == null) {
                finish();
            } else {
                handleRecordResult(record);
            }
        }
    }

    public final void handleRecordResult(final TbRecordInfo recordInfo) {
        // Reads the stored auto-transfer preference, which is false when it was never set.
        boolean isAutoTransfer = KeyValueStore.getInstance().decodeBool("auto_transfer_setting", false);
        // With auto transfer on, the record goes straight to configuration. With it off, the user
        // is asked: only the secondary action opens configuration, while the primary action and
        // dismissing the dialog both close this screen.
        if (isAutoTransfer) {
            openConfiguration(recordInfo);
        } else {
            AutoTransferDialog.INSTANCE.showAutoTransferDialog(AVImportActivity.this, new ActionCallback() {
                @Override
                public void onPrimaryAction() {
                    finish();
                }

                @Override
                public void onSecondaryAction() {
                    openConfiguration(recordInfo);
                }

                @Override
                public void onDismissAction() {
                    finish();
                }
            });
        }
    }

    public final void openConfiguration(TbRecordInfo tbRecordInfo) {
        // CLEAR_TOP, an empty flutterStr and the serialized record under tbRecordInfo are what
        // ConfigurationActivity receives.
        Intent intent = new Intent(this, ConfigurationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("flutterStr", "");
        Bundle bundle = new Bundle();
        bundle.putSerializable("tbRecordInfo", tbRecordInfo);
        intent.putExtras(bundle);
        startActivity(intent);
        // After configuration is started, every tracked activity that is not a MainActivity is
        // finished, including this one if it is in the list.
        List<Activity> activities = MyApplication.getActivities();
        if (ListUtils.isNotEmpty(activities)) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (!(activities.get(i) instanceof MainActivity)) {
                    activities.get(i).finish();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void parseEvent(BaseEvent event) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending import so its callbacks no longer act on this screen; FileTaskManager is
        // released afterwards.
        if (importDisposable != null) {
            importDisposable.dispose();
        }
        FileTaskManager.getInstance().release();
    }

    public void loadFolders() {
        if (!isLoaded) {
            presenter.getFolders();
            isLoaded = true;
        }
    }

    @Override
    public void showFolders(List<? extends FolderInfo> folderInfos) {
        // Keeps every folder page alive, e.g. 5 folders gives a limit of 5, so switching tabs does
        // not rebuild pages.
        binding.viewPager.setOffscreenPageLimit(folderInfos.size());
        // getTabAt(i) below expects one tab per folder once the adapter holds the folders. Each
        // tab gets a custom view showing the folder name and the alias as its tag, which
        // onTabSelected reads back.
        adapter.setFolders((List) folderInfos);
        for (int i = 0; i < folderInfos.size(); i++) {
            TabLayout.Tab tab = binding.tabLayout.getTabAt(i);
            View view = LayoutInflater.from(this).inflate(R.layout.view_tab_item, null);
            TextView tv = view.findViewById(R.id.tv_tab_title);
            // Only the first tab starts in the selected style, matching page 0.
            if (i == 0) {
                tv.setTextColor(getResources().getColor(R.color.color_FF5B5B5B));
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                tv.setTextColor(getResources().getColor(R.color.color_FFC5C5C5));
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            tv.setText(folderInfos.get(i).folderName);
            tab.setCustomView(view);
            tab.setTag(folderInfos.get(i).alias);
        }
    }

    @Override
    public void hasPermission(List<String> list, List<String> list1, List<String> list2) {
        // The request callback checks the permission again itself rather than reading its lists;
        // if it is still missing, the settings dialog follows.
        if (HeXinPermission.isHasPermission(this, Permission.getStoragePermission())) {
            loadFolders();
        } else {
            showPermissionSettingDialog();
        }
    }

    public final void showSelectorDialog() {
        // The dialog is created once, anchored to the bottom bar, and reused on later taps.
        if (null == tipDialog) {
            tipDialog = new TipDialog(this, binding.bottomBar);
        }

        tipDialog.show2();
    }
}

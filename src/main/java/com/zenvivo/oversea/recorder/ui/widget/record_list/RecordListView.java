/*
 * Shows a scrollable list of recordings inside a layout that holds a swipe-refresh recycler view.
 * Taps on rows become tracking events, multi-selection changes, or navigation to a detail or
 * transcription screen. The host must call setAdapter before any list update, because refreshList
 * and the selection methods all go through the adapter. Records arrive through setRecordList or
 * appendRecordList, which first fill missing file paths from the local database. Row taps come in
 * through the RecordListCallback methods, where optional listeners get the first chance to handle
 * them, while playback events from RecordPlayManager just log and redraw the whole list.
 */
package com.zenvivo.oversea.recorder.ui.widget.record_list;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.ui.widget.recycleview.SwipeRefreshRecycleView;
import com.zenvivo.oversea.recorder.util.ClickControl;
import com.zenvivo.oversea.recorder.util.ListUtils;
import com.zenvivo.oversea.recorder.util.Log;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.UmAgentUtils;

import app.account2.RecordManager;
import app.account2.UserManager;
import app.analytics.BuryPointTracker;
import app.analytics.CbasTracker;
import app.toast.ShareToastHelper;
import com.zenvivo.oversea.recorder.util.StringUtils;
import audio.RecordStorage;
import app.recorder.play.PlayBinder;
import app.recorder.play.PlayerControl;
import app.recorder.play.RecordPlayManager;
import com.zenvivo.oversea.recorder.ui.widget.record_list.RecordListAdapter;
import com.zenvivo.oversea.recorder.ui.widget.record_list.RecordListCallback;
import com.zenvivo.oversea.recorder.ui.widget.recycleview.ScrollCallback;
import com.zenvivo.oversea.recorder.ui.widget.recycleview.LoadListener;
import com.zenvivo.oversea.recorder.flutter.FlutterRouter;
import app.state.RecognitionState;
import app.storage.KeyValueStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 录音列表View，用于展示录音列表
 */
public class RecordListView extends RelativeLayout implements RecordListCallback, ScrollCallback, PlayerControl {

    /**
     * 当前所在的界面标识
     */
    public int page = -1;

    /**
     * Handed to the adapter in setAdapter and to RecordManager in openAudioDetail. As a
     * CopyOnWriteArrayList it can be iterated by the loops here while another thread changes it,
     * without ConcurrentModificationException. setRecordList clears and refills this same instance
     * rather than assigning a new one.
     */
    public CopyOnWriteArrayList<TbRecordInfo> recordList = new CopyOnWriteArrayList<>();

    /**
     * Set in initRecyclerView from the inflated layout and null until onFinishInflate has run.
     * Most methods here dereference it without checking.
     */
    public SwipeRefreshRecycleView swipeRefreshView;
    public RecordListAdapter adapter;

    /**
     * 选中的条目index
     */
    public List<Integer> selectedList = new ArrayList<>();

    /**
     * Changed together with selectedList on every toggle, selectAll and clearSelection, so the
     * position list and the record list move in step.
     */
    public List<TbRecordInfo> selectedRecordList = new ArrayList<>();

    public RecordListView(Context context) {
        super(context);
    }

    public RecordListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * -1 means no record; handleRecordClick resets it to -1 before acting on a click.
     */
    public int recordLid = -1;

    /**
     * Two independent gates, each built with 1000L. clickControl guards onItemClick and
     * playClickControl guards onContentClick, so a refused tap in one area does not block the
     * other.
     */
    public ClickControl clickControl = new ClickControl(1000L);
    public ClickControl playClickControl = new ClickControl(1000L);

    /**
     * Pairs with onDetachedFromWindow, so this view is registered as a playback receiver only
     * while it is attached to a window.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        RecordPlayManager.getInstance().registerReceiver(getContext(), this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RecordPlayManager.getInstance().unregisterReceiver(getContext(), this);
    }

    /**
     * Runs once the XML children exist, which is the earliest point where findViewById can locate
     * the swipe refresh view.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        initRecyclerView();
    }

    /**
     * Requires a child with id swipe_refresh_view; if it is absent, findViewById returns null and
     * the setScrollCallback call throws. Registering this view as the scroll callback is what lets
     * onScrolled relay events.
     */
    public final void initRecyclerView() {
        swipeRefreshView = findViewById(R.id.swipe_refresh_view);

        swipeRefreshView.setScrollCallback(this);
    }

    /**
     * Passes each scroll event on unchanged to the listener set by setScrollPositionListener; with
     * no listener the event is dropped.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy, int oldScrollX, int oldScrollY) {
        if (scrollPositionListener != null) {
            scrollPositionListener.onScrolled(recyclerView, dx, dy, oldScrollX, oldScrollY);
        }
    }


    /**
     * Number of header rows the adapter holds; this throws if setAdapter has not been called yet.
     */
    public int getHearViewSize() {
        return adapter.getHeaderCount();
    }

    /**
     * 获取云端录音列表
     *
     * @return 云端录音列表
     */
    public List<TbRecordInfo> getNetRecordList() {
        // Builds a new list of the non-null records whose isLoad2Net flag is set, in list order.
        // When ListUtils reports the source empty, an empty list is returned rather than null.
        List<TbRecordInfo> list = new ArrayList<>();
        if (ListUtils.isEmpty(recordList)) {
            return list;
        }

        for (TbRecordInfo temp : recordList) {
            if (temp == null) {
                continue;
            }

            if (!temp.isLoad2Net) {
                continue;
            }

            list.add(temp);
        }

        return list;
    }

    public int getRecordLid() {
        return recordLid;
    }

    /**
     * Returns the live backing list itself, so changes a caller makes appear in the view after the
     * next refresh.
     */
    public List<TbRecordInfo> getRecordList() {
        return recordList;
    }

    public RecyclerView getRecyclerView() {
        return swipeRefreshView.getRecyclerView();
    }

    public String getSelectedFileId() {
        // Each selected fileId is followed by a comma, so ids a and b give "a,b," and an empty
        // selection gives an empty string.
        StringBuilder sbFileId = new StringBuilder();
        for (int i = 0; i < selectedRecordList.size(); i++) {
            sbFileId.append(selectedRecordList.get(i).fileId).append(",");
        }
        return sbFileId.toString();
    }

    public List<Integer> getSelectedList() {
        return selectedList;
    }

    public List<TbRecordInfo> getSelectedRecordList() {
        return selectedRecordList;
    }

    /**
     * 获取最后一个完全可见条目的位置
     */
    public int getVisibleTotal() {
        // The result is the adapter position of the last fully visible row, not a count;
        // LinearLayoutManager gives -1 (RecyclerView.NO_POSITION) when no row is fully visible.
        // The cast throws ClassCastException unless the recycler uses a LinearLayoutManager or a
        // subclass.
        RecyclerView.LayoutManager layoutManager = swipeRefreshView.getLayoutManager();
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int visibleCount;
        visibleCount = linearLayoutManager.findLastCompletelyVisibleItemPosition();

        return visibleCount;
    }

    @Override
    public void onConnected(PlayBinder playBinder) {

    }

    /**
     * Each playback callback below only logs and calls refreshList. Any player state change
     * therefore redraws every row and also ends any pending refresh or load-more animation.
     */
    @Override
    public void start() {
        Log.i("RecordListView", "接收到 complete");
        refreshList();
    }

    @Override
    public void playRecord(TbRecordInfo info, boolean isPlay) {
        Log.i("RecordListView", "接收到 update");
        refreshList();
    }

    @Override
    public void seek(int seek, int duration) {
        Log.i("RecordListView", "接收到 play");
        refreshList();
    }

    /**
     * 暂停播放 刷新列表
     */
    @Override
    public void pause() {
        Log.i("RecordListView", "接收到 pause");
        refreshList();
    }

    /**
     * 停止播放 刷新列表
     */
    @Override
    public void stop() {
        Log.i("RecordListView", "接收到 stop");
        refreshList();
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onCheckboxClick(View checkView, TbRecordInfo record, int position) {
        // Pages 2 and 0 each send their own tracking event; any other page sends none before the
        // selection toggle.
        if (page == 2) {
            BuryPointTracker.instance.trackEvent("idy_my_recovery.checkbox.click");
        } else if (page == 0) {
            BuryPointTracker.instance.trackEvent("idy_audio.checkbox.click");
        }
        // 选中某条
        UmAgentUtils.onEventMap(getContext(), "shouye_caozuo", record.fileId, record.fileName);
        // The (Integer) cast makes remove drop the matching value instead of the element at index
        // position. Without it, tapping position 3 while selectedList is [3] would try to remove
        // index 3 and throw.
        if (selectedList.contains(position)) {
            selectedList.remove((Integer) position);
            // Removes the first element equal to record under TbRecordInfo's equals.
            selectedRecordList.remove(record);
        } else {
            selectedList.add(position);
            selectedRecordList.add(record);

        }
        notifySelectionChanged(true);
    }

    @Override
    public void onContentClick(View itemView, TbRecordInfo record, int position) {
        // A refused tap returns silently, with no tracking and no navigation.
        if (!playClickControl.canClick()) {
            return;
        }
        // 点击条目
        UmAgentUtils.onEventMap(getContext(), "shouye_yinpin", record.fileId, record.fileName);

        // The item view listener gets the first chance; only when it is absent or returns false
        // does the default path check the file and open the detail screen.
        if (itemViewClickListener == null || !itemViewClickListener.onItemViewClick(itemView, record, position)) {
            LogUtils.d("onClickItemView" + position);
            checkAndOpenRecord(record);
        }
    }

    @Override
    public void onItemClick(View itemView, TbRecordInfo record, int position) {
        if (!clickControl.canClick()) {
            return;
        }
        if (record == null) {
            return;
        }

        UmAgentUtils.onEventMap(getContext(), "shouye_wengao", record.fileId, record.fileName);

        // uploadState 1 and uploadState -1 or -2 choose separate events, and fileStatus equal to
        // the dictation ordinal or -1 choose two more. Both checks run, so one click can send two
        // events.
        if (record.uploadState == 1) {
            BuryPointTracker.instance.trackEvent("idy_audio.uploading.click");
        } else if (record.uploadState == -1 || record.uploadState == -2) {
            BuryPointTracker.instance.trackEvent("idy_audio.reupload.click");
        }

        if (record.fileStatus == RecognitionState.dictation.ordinal()) {
            BuryPointTracker.instance.trackEvent("idy_audio.transferring.click");
        } else if (record.fileStatus == -1) {
            CbasTracker.instance.trackClick("voiceclub_idyun_shouye_audiolist_cxzx");
        }

        // Same first-chance pattern as onContentClick: handleRecordClick runs only when the ntcp
        // listener is absent or returns false.
        if (ntcpViewClickListener == null || !ntcpViewClickListener.onNtcpViewClick(itemView, record, position)) {
            // 处理录音条目的 点击事件
            handleRecordClick(record);
        }
    }

    @Override
    public void onMenuClick(TbRecordInfo record, int buttonId, int position) {
        if (sideSlipMenuClickListener != null) {
            sideSlipMenuClickListener.onSideSlipMenuClick(record, buttonId, position);
        }
        // Closes any open swipe menu after the listener has run, and also when no listener is set.
        refreshRecyclerView();
    }

    /**
     * 处理录音条目的 点击事件
     */
    public void handleRecordClick(TbRecordInfo record) {
        resetRecordLid();
        // A record counts as missing when isWavLoad2Net is false and its filePath is empty or
        // points to no file. Unlike checkAndOpenRecord, no saved-path fallback is tried here.
        if (!record.isWavLoad2Net && (StringUtils.isEmpty(record.filePath) || !new File(record.filePath).exists())) {
            // 本地路径文件已经不存在
            ShareToastHelper.INSTANCE.show(getContext().getString(R.string.file_delete), Toast.LENGTH_SHORT);
            return;
        }

        // Finished records, records with saveConfigStatus 1, and records in the dictation or wait
        // state all open the detail screen. For example, a record with saveConfigStatus 0 whose
        // fileStatus is none of finish, dictation or wait goes to jumpToTranscribe.
        if (record.fileStatus == RecognitionState.finish.ordinal()) {
            // 打开录音详情
            openAudioDetail(record);
        } else {
            if (record.saveConfigStatus == 1
                    || record.fileStatus == RecognitionState.dictation.ordinal()
                    || record.fileStatus == RecognitionState.wait.ordinal()) {
                openAudioDetail(record);
            } else {
                jumpToTranscribe(record);
            }
        }
    }



    /**
     * 跳转到转写/转文字
     */
    public final void jumpToTranscribe(TbRecordInfo recordBean) {
        // The JSON is built only for the debug log; the hand-off itself is the listener call with
        // request code 1001. The page-specific tracking runs even when no listener is set.
        Gson gson = new Gson();

        LogUtils.d("jump2DictationSubmitActivity-->点击跳转到转文字页");
        LogUtils.d("gson-->" + gson.toJson(recordBean));

        if (jump2tActivityListener != null) {
            jump2tActivityListener.onJump2tActivity(1001, recordBean);

        }
        if (page == 0) {//全量录音
            CbasTracker.instance.trackClick("voiceclub_idyun_shouye_audiolist_zwz");
        } else if (page == 1) {//我的听单
            BuryPointTracker.instance.trackEvent("idy_listeninglist_details.transfer.click");
        }
    }

    /**
     * 打开录音详情
     */
    public final void openAudioDetail(TbRecordInfo record) {
        // A null record skips this tracking check and is then rejected just below with the same
        // toast as a record whose timeLen is below 1.
        if (record != null && record.fileType == 2) {
            BuryPointTracker.instance.trackEvent("idy_audio.voicenotes.record.click");
        }
        // check 时长是否合规
        if (record == null || record.timeLen < 1) {
            ShareToastHelper.INSTANCE.show(getContext().getString(R.string.record_length_fail), Toast.LENGTH_SHORT);
            return;
        }

        // Publishes the whole list and this record's index to RecordManager before navigating; the
        // index is -1 when no entry shares the record's recordLID.
        RecordManager.getInstance().setRecords(recordList);
        RecordManager.getInstance().setCurrentIndex(indexOfRecord(record));

        // fileStatus 2 goes to the listener with request code 2001; every other status opens the
        // detail route with a parameter map.
        if (record.fileStatus == 2) {
            if (jump2tActivityListener != null) {
                jump2tActivityListener.onJump2tActivity(2001, record);
            }
        } else {
            String recordFileName = record.getFileName();
            // Names longer than 30 characters are cut to their first 30, and the cut is written
            // back into record.fileName, so the list entry keeps the shortened name. A
            // 45-character name keeps characters 0 to 29.
            if (recordFileName.length() > 30) {
                recordFileName = recordFileName.substring(0, 30);
                record.fileName = recordFileName;
            }

            Map<String, Object> organizedParams = new HashMap<>();
            organizedParams.put("data", record.conversionToFlutterMap());
            // environment is 1 when the stored environment_state flag is true and 2 otherwise; if
            // the flag was never stored, it defaults to RecordStorage.isDebugMode(). cookie
            // carries the current user token.
            organizedParams.put("environment", KeyValueStore.getInstance().decodeBool("environment_state", RecordStorage.isDebugMode()) ? 1 : 2);
            organizedParams.put("cookie",  UserManager.Companion.getInstance().getToken());

            FlutterRouter.open("/idiyun/audioDetail",organizedParams);
        }
    }

    public final int indexOfRecord(TbRecordInfo record) {
        // Linear search by recordLID, where the first match wins. With LIDs 5, 7, 9, searching 7
        // breaks at i = 1 and returns 1; searching 4 runs off the end with i = 3, which equals the
        // size, so -1 is returned.
        int i = 0;
        for (TbRecordInfo temp : recordList) {
            if (temp.recordLID == record.recordLID) {
                break;
            }
            i++;
        }

        if (i < recordList.size()) {
            return i;
        }

        return -1;
    }

    public void refreshList() {
        // Ends both the load-more and pull-to-refresh indicators before redrawing, so every data
        // or selection update also closes a pending load. Both swipeRefreshView and adapter must
        // already be set.
        swipeRefreshView.finishLoadMore();
        swipeRefreshView.finishRefresh();
        adapter.notifyDataSetChanged();
    }

    public void checkAndOpenRecord(TbRecordInfo record) {
        // Same missing-file test as handleRecordClick, but here the path saved under the key
        // fileId + "_filepath" is tried. If it names an existing file it replaces record.filePath;
        // otherwise the file-deleted toast is shown and nothing opens.
        if (!record.isWavLoad2Net && (StringUtils.isEmpty(record.filePath) || !new File(record.filePath).exists())) {
            LogUtils.d("1--->" + !record.isWavLoad2Net);
            LogUtils.d("2--->" + StringUtils.isEmpty(record.filePath));
            LogUtils.d("3--->" + record.filePath);
            String filePathKey = record.fileId + "_filepath";
            String filePathLocal = KeyValueStore.getInstance().decodeString(filePathKey, "");
            LogUtils.d("filePathLocal--->" + filePathLocal);
            if (!StringUtils.isEmpty(filePathLocal)) {
                File file = new File(filePathLocal);
                if (!file.exists()) {
                    ShareToastHelper.INSTANCE.show(getContext().getString(R.string.file_delete), Toast.LENGTH_SHORT);
                    // 本地路径文件已经不存在，不能播放
                    return;
                } else {
                    record.filePath = filePathLocal;
                }
            } else {
                ShareToastHelper.INSTANCE.show(getContext().getString(R.string.file_delete), Toast.LENGTH_SHORT);
                // 本地路径文件已经不存在，不能播放
                return;
            }
        }
        // Page-specific tracking is sent only once the file check has passed, just before the
        // detail screen opens.
        if (page == 0) {//全量录音
            CbasTracker.instance.trackClick("voiceclub_idyun_shouye_audiolist_openaudio");
        } else if (page == 1) {//我的听单
            BuryPointTracker.instance.trackEvent("idy_listeninglist_details.title.click");
        }
        openAudioDetail(record);
    }

    public final void notifySelectionChanged(boolean notifyUi) {
        // The adapter receives the selected positions before the redraw. The callback fires only
        // when notifyUi is true and a listener is set: an empty selection reports
        // onSelectionCleared, and anything else passes both lists.
        adapter.updateSelected(selectedList);
        refreshList();
        if (selectItemCallBack != null && notifyUi) {
            if (selectedList.isEmpty()) {
                selectItemCallBack.onSelectionCleared();
            } else {
                selectItemCallBack.onItemsSelected(selectedList, selectedRecordList);
            }
        }
    }

    public void addFooterView(View view) {
        adapter.addFooter(view);
    }

    public void addHeaderView(View view) {
        adapter.addHeader(view);
    }

    public void removeHeaderView(View view) {
        adapter.removeHeaderView(view);
    }

    public void removeFooterView(View view) {
        adapter.removeFooterView(view);
    }

    public void appendRecordList(List<TbRecordInfo> recordList) {
        // Missing paths are filled from the database before the records are added, and the
        // caller's record objects are changed in place.
        fillRecordInfoFromDb(recordList);
        this.recordList.addAll(recordList);
        refreshList();
    }

    public void clearSelection() {
        selectedList.clear();
        selectedRecordList.clear();
        // Passing false means clearing from code redraws the rows without calling the selection
        // callback.
        notifySelectionChanged(false);
    }

    public void refreshRecyclerView() {
        swipeRefreshView.closeSlide();
    }

    public void resetRecordLid() {
        this.recordLid = -1;
    }

    public void selectAll() {
        selectedList.clear();
        selectedRecordList.clear();
        int index = 0;
        // Selects every record by its index in recordList, from 0 to size - 1; three records give
        // selectedList [0, 1, 2].
        for (TbRecordInfo data : recordList) {
            selectedList.add(index);
            selectedRecordList.add(data);
            index++;
        }
        notifySelectionChanged(true);
    }

    public void setAdapter(RecordListAdapter adapter) {
        // Gives recordList to the new adapter, installs the adapter and registers this view for
        // row callbacks. This must run before any method that touches adapter.
        this.adapter = adapter;
        this.adapter.setData(this.recordList);
        swipeRefreshView.setAdapter(adapter);
        this.adapter.setCallback(this);
        this.adapter.notifyDataSetChanged();
    }

    public void setHighlightAdapter(RecordListAdapter adapter) {
        // Like setAdapter but without setData, so the adapter keeps whatever data the caller gave
        // it.
        this.adapter = adapter;
        swipeRefreshView.setAdapter(adapter);
        this.adapter.setCallback(this);
        this.adapter.notifyDataSetChanged();
    }

    public void setOnClickInterceptListener(OnClickInterceptListener onClickInterceptListener) {
    }

    /**
     * 设置条目点击的监听
     */
    public void setOnItemViewClickListener(ItemViewClickListener listener) {
        this.itemViewClickListener = listener;
    }

    public void setOnJump2tActivityListener(Jump2tActivityListener listener) {
        this.jump2tActivityListener = listener;
    }

    /**
     * 设置ntcp条目点击的监听
     */
    public void setOnNtcpViewClickListener(NtcpViewClickListener listener) {
        this.ntcpViewClickListener = listener;
    }

    public void setOnSelectItemCallBack(SelectItemCallBack selectItemCallBack) {
        this.selectItemCallBack = selectItemCallBack;
    }

    public void setOnSideSlipMenuClickListener(SideSlipMenuClickListener onSideSlipMenuClickListener) {
        this.sideSlipMenuClickListener = onSideSlipMenuClickListener;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setRecordList(List<TbRecordInfo> recordList) {
        // Clears the existing list instance and refills it through appendRecordList, so the
        // database fill and the refresh apply as well.
        this.recordList.clear();
        appendRecordList(recordList);
    }

    public void setRefreshListener(LoadListener listener) {
        // The only setter here that checks swipeRefreshView for null; a listener set before
        // inflation finishes is dropped.
        if (swipeRefreshView != null) {
            swipeRefreshView.setListener(listener);
        }
    }

    public void setScrollPositionListener(ScrollCallback scrollPositionListener) {
        this.scrollPositionListener = scrollPositionListener;
    }

    public void setSupportSlip(boolean canSlide) {
        swipeRefreshView.setSupportSlip(canSlide);
    }

    public final void fillRecordInfoFromDb(List<TbRecordInfo> list) {
        // Only records with an empty filePath are looked up by fileId. A match copies isLoad2Net,
        // isWavLoad2Net, filePath and pcmFilePath into the record, and a missing row leaves the
        // record unchanged.
        TbRecordInfoDao dao = new TbRecordInfoDao(getContext());
        for (TbRecordInfo record : list) {
            if (TextUtils.isEmpty(record.filePath)) {
                TbRecordInfo dbRecord = dao.queryRecordByFileId(record.fileId);
                if (dbRecord == null) {
                    continue;
                }
                record.isLoad2Net = dbRecord.isLoad2Net;
                record.isWavLoad2Net = dbRecord.isWavLoad2Net;
                record.filePath = dbRecord.filePath;
                record.pcmFilePath = dbRecord.pcmFilePath;
            }
        }
    }

    /**
     * 滑动状态回调接口
     */
    public ScrollCallback scrollPositionListener;

    /**
     * 侧滑菜单按钮点击监听
     */
    public SideSlipMenuClickListener sideSlipMenuClickListener;

    /**
     * 选中监听回调
     */
    public SelectItemCallBack selectItemCallBack;

    /**
     * Receives navigation requests: 1001 from jumpToTranscribe, and 2001 from openAudioDetail for
     * fileStatus 2.
     */
    public Jump2tActivityListener jump2tActivityListener;

    /**
     * Item View的点击事件
     */
    public ItemViewClickListener itemViewClickListener;

    /**
     * ntcp模式的item view点击事件
     */
    public NtcpViewClickListener ntcpViewClickListener;

    /**
     * ItemView的点击事件
     */
    public interface ItemViewClickListener {

        /**
         * 点击事件
         *
         * @return 处理点击事件：true   没有处理点击事件：false
         */
        boolean onItemViewClick(View view, TbRecordInfo recordBean, int position);
    }

    /**
     * ntcp模式下ItemView的点击事件监听
     */
    public interface NtcpViewClickListener {

        /**
         * 点击事件
         *
         * @param view       被点击的控件
         * @param recordBean 录音实体
         * @param position   item位置
         * @return 处理点击事件：true   没有处理点击事件：false
         */
        boolean onNtcpViewClick(View view, TbRecordInfo recordBean, int position);
    }

    /**
     * 选中监听回调
     */
    public interface SelectItemCallBack {
        /**
         * 已选择条目
         */
        void onItemsSelected(List<Integer> selectedList, List<TbRecordInfo> selectedRecordList);

        /**
         * 已取消选择
         */
        void onSelectionCleared();
    }


    public interface Jump2tActivityListener {
        void onJump2tActivity(int requestCode, TbRecordInfo bean);
    }

    /**
     * 侧滑菜单按钮点击的回调
     */
    public interface SideSlipMenuClickListener {
        /**
         * buttonId and position are passed through from onMenuClick unchanged.
         */
        void onSideSlipMenuClick(TbRecordInfo data, int buttonId, int position);
    }

    public interface OnClickInterceptListener {
    }

}

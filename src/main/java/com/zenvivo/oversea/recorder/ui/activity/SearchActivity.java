/*
 * Searches the user's recordings as they type, waiting half a second after the last edit before
 * querying a remote search service. The remote reply lists file ids, and each id is looked up as a
 * local record row through the record DAO. When the service reports no hits, the DAO's own text
 * search is used instead. Results are shown by building a new adapter that carries the search term
 * and swapping it into the list on the UI thread. The field keyword always holds the current
 * input, and each reply's term is compared with it so replies for older input are dropped.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import com.zenvivo.oversea.recorder.ui.widget.recycleview.ScrollCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.base.BaseActivity;
import com.zenvivo.oversea.recorder.bean.FileData;
import com.zenvivo.oversea.recorder.bean.SearchItem;
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.ui.widget.record_list.RecordListView;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.RequestUtils;

import app.account2.UserManager;
import app.adapter2.RecordListAdapter2;

import java.util.ArrayList;
import java.util.List;

import app.toast.ShareToastHelper;
import com.zenvivo.oversea.recorder.util.StringUtils;

public class SearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener, ScrollCallback, RecordListView.ItemViewClickListener, RecordListView.NtcpViewClickListener, RecordListView.Jump2tActivityListener {
    private EditText editText;
    private TextView cancelView;
    private RecordListView recordListView;
    /**
     * Latest input text. It starts empty, so the first adapter is built with an empty term.
     * Replies are compared against it to discard stale searches.
     */
    private String keyword = "";
    private String userFileId;
    private RecordListAdapter2 resultAdapter;
    private TbRecordInfoDao recordDao;
    private SearchItem searchItem;
    private List<FileData> fileList;
    /**
     * Created with no looper argument, so it binds to the thread that builds the activity. It is
     * used only to delay searches.
     */
    private final Handler handler = new Handler();
    private final int searchDelay = 500;// 延迟 500 毫秒再搜索

    @Override
    public int getLayoutId() {
        return R.layout.flutter_activtity_search;
    }

    @Override
    public void initView() {
        super.initView();

        editText = findViewById(R.id.search_input_view);
        editText.requestFocus();
        cancelView = findViewById(R.id.search_cancel_view);
        recordListView = findViewById(R.id.layout_search_result);

        editText.addTextChangedListener(this);
        cancelView.setOnClickListener(this);
        bindListListeners();
    }

    @Override
    public void initData() {
        super.initData();
        // User id is read once here and sent with every remote search.
        userFileId = UserManager.Companion.getInstance().getUserId();
        // Placeholder adapter with the empty keyword, so the list has an adapter before anything
        // is typed.
        resultAdapter = new RecordListAdapter2(this, keyword);
        recordListView.setAdapter(resultAdapter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String searchText = s.toString();
        keyword = searchText;
        // Passing null clears every pending post on this handler. Since the handler only carries
        // searches, this resets the debounce timer: typing "a" then "b" 100 ms later cancels the
        // "a" search, and only "ab" runs, 500 ms after the second key.
        handler.removeCallbacksAndMessages(null);
        // Clearing the box empties the list immediately without any request.
        if (TextUtils.isEmpty(searchText)) {
            showResults(new ArrayList<>(), searchText);
        } else {
            // Each non-empty edit posts its own delayed search with the text as it was then;
            // searches posted earlier and not yet run are dropped.
            handler.postDelayed(() -> searchDelayed(searchText), searchDelay);
        }
    }

    private void searchDelayed(String searchText) {
        searchLocalOrRemote(searchText);
    }


    @Override
    public void onBundleReceived(Bundle bundle) {

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy, int totalHeight, int scrollY) {

    }

    @Override
    public boolean onItemViewClick(View view, TbRecordInfo tbRecordInfo, int index) {
        return false;
    }

    @Override
    public boolean onNtcpViewClick(View view, TbRecordInfo tbRecordInfo, int index) {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            finish();
        }
    }

    private void searchLocalOrRemote(String term) {
        // The DAO is created lazily on the first real search, before the request, so both
        // callbacks can rely on it.
        if (recordDao == null) {
            recordDao = new TbRecordInfoDao(SearchActivity.this);
        }
        searchAudioFiles(term);
    }

    private void searchAudioFiles(String term) {
        // Holds local rows for the returned file ids, in the reply's order.
        final List<TbRecordInfo> tempList = new ArrayList<>();
        // Fixed arguments 1 and 50 follow the term on every call.
        RequestUtils.getInstance().searchAudioFile(userFileId, term, 1, 50, new RequestUtils.ResponseListener() {
            @Override
            public void getResult(String result) {
                // A response for a term that is no longer in the input is ignored.
                if (!term.equals(keyword)) {
                    return;
                }
                // An empty reply leaves the current list unchanged.
                if (!StringUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    searchItem = gson.fromJson(result, SearchItem.class);
                    // With hits, ids that have no local row are skipped. A total of 3 where only 2
                    // ids exist locally shows 2 rows, or none at all. With a total of 0, the term
                    // is matched against local records instead.
                    if (searchItem.getTotal() > 0) {
                        hideInputMethod();
                        fileList = searchItem.getList();
                        for (FileData fileData : fileList) {
                            LogUtils.d(fileData.toString());
                            String fileId = fileData.getFileId();
                            TbRecordInfo tempData = recordDao.queryRecordByFileId(fileId);
                            if (tempData != null) {
                                tempList.add(tempData);
                            }
                        }
                        showResults(tempList, term);
                    } else {
                        List<TbRecordInfo> recordDataList = recordDao.searchRecordList(term);
                        showResults(recordDataList, term);
                    }
                }
            }

            @Override
            public void getError(int errorCode, String errorMessage) {
                LogUtils.d(errorMessage);
                // Errors get the same staleness check as results. For the current term, the list
                // is cleared and any non-empty message is shown as a toast on the UI thread.
                if (!term.equals(keyword)) {
                    return;
                }
                showResults(new ArrayList<>(), term);
                if (!TextUtils.isEmpty(errorMessage)) {
                    runOnUiThread(() -> ShareToastHelper.INSTANCE.show(errorMessage, 0));
                }
            }
        });
    }

    private void bindListListeners() {
        recordListView.setScrollPositionListener(this);
        recordListView.setOnItemViewClickListener(this);
        recordListView.setOnNtcpViewClickListener(this);
        recordListView.setOnJump2tActivityListener(this);
    }

    /**
     * The keyword parameter shadows the field. A fresh adapter is created per result set with the
     * term it was found for, and the list update itself is posted to the UI thread.
     */
    private void showResults(List<TbRecordInfo> recordInfos, String keyword) {
        resultAdapter = new RecordListAdapter2(this, keyword);
        runOnUiThread(() -> applyResultAdapter(recordInfos));
    }

    /**
     * Records are set on the adapter before it is handed to the list as the highlight adapter.
     */
    private void applyResultAdapter(List<TbRecordInfo> infos) {
        resultAdapter.setRecords(infos);
        recordListView.setHighlightAdapter(resultAdapter);
    }

    /**
     * The keyboard is hidden only if the input view has been bound.
     */
    private void hideInputMethod() {
        InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        if (editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void onJump2tActivity(int jumpType, TbRecordInfo data) {
        // A missing record, or one shorter than 1 time unit, shows a toast and opens nothing.
        if (data == null || data.timeLen < 1) {
            ShareToastHelper.INSTANCE.show(getString(R.string.the_recording_time_is_too_short_please_re_record_it), 0);
            return;
        }
        // Types 1001 and 1002 both open the configuration screen with the record. They differ only
        // in the flutterStr extra ("" versus "flutter"). Type 2001 opens the detail screen with
        // the file id as well. Any other type does nothing.
        if (jumpType == 1001) {
            Intent intent = new Intent(SearchActivity.this, ConfigurationActivity.class);
            intent.putExtra("flutterStr", "");
            Bundle bundle = new Bundle();
            bundle.putSerializable("tbRecordInfo", data);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (jumpType == 1002) {
            Intent intent = new Intent(SearchActivity.this, ConfigurationActivity.class);
            intent.putExtra("flutterStr", "flutter");
            Bundle bundle = new Bundle();
            bundle.putSerializable("tbRecordInfo", data);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (jumpType == 2001) {
            Intent intent = new Intent(SearchActivity.this, AudioDetailActivity.class);
            intent.putExtra("fileId", data.fileId);
            Bundle bundle = new Bundle();
            bundle.putSerializable("tbRecordInfo", data);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}

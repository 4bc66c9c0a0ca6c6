/*
 * Lists saved crash records, one per file in the crash_info folder, each with a formatted time.
 * initView creates the adapter around crashInfos and initData fills that same list and notifies
 * it, so initView has to run first.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.base.BaseActivity;
import com.zenvivo.oversea.recorder.entity.CrashInfo;
import com.zenvivo.oversea.recorder.util.DateUtils;
import com.zenvivo.oversea.recorder.util.FileUtils;
import com.zenvivo.oversea.recorder.util.IdeaCloudUtils;

import app.adapter2.CrashInfoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CrashActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public CrashInfoAdapter adapter;
    public final List<CrashInfo> crashInfos = new ArrayList<>();

    @Override
    public void initData() {
        super.initData();
        File[] files = FileUtils.getPathAllFile(IdeaCloudUtils.getIdeaCloudPath(this, "crash_info") + File.separator);
        // Walks the array from its end, so the list shows files in reverse of the order
        // getPathAllFile returns them.
        for (int i = files.length - 1; i >= 0; i--) {
            try {
                File file = files[i];
                String name = file.getName();
                // The part of the name before the first dot must parse as a number; "123.log"
                // gives 123. The catch skips any file whose name fails, and the remaining files
                // still load.
                long time = Long.parseLong(name.split("\\.")[0]);
                String localTime = DateUtils.formatDate(time, "yyyy年MM月dd日 HH:mm:ss");
                CrashInfo crashInfo = new CrashInfo();
                crashInfo.time = localTime;
                crashInfo.file = file;
                crashInfos.add(crashInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initView() {
        super.initView();
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new CrashInfoAdapter(crashInfos);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_crash;
    }
}

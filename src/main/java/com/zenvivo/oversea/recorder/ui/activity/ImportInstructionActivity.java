/*
 * Shows a page of import instructions in which three entries each start a separate import screen
 * (audio/video, RSS and app import) and a back button closes the page. Views are looked up in
 * initView, and initData adapts the title bar to the status bar and attaches the click listeners.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.base.BaseActivity;
import com.zenvivo.oversea.recorder.ui.activity.avimport.AVImportActivity;
import com.zenvivo.oversea.recorder.util.StatusBarUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ImportInstructionActivity extends BaseActivity {
    private Map<Integer, View> viewCache = new LinkedHashMap<>();

    private ImageView backButton;

    private TextView avImportText;

    private TextView rssImportText;

    private TextView appImportText;

    private FrameLayout titleBarLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_import_instruction;
    }

    @Override
    public void initView() {
        backButton = findViewById(R.id.back_button);
        avImportText = findViewById(R.id.audio_video_import);
        rssImportText = findViewById(R.id.rss_import);
        appImportText = findViewById(R.id.app_import);
        titleBarLayout = findViewById(R.id.toolbar_layout2);
    }

    @Override
    public void initData() {
        StatusBarUtil.adapterTitleBar(this, titleBarLayout);
        // Each listener is attached only when its view was found, so a layout that lacks one of
        // these ids does not crash here.
        ImageView imageView = backButton;
        if (imageView != null) {
            imageView.setOnClickListener(view -> {
                finish();
            });
        }
        TextView textView = avImportText;
        if (textView != null) {
            textView.setOnClickListener(view -> {
                startActivity(new Intent(this, AVImportActivity.class));
            });
        }
        TextView textView2 = rssImportText;
        if (textView2 != null) {
            textView2.setOnClickListener(view -> {
                startActivity(new Intent(this, RssResolutionActivity.class));
            });
        }
        TextView textView3 = appImportText;
        if (textView3 != null) {
            textView3.setOnClickListener(view -> {
                startActivity(new Intent(this, AppImportActivity.class));
            });
        }
    }

    /**
     * Returns false because initData already adapts the title bar to the status bar through
     * StatusBarUtil.adapterTitleBar.
     */
    @Override
    public boolean shouldAdaptStatusBar() {
        return false;
    }
}

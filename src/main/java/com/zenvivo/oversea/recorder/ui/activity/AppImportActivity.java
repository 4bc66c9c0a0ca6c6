/*
 * Sets up the import screen's title bar and a back button. initView looks up the views, and
 * initData, which needs them, adjusts the title bar and makes the back button finish the activity.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.base.BaseActivity;
import com.zenvivo.oversea.recorder.util.StatusBarUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AppImportActivity extends BaseActivity {

    public ImageView backButton;

    public FrameLayout titleBar;

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public static final void handleBackClick(AppImportActivity activity, View view) {
        activity.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_import;
    }

    @Override
    public void initData() {
        StatusBarUtil.adapterTitleBar(this, titleBar);
        View view = backButton;
        // The listener is attached only when the back view was found; tapping it calls
        // handleBackClick, which finishes this activity.
        if (view != null) {
            view.setOnClickListener((v) -> AppImportActivity.handleBackClick(AppImportActivity.this, v));
        }
    }

    @Override
    public void initView() {
        backButton = findViewById(R.id.ivBack);
        titleBar = findViewById(R.id.mTitleBar);
    }

    @Override
    public boolean shouldAdaptStatusBar() {
        return false;
    }
}

/*
 * Shows the member rights page from activity_vip_rights. initView looks up the back button and
 * title bar layout, and initData adjusts the title bar and, when the back button was found, makes
 * it finish the activity.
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

/**
 * 会员权益
 */
public final class VipRightsActivity extends BaseActivity {

    // 顶部导航栏存放布局（adapterTitleBar）
    public FrameLayout titleBarLayout;

    /** 返回按钮 */
    public ImageView backButton;

    public Map<Integer, View> viewCache = new LinkedHashMap();

    @Override
    public void initData() {
        StatusBarUtil.adapterTitleBar(this, titleBarLayout);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View it) {
                    finish();
                }
            });
        }
    }

    @Override
    public void initView() {
        backButton = findViewById(R.id.back_image);
        titleBarLayout = findViewById(R.id.title_bar_layout);
    }


    @Override
    public boolean shouldAdaptStatusBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_rights;
    }
}

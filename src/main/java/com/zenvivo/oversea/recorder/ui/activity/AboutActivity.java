/*
 * Shows the About screen with a back button, title, fixed version label and a logo image. Tapping
 * the logo five times within 800 milliseconds opens DebugActivity, and onClick keeps the last five
 * tap times in clickTimes to detect this.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.base.BaseActivity;
import com.zenvivo.oversea.recorder.modules.debug.DebugActivity;
import com.zenvivo.oversea.recorder.util.GlideUtils;
import com.zenvivo.oversea.recorder.util.StatusBarUtil;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    public ImageView backButton;
    public ImageView logoImage;
    public FrameLayout titleBar;
    public TextView titleText;
    public TextView versionText;
    public long[] clickTimes;

    @Override
    public void initData() {
        // Uses titleBar and titleText, so these views must already have been looked up in
        // initView.
        super.initData();
        StatusBarUtil.adapterTitleBar(this, titleBar);
        titleText.setText(R.string.txt_about);
        versionText.setText("V1.0.0");
    }

    @Override
    public void initView() {
        super.initView();

        backButton = findViewById(R.id.ivBack);
        titleBar = findViewById(R.id.mTitleBar);
        logoImage = findViewById(R.id.iv_logo);
        titleText = findViewById(R.id.tvTitle);
        versionText = findViewById(R.id.tvVersion);

        int corner = getResources().getDimensionPixelSize(R.dimen.dp8);
        // The logo is loaded from a drawable with its corners rounded by the dp8 dimension in
        // pixels.
        GlideUtils.Companion.loadRoundImage(this, R.drawable.location_map_bg, logoImage, corner);

        backButton.setOnClickListener(this);
        logoImage.setOnClickListener(this);
    }

    @Override
    public boolean shouldAdaptStatusBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if(v == logoImage) {
            if (clickTimes == null) {
                clickTimes = new long[5];
            }
            // Shifts the tap times one slot left and drops the oldest, so after the next line the
            // array holds the five most recent taps, with clickTimes[0] the earliest.
            System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
            clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
            // If the earliest of the five taps is no more than 800 ms old, all five came within
            // 800 ms. Clearing the array makes the next launch need five new taps.
            if (clickTimes[0] >= (SystemClock.uptimeMillis() - 800)) {
                clickTimes = null;

                Intent intent = new Intent(this, DebugActivity.class);
                startActivity(intent);
            }
        }
    }
}

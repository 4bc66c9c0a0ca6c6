/*
 * Shows the user's time card screen: a total loaded from the store API, two list tabs in a
 * ViewPager, a link to pay orders and a product dialog. onCreate looks up the views and calls
 * initData, which builds the tab fragments and adapter and wires the click listeners.
 * loadUserAsset runs on every onResume and again when the product dialog is dismissed, so the
 * total in timeCardTextView is refreshed whenever the screen comes back or the dialog closes.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.AssetData;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.StoreApi;
import com.zenvivo.oversea.recorder.util.StatusBarUtil;
import com.zenvivo.oversea.recorder.util.TimeConversionUtil;

import java.util.ArrayList;
import java.util.List;

import app.account2.UserManager;
import app.dialog2.TabPagerAdapter;
import app.home.TimeCardListFragment;
import app.ui.popup.BaseBottomDialog;
import app.ui.popup.ProductDialog;

/**
 * 我的时长卡
 */
public class TimeCardActivity extends AppCompatActivity {

    /**
     * 时长卡数量
     */
    public TextView timeCardTextView;
    /**
     * 充值订单
     */
    public TextView payTextView;

    /**
     * 使用记录
     */
    public TextView usageTextView;
    /**
     * tabLayout
     */
    public TabLayout tabLayout;

    /**
     * viewPager
     */
    public ViewPager viewPager;

    /**
     * 用于tab的标题
     */
    public String[] tabTitles;

    /**
     * Built once in initData from createFragments and tabTitles, whose fragments and titles are
     * given in the same list order.
     */
    public TabPagerAdapter pagerAdapter;

    /**
     * 返回按钮
     */
    public ImageView backButton;

    // 顶部导航栏存放布局（adapterTitleBar）
    public FrameLayout titleBarLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_card);
        timeCardTextView = findViewById(R.id.time_card_num);
        usageTextView = findViewById(R.id.usage_record);
        payTextView = findViewById(R.id.pay_record);
        tabLayout = findViewById(R.id.time_tab_layout);
        viewPager = findViewById(R.id.time_card_vp);
        backButton = findViewById(R.id.back_button);
        titleBarLayout = findViewById(R.id.title_bar_layout);
        // Runs after every findViewById above, because initData uses these fields directly and
        // checks only viewPager for null.
        initData();
    }

    /**
     * 数据的初始化
     */
    public final void initData() {
        // 表格标题
        tabTitles = new String[]{getString(R.string.tab_total_card), getString(R.string.tab_over_due)};

        StatusBarUtil.adapterTitleBar(this, titleBarLayout);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), createFragments(),
                tabTitles);
        // viewPager用于放置fragment
        if (viewPager != null) {
            // The adapter is attached before setupWithViewPager so the TabLayout can build its
            // tabs from it; when viewPager is null neither step runs and no tabs are shown.
            viewPager.setAdapter(pagerAdapter);
            // tabLayout------附加到viewPager上的，tabLayout随着viewPager的滑动而改变布局，进而改变tab的展示
            tabLayout.setupWithViewPager(viewPager);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        payTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TimeCardActivity.this, PayOrderActivity.class);
                startActivity(intent);
            }
        });
        usageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the product dialog built by buildTimeCardDialog.
                buildTimeCardDialog();
            }
        });
    }

    /**
     * 每次页面回显的时候查询时长卡
     */
    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the total each time the screen comes back
        // to the front, for example after returning from PayOrderActivity.
        loadUserAsset();
    }

    /**
     * Fetches the user's asset record and writes the formatted total time-card value into
     * timeCardTextView. With an empty user id it returns at once and leaves the text unchanged.
     * The request runs on the io scheduler and results are observed on the main thread, so the
     * setText calls below touch the view on the UI thread.
     */
    public final void loadUserAsset() {
        String userId = UserManager.Companion.getInstance().getUserId();
        if (userId.isEmpty()) {
            return;
        }
        RM.getInstance().create(StoreApi.class)
                .getUserAsset(userId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<AssetData>>() {
                    @Override
                    public void onNext(NetData<AssetData> assetDataNetData) {
                        // Only status_code 1 with non-null data counts as success; any other code,
                        // or a 1 with null data, shows "--" just as a failed request does in
                        // onError.
                        if (assetDataNetData.status_code == 1 && assetDataNetData.data != null) {
                            timeCardTextView.setText(TimeConversionUtil.getStrFM(assetDataNetData.data.getAllTimeCard()));
                        } else {
                            timeCardTextView.setText("--");
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        timeCardTextView.setText("--");
                    }
                });
    }

    /**
     * 构造两个fragment
     */
    public final List<Fragment> createFragments() {
        // Indexes 0 and 1 are passed to newInstance in the same order as tabTitles, so the first
        // fragment pairs with the first title by list position.
        List<Fragment> fragmentList = new ArrayList<>();
        TimeCardListFragment timeCardListFragment = new TimeCardListFragment();
        fragmentList.add(timeCardListFragment.newInstance(0));
        TimeCardListFragment timeCardListFragment2 = new TimeCardListFragment();
        fragmentList.add(timeCardListFragment2.newInstance(1));
        return fragmentList;
    }

    /**
     * 构造时长卡弹窗
     */
    public final void buildTimeCardDialog() {
        // Each call creates a new dialog instance.
        BaseBottomDialog baseBottomDialog = new ProductDialog(0);
        // Reloading on dismiss updates the shown total as soon as the dialog closes, without
        // waiting for onResume.
        baseBottomDialog.setDismissListener(new BaseBottomDialog.DismissListener() {
            @Override
            public void onDismiss() {
                loadUserAsset();
            }
        });
        baseBottomDialog.showDialog(getSupportFragmentManager());
    }

}

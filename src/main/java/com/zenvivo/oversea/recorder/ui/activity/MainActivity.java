/*
 * Runs the app's main screen: a four-page pager driven by a bottom tab bar, a record button that
 * opens an overlay menu, and first-run guides that chain into one another through their dismissal
 * callbacks. Pages 1 to 3 and the record button pass through checkLogin, which needs both privacy
 * consent and a non-empty token. Outside input arrives three ways: a shared file, held in
 * pendingIntent until storage permission is granted and then parsed on an io thread; a push bundle
 * or sticky ShareInfoEvent naming a fileId, which opens that record's Flutter detail page; and
 * clipboard text carrying shareKeyword, which is looked up on the server and shown as a popup.
 * Time spent on each tab is measured from tabStartTime, which is reset after each report and on
 * every resume.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.analytics.BuryPointTracker;
import app.analytics.CbasTracker;

import audio.RecordStorage;

import com.zenvivo.android.b2c.privacy.plugin.sdk.PrivacyProxy;
import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.PrivacyCacheHolder;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.base.BaseActivity;
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.ShareDetail;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.play.view.BottomPlayView;
import com.zenvivo.oversea.recorder.recorder.RecorderStartActivity;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.AudioApi;
import com.zenvivo.oversea.recorder.retrofit.service.ShareApi;
import com.zenvivo.oversea.recorder.retrofit.service.UserApi;
import com.zenvivo.oversea.recorder.ui.widget.NoScrollViewPager;
import com.zenvivo.oversea.recorder.util.AppConfigUtils;
import com.zenvivo.oversea.recorder.util.UpdateAppUtil;
import com.zenvivo.oversea.recorder.util.DisplayUtil;
import com.zenvivo.oversea.recorder.util.FileUriResolution;
import com.zenvivo.oversea.recorder.util.IdeaCloudUtils;
import com.zenvivo.oversea.recorder.util.Log;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.PerformanceUtil;
import com.zenvivo.oversea.recorder.util.UmAgentUtils;
import com.zenvivo.oversea.recorder.util.guide.GuideBuilder;
import com.zenvivo.oversea.recorder.util.guide.component.MenuComponent;
import com.zenvivo.oversea.recorder.util.guide.component.RecordImportComponent;
import com.zenvivo.oversea.recorder.util.guide.component.RewardComponent;
import com.zenvivo.oversea.recorder.util.guide.component.ShopComponent;
import com.zenvivo.oversea.recorder.util.permission.HeXinPermission;
import com.zenvivo.oversea.recorder.util.permission.OnPermission;
import com.zenvivo.oversea.recorder.util.permission.Permission;
import com.zenvivo.oversea.recorder.util.permission.PermissionUtils;

import com.zenvivo.oversea.recorder.util.StringUtils;
import com.zenvivo.oversea.recorder.util.ThreadPoolUtils;

import androidx.core.content.ContextCompat;

import app.account2.BaseEvent;
import app.account2.RecordManager;
import app.account2.UserManager;

import org.greenrobot.eventbus.Subscribe;

import com.zenvivo.oversea.recorder.flutter.FlutterRouter;

import app.home.HomeFragment;
import app.home.MineFragment;
import app.home.SignInFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welrarex.LoginSuccessHandler;

import recorder.logs.LogFileManager;

import com.zenvivo.oversea.recorder.entity.LogGateInfo;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog2.PrivacyPolicyManager;

import recorder.ClearRecordsEvent;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import app.recording.event.ShareInfoEvent;

import app.state.RecognitionState;

import app.storage.KeyValueStore;

import app.toast.IdeaToast;

/**
 * Implements OnPermission so the activity itself can be passed as the callback for the storage
 * request in handleIncomingIntent; hasPermission and noPermission below are that callback.
 */
public class MainActivity extends BaseActivity implements OnPermission {

    private static final String TAG = "MainActivity";
    private NoScrollViewPager viewPager;
    private LinearLayout homeTab;
    private LinearLayout rewardsTab;
    private LinearLayout shopTab;
    private LinearLayout meTab;
    private LinearLayout importButton;
    private LinearLayout startRecordButton;
    private ImageView recordIcon;
    private RelativeLayout menuView;
    private Animation showAnimation;
    private Animation hideAnimation;
    private Animation iconAnimation;
    private ConstraintLayout overlay;
    /**
     * Index of the page whose dwell time is being measured; only onPageSelected changes it, after
     * reporting the old tab, so it stays 0 until the first page change.
     */
    private int currentTab = 0;
    /**
     * Pager pages in tab order, handed by reference to MainPagerAdapter; index i lines up with
     * tabIcons[i], tabLabels[i] and the two icon arrays.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ImageView[] tabIcons;
    private TextView[] tabLabels;
    /**
     * Clipboard text must contain this marker before checkClipboardShare sends it to the share
     * lookup.
     */
    private String shareKeyword = "复制这段内容后打开《悦录》手机App";
    private BottomPlayView bottomPlayView;
    private LinearLayout bottomPanel;
    /**
     * highlightTab loops over selectedIcons.length and indexes unselectedIcons, tabIcons and
     * tabLabels with the same i, so all four arrays must keep the same length.
     */
    private int[] selectedIcons = new int[]{R.drawable.tab_home_selected, R.drawable.tab_rewards_selected, R.drawable.tab_shop_selected, R.drawable.tab_me_selected};
    private int[] unselectedIcons = new int[]{R.drawable.tab_home_normal, R.drawable.tab_rewards_normal, R.drawable.tab_shop_normal, R.drawable.tab_me_normal};
    private RelativeLayout recordButton;
    /**
     * elapsedRealtime at which the current dwell period began; set in onResume and again after
     * each trackTabUsage report.
     */
    private long tabStartTime;
    /**
     * Held apart from the list so the guide and shared-file callbacks can call showGuide and
     * hideRefresh on it; it is a different class from the app.home.HomeFragment placed at page 2.
     */
    private home.HomeFragment homeFragment;
    /**
     * A shared-file intent waiting for storage permission; cleared when it is handled in
     * handleIncomingIntent's granted branch or in hasPermission.
     */
    private Intent pendingIntent = null;
    /**
     * True while the storage request for pendingIntent is outstanding; onStart skips pendingIntent
     * while it is set, so coming back from the permission prompt does not open a second request.
     */
    private boolean waitingPermission = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void preInit() {

    }

    @Override
    public void initData() {
        super.initData();
        String shareKey = "WENGAO_BRIGHTEN_SET";
        // One-time step: the first run removes the value stored under shareKey and writes a
        // "_RESET" flag, so later runs find the flag true and leave the key alone.
        boolean shareReset = KeyValueStore.getInstance().decodeBool(shareKey + "_RESET", false);
        if (!shareReset) {
            KeyValueStore.getInstance().remove(shareKey);
            KeyValueStore.getInstance().encode(shareKey + "_RESET", true);
        }
        // All three requests are asynchronous and do not block view setup.
        fetchLogGate();
        AppConfigUtils.getInstance().requestNewConfig(this);
        UpdateAppUtil.getInstance().requestNewInfo(this);
    }

    @Override
    public void initView() {
        // Launch intents can carry a shared file or push parameters; onNewIntent repeats these
        // same two calls for intents that arrive later.
        handleLaunchIntent(getIntent());
        parsePushParams(getIntent());
        viewPager = findViewById(R.id.viewPager);
        bottomPlayView = findViewById(R.id.play);
        bottomPanel = findViewById(R.id.bottom_view);
        recordButton = findViewById(R.id.record_button);
        homeTab = findViewById(R.id.tab_home);
        rewardsTab = findViewById(R.id.tab_rewards);
        shopTab = findViewById(R.id.tab_shop);
        meTab = findViewById(R.id.tab_me);
        overlay = findViewById(R.id.overlay);
        importButton = findViewById(R.id.btn_gallery);
        startRecordButton = findViewById(R.id.btn_record);
        recordIcon = findViewById(R.id.iv_record);
        menuView = findViewById(R.id.menu_view);
        bindTabViews();

        // The order of additions fixes page indexes 0 home, 1 rewards, 2 shop, 3 me, which the tab
        // click handlers and the selectedTab extra in onNewIntent rely on.
        homeFragment = new home.HomeFragment();
        fragments.add(homeFragment);
        fragments.add(new SignInFragment());
        fragments.add(new HomeFragment());
        fragments.add(new MineFragment());
        MainPagerAdapter adapter = new MainPagerAdapter(fragments, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // With four pages, a limit of 3 keeps every other page alive from any position, so
        // switching tabs does not recreate fragments.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The tab being left is reported before currentTab is overwritten below; going
                // from page 0 to 3 reports home time, then currentTab becomes 3.
                trackTabUsage(currentTab);
                LogUtils.d(TAG + " --> sendPoint" + position);
                String event = "";
                // Maps the new position to a show event and an event name; positions not listed,
                // including 0, fall through to the home names.
                switch (position) {
                    case 1:
                        CbasTracker.instance.trackShow("voiceclub_idyun_tingdan");
                        event = "tab_tingdan";
                        break;
                    case 2:

                        break;
                    case 3:
                        CbasTracker.instance.trackShow("voiceclub_idyun_me");
                        event = "tab_wode";
                        break;
                    default:
                        CbasTracker.instance.trackShow("voiceclub_idyun_shouye");
                        event = "tab_shouye";
                        break;
                }
                UmAgentUtils.onEvent(MainActivity.this, event);
                currentTab = position;
                highlightTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
        });
        initAnimations();
        bindTabClicks();
        // Setting the adapter does not fire onPageSelected for page 0, so the first highlight is
        // applied here by hand.
        highlightTab(0);
        // With startSplash true a missing token only yields false and opens no login screen;
        // without consent the policy popup still appears.
        checkLogin(true);
    }

    /**
     * The view order in both arrays must match the page indexes and the icon arrays used by
     * highlightTab.
     */
    public final void bindTabViews() {
        ImageView iv_home = findViewById(R.id.iv_home);
        TextView tv_home = findViewById(R.id.tv_home);
        ImageView iv_rewards = findViewById(R.id.iv_rewards);
        TextView tv_rewards = findViewById(R.id.tv_rewards);
        ImageView iv_shop = findViewById(R.id.iv_shop);
        TextView tv_shop = findViewById(R.id.tv_shop);
        ImageView iv_me = findViewById(R.id.iv_me);
        TextView tv_me = findViewById(R.id.tv_me);
        tabIcons = new ImageView[]{iv_home, iv_rewards, iv_shop, iv_me};
        tabLabels = new TextView[]{tv_home, tv_rewards, tv_shop, tv_me};
    }

    /**
     * Dims the whole activity window by lowering its alpha and adding FLAG_DIM_BEHIND;
     * showShareDialog sets 0.4 while its popup shows and resetWindowAlpha brings it back to 1.
     */
    public final void setWindowAlpha(Float alpha) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
    }

    /**
     * Returns true only when consent is given and the token is non-empty. Without consent it shows
     * the policy popup and returns false; onAgree only stores the consent, so the tapped action is
     * not resumed and the user must tap again.
     */
    public final boolean checkLogin(boolean startSplash) {
        if (PrivacyPolicyManager.getInstance().isPolicyAgreed()) {
            if (TextUtils.isEmpty(UserManager.Companion.getInstance().getToken())) {
                if (!startSplash) {
                    // A missing token with startSplash false opens a login screen; the stored
                    // "internal" flag chooses IdeaCloudUtils' login page over LoginActivity.
                    boolean isInternalEnv = KeyValueStore.getInstance().decodeBool("internal", false);
                    if (isInternalEnv) {
                        IdeaCloudUtils.goLoginPage(this);
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                }
                return false;
            } else {
                if (StringUtils.isNotEmpty(UserManager.Companion.getInstance().getToken())) {
                    LoginSuccessHandler.resetRecordUploadStates();
                }
                return true;
            }
        } else {
            PrivacyPolicyManager.getInstance().showPolicyPopup(this, new PrivacyPolicyManager.PolicyListener() {
                            @Override
                            public void onAgree() {
                                PrivacyCacheHolder.Companion.getInstanceLazy().initPrivacyConfig();
                                PrivacyPolicyManager.getInstance()
                                        .setPolicyAgreed(true);
                            }

                            @Override
                            public void onRefuse() {
                            }
                        }
            );
            return false;
        }
    }

    /**
     * Showing slides the panel up from its own height to 0 over 200 ms; hiding takes effect at
     * once with no animation.
     */
    public void setBottomPanelVisible(boolean visible) {
        if (visible) {
            bottomPanel.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(bottomPanel, "translationY", bottomPanel.getHeight(), 0);
            animator.setDuration(200);
            animator.start();
        } else {
            recordButton.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
        }
    }

    /**
     * hideAnimation's end listener is the only code that hides the overlay after a fade-out, so
     * hideOverlayButtons depends on this setup having run first.
     */
    public final void initAnimations() {
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        iconAnimation = AnimationUtils.loadAnimation(this, R.anim.record_icon_rotate);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                overlay.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * The overlay's three listeners are set apart in bindOverlayClicks because the record guide
     * clears them and the menu guide restores them.
     */
    public final void bindTabClicks() {
        homeTab.setOnClickListener(view -> onHomeTabClick(view));
        rewardsTab.setOnClickListener(view -> onRewardsTabClick(view));
        shopTab.setOnClickListener(view -> onShopTabClick(view));
        meTab.setOnClickListener(view -> onMeTabClick(view));
        recordButton.setOnClickListener(view -> onRecordClick(view));

        bindOverlayClicks();
    }

    /**
     * Called at setup and again from showMenuGuide's dismissal, after showRecordImportGuide has
     * set these three listeners to null.
     */
    public final void bindOverlayClicks() {
        overlay.setOnClickListener(view -> onMenuClick(view));
        importButton.setOnClickListener(view -> onImportClick(view));
        startRecordButton.setOnClickListener(view -> onStartRecordClick(view));
    }

    /**
     * Paints the tab at selectedIndex with its selected icon and color and every other tab as
     * normal; an index outside 0 to 3 leaves all tabs normal.
     */
    public final void highlightTab(int selectedIndex) {
        for (int i = 0; i < selectedIcons.length; i++) {
            TextView tv  = tabLabels[i];
            ImageView iv = tabIcons[i];
            if (i == selectedIndex) {
                iv.setImageResource(selectedIcons[i]);
                tv.setTextColor(ContextCompat.getColor(this, R.color.tab_text_selected));
            } else {
                iv.setImageResource(unselectedIcons[i]);
                tv.setTextColor(ContextCompat.getColor(this, R.color.tab_text_normal));
            }
        }
    }

    /**
     * The home tab is the only tab not gated; the other three go through checkLogin(false), which
     * may open a login screen or the policy popup instead of switching pages.
     */
    private void onHomeTabClick(View view) {
        viewPager.setCurrentItem(0);
    }

    private void onRewardsTabClick(View view) {
        if (!checkLogin(false)) {
            return;
        }
        viewPager.setCurrentItem(1);
    }

    private void onShopTabClick(View view) {
        if (checkLogin(false)) {
            viewPager.setCurrentItem(2);
        }
    }

    private void onMeTabClick(View view) {
        if (checkLogin(false)) {
            viewPager.setCurrentItem(3);
        }
    }

    /**
     * Login comes first, then the permission check; with everything granted the overlay menu
     * opens, otherwise the explain-then-request flow starts.
     */
    private void onRecordClick(View view) {
        if (!checkLogin(false)) {
            return;
        }
        if (PermissionUtils.askPermissionStates(this)) {
            CbasTracker.instance.trackClick("voiceclub_idyun_shouye_Record_record");
            showOverlay();
        } else {
            requestRecordPermissions();
        }
    }

    /**
     * Chooses the wording of the explanation dialog: when only storage is held the storage title
     * and tips are used, when only the microphone is held the mic strings, and in any other case
     * the general record text.
     */
    public final void requestRecordPermissions() {
        String title = getString(R.string.permission_record_title);
        String execpt = getString(R.string.permission_record_tips);
        String titleMic = getString(R.string.permission_record_mic_title);
        String mic_tips = getString(R.string.permission_record_mic_tips);
        String titleStorage = getString(R.string.permission_record_storage_title);
        String storageTips = getString(R.string.permission_record_storage_tips);
        boolean stotagePermi = HeXinPermission.isHasPermission(this, Permission.getStoragePermission());
        boolean micPermi = HeXinPermission.isHasPermission(this, "android.permission.RECORD_AUDIO");
        if (stotagePermi && !micPermi) {
            title = titleStorage;
            execpt = storageTips;
        } else if (micPermi && !stotagePermi) {
            title = titleMic;
            execpt = mic_tips;
        }
        PermissionUtils.showRequestPermissionPreDialog(this, title, execpt, new PermissionUtils.OnPermissionPreListener() {
            @Override
            public void onNext() {
                // After the user continues, the whole RecordingGroup is requested; even on the
                // granted callback the overlay opens only if askPermissionStates passes again,
                // otherwise the generic denied dialog (index 0) is shown.
                HeXinPermission.with(MainActivity.this)
                        .permission(Permission.RecordingGroup.PERMISSION_LIST)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, List<String> remindGranted, List<String> notAskGranted) {
                                if (PermissionUtils.askPermissionStates(MainActivity.this)) {
                                    showOverlay();
                                } else {
                                    showPermissionDialog(0);
                                }
                            }

                            @Override
                            public void noPermission() {
                                showPermissionDialog(0);
                            }
                        });
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Index 1 picks the storage text, 2 the microphone text and any other value the general record
     * text; both listener methods are empty, so this class takes no action on either button.
     */
    public final void showPermissionDialog(final int index) {
        String title = getString(R.string.permission_denied_record_title);
        String execpt = getString(R.string.permission_denied_record_tips);
        if (index == 1) {
            title = getString(R.string.permission_denied_storage_title);
            execpt = getString(R.string.permission_denied_storage_tips);
        } else if (index == 2) {
            title = getString(R.string.permission_denied_mic_title);
            execpt = getString(R.string.permission_denied_mic_tips);
        }
        PermissionUtils.showRequestPermissionSettingDialog(this, title, execpt, new PermissionUtils.OnPermissionSettingListener() {
            @Override
            public void onSetting() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void onMenuClick(View view) {
        hideOverlayButtons();
    }

    /**
     * The overlay is hidden at once, with no fade, before the recorder screen starts;
     * onImportClick does the same.
     */
    private void onStartRecordClick(View view) {
        overlay.setVisibility(View.GONE);
        startActivity(new Intent(this, RecorderStartActivity.class));
    }

    /**
     * Only the buttons are animated here; the overlay itself goes GONE when hideAnimation ends,
     * through the listener set in initAnimations.
     */
    public final void hideOverlayButtons() {
        importButton.startAnimation(hideAnimation);
        startRecordButton.startAnimation(hideAnimation);
    }

    /**
     * The overlay is made visible before the animations start so the buttons fade in over it; the
     * record icon gets its rotate animation at the same time.
     */
    public void showOverlay() {
        overlay.setVisibility(View.VISIBLE);
        importButton.startAnimation(showAnimation);
        startRecordButton.startAnimation(showAnimation);
        recordIcon.startAnimation(iconAnimation);
    }

    private void onImportClick(View view) {
        overlay.setVisibility(View.GONE);
        startActivity(new Intent(this, ImportInstructionActivity.class));
    }

    /**
     * Saves nothing and skips the superclass call, so no fragment or view state is written to
     * outState.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Posted on menuView so it runs on the main thread after 1000 ms; it is called from the record
     * guide's dismissal, right after showOverlay.
     */
    public void scheduleMenuGuide() {
        menuView.postDelayed(() -> showMenuGuide(), 1000);
    }

    private void showMenuGuide() {
        // An alpha of 153 out of 255 gives the guide's mask about 60 percent opacity; the same
        // value is used by every guide here.
        GuideBuilder builder = new GuideBuilder()
                .setTargetView(menuView)
                .setAlpha(153)
                .setHighTargetGraphStyle(0)
                .setHighTargetCorner(getResources().getDimensionPixelOffset(R.dimen.guide_menu_corner))
                .addComponent(new MenuComponent());
        // Last step of the record guide chain: the overlay is hidden, its listeners restored, and
        // the home page's own guide starts.
        GuideBuilder.OnVisibilityChangedListener listener =
                new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {
                    }

                    @Override
                    public void onDismiss() {
                        overlay.setVisibility(View.GONE);
                        bindOverlayClicks();
                        homeFragment.showGuide();
                    }
                };
        builder.setOnVisibilityChangedListener(listener);
        builder.createGuide().show(this);
    }

    /**
     * Starts the record guide chain: dismissing it opens the overlay menu and schedules the menu
     * guide.
     */
    public void showRecordImportGuide() {
        GuideBuilder builder = new GuideBuilder()
                .setTargetView(recordButton)
                .setAlpha(153)
                .setHighTargetPadding(getResources().getDimensionPixelOffset(R.dimen.guide_record_padding))
                .setHighTargetGraphStyle(1)
                .addComponent(new RecordImportComponent());
        GuideBuilder.OnVisibilityChangedListener listener =
                new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {
                    }

                    @Override
                    public void onDismiss() {
                        // Listeners are removed so that taps on the overlay while the menu guide
                        // is pending cannot hide it or start another screen.
                        overlay.setOnClickListener(null);
                        startRecordButton.setOnClickListener(null);
                        importButton.setOnClickListener(null);
                        showOverlay();
                        scheduleMenuGuide();
                    }
                };
        builder.setOnVisibilityChangedListener(listener);
        builder.createGuide().show(this);
    }

    public void scheduleRewardGuide() {
        // Posted so the guide is built on the main thread after the current message, not inside
        // the caller.
        rewardsTab.post(() -> showRewardGuide());
    }

    private void showRewardGuide() {
        // The component offset is the dimen minus half the tab width; a 60 px dimen and a 200 px
        // wide tab give 60 - 100 = -40.
        int highXOffset = getResources().getDimensionPixelOffset(R.dimen.guide_tab_x_offset) - rewardsTab.getWidth() / 2;
        GuideBuilder builder = new GuideBuilder()
                .setTargetView(rewardsTab)
                .setAlpha(153)
                .setHighTargetGraphStyle(1)
                .addComponent(new RewardComponent(highXOffset));
        GuideBuilder.OnVisibilityChangedListener listener =
                new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {
                    }

                    @Override
                    public void onDismiss() {
                        // Dismissing the rewards guide hands on to the shop guide, the next and
                        // last step of this chain.
                        scheduleShopGuide();
                    }
                };
        builder.setOnVisibilityChangedListener(listener);
        builder.createGuide().show(this);
    }

    public void scheduleShopGuide() {
        shopTab.post(() -> showShopGuide());
    }

    private void showShopGuide() {
        // Same offset rule as the rewards guide, using the shop tab's width.
        int highXOffset = getResources().getDimensionPixelOffset(R.dimen.guide_tab_x_offset) - shopTab.getWidth() / 2;
        GuideBuilder builder = new GuideBuilder()
                .setTargetView(shopTab)
                .setAlpha(153)
                .setHighTargetGraphStyle(1)
                .addComponent(new ShopComponent(highXOffset));
        GuideBuilder.OnVisibilityChangedListener listener =
                new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {
                    }

                    // The shop guide ends its chain, so nothing follows its dismissal.
                    @Override
                    public void onDismiss() {
                    }
                };
        builder.setOnVisibilityChangedListener(listener);
        builder.createGuide().show(this);
    }

    private void resetWindowAlpha() {
        setWindowAlpha(1f);
    }

    /**
     * Used by the shared-file storage flow; cancelling finishes the activity, while the settings
     * button does nothing in this class.
     */
    public final void showPermissionDeniedDialog() {
        PermissionUtils.showRequestPermissionSettingDialog(this,
                getString(R.string.permission_denied_storage_title),
                getString(R.string.permission_denied_storage_tips),
                new PermissionUtils.OnPermissionSettingListener() {
                    @Override
                    public void onSetting() {
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    public final void showShareDialog(NetData<ShareDetail> netData) {
        ShareDetail detail = netData.data;
        final PopupWindow pop = new PopupWindow(MainActivity.this);
        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.popup_share_received, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        // The sharer's name sits between the prefix and suffix strings; the 70004 and 70008 paths
        // place a placeholder name here.
        tvTitle.setText(getString(R.string.shared_by_prefix) + detail.getUserName() + getString(R.string.shared_by_suffix));
        TextView tvSave = (TextView) view.findViewById(R.id.tv_view);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        pop.setContentView(view);
        pop.setWidth(DisplayUtil.screenWidth(this) * 2 / 3);
        pop.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(false);
        pop.setOutsideTouchable(true);
        pop.update();
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setAnimationStyle(R.style.SharePopupAnimation);
        // Any dismissal, by button or outside tap, calls resetWindowAlpha, so the 0.4 dim applied
        // below is always undone.
        pop.setOnDismissListener(() -> resetWindowAlpha());
        tvSave.setOnClickListener(v -> openShareDetail(pop, detail, netData, v));
        ivClose.setOnClickListener(v -> dismissPopup(pop, v));
        setWindowAlpha(0.4F);
        pop.showAtLocation(MainActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * The detail and the response status code travel in a "parameter" bundle, so the placeholder
     * shares built for 70004 and 70008 arrive with their own code.
     */
    private void openShareDetail(PopupWindow pop, ShareDetail detail, NetData<ShareDetail> netData, View v) {
        if (pop.isShowing()) {
            pop.dismiss();
        }
        Intent intent = new Intent(MainActivity.this, ShareDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("share", detail);
        bundle.putInt("status_code", netData.status_code);
        intent.putExtra("parameter", bundle);
        startActivity(intent);
    }

    /**
     * Static so it can serve as the close button's handler with no activity state; it dismisses
     * only a popup that is still showing.
     */
    public static void dismissPopup(PopupWindow pop, View v) {
        if (pop.isShowing()) {
            pop.dismiss();
        }
    }

    /**
     * Asks the server whether file logging should run: logEnabled equal to 1 passes true and any
     * other value passes false; a null body or data leaves logging as it was.
     */
    public final void fetchLogGate() {
        RM.getInstance().create(UserApi.class)
                .logGate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<LogGateInfo>>() {

                    @Override
                    public void onNext(NetData<LogGateInfo> rspBodyNetData) {
                        if (rspBodyNetData != null && rspBodyNetData.data != null) {
                            boolean logEnabled =
                                    rspBodyNetData.data.logEnabled == 1;
                            LogFileManager.getInstance().writeLogIfEnabled(logEnabled);
                        }
                    }
                });
    }

    /**
     * Back never finishes this activity; it and onKeyDown both move the whole task to the
     * background so the main screen stays alive.
     */
    @Override
    public void onBackPressed() {
        LogUtils.d(TAG + " --> onBackPressed");
        this.moveTaskToBack(true);
    }

    @Override
    public void onDestroy() {
        LogUtils.d(TAG + " --> onDestroy");
        // Tracker events are flushed before the superclass teardown runs.
        BuryPointTracker.instance.flush();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        LogUtils.d(TAG + " --> onKeyDown" + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Being sticky, it also receives the last sticky BaseEvent posted before this subscriber was
     * registered; it is delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getEventBus(BaseEvent msg) {
        if (msg instanceof ClearRecordsEvent) {
            if (bottomPlayView != null) {
                bottomPlayView.pauseIfPlaying();
            }
        } else if (msg instanceof ShareInfoEvent) {
            ShareInfoEvent shareEvent = (ShareInfoEvent) msg;
            // ShareInfoEvent reuses its summary as the action type and its title as the JSON
            // parameters; bad JSON leaves jsonObject null, which openRecordFromPush ignores.
            String actionType = shareEvent.getSummary();
            String params = shareEvent.getTitle();
            JSONObject jsonObject = null;
            if (StringUtils.isNotEmpty(params)) {
                try {
                    jsonObject = new JSONObject(params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if ("1".equals(actionType)) {
                openRecordFromPush(jsonObject);
            }
        }
    }

    @Override
    public void onStart() {
        LogUtils.d(TAG + " --> onStart");
        super.onStart();
        // The performance monitor starts once consent and a token are both present; the isHasInit
        // check keeps later starts from setting it up again.
        if (PrivacyPolicyManager.getInstance().isPolicyAgreed()
                && !TextUtils.isEmpty(UserManager.Companion.getInstance().getToken())
                && !PerformanceUtil.getInstance().isHasInit()) {
            PerformanceUtil.getInstance().initPerformanceMonitor(MyApplication.getAppContext());
        }
        // A shared file still waiting on storage permission is tried again on each start, unless a
        // permission request is already outstanding.
        if (pendingIntent != null && !waitingPermission) {
            handleIncomingIntent(pendingIntent);
        }
    }

    @Override
    public void onPause() {
        LogUtils.d(TAG + " --> onPause");
        // Leaving the screen reports the visible tab's dwell time; a failure there is only logged
        // so the pause goes on.
        super.onPause();
        try {
            trackTabUsage(currentTab);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    @Override
    public void onResume() {
        LogUtils.d(TAG + " --> onResume");
        super.onResume();
        // Restarting the clock here keeps time spent paused out of the next dwell report.
        tabStartTime = SystemClock.elapsedRealtime();
        if (PrivacyPolicyManager.getInstance().isPolicyAgreed()) {
            // The clipboard is read only after privacy consent.
            checkClipboardShare();
        }
        // Cleanup of the temp directory is posted to a Handler on the main looper, so it runs
        // after onResume has returned.
        if (HeXinPermission.isHasPermission(this, Permission.getStoragePermission())) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    RecordStorage.clearTmpDir();
                }
            });
        }
    }

    /**
     * Posted to the decor view so it runs on the main thread after the current message. Only the
     * first clip item is read; text containing shareKeyword goes whole to ShareApi, and the
     * clipboard is emptied on both success and error so the same text is not looked up again on
     * the next resume.
     */
    public final void checkClipboardShare() {
        View v = getWindow().getDecorView();
        v.post(new Runnable() {
            @Override
            public void run() {
                try {
                    final ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData lip = PrivacyProxy.getPrimaryClip(clipboardManager);
                    if (lip == null) {
                        Log.i("ShareDetail", "获取粘贴板失败");
                        return;
                    }
                    ClipData.Item item = lip.getItemAt(0);
                    String result = item.coerceToText(MainActivity.this).toString();
                    if (!TextUtils.isEmpty(result) && result.contains(shareKeyword)) {
                        Log.i("ShareDetail", "分享内容: " + result);
                        RM.getInstance().create(ShareApi.class)
                                .getShareDetail(result)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new NetObserver<NetData<ShareDetail>>() {
                                    @Override
                                    public void onNext(NetData<ShareDetail> netData) {
                                        //get info 删除粘贴板
                                        clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", ""));
                                        if (netData.data != null) {
                                            String id = "" + netData.data.getUserId();
                                            if (TextUtils.equals(id, UserManager.Companion.getInstance().getToken())) {
                                                // the user's own share is ignored
                                                return;
                                            }
                                        }
                                        // Status 1 shows the real share; 70004 and 70008 still
                                        // show the popup with a placeholder sharer; other codes
                                        // show a toast only in debug mode and are silent
                                        // otherwise.
                                        switch (netData.status_code) {
                                            case 1:
                                                showShareDialog(netData);
                                                break;
                                            case 70004:
                                            case 70008:
                                                // The response data is replaced by a fresh
                                                // ShareDetail that carries only a placeholder name,
                                                // and that is what the popup and the detail screen
                                                // receive.
                                                ShareDetail share = new ShareDetail();
                                                share.setUserName("XXX");
                                                netData.data = share;
                                                showShareDialog(netData);
                                                break;
                                            default:
                                                if (RecordStorage.isDebugMode()) {
                                                    showToast(netData.status_msg);
                                                }
                                        }
                                    }

                                    @Override
                                    public void onError(ErrorMsg msg) {
                                        super.onError(msg);
                                        Log.e("ShareDetail", "onError");
                                        //get info 删除粘贴板
                                        clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", ""));
                                    }
                                });
                    } else {
                        Log.i("ShareDetail", "分享内容为空");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("ShareDetail", e.getMessage() == null ? "异常" : e.getMessage());
                }
            }
        });
    }

    /**
     * Callback for the storage request made in handleIncomingIntent. The permission is checked
     * again here rather than read from the lists; on a grant the pending file is handled and
     * cleared, otherwise the denied dialog appears, and its cancel finishes the activity.
     */
    @Override
    public void hasPermission(List<String> list, List<String> list1, List<String> list2) {
        LogUtils.d(TAG + " --> hasPermission");
        waitingPermission = false;
        if (HeXinPermission.isHasPermission(this, Permission.getStoragePermission())) {
            if (pendingIntent != null) {
                handleSharedFile(pendingIntent);
                pendingIntent = null;
            }
        } else {
            showPermissionDeniedDialog();
        }
    }

    /**
     * A refusal clears the waiting flag so onStart may retry pendingIntent, then shows the same
     * denied dialog.
     */
    @Override
    public void noPermission() {
        waitingPermission = false;
        showPermissionDeniedDialog();
    }

    @Override
    public boolean shouldAdaptStatusBar() {
        return false;
    }

    /**
     * Handles later intents like initView, then reads selectedTab: "rewards" goes to page 1,
     * "shop" to page 2, and any other value leaves the page as it is. This jump does not pass
     * through checkLogin.
     */
    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.d(TAG + " --> intent code9");
        super.onNewIntent(intent);
        handleLaunchIntent(intent);
        parsePushParams(intent);
        String selectedTab = intent.getStringExtra("selectedTab");
        if (TextUtils.equals("rewards", selectedTab)) {
            viewPager.setCurrentItem(1);
        } else if (TextUtils.equals("shop", selectedTab)) {
            viewPager.setCurrentItem(2);
        }
    }

    /**
     * Reports the time since tabStartTime under the tab's name: index 1 and 3 have their own
     * names, any other index the home name. With tabStartTime at 10000 ms and now at 25500 ms,
     * 15500 ms is reported, then the clock restarts so each interval is counted once.
     */
    public final void trackTabUsage(int tabIndex) {
        String name = "voiceclub_idyun_shouye";
        switch (tabIndex) {
            case 1:
                name = "voiceclub_idyun_tingdan";
                break;
            case 3:
                name = "voiceclub_idyun_me";
                break;
        }
        long duration = (SystemClock.elapsedRealtime() - tabStartTime);
        CbasTracker.instance.trackStay(name, duration);
        tabStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Only intents with both a MIME type and an action move on; a plain launcher intent has action
     * MAIN but no type, so it stops here.
     */
    public void handleLaunchIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Log.i("daoru", ("parse action =" + intent.getAction()));
        String action = intent.getAction();
        if (intent.getType() != null && action != null) {
            handleIncomingIntent(intent);
        }
    }

    /**
     * With storage permission the file is handled now and the pending state cleared. Otherwise the
     * intent is stored, waitingPermission set, and an explanation shown; continuing requests
     * storage with this activity as the callback, while cancelling leaves the intent pending and
     * the flag set.
     */
    public final void handleIncomingIntent(Intent intent) {
        if (HeXinPermission.isHasPermission(this, Permission.getStoragePermission())) {
            pendingIntent = null;
            waitingPermission = false;
            handleSharedFile(intent);
        } else {
            pendingIntent = intent;
            waitingPermission = true;
            PermissionUtils.showRequestPermissionPreDialog(MainActivity.this,
                    getString(R.string.permission_record_storage_title),
                    getString(R.string.permission_record_storage_tips),
                    new PermissionUtils.OnPermissionPreListener() {
                        @Override
                        public void onNext() {
                            HeXinPermission.with(MainActivity.this)
                                    .permission(Permission.getStoragePermission())
                                    .request(MainActivity.this);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }

    /**
     * ACTION_SEND reads the file from EXTRA_STREAM and ACTION_VIEW from the data URI; any other
     * action leaves fileUri null and nothing happens. Parsing runs on an io thread and the result
     * comes back on the main thread.
     */
    public final void handleSharedFile(Intent intent) {
        waitingPermission = false;
        Uri fileUri = null;
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            fileUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
            BuryPointTracker.instance.trackEvent("idy_audio.uploadfile.outside.click");
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            fileUri = intent.getData();
            BuryPointTracker.instance.trackEvent("idy_audio.uploadfile.outside.click");
        }
        if (fileUri != null) {
            final Uri finalUri = fileUri;
            Observable
                    .<TbRecordInfo>create(emitter -> emitParsedUri(finalUri, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(fileInfo -> onFileParsed(fileInfo));
        }
    }

    /**
     * Runs on the io scheduler, which is why the unreadable-file toast is posted through
     * runOnUiThread.
     */
    private void emitParsedUri(Uri uri, ObservableEmitter<TbRecordInfo> emitter) throws Exception {
        TbRecordInfo parsed = FileUriResolution.parseUri(this, uri);
        // RxJava 2 refuses a null item, so a file that can't be imported is reported directly.
        if (parsed == null) runOnUiThread(() -> IdeaToast.makeSuccessToast(this, getString(R.string.toast_shared_file_unreadable)).show()); else emitter.onNext(parsed);
    }

    /**
     * Receives each parsed record on the main thread and hides the home page's refresh indicator,
     * checking first that homeFragment exists.
     */
    private void onFileParsed(TbRecordInfo fileInfo) throws Exception {
        if (fileInfo == null) {
            IdeaToast.makeSuccessToast(this, getString(R.string.toast_shared_file_unreadable)).show();
        } else {
            if (homeFragment != null) {
                homeFragment.hideRefresh();
            }
        }
    }

    /**
     * A missing JSON object or empty fileId does nothing. A local row is marked uploadState 3,
     * progress 0 and the finish state, saved, then opened; with no local row the record is
     * fetched, and only status 1 with data is inserted and opened, while other status codes are
     * dropped without a log.
     */
    public final void openRecordFromPush(JSONObject jsonObject) {
        if (jsonObject != null) {
            String fileId = jsonObject.optString("fileId");
            if (StringUtils.isNotEmpty(fileId)) {
                TbRecordInfoDao dao = new TbRecordInfoDao(this);
                TbRecordInfo dbInfo = dao.queryRecordByFileId(fileId);
                if (dbInfo != null) {
                    dbInfo.uploadState = 3;
                    dbInfo.uploadProgress = 0.0;
                    dbInfo.fileStatus = RecognitionState.finish.ordinal();
                    dao.updateRecord(dbInfo);
                    openRecordDetail(dbInfo);
                } else {
                    RM.getInstance().create(AudioApi.class)
                            .getRecordInfo(fileId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new NetObserver<NetData<TbRecordInfo>>() {
                                @Override
                                public void onNext(NetData<TbRecordInfo> netData) {
                                    if (netData.status_code == 1) {
                                        TbRecordInfo dbInfo = netData.data;
                                        if (dbInfo != null) {
                                            TbRecordInfoDao dao = new TbRecordInfoDao(MainActivity.this);
                                            dao.create(dbInfo);
                                            openRecordDetail(dbInfo);
                                        } else {
                                            Log.w("xx_push", "DB DATA IS NULL AND REQUEST IS NULL");
                                        }
                                    }
                                }

                                @Override
                                public void onError(ErrorMsg msg) {
                                    Log.w("xx_push", "DB DATA IS NULL AND REQUEST RECORD ERROR");
                                }
                            });
                }
            }
        }
    }

    /**
     * Makes the record the only entry in RecordManager at index 0, then opens the Flutter detail
     * route with the record map, an environment code and the user's cookie.
     */
    public final void openRecordDetail(final TbRecordInfo dbInfo) {
        // This runs on ThreadPoolUtils, not on the calling thread.
        ThreadPoolUtils.runTask(new Runnable() {
            @Override
            public void run() {
                BuryPointTracker.instance.trackEvent("idy_audio_details.transferpush.click");
                List<TbRecordInfo> records = new ArrayList<>();
                records.add(dbInfo);
                RecordManager.getInstance().setRecords(records);
                RecordManager.getInstance().setCurrentIndex(0);
                String fileName = dbInfo.getFileName();
                // Names longer than 30 characters are cut on the passed object; a 45-character
                // name keeps its first 30. The database copy was written before this call, so it
                // keeps the full name.
                if (fileName.length() > 30) {
                    dbInfo.fileName = fileName.substring(0, 30);
                }
                Map<String, Object> param = new HashMap<>();
                param.put("data", dbInfo.conversionToFlutterMap());
                // Environment is 1 when the stored environment_state is true, which by default
                // follows debug mode, and 2 otherwise.
                param.put("environment", KeyValueStore.getInstance().decodeBool(
                        "environment_state",
                        RecordStorage.isDebugMode()) ? 1 : 2);
                //传递cookie
                param.put("cookie", UserManager.Companion.getInstance().getCookie());
                FlutterRouter.open("/idiyun/audioDetail", param);
            }
        });
    }

    /**
     * Reads the push_params bundle; sceneId "1" opens the record named by the param JSON, and
     * unparsable JSON yields null, which openRecordFromPush ignores.
     */
    public final void parsePushParams(Intent intent) {
        if (intent != null) {
            Log.i("xx_push", "parse push params" + intent.getExtras());
            Bundle bundle = intent.getBundleExtra("push_params");
            if (bundle != null) {
                String sceneId = bundle.getString("sceneId");
                String params = bundle.getString("param");
                JSONObject jsonObject = null;
                if (StringUtils.isNotEmpty(params)) {
                    try {
                        jsonObject = new JSONObject(params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if ("1".equals(sceneId)) {
                    openRecordFromPush(jsonObject);
                }
            }
        }
    }

    /**
     * Wraps the activity's fragment list without copying it; getItem returns the prebuilt instance
     * at each position and the page count is the list size.
     */
    public static class MainPagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments;

        public MainPagerAdapter(List<Fragment> fragments, FragmentManager fm) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}

/*
 * A bottom dialog that shows a product purchase page, a membership page, or both as tabs,
 * depending on tabMode. setupTabs builds the pages with createProductPage and createMemberPage and
 * hands them to a TabPagerAdapter. Only in mode 2 does it link the TabLayout, change the
 * background on page switches, and open the tab that matches the stored member flag. Each page
 * reports back through a Kotlin function that dismisses the dialog, and a time-card purchase also
 * posts SyncCompleteEvent and opens a TimeCardDialog whose duration comes from getDuration.
 */
package app.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.ProductData;
import com.zenvivo.oversea.recorder.util.DisplayUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import recorder.SyncCompleteEvent;

import app.dialog.TimeCardDialog;
import app.dialog2.TabPagerAdapter;
import app.home.ProductPayFragment;
import app.home.ToggleHostFragment;

import app.storage.KeyValueStore;

/**
 * 商品弹窗
 */
public final class ProductDialog extends BaseBottomDialog {

    /**
     * 0 shows only the product page, 1 only the membership page, and 2 both pages with tabs. Any
     * other value also builds both pages but skips the tab wiring.
     */
    private final int tabMode;
    private final List<ProductData> products;
    /**
     * The product position passed to ProductPayFragment, together with products, which may be
     * null.
     */
    private final int defaultIndex;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView titleView;
    private TextView closeView;
    private RelativeLayout tabBackground;

    private Map<Integer, View> viewCache = new LinkedHashMap<>();

    public static final Companion companion = new Companion();

    /**
     * The no-argument form uses mode 0, no product list and index 0.
     */
    public ProductDialog() {
        this(0);
    }

    public ProductDialog(int tabMode) {
        this(tabMode, null, 0);
    }

    public ProductDialog(int tabMode, List<ProductData> products, int defaultIndex) {
        this.tabMode = tabMode;
        this.products = products;
        this.defaultIndex = defaultIndex;
    }

    private static void closeOnClick(ProductDialog dialog, View it) {
        dialog.dismissSafely();
    }

    public final void selectTabByMembership() {
        // Reads the stored member flag, false when it is unset. Members land on page 1 with the
        // membership background, everyone else on page 0 with the product background.
        boolean isMember = KeyValueStore.getInstance().decodeBool("USER_IS_MEMBER", false);
        if (isMember) {
            if (this.viewPager != null) {
                this.viewPager.setCurrentItem(1);
            }
            View background = this.tabBackground;
            if (background != null) {
                background.setBackgroundResource(R.drawable.membership_background);
            }
        } else {
            if (this.viewPager != null) {
                this.viewPager.setCurrentItem(0);
            }
            View background = this.tabBackground;
            if (background != null) {
                background.setBackgroundResource(R.drawable.product_background);
            }
        }
    }

    @Override
    public void bindViews(@NonNull View view) {
        this.closeView = view.findViewById(R.id.btn_close);
        this.viewPager = view.findViewById(R.id.view_pager);
        this.tabLayout = view.findViewById(R.id.tab_layout);
        this.titleView = view.findViewById(R.id.tv_title);
        this.tabBackground = view.findViewById(R.id.tab_bg);
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public int getDialogHeight() {
        // Seven eighths of the screen height, multiplied before dividing, so a 1600 px screen
        // gives 1400 px.
        return DisplayUtil.getScreenHeight(getContext()) * 7 / 8;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_product_layout;
    }

    @Override
    public void initContent() {
        if (this.closeView != null) {
            this.closeView.setOnClickListener((v) -> {
                closeOnClick(ProductDialog.this, v);
            });;
        }
        setupTabs();
    }

    public final void setupTabs() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        ArrayList<Fragment> fragments = new ArrayList<>();
        Fragment productPage = createProductPage(context);
        Fragment memberPage = createMemberPage();
        String[] titles = new String[]{
                context.getString(R.string.product),
                context.getString(R.string.membership)
        };

        // Mode 0 pairs the product page with the membership title and background, and mode 1 pairs
        // the membership page with the product title and background; the title view is shown only
        // in these two modes.
        switch (tabMode) {
            case 0 -> {
                if (tabBackground != null) tabBackground.setBackgroundResource(R.drawable.membership_background);
                if (titleView != null) titleView.setVisibility(View.VISIBLE);
                if (titleView != null) titleView.setText(context.getString(R.string.membership));
                fragments.add(productPage);
            }
            case 1 -> {
                if (tabBackground != null) tabBackground.setBackgroundResource(R.drawable.product_background);
                if (titleView != null) titleView.setVisibility(View.VISIBLE);
                if (titleView != null) titleView.setText(context.getString(R.string.product));
                fragments.add(memberPage);
            }
            // Membership comes first and product second, while titles always list product before
            // membership, so the TabLayout labels follow the titles array order.
            default -> {
                if (titleView != null) titleView.setVisibility(View.GONE);
                fragments.add(memberPage);
                fragments.add(productPage);
            }
        }

        // Both pages are built above even though modes 0 and 1 add only one; the unused page is
        // simply not attached.
        if (viewPager != null) {
            viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments, titles));
        }
        // Tab syncing, the page listener and the initial selection apply only in mode 2; in other
        // modes the pager keeps its first page.
        if (tabMode == 2){
            if (tabLayout != null) tabLayout.setupWithViewPager(viewPager);
            if (viewPager != null) {
                viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        // Page 0 gets the product background and any other page gets the
                        // membership one.
                        if (position == 0) {
                            View background = tabBackground;
                            if (background != null) {
                                background.setBackgroundResource(R.drawable.product_background);
                            }
                        } else {
                            View background = tabBackground;
                            if (background != null) {
                                background.setBackgroundResource(R.drawable.membership_background);
                            }
                        }
                    }
                });
            }
            // Runs after the adapter and listener are set, so the jump to page 1 for members is
            // valid and also fires the listener.
            selectTabByMembership();
        }
    }

    @NonNull
    public final Fragment createProductPage(Context context) {
        class ProductPay extends Lambda implements Function2 {
            ProductPay() {
                super(2);
            }

            /**
             * The dialog is dismissed before any follow-up work. The context passed to
             * createProductPage is captured here, so the TimeCardDialog does not depend on this
             * fragment still being attached.
             */
            public final void onPurchase(boolean isTimeCard, ProductData data) {
                dismissSafely();
                // Only a time-card purchase triggers the sync event; the dialog needs non-null
                // product data to get its duration.
                if (isTimeCard) {
                    EventBus.getDefault().post(new SyncCompleteEvent());
                    if (data != null) {
                        new TimeCardDialog(context, getDuration(data), 1, 1, false, 16, null).show();
                    }
                }
            }

            public Object invoke(Object success, Object product) {
                this.onPurchase(((Boolean) success).booleanValue(), (ProductData) product);
                return Unit.INSTANCE;
            }
        }
        // products must be null or an ArrayList, since the cast fails for any other List type.
        return ProductPayFragment.Companion.newInstance(defaultIndex, (ArrayList<ProductData>) products, (Function2)(new ProductPay()));
    }

    /**
     * Returns seconds from the first duration text found in the goods name, checked in the order
     * 30分钟, 1小时, 2小时, 3小时, 5小时, 10小时.
     */
    public final int getDuration(ProductData product) {
        String goodsName = product.getGoodsName();
        int matchHalfHour;
        if (goodsName != null && StringsKt.contains(goodsName, "30分钟", false)) {
            matchHalfHour = 1;
        } else {
            matchHalfHour = 0;
        }

        goodsName = product.getGoodsName();
        int matchOneHour;
        if (goodsName != null && StringsKt.contains(goodsName, "1小时", false)) {
            matchOneHour = 1;
        } else {
            matchOneHour = 0;
        }

        goodsName = product.getGoodsName();
        int matchTwoHours;
        if (goodsName != null && StringsKt.contains(goodsName, "2小时", false)) {
            matchTwoHours = 1;
        } else {
            matchTwoHours = 0;
        }

        goodsName = product.getGoodsName();
        int matchThreeHours;
        if (goodsName != null && StringsKt.contains(goodsName, "3小时", false)) {
            matchThreeHours = 1;
        } else {
            matchThreeHours = 0;
        }

        goodsName = product.getGoodsName();
        int matchFiveHours;
        if (goodsName != null && StringsKt.contains(goodsName, "5小时", false)) {
            matchFiveHours = 1;
        } else {
            matchFiveHours = 0;
        }

        goodsName = product.getGoodsName();
        int matchTenHours;
        if (goodsName != null && StringsKt.contains(goodsName, "10小时", false)) {
            matchTenHours = 1;
        } else {
            matchTenHours = 0;
        }

        // Stays 0 for a null name or when nothing matches. A name containing 2小时 gives 7200. A
        // name containing both 30分钟 and 1小时 gives 1800, because the half-hour check wins.
        int duration = 0;
        if (matchHalfHour != 0) {
            duration = 1800;
        } else if (matchOneHour != 0) {
            duration = 3600;
        } else if (matchTwoHours != 0) {
            duration = 7200;
        } else if (matchThreeHours != 0) {
            duration = 10800;
        } else if (matchFiveHours != 0) {
            duration = 18000;
        } else if (matchTenHours != 0) {
            duration = 36000;
        }

        return duration;
    }

    @NonNull
    public final Fragment createMemberPage() {
        class ToggleHost extends Lambda implements Function1 {
            ToggleHost() {
                super(1);
            }

            /**
             * The Boolean value is ignored; any report from the membership page closes the dialog.
             */
            public final void onMemberChanged(boolean changed) {
                dismissSafely();
            }

            public Object invoke(Object changed) {
                this.onMemberChanged(((Boolean)changed).booleanValue());
                return Unit.INSTANCE;
            }
        }

        return new ToggleHostFragment((Function1)(new ToggleHost()));
    }

    /**
     * Holds nothing; the private constructor leaves the static companion field as its only
     * instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}

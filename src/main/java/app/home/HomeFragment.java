/*
 * Builds the shop home screen: a banner carousel above a tab strip whose view pager holds one
 * product list page. bindViews looks up the banner, pager and tabs. initViews then wires the pager
 * to the tabs and asks the presenter for banners, which showBanners shows or hides and
 * showBannerFailed hides. On every resume, and when the page becomes visible to the user, the
 * presenter is asked for the user's assets, and showUserAsset passes the coin count into the
 * product list page. initViews must run before showUserAsset, which throws while the product list
 * page is missing.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.bean.ImageBean;
import com.zenvivo.oversea.recorder.util.StatusBarUtil;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.indicator.CircleIndicator;

import app.contract2.ShopActions;
import app.contract2.ShopHomeView;
import app.dialog2.TabPagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import app.base.BaseMvpFragment;

import presenter.ShopPresenter;

import listener.BannerItemClickListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HomeFragment extends BaseMvpFragment<ShopActions> implements ShopHomeView {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Banner<ImageBean, BannerImageAdapter<ImageBean>> banner;
    /**
     * Pages of the view pager; initViews adds only the product list page, matching the single tab
     * title.
     */
    private final ArrayList<Fragment> fragments;
    private ProductListFragment productListFragment;

    /**
     * Views found by getCachedView, keyed by id; emptied in onDestroyView so views from a
     * destroyed layout are not returned later.
     */
    private Map<Integer, View> viewCache;

    public HomeFragment() {
        super();
        this.fragments = new ArrayList<Fragment>();
        viewCache = new LinkedHashMap<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public ShopActions createPresenter() {
        return new ShopPresenter(this);
    }

    @Override
    public void initViews() {
        super.initViews();
        // getCachedView searches the root view, so this lookup works only once the fragment's view
        // exists.
        StatusBarUtil.adapterTitleBar(this.getActivityContext(), (FrameLayout) getCachedView(R.id.flyt_title_bar_container));

        // Starts with 0 coins. The real count arrives later through showUserAsset.
        productListFragment = ProductListFragment.factory.newInstance(0);
        fragments.add(productListFragment);
        // One title for the one page in fragments; the adapter pairs them by position.
        String[] titles = new String[]{this.getString(R.string.speech_text_power_shop)};
        ViewPager viewPager = this.viewPager;
        if (viewPager != null) {
            viewPager.setAdapter(new TabPagerAdapter(this.getChildFragmentManager(), this.fragments, titles));
        }

        TabLayout tabs = this.tabLayout;
        if (tabs != null) {
            tabs.setupWithViewPager(this.viewPager);
        }

        this.getPresenter().getBanner();
    }

    @Override
    public void showUserAsset(int coinNum, int totalTimes) {
        ProductListFragment fragment = this.productListFragment;
        // Before initViews has built the page this throws, so the null assignment below never
        // takes effect.
        if (fragment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mProductListFragment");
            fragment = null;
        }
        fragment.setCoinNum(coinNum);
    }

    @Override
    public void showAssetsFailed() {
    }

    @Override
    public void showBanners(List<ImageBean> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // An empty list hides the banner instead of showing an empty carousel.
        if (!data.isEmpty()) {
            Context context = this.getContext();
            // Without a context the fragment is detached, and the banner is left as it was.
            if (context != null) {
                View bannerView = this.banner;
                if (bannerView != null) {
                    bannerView.setVisibility(View.VISIBLE);
                }

                Banner<ImageBean, BannerImageAdapter<ImageBean>> imageBanner = this.banner;
                if (imageBanner != null) {
                    // Each builder call returns the banner, so the chain sets the adapter,
                    // lifecycle observer, indicator and click listener in turn.
                    Banner adaptedBanner = imageBanner.setAdapter(new ImageBannerAdapter(data, this));
                    if (adaptedBanner != null) {
                        Banner observedBanner = adaptedBanner.addBannerLifecycleObserver(this);
                        if (observedBanner != null) {
                            Banner indicatedBanner = observedBanner.setIndicator(new CircleIndicator(this.requireContext()));
                            if (indicatedBanner != null) {
                                // The click listener is given the same list that the adapter
                                // shows.
                                indicatedBanner.setOnBannerListener(new BannerItemClickListener(context, data));
                            }
                        }
                    }
                }
            }

        } else {
            View bannerView = this.banner;
            if (bannerView != null) {
                bannerView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void showBannerFailed() {
        View bannerView = this.banner;
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);

        this.banner = (Banner) view.findViewById(R.id.bn_app_banner);
        this.viewPager = (ViewPager) view.findViewById(R.id.vp_shop);
        this.tabLayout = (TabLayout) view.findViewById(R.id.tl_shop_class);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assets are reloaded on every resume so the coin count in the product list stays current.
        this.getPresenter().loadUserAsset();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when both isVisibleToUser() and the new hint report the page as visible.
        if (this.isVisibleToUser() && isVisibleToUser) {
            this.getPresenter().loadUserAsset();
        }

    }

    @Override
    public String getPageName() {
        return "";
    }

    /**
     * Finds a view of the fragment's root by id and caches it.
     */
    public View getCachedView(int resId) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(resId);
        // A miss, or a call before the root view exists, returns null and caches nothing, so a
        // later call repeats the lookup.
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(resId);
                if (view != null) {
                    cache.put(resId, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }
}

/*
 * Abstract data-binding class for a tabbed main screen, holding a bottom bar, a divider, four
 * icons, a tab strip and a view pager. Each view is passed to the constructor and stays final, so
 * subclasses must supply all of them at creation.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public abstract class MainTabsBinding extends ViewDataBinding {

    public final LinearLayout bottomBar;

    public final View divider;

    public final ImageView iconCenter;

    public final ImageView iconExtra;

    public final ImageView iconLeft;

    public final ImageView iconRight;

    public final TabLayout tabLayout;

    public final ViewPager viewPager;

    /**
     * Stores each view argument in its field after ViewDataBinding records the component, root and
     * observed-field count.
     */
    public MainTabsBinding(final Object bindingComponent, final View root, final int localFieldCount,
                           final View dividerArg, final ImageView iconLeftArg, final ImageView iconCenterArg,
                           final ImageView iconRightArg, final LinearLayout bottomBarArg,
                           final ImageView iconExtraArg, final TabLayout tabLayoutArg,
                           final ViewPager viewPagerArg) {
        super(bindingComponent, root, localFieldCount);
        this.divider = dividerArg;
        this.iconLeft = iconLeftArg;
        this.iconCenter = iconCenterArg;
        this.iconRight = iconRightArg;
        this.bottomBar = bottomBarArg;
        this.iconExtra = iconExtraArg;
        this.tabLayout = tabLayoutArg;
        this.viewPager = viewPagerArg;
    }
}

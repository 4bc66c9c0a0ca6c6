/*
 * Binds the tabbed main layout. The id table sends seven tagged views to slots 1 to 7 of an
 * eight-slot array filled by mapBindings, with the root in slot 0, and the constructor passes them
 * to MainTabsBinding. The layout has no includes or observed fields, so a dirty flag alone tracks
 * pending work.
 */
package ui.binding;

import com.zenvivo.oversea.recorder.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class MainTabsBindingImpl extends MainTabsBinding {

    public static final ViewDataBinding.IncludedLayouts includes = null;

    public static final SparseIntArray viewsWithIds;

    public long dirtyFlags = -1L;

    // View ids mapped to their binding indexes
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.img_close, 1);
        viewsWithIds.put(R.id.img_help, 2);
        viewsWithIds.put(R.id.img_search, 3);
        viewsWithIds.put(R.id.system_folder, 4);
        viewsWithIds.put(R.id.divider, 5);
        viewsWithIds.put(R.id.tablayout, 6);
        viewsWithIds.put(R.id.viewpager, 7);
    }

    public MainTabsBindingImpl(final DataBindingComponent component, final View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 8, includes, viewsWithIds));
    }

    public MainTabsBindingImpl(final DataBindingComponent component, final View root, final Object[] bindings) {
        // The root in slot 0 becomes bottomBar. img_close, img_help, img_search and system_folder
        // fill iconLeft, iconCenter, iconRight and iconExtra; tablayout fills tabLayout and
        // viewpager fills viewPager.
        super(component, root, 0, (View) bindings[5], (ImageView) bindings[1],
                (ImageView) bindings[2], (ImageView) bindings[3], (LinearLayout) bindings[0],
                (ImageView) bindings[4], (TabLayout) bindings[6], (ViewPager) bindings[7]);
        // bottomBar is the root here, so this clears the root view's tag after mapping.
        this.bottomBar.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        // Any non-zero value means pending; executeBindings resets it to 0 and does nothing else.
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }
}

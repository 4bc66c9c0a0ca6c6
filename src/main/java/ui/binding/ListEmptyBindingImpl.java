/*
 * Binds the list layout. mapBindings fills a four-slot array from the root and the three tagged
 * views, and the constructor passes the slots to ListEmptyBinding. A dirty flag records whether a
 * rebind is pending; with no included layouts and no observed fields, executing only clears that
 * flag.
 */
package ui.binding;

import com.zenvivo.oversea.recorder.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvivo.oversea.recorder.ui.widget.recycleview.SwipeRefreshRecycleView;

public class ListEmptyBindingImpl extends ListEmptyBinding {

    public static final ViewDataBinding.IncludedLayouts includes = null;

    public static final SparseIntArray viewsWithIds;

    public final RelativeLayout realRoot;

    public long dirtyFlags = -1L;

    // View ids mapped to their binding indexes
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.recycleView, 1);
        viewsWithIds.put(R.id.bottom_import_ll, 2);
        viewsWithIds.put(R.id.btn_import_file, 3);
    }

    public ListEmptyBindingImpl(final DataBindingComponent component, final View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 4, includes, viewsWithIds));
    }

    public ListEmptyBindingImpl(final DataBindingComponent component, final View root, final Object[] bindings) {
        // recycleView fills recyclerView, bottom_import_ll fills rootLayout and btn_import_file
        // fills emptyText. Slot 0, the RelativeLayout root, is kept in realRoot.
        super(component, root, 0, (LinearLayout) bindings[2], (TextView) bindings[3],
                (SwipeRefreshRecycleView) bindings[1]);
        this.realRoot = (RelativeLayout) bindings[0];
        this.realRoot.setTag(null);
        this.setRootTag(root);
        // Sets the flag and requests the first rebind, so a new binding reports pending work until
        // executeBindings runs.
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
            // The flag starts at -1 and invalidateAll sets it to 1; both count as pending.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }
}

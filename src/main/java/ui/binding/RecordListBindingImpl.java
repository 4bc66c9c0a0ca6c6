/*
 * Binds the record list layout. mapBindings fills a nine-slot array with the root at 0 and eight
 * tagged views at 1 to 8, and the constructor casts them and passes them to RecordListBinding. A
 * dirty flag records whether a rebind is pending; with no includes or observed fields, executing
 * only clears it.
 */
package ui.binding;

import com.zenvivo.oversea.recorder.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvivo.oversea.recorder.ui.widget.recycleview.SwipeRefreshRecycleView;

public class RecordListBindingImpl extends RecordListBinding {

    public static final ViewDataBinding.IncludedLayouts includes = null;

    public static final SparseIntArray viewsWithIds;

    public long dirtyFlags = -1L;

    // View ids mapped to their binding indexes
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tb_title_setting, 1);
        viewsWithIds.put(R.id.img_back, 2);
        viewsWithIds.put(R.id.tv_title, 3);
        viewsWithIds.put(R.id.tv_title_num, 4);
        viewsWithIds.put(R.id.img_read, 5);
        viewsWithIds.put(R.id.showUnreadLayout, 6);
        viewsWithIds.put(R.id.tv_unread, 7);
        viewsWithIds.put(R.id.rl_msg_list, 8);
    }

    public RecordListBindingImpl(final DataBindingComponent component, final View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 9, includes, viewsWithIds));
    }

    public RecordListBindingImpl(final DataBindingComponent component, final View root, final Object[] bindings) {
        // img_back goes to backButton, img_read to moreButton, rl_msg_list to recyclerView and the
        // root to emptyLayout. showUnreadLayout goes to contentLayout, tb_title_setting to
        // toolbar, tv_title to titleText, tv_title_num to subtitleText and tv_unread to
        // actionText. A different view type throws ClassCastException.
        super(component, root, 0, (ImageView) bindings[2], (ImageView) bindings[5],
                (SwipeRefreshRecycleView) bindings[8], (LinearLayout) bindings[0], (LinearLayout) bindings[6],
                (Toolbar) bindings[1], (TextView) bindings[3], (TextView) bindings[4], (TextView) bindings[7]);
        // emptyLayout is the root view, so this clears the root's tag after mapping.
        this.emptyLayout.setTag(null);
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
        // Reads the flag under the same lock that executeBindings and invalidateAll use to write
        // it.
        synchronized (this) {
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

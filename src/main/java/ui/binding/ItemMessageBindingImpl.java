/*
 * Binds the message-row layout, which sets no values. Construction maps the root and the six child
 * views into the superclass's fields, clears the root's tag, stores this binding on the root and
 * requests a first rebind. After that only a dirty flag is tracked: invalidateAll sets it, and
 * executeBindings just clears it because there are no expressions to evaluate.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvivo.oversea.recorder.R;

/**
 * Binding of the item_message layout (a message row, also included in activity_message_content).
 * The layout's root is contentLayout, which MessageAdapter's view holder uses as its item view.
 */
public class ItemMessageBindingImpl extends ItemMessageBinding {

    /**
     * There are no included layouts, so mapBindings gets null for them.
     */
    public static final ViewDataBinding.IncludedLayouts includes = null;

    public static final SparseIntArray viewsWithIds;

    /**
     * Starts at -1 (every bit set), so the binding counts as pending until the first
     * executeBindings. It is 1 after invalidateAll and 0 after a pass.
     */
    public long dirtyFlags = -1L;

    // View ids mapped to their binding indexes; index 0 is the root
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.iv_avatar, 1);
        viewsWithIds.put(R.id.tv_name, 2);
        viewsWithIds.put(R.id.tv_time, 3);
        viewsWithIds.put(R.id.iv_status, 4);
        viewsWithIds.put(R.id.tv_message, 5);
        viewsWithIds.put(R.id.tv_count, 6);
    }

    public ItemMessageBindingImpl(final DataBindingComponent component, final View root) {
        // 7 is the number of slots: the root at index 0 plus the six ids above at 1 through 6.
        this(component, root, ViewDataBinding.mapBindings(component, root, 7, includes, viewsWithIds));
    }

    public ItemMessageBindingImpl(final DataBindingComponent component, final View root, final Object[] bindings) {
        // The casts follow the indexes in viewsWithIds: 1 avatar, 2 name, 3 time, 4 status, 0 the
        // root as contentLayout, 5 message, 6 count. The 0 before them is the number of observed
        // fields, which is none here.
        super(component, root, 0, (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3],
                (ImageView) bindings[4], (ConstraintLayout) bindings[0], (TextView) bindings[5],
                (TextView) bindings[6]);
        // The root's layout tag is cleared once the views are mapped. setRootTag then stores this
        // binding on the root so it can be found from the view.
        this.contentLayout.setTag(null);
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
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        // Schedules a binding pass; this runs outside the lock.
        this.requestRebind();
    }
}

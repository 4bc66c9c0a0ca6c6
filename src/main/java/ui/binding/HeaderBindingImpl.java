/*
 * Binds the header layout. The static tables tell ViewDataBinding.mapBindings to fill a six-slot
 * array: the root at index 0, the included message item at 1 and the tagged views at 2 to 5. The
 * constructor hands those slots to HeaderBinding. A dirty flag records whether a rebind is
 * pending, and invalidating, executing and checking also act on the included binding, so both move
 * together.
 */
package ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvivo.oversea.recorder.R;

public class HeaderBindingImpl extends HeaderBinding {

    public static final ViewDataBinding.IncludedLayouts includes;

    public static final SparseIntArray viewsWithIds;

    // The item_message layout is included at binding index 1; the other view ids map to their indexes
    static {
        includes = new ViewDataBinding.IncludedLayouts(6);

        includes.setIncludes(0, new String[]{"item_message"},
                new int[]{1}, new int[]{R.layout.item_message});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tb_title_setting, 2);
        viewsWithIds.put(R.id.img_back, 3);
        viewsWithIds.put(R.id.tv_title, 4);
        viewsWithIds.put(R.id.tv_content, 5);
    }

    public final LinearLayout rootLayout;

    public long dirtyFlags = -1L;

    public HeaderBindingImpl(final DataBindingComponent component, final View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 6, includes, viewsWithIds));
    }

    /**
     * img_back goes to leftIcon, tb_title_setting to toolbar, tv_content to titleText and tv_title
     * to subtitleText. A view of another type throws ClassCastException here.
     */
    public HeaderBindingImpl(final DataBindingComponent component, final View root, final Object[] bindings) {
        super(component, root, 1, (ImageView) bindings[3],
                (Toolbar) bindings[2], (ItemMessageBinding) bindings[1], (TextView) bindings[5],
                (TextView) bindings[4]);
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared after mapBindings has read the layout's view tags.
        this.rootLayout.setTag(null);
        // Registers the included binding as a child before invalidateAll runs, since invalidateAll
        // calls itemMessage.invalidateAll and needs the include to be present.
        this.setContainedBinding(this.itemMessage);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        // Flags are cleared under the lock, and the included binding then runs its own pending
        // work outside it.
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
        ViewDataBinding.executeBindingsOn(this.itemMessage);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included item also counts, so a clean header with a dirty item still
        // reports true.
        if (this.itemMessage.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value makes hasPendingBindings true. This binding uses 2, and the
            // initial -1 also counts as pending until executeBindings first runs.
            this.dirtyFlags = 2L;
        }
        this.itemMessage.invalidateAll();
        this.requestRebind();
    }
}

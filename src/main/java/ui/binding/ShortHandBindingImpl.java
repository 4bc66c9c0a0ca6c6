/*
 * Binds the ShortHandBinding layout. mapBindings fills a ten-slot array with the root at 0 and
 * nine tagged views at 1 to 9, and the constructor casts each slot to the type ShortHandBinding
 * expects. A dirty flag records whether a rebind is pending; with no includes or observed fields,
 * executing only resets it.
 */
package ui.binding;

import com.zenvivo.oversea.recorder.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvivo.oversea.recorder.shorthand.widget.ShortHandEditView;
import com.zenvivo.oversea.recorder.shorthand.widget.WaveView;

public class ShortHandBindingImpl extends ShortHandBinding {

    public static final ViewDataBinding.IncludedLayouts includes = null;

    public static final SparseIntArray viewsWithIds;

    public final LinearLayout rootLayout;

    public long dirtyFlags = -1L;

    // View ids mapped to their binding indexes
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tv_title, 1);
        viewsWithIds.put(R.id.iv_ok, 2);
        viewsWithIds.put(R.id.iv_close, 3);
        viewsWithIds.put(R.id.et_recognition_result, 4);
        viewsWithIds.put(R.id.countDown_tv, 5);
        viewsWithIds.put(R.id.waveView, 6);
        viewsWithIds.put(R.id.operation_btn, 7);
        viewsWithIds.put(R.id.iv_pause_start, 8);
        viewsWithIds.put(R.id.tv_pause_start, 9);
    }

    public ShortHandBindingImpl(final DataBindingComponent component, final View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 10, includes, viewsWithIds));
    }

    public ShortHandBindingImpl(final DataBindingComponent component, final View root, final Object[] bindings) {
        // countDown_tv goes to titleText, et_recognition_result to editView, iv_close to saveText,
        // iv_ok to cancelText and iv_pause_start to micIcon. operation_btn goes to bottomLayout,
        // tv_pause_start to hintText, tv_title to countText and waveView to waveView.
        super(component, root, 0, (TextView) bindings[5], (ShortHandEditView) bindings[4],
                (TextView) bindings[3], (TextView) bindings[2], (ImageView) bindings[8], (LinearLayout) bindings[7],
                (TextView) bindings[9], (TextView) bindings[1], (WaveView) bindings[6]);
        this.rootLayout = (LinearLayout) bindings[0];
        // The root in slot 0 has its tag cleared once mapBindings has read the layout's tags.
        this.rootLayout.setTag(null);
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
        // The flag starts at -1 and invalidateAll sets it to 1, so the binding reports pending
        // until executeBindings sets it to 0.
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
            // Sets the flag before requesting a rebind, so a check made in between already sees
            // pending work.
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }
}

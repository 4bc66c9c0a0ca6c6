/*
 * Abstract data-binding class for a list screen, holding a swipe-refresh list, a linear layout and
 * a text view, all set once in the constructor.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zenvivo.oversea.recorder.ui.widget.recycleview.SwipeRefreshRecycleView;

public abstract class ListEmptyBinding extends ViewDataBinding {

    public final TextView emptyText;

    public final LinearLayout rootLayout;

    public final SwipeRefreshRecycleView recyclerView;

    /**
     * Stores the three views as given; ViewDataBinding keeps the component, root and
     * observed-field count.
     */
    public ListEmptyBinding(final Object bindingComponent, final View root, final int localFieldCount,
                            final LinearLayout rootLayoutArg, final TextView emptyTextArg,
                            final SwipeRefreshRecycleView recyclerViewArg) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayoutArg;
        this.emptyText = emptyTextArg;
        this.recyclerView = recyclerViewArg;
    }
}

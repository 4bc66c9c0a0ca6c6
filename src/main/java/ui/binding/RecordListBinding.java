/*
 * Abstract data-binding class for a record list screen, holding a toolbar with back and more
 * buttons, three text views, a swipe-refresh list and two linear layouts. Every view is a final
 * field set once from the constructor arguments.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.zenvivo.oversea.recorder.ui.widget.recycleview.SwipeRefreshRecycleView;

public abstract class RecordListBinding extends ViewDataBinding {

    public final ImageView backButton;

    public final LinearLayout contentLayout;

    public final LinearLayout emptyLayout;

    public final ImageView moreButton;

    public final SwipeRefreshRecycleView recyclerView;

    public final TextView actionText;

    public final TextView subtitleText;

    public final TextView titleText;

    public final Toolbar toolbar;

    /**
     * The argument order differs from the field order, so callers must follow this signature
     * exactly.
     */
    public RecordListBinding(final Object bindingComponent, final View root, final int localFieldCount,
                             final ImageView backButtonArg, final ImageView moreButtonArg,
                             final SwipeRefreshRecycleView recyclerViewArg, final LinearLayout emptyLayoutArg,
                             final LinearLayout contentLayoutArg, final Toolbar toolbarArg,
                             final TextView titleTextArg, final TextView subtitleTextArg, final TextView actionTextArg) {
        super(bindingComponent, root, localFieldCount);
        this.backButton = backButtonArg;
        this.moreButton = moreButtonArg;
        this.recyclerView = recyclerViewArg;
        this.emptyLayout = emptyLayoutArg;
        this.contentLayout = contentLayoutArg;
        this.toolbar = toolbarArg;
        this.titleText = titleTextArg;
        this.subtitleText = subtitleTextArg;
        this.actionText = actionTextArg;
    }
}

/*
 * Abstract data-binding class for a header layout. It holds a toolbar, an icon, two text views and
 * the binding of an included message item, all set once in the constructor and final afterwards.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class HeaderBinding extends ViewDataBinding {

    public final Toolbar toolbar;

    public final ImageView leftIcon;

    public final TextView subtitleText;

    public final ItemMessageBinding itemMessage;

    public final TextView titleText;

    /**
     * Passes the component, root and count of observed local fields to ViewDataBinding and stores
     * each view as given.
     */
    public HeaderBinding(final Object bindingComponent, final View root, final int localFieldCount,
                         final ImageView leftIconArg, final Toolbar toolbarArg, final ItemMessageBinding itemMessageArg,
                         final TextView titleTextArg, final TextView subtitleTextArg) {
        super(bindingComponent, root, localFieldCount);
        this.leftIcon = leftIconArg;
        this.toolbar = toolbarArg;
        this.itemMessage = itemMessageArg;
        this.titleText = titleTextArg;
        this.subtitleText = subtitleTextArg;
    }
}

/*
 * Abstract data-binding class for the message item layout, holding its avatar, status icon,
 * content container and four text views. Static factories inflate that layout and return the
 * matching binding. HeaderBindingImpl uses this type for the item included in its header.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenvivo.oversea.recorder.R;

public abstract class ItemMessageBinding extends ViewDataBinding {

    public final ImageView avatar;

    public final ImageView statusIcon;

    public final ConstraintLayout contentLayout;

    public final TextView countText;

    public final TextView messageText;

    public final TextView nameText;

    public final TextView timeText;

    /**
     * ViewDataBinding records the component, root and observed-field count, then each view is
     * stored as given.
     */
    public ItemMessageBinding(final Object bindingComponent, final View root, final int localFieldCount,
                              final ImageView avatarArg, final TextView nameTextArg, final TextView timeTextArg,
                              final ImageView statusIconArg, final ConstraintLayout contentLayoutArg,
                              final TextView messageTextArg, final TextView countTextArg) {
        super(bindingComponent, root, localFieldCount);
        this.avatar = avatarArg;
        this.nameText = nameTextArg;
        this.timeText = timeTextArg;
        this.statusIcon = statusIconArg;
        this.contentLayout = contentLayoutArg;
        this.messageText = messageTextArg;
        this.countText = countTextArg;
    }

    /**
     * Uses the default binding component set through DataBindingUtil. When attachToRoot is true
     * and root is given, the inflated view is added to root.
     */
    public static ItemMessageBinding inflate(final LayoutInflater inflater, final ViewGroup root,
                                             final boolean attachToRoot) {
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates item_message through ViewDataBinding.inflateInternal with the given component and
     * casts the result. The cast holds only when that layout's binding is this class.
     */
    @Deprecated
    public static ItemMessageBinding inflateWithComponent(final LayoutInflater inflater,
                                                          final ViewGroup root, final boolean attachToRoot,
                                                          final Object bindingComponent) {
        return (ItemMessageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_message, root, attachToRoot,
                bindingComponent);
    }
}

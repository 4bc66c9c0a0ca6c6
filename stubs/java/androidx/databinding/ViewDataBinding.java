// Stand-in for androidx.databinding.ViewDataBinding (the data-binding runtime is not served by Maven
// Central): the base of the app's ui.binding classes. It finds the views of a layout (mapBindings),
// binds included layouts, and runs pending bindings on the main thread after requestRebind.
// An included layout is found by the tag of its root view: the layout name ("item_message") or the
// data-binding form "layout/item_message_0".
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewDataBinding {
    private final View root;
    private ViewDataBinding containingBinding;
    private LifecycleOwner lifecycleOwner;
    private boolean pendingRebind;
    private boolean executingPendingBindings;

    private final Runnable rebindRunnable = () -> {
        synchronized (this) {
            pendingRebind = false;
        }
        executePendingBindings();
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    public abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    /** Schedules executePendingBindings on the main thread (the outermost binding does it for included ones). */
    protected void requestRebind() {
        if (containingBinding != null) {
            containingBinding.requestRebind();
            return;
        }
        synchronized (this) {
            if (pendingRebind) {
                return;
            }
            pendingRebind = true;
        }
        new Handler(Looper.getMainLooper()).post(rebindRunnable);
    }

    public void executePendingBindings() {
        if (containingBinding == null) {
            executeBindingsInternal();
        } else {
            containingBinding.executePendingBindings();
        }
    }

    private void executeBindingsInternal() {
        if (executingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        executingPendingBindings = true;
        try {
            executeBindings();
        } finally {
            executingPendingBindings = false;
        }
    }

    protected static void executeBindingsOn(ViewDataBinding other) {
        other.executeBindingsInternal();
    }

    /** Marks the root view as belonging to this binding. */
    protected void setRootTag(View view) {
        view.setTag(this);
    }

    protected void setContainedBinding(ViewDataBinding included) {
        if (included != null) {
            included.containingBinding = this;
        }
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    protected static ViewDataBinding inflateInternal(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                     boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
                (DataBindingComponent) bindingComponent);
    }

    /**
     * The layout's views by binding index: [0] is the root, a view whose id is a key of viewsWithIds
     * goes to the mapped index, and each include slot gets the binding of the included layout. Views
     * inside an included layout belong to its binding, not to this one.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        List<View> includeRoots = new ArrayList<>();
        if (includes != null) {
            for (int group = 0; group < includes.layouts.length; group++) {
                String[] layouts = includes.layouts[group];
                if (layouts == null) {
                    continue;
                }
                for (int i = 0; i < layouts.length; i++) {
                    View included = findIncludedBelow(root, layouts[i], includeRoots);
                    if (included != null) {
                        includeRoots.add(included);
                        bindings[includes.indexes[group][i]] =
                                DataBindingUtil.bind(bindingComponent, included, includes.layoutIds[group][i]);
                    }
                }
            }
        }
        if (viewsWithIds != null) {
            mapIds(root, bindings, viewsWithIds, includeRoots);
        }
        return bindings;
    }

    private static void mapIds(View view, Object[] bindings, SparseIntArray viewsWithIds, List<View> includeRoots) {
        int index = viewsWithIds.get(view.getId(), -1);
        if (view.getId() != View.NO_ID && index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (!includeRoots.contains(child)) {
                    mapIds(child, bindings, viewsWithIds, includeRoots);
                }
            }
        }
    }

    private static View findIncludedBelow(View view, String layout, List<View> taken) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                Object tag = child.getTag();
                if (tag instanceof String && !taken.contains(child)
                        && (tag.equals(layout) || ((String) tag).startsWith("layout/" + layout + "_"))) {
                    return child;
                }
                View found = findIncludedBelow(child, layout, taken);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The layouts a binding includes, by the binding index of the view group holding them. */
    public static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }
}

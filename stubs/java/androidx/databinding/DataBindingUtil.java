// Stand-in for androidx.databinding.DataBindingUtil (the data-binding runtime is not served by Maven
// Central). In place of the generated DataBinderMapperImpl it holds the app's layout-to-binding table;
// a binding class is made with its (DataBindingComponent, View) constructor. A layout not in the table
// gives null, as with the library.
package androidx.databinding;

import com.zenvivo.oversea.recorder.R;
import android.app.Activity;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public final class DataBindingUtil {
    /** Binding classes by layout name (the R.layout names the callers inflate). */
    private static final Map<String, String> BINDINGS_BY_NAME = new HashMap<>();
    /** Binding classes by layout id, for the layout the code names by its number. */
    private static final SparseArray<String> BINDINGS_BY_ID = new SparseArray<>();

    static {
        BINDINGS_BY_NAME.put("activity_message", "ui.binding.RecordListBindingImpl");
        BINDINGS_BY_NAME.put("activity_message_content", "ui.binding.HeaderBindingImpl");
        BINDINGS_BY_NAME.put("item_message", "ui.binding.ItemMessageBindingImpl");
        BINDINGS_BY_NAME.put("activity_av_import", "ui.binding.MainTabsBindingImpl");
        BINDINGS_BY_ID.put(R.layout.fragment_file_list, "ui.binding.ListEmptyBindingImpl");
    }

    private static DataBindingComponent defaultComponent;

    private DataBindingUtil() {
    }

    public static DataBindingComponent getDefaultComponent() {
        return defaultComponent;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                       boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, defaultComponent);
    }

    static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                boolean attachToParent, DataBindingComponent component) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        View root = attachToParent && parent != null ? parent.getChildAt(parent.getChildCount() - 1) : view;
        return bind(component, root, layoutId);
    }

    /** Sets the activity's content to the layout and binds the layout's root. */
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bind(defaultComponent, content.getChildAt(content.getChildCount() - 1), layoutId);
    }

    /** The binding of the layout's root view, or null if the layout has no binding class. */
    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
        String className = BINDINGS_BY_ID.get(layoutId);
        if (className == null) {
            try {
                className = BINDINGS_BY_NAME.get(root.getResources().getResourceEntryName(layoutId));
            } catch (Resources.NotFoundException e) {
                return null;
            }
        }
        if (className == null) {
            return null;
        }
        try {
            return (T) Class.forName(className)
                    .getConstructor(DataBindingComponent.class, View.class)
                    .newInstance(component, root);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException("binding " + className + " failed", cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no usable binding class " + className, e);
        }
    }
}

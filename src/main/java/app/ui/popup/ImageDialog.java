/*
 * A bottom dialog whose body is a MembershipFragment placed into the layout's container through
 * the child fragment manager, with a close view that dismisses the dialog. The fragment gets a
 * callback that takes a Boolean and ignores it.
 */
package app.ui.popup;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.zenvivo.oversea.recorder.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.LinkedHashMap;
import java.util.Map;

import app.home.MembershipFragment;

/**
 * 承载子 Fragment 的底部弹窗
 */
public final class ImageDialog extends BaseBottomDialog {
    private ImageView imageView;
    /**
     * Cleared each time the view is destroyed, so entries do not outlive the view they belong to.
     */
    private Map<Integer, View> viewCache = new LinkedHashMap<>();

    private static void closeOnClick(ImageDialog dialog, View view) {
        dialog.dismissSafely();
    }

    @Override
    public void bindViews(@NonNull View view) {
        // Only the close view is kept; the membership content comes from the child fragment, not
        // from views bound here.
        imageView = view.findViewById(R.id.close);
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_image_layout;
    }

    @Override
    public void initContent() {
        if (this.imageView != null) {
            this.imageView.setOnClickListener((v) -> {
                closeOnClick(ImageDialog.this, v);
            });;
        }

        // Replace, rather than add, puts a single fragment in the container even if initContent
        // runs again for a new view. Commit is asynchronous, so the fragment appears on a later
        // frame.
        FragmentTransaction fm = getChildFragmentManager().beginTransaction();
        fm.replace(R.id.menberShipFragment, new MembershipFragment(BooleanIgnorer.INSTANCE)).commit();
    }

    /**
     * A one-argument Kotlin function, as its arity of 1 in super(1) shows, that unboxes its
     * Boolean argument and throws the value away. One shared instance is created when the class
     * loads.
     */
    static final class BooleanIgnorer extends Lambda implements Function1 {
        public static final BooleanIgnorer INSTANCE;

        BooleanIgnorer() {
            super(1);
        }

        public final void consume(boolean it) {
        }

        /**
         * A null argument fails on unboxing, and a non-Boolean argument fails on the cast; in both
         * cases Unit is never returned.
         */
        public Object invoke(Object value) {
            this.consume(((Boolean)value).booleanValue());
            return Unit.INSTANCE;
        }

        static {
            BooleanIgnorer instance = new BooleanIgnorer();
            INSTANCE = instance;
        }
    }
}

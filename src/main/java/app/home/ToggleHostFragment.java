/*
 * Hosts a MembershipFragment in the fragment container and forwards the boolean it reports to an
 * optional callback. The host passes the child a ForwardingCallback that reads this host's
 * callback when a result arrives. The no-argument constructor leaves the callback null, so results
 * are dropped then.
 */
package app.home;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

import app.account2.BaseFragment;

import com.zenvivo.oversea.recorder.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ToggleHostFragment extends BaseFragment {
    public final Function1<Boolean, Unit> callback;

    /**
     * Android recreates fragments through a public no-argument constructor; that path has no
     * callback.
     */
    public ToggleHostFragment() {
        this(null);
    }

    public ToggleHostFragment(Function1<? super Boolean, Unit> function1) {
        super();
        this.callback = (Function1) function1;

    }

    // forwards the child fragment's result to the callback, if one was given
    static final class ForwardingCallback extends Lambda implements Function1 {
        /**
         * Read each time a result arrives, so the callback used is the one stored on this host.
         */
        ToggleHostFragment fragment;

        ForwardingCallback(ToggleHostFragment toggleHostFragment) {
            super(1);
            this.fragment = toggleHostFragment;
        }

        public final void onResult(boolean bool) {


            final Function1<Boolean, Unit> function1 = this.fragment.callback;
            if (function1 != null) {
                function1.invoke(bool);
            }
        }

        @Override
        public Object invoke(Object object) {
            // Kotlin callers pass a boxed Boolean; it is unboxed before forwarding, and Unit is
            // returned as Function1 requires.
            onResult((Boolean) object);
            return Unit.INSTANCE;
        }
    }

    /**
     * View cache keyed by id, emptied by clearViewCache when the view is destroyed.
     */
    public Map<Integer, View> views = new LinkedHashMap<>();


    @Override
    public void loadData() {
        super.loadData();
        final ForwardingCallback callback = new ForwardingCallback(this);
        // replace keeps at most one child in the container even when loadData runs again.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment, new MembershipFragment(callback)).commit();

    }


    @Override
    public int getLayoutId() {
        return R.layout.frag_host_toggle_layout;
    }

    @Override
    public String getLogTag() {
        return "";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }


    @Override
    public void clearViewCache() {
        this.views.clear();
    }
}

/*
 * Turns Fragment lifecycle signals (resume, pause, hidden changes and the visible hint) into
 * onVisible, onFirstVisible, onVisibleAgain and onInvisible callbacks. The loaded flag makes each
 * change fire once: setVisible acts only when loaded is false, and setInvisible only when it is
 * true. Changes cascade to every LazyLoadFragment child, and a child will not become visible while
 * its LazyLoadFragment parent is not loaded.
 */
package app.account2;

import android.view.View;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LazyLoadFragment extends Fragment implements VisibilityListener {

    /**
     * True until the first successful setVisible; it picks onFirstVisible over onVisibleAgain, and
     * setInvisible does not reset it.
     */
    private boolean firstVisit = true;
    /**
     * True from a successful setVisible until the next setInvisible.
     */
    public boolean loaded;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public LazyLoadFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    public LazyLoadFragment(int contentLayoutId, int mask, DefaultConstructorMarker marker) {
        // Bit 0 of mask selects layout id 0; for example, mask 1 with id 42 gives 0, while mask 0
        // with id 42 keeps 42.
        this((mask & 1) != 0 ? 0 : contentLayoutId);
    }

    public LazyLoadFragment() {
        this(0, 1, null);
    }

    public final void dispatchInvisible() {
        // Only direct children are visited; deeper levels are reached because each loaded child's
        // setInvisible dispatches again.
        Iterable iterable = getChildFragmentManager().getFragments();
        Intrinsics.checkNotNullExpressionValue(iterable, "childFragmentManager.fragments");
        Iterator iterator = iterable.iterator();

        while (iterator.hasNext()) {
            Fragment it = (Fragment) iterator.next();
            if (it instanceof LazyLoadFragment) {
                ((LazyLoadFragment) it).setInvisible();
            }
        }

    }

    public final void dispatchVisible() {
        Iterable iterable = getChildFragmentManager().getFragments();
        Intrinsics.checkNotNullExpressionValue(iterable, "childFragmentManager.fragments");
        Iterator iterator = iterable.iterator();

        while (iterator.hasNext()) {
            Fragment it = (Fragment) iterator.next();
            if (it instanceof LazyLoadFragment) {
                ((LazyLoadFragment) it).setVisible();
            }
        }

    }

    public final void setInvisible() {
        if (this.loaded) {
            // Flag cleared first, then the subclass callback, then the children.
            this.loaded = false;
            this.onInvisible();
            this.dispatchInvisible();
        }

    }

    public final void setVisible() {
        Fragment parentFragment = this.getParentFragment();
        // No parent, or a parent that is not a LazyLoadFragment, does not block.
        if (parentFragment != null && parentFragment instanceof LazyLoadFragment && !((LazyLoadFragment) parentFragment).isLoaded()) {
            return;
        }
        // All four must hold, so a fragment hidden by a transaction stays invisible through
        // onResume until onHiddenChanged(false).
        if (this.isResumed() && !this.isHidden() && this.getUserVisibleHint() && !this.loaded) {
            this.loaded = true;
            this.onVisible();
            if (this.firstVisit) {
                this.firstVisit = false;
                this.onFirstVisible();
            } else {
                this.onVisibleAgain();
            }

            // Children are dispatched after loaded is set, so their parent check in setVisible
            // passes.
            this.dispatchVisible();
        }

    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public void onInvisible() {
        VisibilityListener.DefaultImpls.onInvisible(this);
    }

    public void onVisible() {
        VisibilityListener.DefaultImpls.onVisible(this);
    }

    public void onVisibleAgain() {
        VisibilityListener.DefaultImpls.onVisibleAgain(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            this.setInvisible();
        } else {
            this.setVisible();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing ends visibility whatever the hint or hidden state.
        this.setInvisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.setVisible();
    }

    public void onFirstVisible() {
        VisibilityListener.DefaultImpls.onFirstVisible(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.setVisible();
        } else {
            this.setInvisible();
        }

    }

    public void clearViewCache() {
        this.viewCache.clear();
    }
}

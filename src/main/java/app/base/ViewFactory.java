package app.base;

import android.view.View;

/**
 * Builds the view an adapter shows in place of its data (for example the empty-list view).
 */
public interface ViewFactory {
    View createView();
}

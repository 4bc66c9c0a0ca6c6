/*
 * Lays one position space over fixed rows and subclass data rows: getItemCount adds up the
 * sections, getItemViewType walks them in the same order and gives fixed rows negative types, and
 * onCreateViewHolder decodes those types back into header, footer, empty or loading views wrapped
 * in FixedViewHolder. The section setters refresh the whole list with notifyDataSetChanged rather
 * than range notifications.
 */
package app.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with header views, footer views, an empty view and a loading row for load-more.
 * Rows, in order: headers, then the data rows (or the empty view when there is no data), then the
 * footers, then the loading row while it shows. Subclasses supply the data rows through
 * getDataItemCount / getDataItemViewType / onCreateDataViewHolder / onBindDataViewHolder and the
 * empty view through onCreateEmptyViewHolder.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Header i gets type -1000 - i and footer i gets -2000 - i, so each fixed view has its own
     * type and RecyclerView never pools one header's holder for another; headers and footers each
     * stay inside their range only while fewer than 1000, and subclass data types must avoid -3001
     * to -1000, which onCreateViewHolder treats as fixed rows.
     */
    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -2000;
    private static final int TYPE_EMPTY = -3000;
    private static final int TYPE_LOADING = -3001;

    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    /**
     * Defaults: empty view on, footers kept with it, load-more off until enabled, and more data
     * assumed.
     */
    private boolean showEmpty = true;
    private boolean footerWithEmpty = true;
    private boolean loadMoreEnabled;
    private boolean hasMore = true;
    private boolean loadingVisible;

    public int getDataItemCount() {
        return 0;
    }

    public int getDataItemViewType(int position) {
        return 0;
    }

    public VH onCreateDataViewHolder(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException("onCreateDataViewHolder is not implemented");
    }

    public void onBindDataViewHolder(VH holder, int position) {
    }

    /** The empty view; null shows an empty row of no size. */
    public ViewFactory onCreateEmptyViewHolder(ViewGroup parent) {
        return null;
    }

    public int getDataCount() {
        return getDataItemCount();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public void addHeaderView(View view) {
        if (view != null && !headerViews.contains(view)) {
            headerViews.add(view);
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        if (view != null && !footerViews.contains(view)) {
            footerViews.add(view);
            notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View view) {
        if (headerViews.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public void removeFooterView(View view) {
        if (footerViews.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
        notifyDataSetChanged();
    }

    /** Whether the footers still show while the empty view does. */
    public void setFooterWithEmpty(boolean footerWithEmpty) {
        this.footerWithEmpty = footerWithEmpty;
        notifyDataSetChanged();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        // Neither refreshes nor hides a loading row already shown; it only gates later
        // setLoadingVisible calls.
        this.loadMoreEnabled = enabled;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        if (!hasMore) {
            setLoadingVisible(false);
        }
    }

    public boolean canLoadMore() {
        return loadMoreEnabled && hasMore;
    }

    public void setLoadingVisible(boolean visible) {
        // A request to show is dropped unless load-more is enabled and more data remains, and an
        // unchanged state skips the refresh.
        boolean show = visible && canLoadMore();
        if (show != loadingVisible) {
            loadingVisible = show;
            notifyDataSetChanged();
        }
    }

    /** 1 while the loading row shows, else 0. */
    public int getExtraItemCount() {
        return loadingVisible ? 1 : 0;
    }

    private boolean emptyShown() {
        return showEmpty && getDataItemCount() == 0;
    }

    private int footerCount() {
        return emptyShown() && !footerWithEmpty ? 0 : footerViews.size();
    }

    @Override
    public int getItemCount() {
        // Example: 2 headers, no data with the empty view on, 1 footer with footerWithEmpty false,
        // and the loading row shown gives 2 + 1 + 0 + 1 = 4.
        int body = emptyShown() ? 1 : getDataItemCount();
        return headerViews.size() + body + footerCount() + getExtraItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            return TYPE_HEADER - position;
        }
        // Example with 1 header, 3 data rows, 1 footer and the loading row: position 0 is -1000, 1
        // to 3 ask the subclass for data indexes 0 to 2, 4 leaves index 0 so it is footer -2000,
        // and 5 leaves index 1, equal to the footer count, so it is the loading row.
        int index = position - headerViews.size();
        if (emptyShown()) {
            if (index == 0) {
                return TYPE_EMPTY;
            }
            index--;
        } else {
            int dataCount = getDataItemCount();
            if (index < dataCount) {
                return getDataItemViewType(index);
            }
            index -= dataCount;
        }
        if (index < footerCount()) {
            return TYPE_FOOTER - index;
        }
        if (index == footerCount() && loadingVisible) {
            return TYPE_LOADING;
        }
        return getDataItemViewType(position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_EMPTY) {
            ViewFactory factory = onCreateEmptyViewHolder(parent);
            view = factory != null ? factory.createView() : new View(parent.getContext());
        } else if (viewType == TYPE_LOADING) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            frame.addView(new ProgressBar(parent.getContext()), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.CENTER));
            view = frame;
        } else if (viewType <= TYPE_FOOTER && viewType > TYPE_EMPTY) {
            // The type decodes back to the list index, e.g. -2001 is footer 1.
            view = detach(footerViews.get(TYPE_FOOTER - viewType));
        } else if (viewType <= TYPE_HEADER && viewType > TYPE_FOOTER) {
            view = detach(headerViews.get(TYPE_HEADER - viewType));
        } else {
            return onCreateDataViewHolder(parent, viewType);
        }
        return (VH) new FixedViewHolder(view);
    }

    private static View detach(View view) {
        // A view can have only one parent; when RecyclerView builds a new holder for a header or
        // footer, the view is taken off its old parent first, since adding a view that still has a
        // parent throws IllegalStateException.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (holder instanceof FixedViewHolder) {
            return;
        }
        // Data rows follow the headers directly, so removing the header count yields the
        // subclass's data index; fixed rows need no binding.
        onBindDataViewHolder(holder, position - headerViews.size());
    }

    /** Holder of a header, footer, empty or loading row. */
    public static final class FixedViewHolder extends RecyclerView.ViewHolder {
        public FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}

package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseRecyclerAdapter;

/**
 * Adapter whose subclass supplies only its data rows and the view shown when there is no data;
 * headers, footers and the load-more row come from BaseRecyclerAdapter.
 */
public abstract class EmptyViewAdapter<VH extends RecyclerView.ViewHolder> extends BaseRecyclerAdapter<VH> {
}

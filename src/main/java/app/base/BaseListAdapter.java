package app.base;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Plain list adapter base: subclasses implement getItemCount, onCreateViewHolder and
 * onBindViewHolder themselves, so none of the header/footer rows of BaseRecyclerAdapter show; it
 * is a BaseRecyclerAdapter so SwipeRefreshRecycleView takes it.
 */
public abstract class BaseListAdapter<VH extends RecyclerView.ViewHolder> extends BaseRecyclerAdapter<VH> {
}

package app.base;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Plain list adapter base: subclasses implement getItemCount, onCreateViewHolder and
 * onBindViewHolder themselves.
 */
public abstract class BaseListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}

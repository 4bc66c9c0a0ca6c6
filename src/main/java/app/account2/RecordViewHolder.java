/*
 * Holds one row's root view and the Context it was created with; getItemView, getContentView and
 * getView() all return that same root, and getView(id) serves child views from a per-holder
 * SparseArray.
 */
package app.account2;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of the item-layout adapters; child views are looked up once and cached by id.
 */
public class RecordViewHolder extends RecyclerView.ViewHolder {
    private final Context context;
    private final SparseArray<View> views = new SparseArray<>();

    public RecordViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }

    public View getItemView() {
        return itemView;
    }

    public View getContentView() {
        return itemView;
    }

    public View getView() {
        return itemView;
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // Only hits are stored, so an id missing from the row is searched again on every call
            // and keeps returning null.
            if (view != null) {
                views.put(id, view);
            }
        }
        return view;
    }

    public Context getContext() {
        return context;
    }
}

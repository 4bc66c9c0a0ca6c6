/*
 * Shows language models as a three-column RecyclerView grid with one selected cell.
 * onFinishInflate creates the RecyclerView, its spacing and the adapter, so setModelList only
 * works after inflation. The adapter styles the cell at selectedIndex as active and all others as
 * normal and shows a badge for models of type 1; a click on another cell moves selectedIndex,
 * redraws the whole grid and reports the model to the registered listener. getSelectModel reads
 * the same index.
 */
package com.zenvivo.oversea.recorder.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.LanguageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 这是一个语言模型选择网格
 */
public class GridLayout extends RelativeLayout {

    public RecyclerView recyclerView;
    /**
     * After setModelList this is the caller's list itself, not a copy, so outside changes show up
     * on the next bind.
     */
    public List<LanguageModel> models = new ArrayList<>();
    public int selectedIndex = 0; // 默认选择第一个模型
    public GridAdapter adapter;
    public ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(LanguageModel model);
    }

    public GridLayout(Context context) {
        super(context);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        recyclerView = new RecyclerView(getContext());
        // The RecyclerView is added in code to fill this layout, after any children inflated from
        // XML.
        addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every cell gets the table_cell_height dimension as inset on all four sides, so
                // neighbouring cells are separated by twice that value.
                outRect.set(getContext().getResources().getDimensionPixelOffset(R.dimen.table_cell_height),
                        getContext().getResources().getDimensionPixelOffset(R.dimen.table_cell_height),
                        getContext().getResources().getDimensionPixelOffset(R.dimen.table_cell_height),
                        getContext().getResources().getDimensionPixelOffset(R.dimen.table_cell_height));
            }
        });

        adapter = new GridAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Resetting to 0 keeps selectedIndex in range for any non-empty new list.
     */
    public void setModelList(List<LanguageModel> models) {
        this.models = models;
        selectedIndex = 0;
        adapter.notifyDataSetChanged();
    }

    public LanguageModel getSelectModel() {
        // An empty list yields null instead of an index error.
        if (models.isEmpty()) {
            return null;
        }
        return models.get(selectedIndex);
    }

    public class GridAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so root layout params from the item XML are not applied.
            return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_cell_layout_language, null));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {
            final LanguageModel model = models.get(position);
            // Every bind recomputes the look from selectedIndex, which is why a selection change
            // refreshes the whole data set.
            if (position == selectedIndex) {
                holder.itemView.setBackground(getContext().getDrawable(R.drawable.bg_item_cell_language_active));
                holder.nameView.setTextColor(getContext().getResources().getColor(R.color.white));
            } else {
                holder.itemView.setBackground(getContext().getDrawable(R.drawable.bg_item_cell_language_normal));
                holder.nameView.setTextColor(getContext().getResources().getColor(R.color.main_color_dark));
            }
            // modelType 1 is the only value that shows the badge.
            if (model.modelType == 1) {
                holder.badgeView.setVisibility(VISIBLE);
            } else {
                holder.badgeView.setVisibility(GONE);
            }
            holder.nameView.setText(model.modelName);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the cell that is already selected does nothing and does not notify
                    // the listener.
                    if (selectedIndex != position) {
                        selectedIndex = position;
                        // Refreshes all cells so both the old and the new selection redraw.
                        adapter.notifyDataSetChanged();
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(model);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return models.size();
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView badgeView, nameView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            badgeView = itemView.findViewById(R.id.tv_cell_layout_badge);
            nameView = itemView.findViewById(R.id.tv_cell_layout_text);
        }
    }
}

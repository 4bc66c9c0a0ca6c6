/*
 * Holds the record list, the selected positions and the select mode. It binds rows only when it
 * inflated them itself from itemLayoutId. BaseRecyclerAdapter asks it for the data count, the data
 * view holders and the data binds, and header and footer views are passed on to that base class.
 * Every setter that changes what rows show calls notifyDataSetChanged, except setData. In select
 * mode the row and its box report onCheckboxClick; otherwise the row reports onContentClick. The
 * status view always reports onItemClick.
 */
package com.zenvivo.oversea.recorder.ui.widget.record_list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseRecyclerAdapter;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.util.HxUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the records shown by RecordListView. Built with an item layout it binds each record
 * itself: name (tv_file_name), time (tv_time), duration (tv_time_len), the select box (checkbox,
 * shown in select mode) and the status view (listen_ntcpview). Subclasses may bind their own rows
 * instead; the record list, the callback and the selected positions live here.
 */
public class RecordListAdapter<VH extends RecyclerView.ViewHolder> extends BaseRecyclerAdapter<VH> {
    /**
     * The list is shared with its owner and never copied, and bind reads it at each call.
     */
    public List<TbRecordInfo> dataList = new ArrayList<>();
    public RecordListCallback listener;
    /**
     * Holds positions within dataList; bind checks each bound position against it.
     */
    public List<Integer> selectedPositions = new ArrayList<>();
    public Context itemContext;
    public int itemLayoutId;
    public boolean selectMode;

    public RecordListAdapter() {
    }

    public RecordListAdapter(Context context, int itemLayoutId) {
        this.itemContext = context;
        this.itemLayoutId = itemLayoutId;
    }

    /** Keeps the given list itself, so the owner's later changes show after a notify. */
    public void setData(List<TbRecordInfo> records) {
        // null becomes an empty list, so the count and bind never see null.
        this.dataList = records != null ? records : new ArrayList<>();
    }

    public void setRecords(List<TbRecordInfo> records) {
        setData(records);
        notifyDataSetChanged();
    }

    public void setCallback(RecordListCallback callback) {
        this.listener = callback;
    }

    /**
     * The given positions are copied into the list this adapter keeps, and null clears the
     * selection.
     */
    public void updateSelected(List<Integer> selected) {
        selectedPositions.clear();
        if (selected != null) {
            selectedPositions.addAll(selected);
        }
        notifyDataSetChanged();
    }

    /**
     * All rows are redrawn so their boxes show or hide.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void addHeader(View view) {
        addHeaderView(view);
    }

    public void addFooter(View view) {
        addFooterView(view);
    }

    @Override
    public int getDataItemCount() {
        // Counts data items only; headers and footers are left to the base class.
        return dataList.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // The context given to the constructor wins over the parent's context when inflating.
        Context context = itemContext != null ? itemContext : parent.getContext();
        // Needs a real itemLayoutId, from the two-argument constructor or a subclass that
        // overrides this method.
        return (VH) new RecordItemHolder(LayoutInflater.from(context).inflate(itemLayoutId, parent, false));
    }

    @Override
    public void onBindDataViewHolder(VH viewHolder, int position) {
        // Holders of other types, such as a subclass's own rows, and positions outside the list
        // are left unbound.
        if (!(viewHolder instanceof RecordItemHolder) || position < 0 || position >= dataList.size()) {
            return;
        }
        RecordItemHolder holder = (RecordItemHolder) viewHolder;
        TbRecordInfo record = dataList.get(position);
        if (holder.nameText != null) {
            holder.nameText.setText(record.fileName);
        }
        if (holder.timeText != null) {
            holder.timeText.setText(HxUtils.Companion.formatTime(record.createTime));
        }
        if (holder.durationText != null) {
            holder.durationText.setText(HxUtils.Companion.formatDuration(record.timeLen));
        }
        boolean selected = selectedPositions.contains(position);
        if (holder.checkView != null) {
            holder.checkView.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            // A CompoundButton shows its state through setChecked; any other view only gets its
            // selected state for its drawables.
            if (holder.checkView instanceof CompoundButton) {
                ((CompoundButton) holder.checkView).setChecked(selected);
            } else {
                holder.checkView.setSelected(selected);
            }
            // Listeners are set again on each bind, so they capture the record and position of the
            // current row.
            holder.checkView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCheckboxClick(v, record, position);
                }
            });
        }
        if (holder.statusView != null) {
            holder.statusView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, record, position);
                }
            });
        }
        // In select mode a tap on the row acts like a tap on the box; it passes the box view when
        // the layout has one, and the row otherwise.
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            if (selectMode) {
                // With no listener set, the row tap does nothing in either mode.
                listener.onCheckboxClick(holder.checkView != null ? holder.checkView : v, record, position);
            } else {
                listener.onContentClick(v, record, position);
            }
        });
    }

    /** Row views of the item layout; any of them may be missing from it. */
    public static class RecordItemHolder extends RecyclerView.ViewHolder {
        /**
         * findViewById gives null for any id the item layout lacks, and bind skips those views.
         */
        public final TextView nameText;
        public final TextView timeText;
        public final TextView durationText;
        public final View checkView;
        public final View statusView;

        public RecordItemHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_file_name);
            timeText = itemView.findViewById(R.id.tv_time);
            durationText = itemView.findViewById(R.id.tv_time_len);
            checkView = itemView.findViewById(R.id.checkbox);
            statusView = itemView.findViewById(R.id.listen_ntcpview);
        }
    }
}

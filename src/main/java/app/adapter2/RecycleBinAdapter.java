/*
 * Shows deleted recordings in a list, with a 1-based index, file name, deletion time, duration and
 * folder name. Each row reports clicks on its icon and on itself to the inherited listener. The
 * icon image reflects the inherited selectedPositions collection.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.oversea.recorder.ui.widget.record_list.RecordListAdapter;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.ui.widget.AutoSizeTextView;
import com.zenvivo.oversea.recorder.util.HxUtils;

public class RecycleBinAdapter extends RecordListAdapter<RecycleBinAdapter.RecycleBinHolder> {
    public Context context;

    public RecycleBinAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecycleBinHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to the parent, which leaves RecyclerView to add the row.
        return new RecycleBinHolder(LayoutInflater.from(context).inflate(R.layout.recycle_bin_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecycleBinHolder holder, int position) {
        TbRecordInfo info = dataList.get(position);
        // Position 0 shows as "1", so the index follows list order and not any stored id.
        holder.indexText.setText("" + (position + 1));
        holder.fileNameText.setText(info.fileName);
        long deleteTime = info.deleteTime;
        // The time column shows when the record was deleted, not when it was created.
        holder.timeText.setText(HxUtils.Companion.formatTime(deleteTime));
        holder.durationText.setText(HxUtils.Companion.formatDuration(info.timeLen));
        holder.menuNameText.setText(info.menuName);

        // The more icon toggles the row's selection and the whole row sends an item click, each
        // with the item and bind-time position. Nothing happens while listener is null.
        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCheckboxClick(view, info, position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view, info, position);
                }
            }
        });

        //处理多选状态显示逻辑
        if (selectedPositions.size() == 0) {
            // With nothing selected, every row gets the plain icon. Once any position is selected,
            // each row shows either the selected or the unselect icon. Rows change only when
            // rebound, so a change to selectedPositions needs a redraw before it shows.
            holder.moreIcon.setImageResource(R.drawable.record_list_unselected_icon);
        } else {
            //处于多选状态下显示已选、未选图标
            if (selectedPositions.contains(position)) {
                holder.moreIcon.setImageResource(R.drawable.recycle_bin_selected_icon);
            } else {
                holder.moreIcon.setImageResource(R.drawable.record_list_unselect_icon);
            }
        }

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the inherited dataList.
        return dataList.size();
    }

    /**
     * Caches the row's views at creation so that binding does not repeat the lookups.
     */
    public class RecycleBinHolder extends RecyclerView.ViewHolder {

        public AutoSizeTextView indexText;
        public TextView fileNameText;
        public TextView timeText;
        public TextView durationText;
        public ImageView moreIcon;
        public TextView menuNameText;

        public RecycleBinHolder(View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.tv_id);
            fileNameText = itemView.findViewById(R.id.tv_file_name);
            timeText = itemView.findViewById(R.id.tv_time);
            durationText = itemView.findViewById(R.id.tv_time_len);
            moreIcon = itemView.findViewById(R.id.iv_more);
            menuNameText = itemView.findViewById(R.id.tv_folder_name);
        }
    }
}

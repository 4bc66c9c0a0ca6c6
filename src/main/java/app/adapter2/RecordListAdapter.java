/*
 * Shows local recordings as rows with name, creation time, duration, size, an upload marker,
 * recognised text when present and a three-state check icon. Rows come from records, which
 * setRecords replaces and updateRecord patches by matching recordLID. Selection is held twice, on
 * each RecordItemBean's select flag and in selectedItems, and handleSelectionClick and selectAll
 * update both together; an empty selectedItems makes every row show the idle check icon. Check
 * taps notify the SelectionChangeListener and row taps the ItemClickListener, each only when set.
 */
package app.adapter2;

import com.zenvivo.oversea.recorder.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.state.RecognitionState;

import app.base.BaseListAdapter;

import com.zenvivo.oversea.recorder.entity.RecordItemBean;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.util.FileUtils;
import com.zenvivo.oversea.recorder.util.HxUtils;
import com.zenvivo.oversea.recorder.util.UmAgentUtils;

import java.util.ArrayList;
import java.util.List;

import com.zenvivo.oversea.recorder.util.StringUtils;

/**
 * 录制列表适配器
 */
public class RecordListAdapter extends BaseListAdapter<RecordListAdapter.RecordItemHolder> {
    /**
     * Starts as an empty list; setRecords swaps in the caller's list object.
     */
    public List<RecordItemBean> records = new ArrayList<>();
    public SelectionChangeListener selectionListener;
    public ItemClickListener itemClickListener;
    /**
     * Holds the beans whose select flag is true; binding reads only whether it is empty, to choose
     * between the idle icon and checked or unchecked.
     */
    public ArrayList<RecordItemBean> selectedItems = new ArrayList<>();

    @Override
    public RecordItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_record_list, parent, false);
        return new RecordItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecordItemHolder holder, int position) {
        RecordItemBean record = records.get(position);
        TbRecordInfo recordInfo = record.getRecordInfo();

        holder.fileNameView.setText(recordInfo.fileName);
        holder.timeView.setText(HxUtils.Companion.formatTime(recordInfo.createTime));
        holder.durationView.setText(HxUtils.Companion.formatDuration(recordInfo.timeLen));
        holder.sizeView.setText(FileUtils.formatFileSize(recordInfo.fileSize));

        // 根据文件上传状态设置图标
        if (!recordInfo.isWavLoad2Net) {
            holder.statusIcon.setImageResource(R.drawable.ic_record_not_uploaded);
            holder.statusIcon.setVisibility(View.VISIBLE);
        } else {
            holder.statusIcon.setVisibility(View.GONE);
        }

        // 检查是否有有效的文本内容
        if (recordInfo.fileStatus == RecognitionState.finish.ordinal() && StringUtils.isNotEmpty(recordInfo.textContent)) {
            // Text is shown only when fileStatus equals RecognitionState.finish's ordinal and the
            // text is non-empty; otherwise the view is hidden so a recycled row drops older text.
            RecordItemHolder.getTextContentView(holder).setText(recordInfo.textContent);
            RecordItemHolder.getTextContentView(holder).setVisibility(View.VISIBLE);
        } else {
            RecordItemHolder.getTextContentView(holder).setVisibility(View.GONE);
        }

        // 设置选择状态
        if (selectedItems.isEmpty()) {
            // With nothing in selectedItems the idle icon shows even on rows whose flag is set;
            // checked and unchecked icons appear only once at least one item is selected.
            holder.checkIcon.setImageResource(R.drawable.ic_record_check_idle);
        }else {
            if (record.isSelect()) {
                holder.checkIcon.setImageResource(R.drawable.ic_record_checked);
            } else {
                holder.checkIcon.setImageResource(R.drawable.ic_record_unchecked);
            }
        }
        if(null !=holder.checkIcon){
            // The tap changes selection data but does not redraw this row; the listener is told,
            // and icons change on the next bind.
            holder.checkIcon.setOnClickListener(v -> {
                handleSelectionClick(record, holder, v);
            });
        }

        // 设置点击事件
        holder.itemView.setOnClickListener(v -> {
            // The position passed on is the one captured at this bind.
            handleItemClick(position, record, v);
        });
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * 设置录音记录数据
     */
    public void setRecords(List<RecordItemBean> data) {
        // Clears the list held until now before adopting the caller's, so any other holder of the
        // old list object sees it emptied.
        this.records.clear();
        this.records = data;
        notifyDataSetChanged();
    }

    /**
     * 更新录音记录
     */
    public void updateRecord(TbRecordInfo data, boolean isDelete) {
        // Locks on the adapter while searching and editing records.
        synchronized(this) {
            // Linear search by recordLID; when nothing matches, the index ends equal to the size,
            // for example 3 with three rows, and neither branch below changes the list.
            int insertPosition = 0;
            for (RecordItemBean bean : records) {
                if (bean.getRecordInfo().recordLID == data.recordLID) {
                    break;
                }
                insertPosition++;
            }

            // When not deleting, only the upload state, file name and upload flag are copied onto
            // the existing entry; its other fields keep their old values.
            if (isDelete && insertPosition < getItemCount()) {
                records.remove(insertPosition);
            } else {
                if (insertPosition < getItemCount()) {
                    records.get(insertPosition).getRecordInfo().uploadState = data.uploadState;
                    records.get(insertPosition).getRecordInfo().fileName = data.fileName;
                    records.get(insertPosition).getRecordInfo().isWavLoad2Net = data.isWavLoad2Net;
                }
            }

            // Redraws even when no entry matched.
            notifyDataSetChanged();
        }
    }

    public void clearSelectionListener() {
        this.selectionListener = null;
    }

    /**
     * 全选/取消全选
     */
    public void selectAll(boolean isSelectAll) {
        // Rebuilds selectedItems from scratch, all records when true and none when false; rows are
        // not redrawn here.
        selectedItems.clear();
        for (int index = 0; index < getItemCount(); index++) {
            records.get(index).setSelect(isSelectAll);
        }
        if (isSelectAll) {
            selectedItems.addAll(records);
        }
    }

    /**
     * 设置选择变化监听器
     */
    public void setSelectionListener(SelectionChangeListener listener) {
        this.selectionListener = listener;
    }

    /**
     * 设置条目点击监听器
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public static class RecordItemHolder extends RecyclerView.ViewHolder {
        public TextView fileNameView;
        public TextView timeView;
        public TextView durationView;
        public TextView sizeView;
        public ImageView statusIcon;
        public ImageView checkIcon;
        public TextView textContentView;

        public RecordItemHolder(View itemView) {
            super(itemView);
            fileNameView = itemView.findViewById(R.id.tv_record_name);
            timeView = itemView.findViewById(R.id.tv_create_time);
            durationView = itemView.findViewById(R.id.tv_record_timelen);
            sizeView = itemView.findViewById(R.id.tv_record_size);
            statusIcon = itemView.findViewById(R.id.iv_file_state);
            checkIcon = itemView.findViewById(R.id.iv_select);
            textContentView = itemView.findViewById(R.id.tv_record_text);
        }

        /**
         * Static accessor for the recognised-text view used by binding.
         */
        public static TextView getTextContentView(RecordItemHolder holder) {
            return holder.textContentView;
        }
    }

    /**
     * 选择变化监听接口
     */
    public interface SelectionChangeListener {
        void onSelectionChanged();
    }

    /**
     * 条目点击监听接口
     */
    public interface ItemClickListener {
        void onItemClick(int position, RecordItemBean record);
    }

    // 私有方法：处理选择点击
    private void handleSelectionClick(RecordItemBean record, RecordItemHolder holder, View v) {
        // Keeps the flag and selectedItems in step; the remove call finds the entry through
        // RecordItemBean equality.
        if (record.isSelect()) {
            record.setSelect(false);
            selectedItems.remove(record);
        } else {
            record.setSelect(true);
            selectedItems.add(record);
        }
        // Sends an analytics event carrying the file id and name on every toggle, before the
        // listener runs.
        UmAgentUtils.onEventMap(
                holder.itemView.getContext(),
                "bendi_caozuo",
                record.getRecordInfo().fileId,
                record.getRecordInfo().fileName
        );

        if (selectionListener != null) {
            selectionListener.onSelectionChanged();
        }
    }

    // 私有方法：处理条目点击
    private void handleItemClick(int position, RecordItemBean record, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, record);
        }
    }
}

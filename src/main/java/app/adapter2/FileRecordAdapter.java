/*
 * Binds recording entries from a caller-supplied list into item_file_record rows, showing name, a
 * time, duration, a status icon and a file-type icon, plus a check icon while in selection mode.
 * The list given to the constructor is kept and changed in place by appendFiles and replaceFiles,
 * which then hand it to the base adapter through setDataList and redraw every row. Selection lives
 * on each TbRecordInfo's isSelected flag, so selectAll, deselectAll, getSelectedFiles and
 * getSelectedFileIds all read or write the entries themselves. selectMode only decides whether
 * onBindItem shows that flag, and inRecycleBin, fixed at construction, switches which time and
 * icon appear.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account2.BaseRecyclerAdapter;
import app.account2.RecordViewHolder;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.util.HxUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件记录适配器
 */
public final class FileRecordAdapter extends BaseRecyclerAdapter<TbRecordInfo, RecyclerView.ViewHolder> {
    /**
     * The same list object the caller passed in; binding reads rows from it by position, and the
     * append and replace methods change it in place.
     */
    public final List<TbRecordInfo> fileList;
    /**
     * While false, rows hide iv_selected and use the plain background whatever each entry's
     * isSelected flag says; change it through setSelectMode so rows redraw.
     */
    public boolean selectMode;
    public final boolean inRecycleBin;

    // 默认参数构造：掩码第 3 位为 1 时 inRecycleBin 取 false
    public FileRecordAdapter(Context context, List list, boolean inRecycleBin, int defaultMask, DefaultConstructorMarker marker) {
        // Example: a mask of 4 gives false even when true was passed, a mask of 0 keeps the passed
        // value, and other bits of the mask are ignored.
        this(context, list, (defaultMask & 4) != 0 ? false : inRecycleBin);
    }

    public FileRecordAdapter(Context context, List<TbRecordInfo> mFileList, boolean inRecycleBin) {
        super(context, R.layout.item_file_record);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mFileList, "mFileList");
        this.fileList = mFileList;
        this.inRecycleBin = inRecycleBin;
        // Registers the layout the base adapter shows when it has no items.
        setEmptyLayoutId(R.layout.layout_file_record_empty);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindItem(RecordViewHolder holder, int i) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        TbRecordInfo tbRecordInfo = this.fileList.get(i);
        ((TextView) holder.getContentView().findViewById(R.id.tv_file_name)).setText(tbRecordInfo.fileName);
        // Recycle-bin rows show the deletion time and always the cloud icon; other rows show the
        // creation time and an icon chosen from the upload state.
        if (this.inRecycleBin) {
            ((TextView) holder.getContentView().findViewById(R.id.tv_time)).setText(HxUtils.Companion.formatTime(tbRecordInfo.deleteTime));
            ((ImageView) holder.getContentView().findViewById(R.id.iv_file_type)).setImageResource(R.drawable.ic_file_type_cloud);
        } else {
            ((TextView) holder.getContentView().findViewById(R.id.tv_time)).setText(HxUtils.Companion.formatTime(tbRecordInfo.createTime));
            ((ImageView) holder.getContentView().findViewById(R.id.iv_file_type)).setImageResource(getFileTypeIconRes(tbRecordInfo));
        }
        ((TextView) holder.getContentView().findViewById(R.id.tv_duration)).setText(HxUtils.Companion.formatDuration(tbRecordInfo.timeLen));
        // May hide iv_status entirely; getStatusIconRes decides which statuses get an icon.
        bindStatusIcon((ImageView) holder.getContentView().findViewById(R.id.iv_status), tbRecordInfo.fileStatus);
        // The background is set in every branch so a recycled row never keeps the selected
        // background of the entry it showed before.
        if (this.selectMode) {
            ((ImageView) holder.getContentView().findViewById(R.id.iv_selected)).setVisibility(View.VISIBLE);
            if (tbRecordInfo.isSelected) {
                ((ImageView) holder.getContentView().findViewById(R.id.iv_selected)).setImageResource(R.drawable.ic_file_selected);
                holder.getContentView().setBackgroundResource(R.drawable.file_row_selected_bg);
            } else {
                ((ImageView) holder.getContentView().findViewById(R.id.iv_selected)).setImageResource(R.drawable.ic_file_unselected);
                holder.getContentView().setBackgroundResource(R.drawable.file_row_bg);
            }
        } else {
            ((ImageView) holder.getContentView().findViewById(R.id.iv_selected)).setVisibility(View.GONE);
            holder.getContentView().setBackgroundResource(R.drawable.file_row_bg);
        }
    }

    /**
     * Appends after the existing entries, so successive pages stay in order; the whole list is
     * rebound rather than only the new rows.
     */
    public final void appendFiles(List<TbRecordInfo> newFileList) {
        Intrinsics.checkNotNullParameter(newFileList, "newFileList");
        this.fileList.addAll(newFileList);
        setDataList(this.fileList);
        notifyDataSetChanged();
    }

    /**
     * A null ImageView is tolerated and nothing changes. A result of -1 from getStatusIconRes
     * means no icon, so the view is set GONE; otherwise it is made visible and given the drawable.
     */
    public final void bindStatusIcon(ImageView img, int fileStatus) {
        int statusIconRes = getStatusIconRes(fileStatus);
        if (statusIconRes == -1) {
            if (img != null) img.setVisibility(View.GONE);
        } else {
            if (img != null) img.setVisibility(View.VISIBLE);
            if (img != null) img.setImageResource(statusIconRes);
        }
    }

    /**
     * Maps status codes to drawables: -1 gives the failed icon, 1 and 3 the working icon, 2 the
     * done icon, and any other code, such as 0, returns -1, which bindStatusIcon treats as hide.
     */
    public final int getStatusIconRes(int status) {
        if (status == -1) {
            return R.drawable.ic_file_status_failed;
        }
        if (status == 1 || status == 3) {
            return R.drawable.ic_file_status_working;
        }
        if (status == 2) {
            return R.drawable.ic_file_status_done;
        }
        return -1;
    }

    /**
     * Entries not uploaded get the local icon; uploaded ones get the unavailable icon when
     * fileStatusQry is -10 and the cloud icon otherwise. The upload flag is tested first, so -10
     * has no effect on a local entry.
     */
    public final int getFileTypeIconRes(TbRecordInfo data) {
        return !data.isWavLoad2Net ? R.drawable.ic_file_type_local : data.fileStatusQry == -10 ? R.drawable.ic_file_type_unavailable : R.drawable.ic_file_type_cloud;
    }

    /**
     * Joins the ids of selected entries in list order, each followed by a comma: ids 5 and 9
     * selected give "5,9," and no selection gives an empty string.
     */
    public final String getSelectedFileIds() {
        StringBuilder sb = new StringBuilder();
        for (TbRecordInfo tbRecordInfo : this.fileList) {
            if (tbRecordInfo.isSelected) {
                sb.append(tbRecordInfo.fileId);
                sb.append(",");
            }
        }
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "fileIds.toString()");
        return sb2;
    }

    /**
     * Returns a new list holding the selected entries themselves, so changing their fields also
     * changes what the adapter's rows show.
     */
    public final List<TbRecordInfo> getSelectedFiles() {
        List<TbRecordInfo> list = this.fileList;
        ArrayList arrayList = new ArrayList();
        for (Object obj : list) {
            if (((TbRecordInfo) obj).isSelected) {
                arrayList.add(obj);
            }
        }
        return arrayList;
    }

    /**
     * Clears the shared list before copying, so the list object first passed to the constructor
     * ends up holding exactly the new entries.
     */
    public final void replaceFiles(List<? extends TbRecordInfo> newFileList) {
        Intrinsics.checkNotNullParameter(newFileList, "newFileList");
        this.fileList.clear();
        this.fileList.addAll(newFileList);
        setDataList(this.fileList);
        notifyDataSetChanged();
    }

    /**
     * Sets the flag on every entry and redraws all rows; the check icons appear only while
     * selectMode is true.
     */
    public final void selectAll() {
        for (TbRecordInfo tbRecordInfo : this.fileList) {
            if (!tbRecordInfo.isSelected) {
                tbRecordInfo.isSelected = true;
            }
        }
        notifyDataSetChanged();
    }

    public final void deselectAll() {
        for (TbRecordInfo tbRecordInfo : this.fileList) {
            if (tbRecordInfo.isSelected) {
                tbRecordInfo.isSelected = false;
            }
        }
        notifyDataSetChanged();
    }

    public final void setSelectMode(boolean isMode) {
        this.selectMode = isMode;
        notifyDataSetChanged();
    }
}

/*
 * Shows a list of local files as rows with name, formatted creation time, size, suffix, an import
 * tag, and either a video thumbnail or a generic file icon. When the list is empty, a hint view is
 * shown instead. The caller owns the list of selected positions. The adapter only reads that list,
 * to style each row and to enforce a limit of 20 selections. Taps on a row or its check icon pass
 * the position to the SelectListener. The adapter redraws its rows itself only through
 * notifyDataSetChanged in setData.
 */
package app.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseRecyclerAdapter;
import app.base.ViewFactory;
import app.toast.IdeaToast;

import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.ui.activity.avimport.entity.LocalFileInfo;
import com.zenvivo.oversea.recorder.util.HxUtils;
import com.zenvivo.oversea.recorder.util.glide.GlideRoundedCornersTransform;
import com.zenvivo.oversea.recorder.util.glide.ImageUtils;

import java.util.List;

public class LocalFileAdapter extends BaseRecyclerAdapter<LocalFileAdapter.FileViewHolder> {

    /**
     * Rows come straight from this list; getItemCount reads its size with no null check, so it
     * must be non-null.
     */
    public List<LocalFileInfo> files;

    /**
     * Holds adapter positions as Integer objects; contains(position) boxes the int, so matching is
     * by value.
     */
    public List<Integer> selectedPositions;

    /**
     * With no listener set, a tap does nothing except show the limit toast.
     */
    public SelectListener listener;

    public Context context;

    /**
     * Placed in the empty view's TextView each time that view is created.
     */
    public String emptyHint;

    public LocalFileAdapter(
            Context context, List<LocalFileInfo> files, List<Integer> selectedPositionList,
            String emptyHint
    ) {
        this.files = files;
        this.selectedPositions = selectedPositionList;
        this.context = context;
        this.emptyHint = emptyHint;
    }

    @Override
    public ViewFactory onCreateEmptyViewHolder(final ViewGroup parent) {
        return new ViewFactory() {
            @Override
            public View createView() {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_click_empty, parent, false);
                TextView emptyView = view.findViewById(R.id.tv_click_empty);
                emptyView.setText(emptyHint);
                return view;
            }
        };
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, final int position) {
        final LocalFileInfo file = files.get(position);
        holder.getNameView().setText(file.name);
        holder.getTimeView().setText(HxUtils.Companion.formatTime(file.createTime));
        holder.getSizeView().setText(Formatter.formatFileSize(MyApplication.getAppContext(), file.size));
        holder.getSuffixView().setText(file.suffix);

        // Both branches set the icon and background, and every path sets the alpha, because a
        // recycled holder keeps whatever the previous row left there.
        if(selectedPositions.contains(position)){
            holder.getCheckIcon().setImageResource(R.drawable.ic_selected);
            holder.getCheckIcon().setImageAlpha(0xFF);
            holder.getItemLayout().setBackgroundColor(context.getResources().getColor(R.color.selected));
        }else{
            holder.getCheckIcon().setImageResource(R.drawable.ic_unselected);
            // Once 20 positions are selected, unselected rows get alpha 0x66, about 40 percent of
            // 0xFF, so they look unavailable; with 19 selected they stay fully opaque.
            if (selectedPositions.size() >= 20){
                holder.getCheckIcon().setImageAlpha(0x66);
            }else{
                holder.getCheckIcon().setImageAlpha(0xFF);
            }
            holder.getItemLayout().setBackgroundColor(context.getResources().getColor(R.color.bg));
        }
        // The lambdas capture the position from this bind, so a tap reports the index the row had
        // when it was last bound.
        holder.getCheckIcon().setOnClickListener((v) -> {
            onCheckClick(position, v);
        });
        holder.getItemLayout().setOnClickListener( (v) -> {
            onRootClick(position, v);
        });

        // 导入标记，Bilibili 文件夹不显示
        if(file.isImport && !file.folderName.equals("Bilibili")){
            // folderName is read only after isImport passes, so non-imported files may have a null
            // folder name.
            holder.getImportTag().setVisibility(View.VISIBLE);
        }else{
            holder.getImportTag().setVisibility(View.GONE);
        }

        // 视频文件显示缩略图
        if(file.isVideo) {
            // Each branch sets both views' visibility so that a reused holder never shows a
            // thumbnail and an icon together.
            holder.getFileIcon().setVisibility(View.GONE);
            holder.getVideoThumb().setVisibility(View.VISIBLE);
            // Loads file.path into a 48 by 48 image with a 4.0 radius on all corners, using the
            // error and placeholder drawables.
            ImageUtils.loadRoundedCornersImage(file.path, 48,48, holder.getVideoThumb(), 4.0f, context.getDrawable(R.drawable.ic_video_error), context.getDrawable(R.drawable.ic_video_placeholder), GlideRoundedCornersTransform.CornerType.ALL);
        }else{
            holder.getFileIcon().setVisibility(View.VISIBLE);
            holder.getVideoThumb().setVisibility(View.GONE);
            holder.getFileIcon().setImageResource(R.drawable.ic_file);
        }
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_file, parent, false);
        return new FileViewHolder(view);
    }

    /**
     * Keeps the given list references and redraws every row; later edits to these lists appear
     * only after another notify.
     */
    public void setData(List<LocalFileInfo> files, List<Integer> selectedPositions) {
        this.files = files;
        this.selectedPositions = selectedPositions;
        notifyDataSetChanged();
    }

    public void setSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    /**
     * An unselected position is refused with a toast once 20 are selected, while a selected one
     * always passes so it can be cleared. With 20 selected, tapping a selected row reaches the
     * listener, but tapping any other row only shows the toast.
     */
    private void onCheckClick(int position, View v) {
        if (!selectedPositions.contains(position)) {
            if (selectedPositions.size() >= 20) {
                IdeaToast.makeLongToast(context, "最多选择20个文件").show();
                return;
            }
        }
        if (listener != null) {
            listener.onSelectChanged(position);
        }
    }

    /**
     * Applies the same limit rule as onCheckClick, so tapping the row and tapping its check icon
     * behave alike.
     */
    private void onRootClick(int position, View v) {
        if (!selectedPositions.contains(position)) {
            if (selectedPositions.size() >= 20) {
                IdeaToast.makeLongToast(context, "最多选择20个文件").show();
                return;
            }
        }
        if (listener != null) {
            listener.onSelectChanged(position);
        }
    }

    /**
     * Gets the tapped position; the listener decides what changes in the selection list.
     */
    public interface SelectListener {
        void onSelectChanged(int position);
    }

    /**
     * Looks up each child view once per inflated row so that binding does not search the view tree
     * again.
     */
    public static class FileViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout itemLayout;

        public final ImageView fileIcon;

        public final ImageView videoThumb;

        public final ImageView checkIcon;

        public final TextView nameView;

        public final TextView timeView;

        public final TextView sizeView;

        public final TextView suffixView;

        public final TextView importTag;

        public FileViewHolder(View itemView) {
            super(itemView);
            // Every id must exist in item_recycler_file; a missing one leaves its field null and
            // binding then throws.
            itemLayout = itemView.findViewById(R.id.rl_item);
            fileIcon = itemView.findViewById(R.id.iv_file_icon);
            videoThumb = itemView.findViewById(R.id.iv_video_thumb);
            checkIcon = itemView.findViewById(R.id.iv_check);
            nameView = itemView.findViewById(R.id.tv_file_name);
            timeView = itemView.findViewById(R.id.tv_create_time);
            sizeView = itemView.findViewById(R.id.tv_file_size);
            suffixView = itemView.findViewById(R.id.tv_file_suffix);
            importTag = itemView.findViewById(R.id.tv_import_tag);
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getTimeView() {
            return timeView;
        }

        public TextView getSizeView() {
            return sizeView;
        }

        public TextView getSuffixView() {
            return suffixView;
        }

        public ImageView getCheckIcon() {
            return checkIcon;
        }
        public ImageView getVideoThumb(){
            return videoThumb;
        }

        public RelativeLayout getItemLayout() {return itemLayout;}

        public TextView getImportTag(){return importTag;}

        public ImageView getFileIcon(){return fileIcon;}

    }
}

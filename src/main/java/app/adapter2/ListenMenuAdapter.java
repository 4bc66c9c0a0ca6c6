/*
 * Shows folders from a TbListen list as rows with a title, a file count and a check mark on one
 * chosen position, and forwards row, rename and delete taps to one OnMenuActionListener. The list
 * is held by reference, so getItemCount and binding follow whatever the caller changes in it, and
 * the caller must call a notify method after such changes. selectedPosition starts at -1, meaning
 * no row is marked, and setSelectedPosition redraws all rows to move the mark. Taps are ignored
 * while no listener is set.
 */
package app.adapter2;

import com.zenvivo.oversea.recorder.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseRecyclerAdapter;

import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.entity.TbListen;

import java.util.List;

/**
 * 文件夹适配器
 */
public class ListenMenuAdapter extends BaseRecyclerAdapter<ListenMenuAdapter.MenuViewHolder> {
    public List<TbListen> listens;

    /**
     * -1 matches no position, so no row shows the check icon until setSelectedPosition is called.
     */
    public int selectedPosition = -1;

    public OnMenuActionListener actionListener;

    public ListenMenuAdapter(List<TbListen> listens) {
        this.listens = listens;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_listen_menu, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        TbListen listen = listens.get(position);
        
        // 设置文件夹标题
        holder.titleView.setText(listen.getMenuName());
        
        // 设置文件数量
        holder.countView.setText(listen.getFileNum() + MyApplication.getAppContext().getString(R.string.file_count_suffix));
        
        // 设置选中状态
        holder.selectedIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        
        // 设置编辑按钮点击事件
        holder.editButton.setOnClickListener(v -> {
            // The position passed on is the one captured at this bind, not read again at tap time.
            handleEditClick(listen, position, v);
        });
        
        // 设置删除按钮点击事件
        holder.deleteButton.setOnClickListener(v -> {
            handleDeleteClick(listen, position, v);
        });
        
        // 设置列表项点击事件
        holder.itemView.setOnClickListener(v -> {
            handleItemClick(listen, position, v);
        });
    }

    @Override
    public int getItemCount() {
        return listens.size();
    }

    /**
     * 设置操作监听器
     */
    public void setActionListener(OnMenuActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * 设置选中位置
     */
    public void setSelectedPosition(int position) {
        // Only one row can be marked; redrawing all rows clears the old mark and shows the new
        // one.
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
    
    // 私有方法：处理编辑点击
    private void handleEditClick(TbListen listen, int position, View v) {
        // Forwards only when a listener has been set; the same guard appears in the delete and
        // item handlers.
        if (actionListener != null) {
            actionListener.onEditClick(listen, position);
        }
    }
    
    // 私有方法：处理删除点击
    private void handleDeleteClick(TbListen listen, int position, View v) {
        if (actionListener != null) {
            actionListener.onDeleteClick(listen, position);
        }
    }

    // 私有方法：处理条目点击
    private void handleItemClick(TbListen listen, int position, View v) {
        if (actionListener != null) {
            actionListener.onItemClick(listen, position);
        }
    }

    /**
     * Inner class, so each holder keeps a reference to its adapter; the five child views are
     * looked up once here so binding does no searching.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView countView;
        public ImageView selectedIcon;
        public TextView editButton;
        public TextView deleteButton;

        public MenuViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            countView = itemView.findViewById(R.id.tv_amount);
            selectedIcon = itemView.findViewById(R.id.iv_choose);
            editButton = itemView.findViewById(R.id.item_rename);
            deleteButton = itemView.findViewById(R.id.item_right_delete);
        }
    }

    /**
     * 文件夹操作监听接口
     */
    public interface OnMenuActionListener {
        /**
         * Each callback receives the entry and the position captured at that row's last bind.
         */
        void onItemClick(TbListen listen, int position);
        void onEditClick(TbListen listen, int position);
        void onDeleteClick(TbListen listen, int position);
    }
}

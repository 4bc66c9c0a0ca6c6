/*
 * Adapter base that shows dataList with itemLayoutId, a single empty-state row when the list is
 * empty, and optionally a footer row at the end. getItemCount decides the mode and stores it in
 * empty, which getItemViewType and onBindViewHolder read, so that flag is only as current as the
 * last getItemCount call. View types are 0 for items, 1 for the footer and 2 for the empty row,
 * and every holder is a RecordViewHolder. Subclasses fill item rows through onBindItem, while
 * click and long-click listeners report the bound position and its data.
 */
package app.account2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.oversea.recorder.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T,V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecordViewHolder> {
    //是否为空
    public boolean empty;
    /**
     * The second constructor and setDataList store the caller's list itself, so outside changes to
     * it show up here after a notify.
     */
    public List<T> dataList = new ArrayList();

    public  Context context;
    public int itemLayoutId;
    public  OnItemClickListener<T> itemClickListener;
    public   OnItemLongClickListener<T> itemLongClickListener;
    public  int emptyLayoutId = R.layout.adapter_record_empty;//默认
    /**
     * Inflated for view type 1, so it must hold a real layout whenever footerCount is nonzero.
     */
    public int footerLayoutId;
    /**
     * Rows added after the items; onBindViewHolder binds the last row as footer only when this is
     * exactly 1.
     */
    public int footerCount;

    /**
     *
     * @param mContext                      上下文
     * @param itemLayoutId                  RecyclerView item布局
     */
    public BaseRecyclerAdapter(Context mContext, int itemLayoutId) {
        this.context = mContext;
        this.itemLayoutId = itemLayoutId;
    }

    /**
     *
     * @param mContext                      上下文
     * @param itemLayoutId                  RecyclerView item布局
     */
    public BaseRecyclerAdapter(List<T> mDataSource, Context mContext, int itemLayoutId) {
        this.dataList = mDataSource;
        this.context = mContext;
        this.itemLayoutId = itemLayoutId;
    }
    public final List<T> getItems() {
        return dataList;
    }
    public final T getItem(int pos){
        // Throws IndexOutOfBoundsException for a footer or empty-row position, since those lie
        // outside dataList.
        return getItems().get(pos);
    }
    public final Context getContext() {
        return context;
    }
    public final List<T> getDataList(){
        return dataList;
    }
    public final void setDataList(List<T> dataSource){
        // Replaces the reference and redraws every row; a null list would make getItemCount throw.
        dataList = dataSource;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // 如果list为空 返回1 显示暂无内容默认布局
        if (dataList.size() == 0) {
            // For example, 0 items give a count of 1 (the empty row) and 5 items with footerCount
            // 1 give 6; footerCount is never added in the empty case.
            empty = true;
        } else {
            empty = false;
            return dataList.size() + footerCount;
        }
        return 1;

    }
      
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (empty) {
            type = 2;
        } else {
            int itemCount = getItemCount();
            // With 5 items and footerCount 1, itemCount is 6, so position 5 is type 1 and
            // positions 0 to 4 are type 0.
            if (footerCount == 0 || position + 1 != itemCount) {
                type = 0;
            } else {
                type = 1;
            }
        }
        return type;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecordViewHolder viewHolder;
        switch (type) {
            //正常布局
            case 0:
                View commonView = LayoutInflater.from(context).inflate(itemLayoutId, viewGroup, false);
                viewHolder = new RecordViewHolder(commonView,context);
                break;
            //底部布局
            case 1:
                View footerView = LayoutInflater.from(context).inflate(footerLayoutId, viewGroup, false);
                viewHolder = new RecordViewHolder(footerView,context);
                break;
            //没有数据时的默认布局
            case 2:
                View emptyView = LayoutInflater.from(context).inflate(emptyLayoutId, viewGroup, false);
                viewHolder = new RecordViewHolder(emptyView,context);
                break;
            // Any other type falls back to the item layout.
            default:
                View defView = LayoutInflater.from(context).inflate(itemLayoutId, viewGroup, false);
                viewHolder = new RecordViewHolder(defView,context);
                break;
        }

        return viewHolder;
    }

    public final void setEmptyLayoutId(int emptId){
        emptyLayoutId = emptId;
    }
    /**
     * 没有数据时,传入默认布局
     */
    public void onBindEmpty(RecordViewHolder viewHolder){

    }
    public void onBindFooter(RecordViewHolder viewHolder){

    }
    /**
     * 抽象出来子类实现
     */
    public abstract void onBindItem(RecordViewHolder viewHolder, int pos);

    @Override
    public void onBindViewHolder(RecordViewHolder viewHolder, int i) {
        //回调无数据时的操作
        if (empty) {
            onBindEmpty(viewHolder);
        } else {
            // The footer row skips onBindItem and gets no click listeners.
            if (footerCount == 1 && i + 1 == getItemCount()) {
                //绑定footView
                onBindFooter(viewHolder);
            } else {
                // 回调给子类实现
                onBindItem(viewHolder, i);
                // 添加点击事件
                viewHolder.getItemView().setOnClickListener(view -> {
                        if (itemClickListener != null) {
                            // i was captured when the row was bound, so the callback reports that
                            // position and the dataList element there now.
                            itemClickListener.onItemClick(viewHolder, i, dataList.get(i));
                        }
                });
                //绑定长按事件
                viewHolder.getItemView().setOnLongClickListener(view -> {
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(viewHolder, i, dataList.get(i));
                    }
                    // Returning true consumes the long press even with no listener set, so no
                    // normal click follows it.
                    return true;
                });
            }
        }
    }

    public final void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }
    public final void setOnItemLongClickListener(OnItemLongClickListener<T> onItemLongClickListener) {
        this.itemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(RecordViewHolder holder, int position, T data);
    }
    public interface OnItemLongClickListener<T> {
        void onItemLongClick(RecordViewHolder holder, int position, T data);
    }

    
    /**
     * Holds no state; its constructors only chain to each other.
     */
    public static final class Companion{
        
        public Companion(){
            
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker){
            this();
        }
        
    }
    
    public static final Companion companion =  new Companion(null);
    
}

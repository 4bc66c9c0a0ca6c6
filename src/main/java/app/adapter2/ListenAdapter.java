/*
 * Shows listening folders as rows with a name, a file count and a check icon on one selected row.
 * The selection is held as an index in the adapter rather than in the items.
 */
package app.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account2.BaseRecyclerAdapter;
import app.account2.RecordViewHolder;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.TbListen;

public final class ListenAdapter extends BaseRecyclerAdapter<TbListen, RecyclerView.ViewHolder> {

    /**
     * Starts at 0, so the first row shows the check icon until another index is set; an index
     * outside the list shows no icon on any row.
     */
    public int selectedPosition;

    public final Context mContext;

    public ListenAdapter(Context context) {
        super(context, R.layout.listen_item_layout);
        mContext = context;
    }

    @Override
    public void onBindItem(RecordViewHolder holder, int position) {
        TbListen item = getItems().get(position);
        ((TextView) holder.getItemView().findViewById(R.id.tv_title)).setText(item.getMenuName());
        ((TextView) holder.getItemView().findViewById(R.id.tv_amount)).setText(item.getFileNum() + mContext.getString(R.string.filer_unit_piece));
        ((ImageView) holder.getItemView().findViewById(R.id.iv_choose)).setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
    }

    /**
     * Redraws every row because both the old and the new selected row change their icon.
     */
    public final void setSelectedPosition(int index) {
        selectedPosition = index;
        notifyDataSetChanged();
    }
}

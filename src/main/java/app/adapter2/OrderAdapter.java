/*
 * Lists purchase orders in item_order rows, showing the goods name, currency with price, a status
 * text from OrderBean and the formatted creation time, and opens PayOrderDetailActivity for a
 * tapped order. The list passed in is kept and changed in place by appendOrders and replaceOrders,
 * which hand it to the base adapter through setDataList before redrawing everything. The click
 * listener is installed from onBindItem, so it exists only once a row has been bound.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account2.BaseRecyclerAdapter;
import app.account2.RecordViewHolder;

import com.zenvivo.oversea.recorder.OrderBean;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.ui.activity.PayOrderDetailActivity;
import com.zenvivo.oversea.recorder.util.DateUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class OrderAdapter extends BaseRecyclerAdapter<OrderBean, RecyclerView.ViewHolder> {
    public final List<OrderBean> orders;

    public OrderAdapter(Context context, List<OrderBean> mOrderList) {
        super(context, R.layout.item_order);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mOrderList, "mOrderList");
        this.orders = mOrderList;
    }

    /**
     * Static accessor returning the base adapter's context.
     */
    public static final Context getAdapterContext(OrderAdapter adapter) {
        return adapter.getContext();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindItem(RecordViewHolder holder, int i) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        TextView textView = (TextView) holder.getContentView().findViewById(R.id.tv_good_name);
        String goodsName = this.orders.get(i).getGoodsName();
        // A missing name shows as "--" rather than blank.
        if (goodsName == null) {
            goodsName = "--";
        }
        textView.setText(goodsName);
        ((TextView) holder.getContentView().findViewById(R.id.tv_price)).setText(this.orders.get(i).getCurrency() + " " + this.orders.get(i).getPrice());
        ((TextView) holder.getContentView().findViewById(R.id.tv_status)).setText(this.orders.get(i).getOrderStatusText(getContext()));

        Long createTime = this.orders.get(i).getCreateTime();
        // createTime is taken as seconds and scaled to milliseconds, so 1700000000 becomes
        // 1700000000000; a null time passes -1 to DateUtils.
        long longValue = createTime != null ? createTime * 1000 : -1L;

        ((TextView) holder.getContentView().findViewById(R.id.tv_time)).setText(DateUtils.formatDate(longValue, "yyyy/MM/dd HH:mm:ss"));

        // Each bind installs a new listener object that replaces the previous one; every one of
        // them behaves the same.
        setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<OrderBean>() {
            @Override
            public void onItemClick(RecordViewHolder holder, int position, OrderBean data) {
                Intrinsics.checkNotNullParameter(holder, "holder");
                Intrinsics.checkNotNullParameter(data, "orderBean");

                Intent intent = new Intent(getContext(), PayOrderDetailActivity.class);
                // The whole bean travels under the key "orderBean", so OrderBean must be
                // Parcelable or Serializable for this putExtra overload to compile.
                intent.putExtra("orderBean", data);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Adds after the existing orders and redraws every row.
     */
    public final void appendOrders(List<OrderBean> newOrderList) {
        Intrinsics.checkNotNullParameter(newOrderList, "newOrderList");
        this.orders.addAll(newOrderList);
        setDataList(this.orders);
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list, then copies in the new orders, so the list object given to the
     * constructor ends with the same contents.
     */
    public final void replaceOrders(List<OrderBean> newOrderList) {
        Intrinsics.checkNotNullParameter(newOrderList, "newOrderList");
        this.orders.clear();
        this.orders.addAll(newOrderList);
        setDataList(this.orders);
        notifyDataSetChanged();
    }
}

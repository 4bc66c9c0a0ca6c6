/*
 * Lists purchasable products, with each row showing a name, a currency and a price. The row at
 * selectedPosition gets a highlighted background and light text. Clicking a row moves the
 * highlight to it, passes its product to the callback given at construction, then redraws all
 * rows. The first highlight comes from the constructor argument.
 */
package app.adapter2;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account2.BaseRecyclerAdapter;
import app.account2.RecordViewHolder;
import androidx.core.content.ContextCompat;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.ProductData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ProductAdapter2 extends BaseRecyclerAdapter<ProductData, RecyclerView.ViewHolder> {

    public int selectedPosition;

    public Function1<? super ProductData, Unit> onItemClick;

    public ProductAdapter2(Context context, int selectedPosition, Function1<? super ProductData, Unit> callback) {
        super(context, R.layout.product_item_layout);
        this.selectedPosition = selectedPosition;
        onItemClick = callback;
    }

    @Override
    public void onBindItem(RecordViewHolder holder, int position) {
        // Both branches set the background and all three text colours, so a recycled row never
        // keeps another row's highlight.
        if (selectedPosition == position) {
            holder.getItemView().setBackgroundResource(R.drawable.selected_background);
            ((TextView) holder.getItemView().findViewById(R.id.tv_good_name)).setTextColor(ContextCompat.getColor(getContext(), R.color.light_white));
            ((TextView) holder.getItemView().findViewById(R.id.tv_currency)).setTextColor(ContextCompat.getColor(getContext(), R.color.light_white));
            ((TextView) holder.getItemView().findViewById(R.id.tv_money)).setTextColor(ContextCompat.getColor(getContext(), R.color.light_white));
        } else {
            holder.getItemView().setBackgroundResource(R.drawable.product_background);
            ((TextView) holder.getItemView().findViewById(R.id.tv_good_name)).setTextColor(ContextCompat.getColor(getContext(), R.color.dark));
            ((TextView) holder.getItemView().findViewById(R.id.tv_currency)).setTextColor(ContextCompat.getColor(getContext(), R.color.dark));
            ((TextView) holder.getItemView().findViewById(R.id.tv_money)).setTextColor(ContextCompat.getColor(getContext(), R.color.dark));
        }

        TextView textView = holder.getItemView().findViewById(R.id.tv_good_name);
        String goodsName = getItems().get(position).getGoodsName();
        textView.setText(goodsName == null ? "" : goodsName);

        TextView textView1 = holder.getItemView().findViewById(R.id.tv_currency);
        String currency = getItems().get(position).getCurrency();
        // A missing currency falls back to the fullwidth ￥ sign, while a missing name or price
        // shows as empty text.
        textView1.setText(currency == null ? "￥" : currency);

        TextView textView2 = holder.getItemView().findViewById(R.id.tv_money);
        String price = getItems().get(position).getPrice();
        textView2.setText(price == null ? "" : price);

        // The listener is adapter-wide and is replaced on every bind; each replacement behaves the
        // same, because it uses the position passed in at click time rather than this bind's
        // position.
        setOnItemClickListener(new OnItemClickListener<ProductData>() {
            @Override
            public void onItemClick(RecordViewHolder holder2, int position2, ProductData t) {
                // selectedPosition is set before the callback and the redraw, so the clicked row
                // is drawn highlighted on the next pass.
                selectedPosition = position2;
                onItemClick.invoke(t);
                notifyDataSetChanged();
            }
        });
    }
}

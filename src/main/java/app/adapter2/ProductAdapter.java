/*
 * Renders subscription products as selectable cards in item_product, choosing the discount badge,
 * price line and description by whether the goods name contains Yearly, Quarterly or Monthly. One
 * card is highlighted at a time: selectedPosition, set at construction and on each tap, picks the
 * selected background and a two-colour gradient title built by createGradientText. A tap stores
 * the new position, passes the product to the callback, then redraws all cards so the highlight
 * moves.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account2.BaseRecyclerAdapter;
import app.account2.RecordViewHolder;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.ProductData;
import com.zenvivo.oversea.recorder.util.LinearGradientFontSpan;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;

import kotlin.Unit;

import com.zenvivo.oversea.recorder.util.StringUtils;

public final class ProductAdapter extends BaseRecyclerAdapter<ProductData, RecyclerView.ViewHolder> {
    /**
     * Index of the highlighted card; a value outside the item range highlights none.
     */
    public int selectedPosition;
    /**
     * Receives the tapped product and runs before the cards redraw.
     */
    public Function1<? super ProductData, Unit> itemClickCallback;

    public ProductAdapter(Context mContext, int currentSelectedPosition, Function1<? super ProductData, Unit> callback) {
        super(mContext, R.layout.item_product);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.selectedPosition = currentSelectedPosition;
        this.itemClickCallback = callback;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindItem(RecordViewHolder holder, int i) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Null becomes an empty string, which matches none of the three plan keywords below.
        String goodsName = getItems().get(i).getGoodsName();
        if (goodsName == null) {
            goodsName = "";
        }
        ((TextView) holder.getContentView().findViewById(R.id.tv_name)).setText(goodsName);
        // Matching is case-sensitive and tried in the order Yearly, Quarterly, Monthly, so a name
        // holding two keywords takes the first branch. A name with none leaves tv_discount,
        // tv_money and tv_price_desc as a previous bind left them.
        if (kotlin.text.StringsKt.contains(goodsName, "Yearly", false)) {
            ((TextView) holder.getContentView().findViewById(R.id.tv_discount)).setVisibility(View.VISIBLE);
            ((TextView) holder.getContentView().findViewById(R.id.tv_discount)).setText(getContext().getResources().getString(R.string.discount_yearly));
            ((TextView) holder.getContentView().findViewById(R.id.tv_money)).setText(getItems().get(i).getCurrency() + StringUtils.formatPrice(getItems().get(i).getPrice()) + "/year");

            // The per-month figure comes from StringUtils.formatDivided given the yearly price and
            // 12.0 as the divisor.
            String perMonthPrice = StringUtils.formatDivided(getItems().get(i).getPrice(), 12.0d);
            TextView textView = (TextView) holder.getContentView().findViewById(R.id.tv_price_desc);
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            String string = getContext().getResources().getString(R.string.speech_text_per_month);
            Intrinsics.checkNotNullExpressionValue(string, "mContext.resources.getSt\u2026ng.speech_text_per_month)");
            // Fills the speech_text_per_month template with that single argument; Arrays.copyOf
            // only copies the one-element array.
            String priceDesc = String.format(string, Arrays.copyOf(new Object[]{perMonthPrice}, 1));
            Intrinsics.checkNotNullExpressionValue(priceDesc, "format(format, *args)");
            textView.setText(priceDesc);
        } else if (kotlin.text.StringsKt.contains(goodsName, "Quarterly", false)) {
            ((TextView) holder.getContentView().findViewById(R.id.tv_discount)).setVisibility(View.VISIBLE);
            ((TextView) holder.getContentView().findViewById(R.id.tv_discount)).setText(getContext().getResources().getString(R.string.discount_quarterly));
            ((TextView) holder.getContentView().findViewById(R.id.tv_money)).setText(getItems().get(i).getCurrency() + StringUtils.formatPrice(getItems().get(i).getPrice()) + "/quarter");
            ((TextView) holder.getContentView().findViewById(R.id.tv_price_desc)).setText(getContext().getResources().getString(R.string.price_desc_quarterly));
        } else if (kotlin.text.StringsKt.contains(goodsName, "Monthly", false)) {
            ((TextView) holder.getContentView().findViewById(R.id.tv_discount)).setVisibility(View.GONE);
            ((TextView) holder.getContentView().findViewById(R.id.tv_money)).setText(getItems().get(i).getCurrency() + StringUtils.formatPrice(getItems().get(i).getPrice()) + "/month");
            ((TextView) holder.getContentView().findViewById(R.id.tv_price_desc)).setText(getContext().getResources().getString(R.string.price_desc_monthly));
        }
        // Runs after the plan branch and overwrites tv_name with a spanned copy of the same name.
        // Unselected cards pass text_dark for both ends, giving a flat colour through the same
        // span.
        if (this.selectedPosition == i) {
            ((RelativeLayout) holder.getContentView().findViewById(R.id.rlyt_bg)).setBackgroundResource(R.drawable.product_selected_bg);
            ((TextView) holder.getContentView().findViewById(R.id.tv_name)).setText(createGradientText(goodsName, androidx.core.content.ContextCompat.getColor(getContext(), R.color.tab_text_selected), androidx.core.content.ContextCompat.getColor(getContext(), R.color.gradient_end_purple)));
        } else {
            ((RelativeLayout) holder.getContentView().findViewById(R.id.rlyt_bg)).setBackgroundResource(R.drawable.product_normal_bg);
            ((TextView) holder.getContentView().findViewById(R.id.tv_name)).setText(createGradientText(goodsName, androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_dark), androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_dark)));
        }
        // Replaced on every bind; whichever listener was set last handles taps on all rows.
        setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<ProductData>() {
            @Override
            public void onItemClick(RecordViewHolder holder, int position, ProductData data) {
                Intrinsics.checkNotNullParameter(holder, "holder");
                Intrinsics.checkNotNullParameter(data, "data");
                // The position is stored before the callback and the redraw, so both see the new
                // selection.
                ProductAdapter.this.selectedPosition = position;
                ProductAdapter.this.itemClickCallback.invoke(data);
                ProductAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Wraps the whole text in one LinearGradientFontSpan. 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
     * so text later inserted at either end is not covered; empty text gives a zero-length span.
     */
    public final SpannableStringBuilder createGradientText(String text, int startColor, int endColor) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        LinearGradientFontSpan linearGradientFontSpan = new LinearGradientFontSpan(startColor, endColor);
        int length = spannableStringBuilder.length();
        spannableStringBuilder.setSpan(linearGradientFontSpan, 0, length, 33);
        return spannableStringBuilder;
    }

    /**
     * Static accessors for the callback and the selected index. The setter does not redraw, so a
     * refresh is needed before the highlight moves.
     */
    public static final Function1 getItemClickCallback(ProductAdapter self) {
        return self.itemClickCallback;
    }

    public static final void setSelectedPosition(ProductAdapter self, int position) {
        self.selectedPosition = position;
    }
}

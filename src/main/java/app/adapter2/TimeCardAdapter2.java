/*
 * Builds cards for time packages, each showing a duration, a name, a validity period and either a
 * money price or a coin price with an optional discount. The showPrice flag is fixed at
 * construction and picks one layout for every card. It also picks how the callback fires: from a
 * button in the money layout, or from a whole-card click in the coin layout; both pass the product
 * and its position. Cards read from productList, which appendProducts and replaceProducts change
 * and then pass back to setDataList before redrawing.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account2.BaseRecyclerAdapter;
import app.account2.RecordViewHolder;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.ProductData;
import com.zenvivo.oversea.recorder.ui.widget.TypefaceTextView;

import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TimeCardAdapter2 extends BaseRecyclerAdapter<ProductData, RecyclerView.ViewHolder> {

    /**
     * true selects the money-price layout with its button; false selects the coin layout with the
     * discount display and whole-card clicks.
     */
    public final boolean showPrice;

    /**
     * This is the caller's list itself, not a copy, so appendProducts and replaceProducts also
     * change the list the caller passed in.
     */
    public final List<ProductData> productList;


    public final Function2<ProductData, Integer, Unit> callback;

    public TimeCardAdapter2(Context context, boolean showPrice, List<ProductData> mProductList, Function2<? super ProductData, ? super Integer, Unit> callback) {
        super(context, R.layout.time_card_item);
        this.showPrice = showPrice;
        this.productList = mProductList;
        // The unchecked cast only narrows the wildcard types; invoke is only ever called with a
        // ProductData and an Integer position.
        this.callback = (Function2<ProductData, Integer, Unit>) callback;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindItem(RecordViewHolder holder, int position) {
        // duration is treated as seconds. Below 3600 it shows whole minutes, for example 1800
        // shows 30 and 59 shows 0, each with the minutes unit.
        long duration = productList.get(position).getDuration();
        if (duration < 60 * 60) {
            TextView textView = holder.getItemView().findViewById(R.id.tv_time_card_value);
            if (textView != null) {
                textView.setText(String.valueOf(duration / 60));
            }
            TextView textView2 = holder.getItemView().findViewById(R.id.tv_time_card_unit);
            if (textView2 != null) {
                textView2.setText(getContext().getResources().getText(R.string.speech_count_words_min));
            }
        } else {
            TextView textView = holder.getItemView().findViewById(R.id.tv_time_card_value);
            if (textView != null) {
                textView.setText(String.valueOf(duration / (60 * 60)));
            }
            // Exactly one whole hour uses the singular hour string: 3600 to 7199 show 1 with that
            // unit, while 7200 shows 2 with the plural unit.
            if (duration / (60 * 60) == 1) {
                TextView textView2 = holder.getItemView().findViewById(R.id.tv_time_card_unit);
                if (textView2 != null) {
                    textView2.setText(getContext().getResources().getText(R.string.hint_task_working_hour));
                }
            } else {
                TextView textView2 = holder.getItemView().findViewById(R.id.tv_time_card_unit);
                if (textView2 != null) {
                    textView2.setText(getContext().getResources().getText(R.string.speech_count_words_hours));
                }
            }
        }

        TextView textView3 = holder.getItemView().findViewById(R.id.tv_time_card_name);
        if (textView3 != null) {
            String goodsName = productList.get(position).getGoodsName();
            if (goodsName == null) {
                goodsName = "";
            }
            textView3.setText(goodsName);
        }

        String effectiveTimeString;
        long effectiveTime = productList.get(position).getEffectiveTime();
        // effectiveTime is also in seconds, with 365-day years and 30-day months. 31536000 gives 1
        // year, 15552000 gives 6 months, and anything under 2592000 gives 0 months. The int
        // constant products stay below Integer.MAX_VALUE, so they do not overflow.
        if (effectiveTime >= 365 * 24 * 60 * 60) {
            effectiveTimeString = effectiveTime / (365 * 24 * 60 * 60) + " " +
                    getContext().getString(R.string.speech_text_year);
        } else {
            effectiveTimeString = effectiveTime / (30 * 24 * 60 * 60) + " " +
                    getContext().getString(R.string.speech_text_month);
        }
        TextView textView4 = holder.getItemView().findViewById(R.id.tv_effective_time);
        if (textView4 != null) {
            String format = getContext().getString(R.string.speech_text_effective_time);
            // The validity text goes into the format string as its single argument.
            String text = String.format(format, Arrays.copyOf(new Object[]{effectiveTimeString}, 1));
            textView4.setText(text);
        }

        // Each branch sets the visibility of every optional view, so a recycled card never keeps
        // views from the other layout.
        if (showPrice) {
            TextView textView5 = holder.getItemView().findViewById(R.id.tv_yue_dou_num);
            if (textView5 != null) {
                textView5.setVisibility(View.GONE);
            }

            ImageView imageView = holder.getItemView().findViewById(R.id.iv_yue_dou);
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }

            TextView textView6 = holder.getItemView().findViewById(R.id.tv_price);
            if (textView6 != null) {
                textView6.setVisibility(View.VISIBLE);
            }

            TextView textView7 = holder.getItemView().findViewById(R.id.tv_price);
            if (textView7 != null) {
                // Currency and price are joined with no separator, and a null value appears as the
                // text "null".
                textView7.setText(productList.get(position).getCurrency() + productList.get(position).getPrice());
            }

            TypefaceTextView typefaceTextView = holder.getItemView().findViewById(R.id.tv_discount);
            if (typefaceTextView != null) {
                typefaceTextView.setVisibility(View.GONE);
            }

            TextView textView10 = holder.getItemView().findViewById(R.id.tv_original_price);
            if (textView10 != null) {
                textView10.setVisibility(View.GONE);
            }

            TypefaceTextView typefaceTextView2 = holder.getItemView().findViewById(R.id.tv_exchange);
            if (typefaceTextView2 != null) {
                typefaceTextView2.setVisibility(View.VISIBLE);
            }

            TypefaceTextView typefaceTextView3 = holder.getItemView().findViewById(R.id.tv_exchange);
            if (typefaceTextView3 != null) {
                typefaceTextView3.setText(getContext().getString(R.string.speech_text_purchase));
            }

            TypefaceTextView typefaceTextView4 = holder.getItemView().findViewById(R.id.tv_exchange);
            if (typefaceTextView4 != null) {
                // Uses the position captured at bind time to fetch the product from productList.
                typefaceTextView4.setOnClickListener(view -> onExchangeClicked(TimeCardAdapter2.this, position, view));
            }
        } else {
            TextView textView5 = holder.getItemView().findViewById(R.id.tv_yue_dou_num);
            if (textView5 != null) {
                textView5.setVisibility(View.VISIBLE);
            }

            ImageView imageView = holder.getItemView().findViewById(R.id.iv_yue_dou);
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }

            TextView textView6 = holder.getItemView().findViewById(R.id.tv_price);
            if (textView6 != null) {
                textView6.setVisibility(View.GONE);
            }

            TextView textView7 = holder.getItemView().findViewById(R.id.tv_yue_dou_num);
            if (textView7 != null) {
                textView7.setText(String.valueOf(productList.get(position).getExchangeCoin()));
            }

            // Only a discount value of 1 shows the discount badge and the original coin price;
            // that price is formatted into its string resource and struck through.
            if (productList.get(position).getDiscount() == 1) {
                TypefaceTextView typefaceTextView = holder.getItemView().findViewById(R.id.tv_discount);
                if (typefaceTextView != null) {
                    typefaceTextView.setVisibility(View.VISIBLE);
                }

                TextView textView10 = holder.getItemView().findViewById(R.id.tv_original_price);
                if (textView10 != null) {
                    textView10.setVisibility(View.VISIBLE);
                }

                int originalCoin = productList.get(position).getOriginalCoin();
                TextView textView11 = holder.getItemView().findViewById(R.id.tv_original_price);
                if (textView11 != null) {
                    String format = getContext().getString(R.string.speech_text_original_price);
                    String text = String.format(format, Arrays.copyOf(new Object[]{originalCoin}, 1));
                    textView11.setText(text);
                }

                TextView textView12 = holder.getItemView().findViewById(R.id.tv_original_price);
                if (textView12 != null) {
                    textView12.setPaintFlags(textView12.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            } else {
                TypefaceTextView typefaceTextView = holder.getItemView().findViewById(R.id.tv_discount);
                if (typefaceTextView != null) {
                    typefaceTextView.setVisibility(View.GONE);
                }
                TextView textView12 = holder.getItemView().findViewById(R.id.tv_original_price);
                if (textView12 != null) {
                    textView12.setVisibility(View.GONE);
                }
            }

            TypefaceTextView exchange = holder.getItemView().findViewById(R.id.tv_exchange);
            if (exchange != null) {
                exchange.setVisibility(View.GONE);
            }

            // The coin layout replaces the adapter-wide click listener on every bind; the callback
            // receives the item and position supplied at click time.
            setOnItemClickListener(new OnItemClickListener<ProductData>() {
                @Override
                public void onItemClick(RecordViewHolder itemHolder, int position, ProductData data) {
                    callback.invoke(data, position);
                }
            });
        }
    }

    /**
     * Looks up the product in productList by position at the moment of the click.
     */
    private static final void onExchangeClicked(TimeCardAdapter2 adapter, final int position, View it) {
        adapter.callback.invoke(adapter.productList.get(position), position);
    }

    public final void appendProducts(List<ProductData> newProductList) {
        this.productList.addAll(newProductList);
        // Passes the grown list to setDataList and then redraws every card.
        setDataList(this.productList);
        notifyDataSetChanged();
    }

    public final void replaceProducts(List<ProductData> newProductList) {
        // Clears and refills the same list object rather than swapping references, so the final
        // field still holds it and setDataList receives that same object again.
        this.productList.clear();
        this.productList.addAll(newProductList);
        setDataList(this.productList);
        notifyDataSetChanged();
    }
}

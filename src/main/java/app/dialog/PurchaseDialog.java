/*
 * Shows a product purchase dialog where the user picks a quantity and pays with coins. The
 * constructor sizes the window, then bindViews looks up the views, and bindContent fills in the
 * duration, name, intro and validity text, wires the four buttons and ends with updateButtons.
 * Quantity starts at 1. The plus and minus handlers change it and call updateTotal, which
 * recomputes totalCoin as quantity times the product's exchange coin and refreshes the price
 * views. Button states compare costs against maxCoin, and the pay button hands quantity and
 * totalCoin to confirmCallback.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import kotlin.jvm.functions.Function2;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.ProductData;
import com.zenvivo.oversea.recorder.util.AppUtil;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

import kotlin.Unit;

public final class PurchaseDialog extends Dialog {

    /**
     * Coin limit that costs are compared against. The pay button and the plus button stop
     * responding once a cost would exceed it.
     */
    public final int maxCoin;

    /**
     * May be null. Each read falls back to 0 or an empty string, so a null product shows zero cost
     * and empty text.
     */
    public final ProductData product;

    /**
     * Receives (quantity, totalCoin) when pay is tapped. The constructor does not null-check it,
     * so onPayClick skips the call when it is null.
     */
    public final Function2<Integer, Integer, Unit> confirmCallback;

    public TextView closeButton;

    public TextView coinValueView;

    public TextView decreaseButton;

    public TextView durationUnit;

    public TextView durationValue;

    public TextView expiryView;

    public TextView goodsIntroView;

    public TextView goodsNameView;

    public TextView increaseButton;

    public TextView originalPriceView;

    public TextView payButton;
    /**
     * Selected count, starting at 1. onDecreaseClick greys out the minus button once it is back at
     * 1.
     */
    public int quantity;

    public TextView quantityView;
    /**
     * Cached cost written by updateTotal. onPayClick reads it, so it has to be refreshed after
     * every quantity change.
     */
    public int totalCoin;

    public PurchaseDialog(Context context, int maxCoin, ProductData productData, Function2<? super Integer, ? super Integer, Unit> confirmCallback) {
        super(context, R.style.Theme_IdeaDialog);
        Intrinsics.checkNotNullParameter(context, "context");
        this.maxCoin = maxCoin;
        this.product = productData;
        this.confirmCallback = (Function2<Integer, Integer, Unit>) confirmCallback;
        // Must be set before bindContent so that the first updateTotal shows 1 and the price of
        // one item.
        this.quantity = 1;
        LayoutInflater inflater = LayoutInflater.from(context);
        setContentView(inflater.inflate(R.layout.dialog_purchase_layout, null));
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params;
            Window window2 = getWindow();
            if (window2 != null) {
                params = window2.getAttributes();
                if (params != null) {
                    // Fixed pixel size taken from dimension resources. The attributes object is
                    // edited in place and then reapplied with setAttributes.
                    params.width = context.getResources().getDimensionPixelSize(R.dimen.dp_270);
                    params.height = context.getResources().getDimensionPixelSize(R.dimen.dp_330);
                }
            } else {
                params = null;
            }
            window.setAttributes(params);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Views must be looked up before bindContent, which writes into them and attaches
        // listeners. A view missing from the layout stays null, and every later use of it is
        // guarded.
        bindViews();
        bindContent();
    }

    public final void bindViews() {
        this.durationValue = (TextView) findViewById(R.id.tv_hour);
        this.durationUnit = (TextView) findViewById(R.id.tv_hour_text);
        this.goodsNameView = (TextView) findViewById(R.id.tv_good_name);
        this.goodsIntroView = (TextView) findViewById(R.id.tv_package_content);
        this.expiryView = (TextView) findViewById(R.id.tv_valid_dated);
        this.coinValueView = (TextView) findViewById(R.id.tv_gold_coin);
        this.originalPriceView = (TextView) findViewById(R.id.tv_deleted_price);
        this.decreaseButton = (TextView) findViewById(R.id.tv_decrease);
        this.quantityView = (TextView) findViewById(R.id.tv_number);
        this.increaseButton = (TextView) findViewById(R.id.tv_add);
        this.payButton = (TextView) findViewById(R.id.tv_exchange);
        this.closeButton = (TextView) findViewById(R.id.tv_cancel);
    }

    public final void bindContent() {
        long duration;
        long effectiveTime;
        ProductData productData = this.product;
        if (productData != null) {
            duration = productData.getDuration();
        } else {
            duration = 0;
        }
        // Durations are in seconds and are truncated: 1800 shows 30 with the minutes unit, and
        // 5400 shows 1 with the hour unit because 5400 / 3600 is 1.
        if (duration < 3600) {
            TextView textView = this.durationValue;
            if (textView != null) {
                textView.setText(String.valueOf(duration / 60));
            }
            TextView textView2 = this.durationUnit;
            if (textView2 != null) {
                textView2.setText(getContext().getResources().getText(R.string.gift_text_hour_minutes));
            }
        } else {
            TextView textView3 = this.durationValue;
            if (textView3 != null) {
                textView3.setText(String.valueOf(duration / 3600));
            }
            TextView textView4 = this.durationUnit;
            if (textView4 != null) {
                textView4.setText(getContext().getResources().getText(R.string.gift_text_hour));
            }
        }
        // Default intro text for whichever language branch runs. It stays empty when the product
        // or its intro is null.
        String emptyGoodsIntro = "";
        // Chinese uses the plain name and intro at larger sizes. Any other language uses the
        // English fields at smaller sizes.
        if (Intrinsics.areEqual(AppUtil.getLanguageType(), "zh")) {
            TextView textView5 = this.goodsNameView;
            if (textView5 != null) {
                // getDimensionPixelSize already returns pixels, so the size is applied in raw
                // pixels rather than being scaled again as sp.
                textView5.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.font_16));
            }
            TextView textView6 = this.goodsIntroView;
            if (textView6 != null) {
                textView6.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.font_13));
            }
            TextView textView7 = this.goodsNameView;
            if (textView7 != null) {
                ProductData productData2 = this.product;
                String goodsName;
                if (productData2 == null || (goodsName = productData2.getGoodsName()) == null) {
                    goodsName = "";
                }
                textView7.setText(goodsName);
            }
            TextView textView8 = this.goodsIntroView;
            if (textView8 != null) {
                ProductData productData3 = this.product;
                if (productData3 != null) {
                    String goodsIntroduce = productData3.getGoodsIntroduce();
                    if (goodsIntroduce != null) {
                        emptyGoodsIntro = goodsIntroduce;
                    }
                }
                textView8.setText(emptyGoodsIntro);
            }
        } else {
            TextView textView9 = this.goodsNameView;
            if (textView9 != null) {
                textView9.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.font_13));
            }
            TextView textView10 = this.goodsIntroView;
            if (textView10 != null) {
                textView10.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.font_12));
            }
            TextView textView11 = this.goodsNameView;
            if (textView11 != null) {
                ProductData productData4 = this.product;
                String enGoodsName;
                if (productData4 == null || (enGoodsName = productData4.getEnGoodsName()) == null) {
                    enGoodsName = "";
                }
                textView11.setText(enGoodsName);
            }
            TextView textView12 = this.goodsIntroView;
            if (textView12 != null) {
                ProductData productData5 = this.product;
                if (productData5 != null) {
                    String enGoodsIntroduce = productData5.getEnGoodsIntroduce();
                    if (enGoodsIntroduce != null) {
                        emptyGoodsIntro = enGoodsIntroduce;
                    }
                }
                textView12.setText(emptyGoodsIntro);
            }
        }
        ProductData effectiveTimeProduct = this.product;
        if (effectiveTimeProduct != null) {
            effectiveTime = effectiveTimeProduct.getEffectiveTime();
        } else {
            effectiveTime = 0;
        }
        TextView textView13 = this.expiryView;
        if (textView13 != null) {
            kotlin.jvm.internal.StringCompanionObject companion = kotlin.jvm.internal.StringCompanionObject.INSTANCE;
            String string = getContext().getString(R.string.text_effective_time_months);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri…xt_effective_time_months)");
            // effective time is in seconds; a month is counted as 30 days
            Object[] objArr = {Long.valueOf(effectiveTime / 2592000)};
            // For example, 7776000 seconds gives 3, which fills the single placeholder of the
            // months string. Partial months are dropped by the long division.
            String format = String.format(string, Arrays.copyOf(objArr, objArr.length));
            Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
            textView13.setText(format);
        }
        // Setting a click listener also makes a view clickable. These listeners are therefore
        // bound before updateButtons, which may switch buttons back to unclickable.
        TextView textView14 = this.increaseButton;
        if (textView14 != null) {
            textView14.setOnClickListener(view -> {
                onIncreaseClick(this, view);
            });
        }
        TextView textView15 = this.decreaseButton;
        if (textView15 != null) {
            textView15.setOnClickListener(view2 -> {
                onDecreaseClick(this, view2);
            });
        }
        TextView textView16 = this.payButton;
        if (textView16 != null) {
            textView16.setOnClickListener(view3 -> {
                onPayClick(this, view3);
            });
        }
        TextView textView17 = this.closeButton;
        if (textView17 != null) {
            textView17.setOnClickListener(view4 -> {
                onCloseClick(this, view4);
            });
        }
        // Sets the starting pay, plus and minus states for quantity 1. Minus always starts
        // unclickable.
        updateButtons();
    }

    /**
     * Increments quantity, refreshes totals, then looks one step ahead. With exchangeCoin 50 and
     * maxCoin 200, reaching 3 leaves plus enabled because 4 * 50 = 200 is not above 200. Reaching
     * 4 greys it out because 5 * 50 = 250. Minus is re-enabled because quantity is now at least 2.
     * With a null product the cost is 0, so plus stays enabled for any non-negative maxCoin.
     */
    public static final void onIncreaseClick(PurchaseDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.quantity++;
        dialog.updateTotal();
        int i2 = dialog.quantity + 1;
        ProductData productData = dialog.product;
        if (i2 * (productData != null ? productData.getExchangeCoin() : 0) > dialog.maxCoin) {
            View view2 = dialog.increaseButton;
            if (view2 != null) {
                view2.setClickable(false);
            }
            TextView textView = dialog.increaseButton;
            if (textView != null) {
                textView.setTextColor(dialog.getContext().getColor(R.color.color_AFB1BF));
            }
        } else {
            View view3 = dialog.increaseButton;
            if (view3 != null) {
                view3.setClickable(true);
            }
            TextView textView2 = dialog.increaseButton;
            if (textView2 != null) {
                textView2.setTextColor(dialog.getContext().getColor(R.color.color_111827));
            }
        }
        View view4 = dialog.decreaseButton;
        if (view4 != null) {
            view4.setClickable(true);
        }
        TextView textView3 = dialog.decreaseButton;
        if (textView3 != null) {
            textView3.setTextColor(dialog.getContext().getColor(R.color.color_111827));
        }
    }

    /**
     * Decrements quantity and refreshes totals. Minus is greyed out and unclickable once quantity
     * is back at 1, so this button cannot take it below 1. Plus is re-enabled without a check
     * because the larger quantity it left was already reachable.
     */
    public static final void onDecreaseClick(PurchaseDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.quantity--;
        dialog.updateTotal();
        if (dialog.quantity == 1) {
            View view2 = dialog.decreaseButton;
            if (view2 != null) {
                view2.setClickable(false);
            }
            TextView textView = dialog.decreaseButton;
            if (textView != null) {
                textView.setTextColor(dialog.getContext().getColor(R.color.color_AFB1BF));
            }
        } else {
            View view3 = dialog.decreaseButton;
            if (view3 != null) {
                view3.setClickable(true);
            }
            TextView textView2 = dialog.decreaseButton;
            if (textView2 != null) {
                textView2.setTextColor(dialog.getContext().getColor(R.color.color_111827));
            }
        }
        View view4 = dialog.increaseButton;
        if (view4 != null) {
            view4.setClickable(true);
        }
        TextView textView3 = dialog.increaseButton;
        if (textView3 != null) {
            textView3.setTextColor(dialog.getContext().getColor(R.color.color_111827));
        }
    }

    /**
     * Passes the current quantity and the cached totalCoin to the callback. The dialog is not
     * dismissed here.
     */
    public static final void onPayClick(PurchaseDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        Function2<Integer, Integer, Unit> callback = dialog.confirmCallback;
        if (callback != null) {
            callback.invoke(Integer.valueOf(dialog.quantity), Integer.valueOf(dialog.totalCoin));
        }
    }

    public static final void onCloseClick(PurchaseDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
    }

    /**
     * Recomputes totals, then sets three buttons. If totalCoin exceeds maxCoin, pay stops
     * responding and shows the insufficient-balance text and top-up background; otherwise it shows
     * the pay-now text and normal background. Plus uses the same one-step look-ahead as
     * onIncreaseClick, and minus is made unclickable to match quantity 1. Example: maxCoin 100 and
     * exchangeCoin 150 give 150 at quantity 1, so pay is disabled and plus is greyed because 2 *
     * 150 exceeds 100.
     */
    public final void updateButtons() {
        updateTotal();
        if (this.totalCoin > this.maxCoin) {
            View view = this.payButton;
            if (view != null) {
                view.setClickable(false);
            }
            TextView textView = this.payButton;
            if (textView != null) {
                textView.setText(getContext().getString(R.string.pay_text_insufficient_balance));
            }
            View view2 = this.payButton;
            if (view2 != null) {
                view2.setBackgroundResource(R.mipmap.btn_top_up);
            }
        } else {
            View view3 = this.payButton;
            if (view3 != null) {
                view3.setClickable(true);
            }
            TextView textView2 = this.payButton;
            if (textView2 != null) {
                textView2.setText(getContext().getString(R.string.pay_paynow));
            }
            View view4 = this.payButton;
            if (view4 != null) {
                view4.setBackgroundResource(R.mipmap.btn_pay_bg);
            }
        }
        int i2 = this.quantity + 1;
        ProductData productData = this.product;
        if (i2 * (productData != null ? productData.getExchangeCoin() : 0) > this.maxCoin) {
            View view5 = this.increaseButton;
            if (view5 != null) {
                view5.setClickable(false);
            }
            TextView textView3 = this.increaseButton;
            if (textView3 != null) {
                textView3.setTextColor(getContext().getColor(R.color.color_AFB1BF));
            }
        } else {
            View view6 = this.increaseButton;
            if (view6 != null) {
                view6.setClickable(true);
            }
            TextView textView4 = this.increaseButton;
            if (textView4 != null) {
                textView4.setTextColor(getContext().getColor(R.color.color_111827));
            }
        }
        View view7 = this.decreaseButton;
        if (view7 != null) {
            view7.setClickable(false);
        }
    }

    /**
     * Derives totalCoin from quantity and the exchange coin, e.g. 3 * 50 = 150, and shows both
     * numbers. When the product's discount flag equals 1, the original-price line is shown with
     * originalCoin times quantity, e.g. 80 * 3 = 240. Any other flag, or a null product, hides it.
     */
    public final void updateTotal() {
        ProductData productData = this.product;
        this.totalCoin = this.quantity * (productData != null ? productData.getExchangeCoin() : 0);
        TextView textView = this.quantityView;
        if (textView != null) {
            textView.setText(String.valueOf(this.quantity));
        }
        TextView textView2 = this.coinValueView;
        if (textView2 != null) {
            textView2.setText(String.valueOf(this.totalCoin));
        }
        ProductData discountProduct = this.product;
        boolean isDiscount = discountProduct != null ? discountProduct.getDiscount() == 1 : false;
        if (isDiscount) {
            View view = this.originalPriceView;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            TextView textView3 = this.originalPriceView;
            if (textView3 != null) {
                kotlin.jvm.internal.StringCompanionObject companion = kotlin.jvm.internal.StringCompanionObject.INSTANCE;
                String string = getContext().getString(R.string.speech_text_original_price);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri…eech_text_original_price)");
                // product is non-null here because isDiscount is false for a null product.
                Object[] objArr = {Integer.valueOf(this.product.getOriginalCoin() * this.quantity)};
                String format = String.format(string, Arrays.copyOf(objArr, objArr.length));
                Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
                textView3.setText(format);
            }
            TextView textView4 = this.originalPriceView;
            if (textView4 != null) {
                // strike-through the original price
                textView4.setPaintFlags(textView4.getPaintFlags() | 16);
                return;
            }
            return;
        }
        View view2 = this.originalPriceView;
        if (view2 != null) {
            view2.setVisibility(View.GONE);
        }
    }
}

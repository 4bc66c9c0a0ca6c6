/*
 * Turns the size and coin count confirmed in a purchase dialog into an exchange request for one
 * product, sent through the presenter of the product list fragment that opened the dialog.
 */
package app.home;

import com.zenvivo.oversea.recorder.entity.ProductData;
import com.zenvivo.oversea.recorder.util.LogUtils;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class ExchangeConfirmCallback extends Lambda implements Function2 {

    public final ProductData product;

    public final ProductListFragment fragment;

    public ExchangeConfirmCallback(ProductData product, ProductListFragment fragment) {
        super(2);
        this.product = product;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object size, Object coinNum) {
        onConfirm(((Number) size).intValue(), ((Number) coinNum).intValue());
        return Unit.INSTANCE;
    }

    public final void onConfirm(int size, int coinNum) {
        LogUtils.d("exchange num=" + size + ",coinNum=" + coinNum);
        this.product.getGoodsId();
        // The presenter takes the coin count first and the size last, which is not the order that
        // invoke receives them.
        ProductListFragment.presenterOf(fragment).exchangeProduct(coinNum, this.product.getGoodsId(), size);
    }
}

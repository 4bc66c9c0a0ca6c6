package app.contract2;

import com.zenvivo.oversea.recorder.entity.ExchangeProductData;
import com.zenvivo.oversea.recorder.entity.ProductData;

import java.util.List;

/** View side of the coin shop: ProductListFragment implements it, ProductListPresenter2 calls it. */
public interface ExchangeView {
    void showExchangeProducts(List<ProductData> products, int total);

    /** The goods list failed or is empty. */
    void showExchangeError();

    void showExchangeResult(ExchangeProductData data);

    /** The exchange failed. */
    void showExchangeFailed();
}

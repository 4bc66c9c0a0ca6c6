package app.contract2;

import com.zenvivo.oversea.recorder.entity.ProductData;

import java.util.List;

/** View side of the pay goods sheet: ProductPayFragment implements it, ProductListPresenter calls it. */
public interface ProductView {
    void showProductLoading();

    void showProducts(List<ProductData> products);

    /** The presenter's name for an empty or failed load ({@link #showProductLoading}). */
    default void showNoProducts() {
        showProductLoading();
    }
}
